/*
 * Lets a merchant edit an existing business listing and manage its gallery images. onCreate fills
 * the form from DashBoardDetailActivity.editdatabean, then starts asynchronous Retrofit calls for
 * the category list and the current images, and downloads the existing profile picture so it can
 * be sent again. Submitting runs a chain: CheckIfDataChanged validates the fields, DownloadTask
 * fetches geocode JSON for the typed address, ParserTask reads the first coordinates and re-checks
 * the website and image, and UpdateBusiness posts everything. Gallery images are added and deleted
 * one at a time by separate calls, and each call reloads the grid. The state, type and city values
 * live in static fields that the text watchers also write, so the order in which onCreate fills
 * them matters.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.adaper.MultipleImagesAdapter;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.items.ImageListItem;
import renbevel.com.renbevel.models.request.AddImageRequestPojo;
import renbevel.com.renbevel.models.request.BusinesscategoriesRequestPojo;
import renbevel.com.renbevel.models.request.DeleteImageRequestPojo;
import renbevel.com.renbevel.models.request.EditBusinessRequestPojo;
import renbevel.com.renbevel.models.request.GetImagesRequestPojo;
import renbevel.com.renbevel.models.response.AddImageResponsePojo;
import renbevel.com.renbevel.models.response.BusinessCategoriesResponsePojo;
import renbevel.com.renbevel.models.response.DashboardDetailResponsePojo;
import renbevel.com.renbevel.models.response.DeleteImageResponsePojo;
import renbevel.com.renbevel.models.response.EditBusinessResponsePojo;
import renbevel.com.renbevel.models.response.GetImagesResponsePojo;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.GeocodeJSONParser;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Retrofit callbacks and AsyncTask post-execute steps run on the main thread and write straight
 * into this activity's fields and views. The fields below are therefore the only copy of the form
 * state between network calls.
 */
public class EditBusinessActivity extends AppCompatActivity {
    ImageView back_img;
    LinearLayout businessinfo_layout, images_layout, businesinfo_detail_layout, images_detail_layout;
    TableRow businessinfo_tablerow, images_tablerow;
    TextView businessinfo_text, images_text;
    RelativeLayout add_layout;
    AppCompatEditText businessas_edittext, businessname_edittext, description_edittext, phonenumber_edittext, email_edittext,
            address1_edittext, address2_edittext, code_edittext, website_edittext;
    CircleImageView edit_imageview;
    ImageView add_image, dlt_image;
    AutoCompleteTextView city_autocomplete, state_autocomplete;
    Spinner category_spinner;
    Button submit_btn;
    GridView images_gridview;
    TextView checkNetworkMsgTextView;
    ArrayAdapter<String> stateadapter, cityadapter, categoryadapter;
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    /**
     * The edit_ fields hold values read from the form at submit time, and UpdateBusiness sends
     * them. DisplayEditData also seeds a few of them (state, city, email) from the loaded
     * business, so they have a value before the first submit.
     */
    String doingbusinessas, edit_selectedstate = "", edit_business_name, edit_description, edit_formated_phn, edit_email, edit_address1,
            edit_address2 = "", edit_selectedcity = "", edit_postcode, edit_website = "", edit_dba, getlatlong, final_formated_phn,
            edit_lat = "", edit_long = "", filePath, encodedImageData, edit_businesstype = "", selectedtype, item_id,
            edit_business_as;
    String business_id;
    PrefManager prefManager;
    /**
     * user_id comes from preferences in onCreate. The other fields on these lines hold what the
     * server returned for the business when the screen opened, and DisplayEditData copies them
     * into the views.
     */
    String user_id, phnnumber, business_name, description, email, address1, address2 = "", postcode, website, category_id, profile_image = "",
            subscription_type = "";
    String[] categoryname;
    String[] categoryid;
    Bitmap thePic;
    Context mContext = this;
    Dialog connectionDialog;
    Button cancelButton, retryButton;
    /**
     * Backs the grid adapter. Its indices match the grid positions that the item click listener
     * receives, which is how a tapped cell is turned into a server image id.
     */
    ArrayList<ImageListItem> imageListItems = new ArrayList<ImageListItem>();
    final int CAMERA_CAPTURE = 1;
    final int PICK_FROM_GALLERY = 3;
    final int CROP_PIC = 2;
    Uri pic;
    /**
     * Preference flag read in onCreate. A value of false means the showcase hint on the images tab
     * has not yet been shown.
     */
    Boolean editAnnotations;
    Uri mImageUri;
    /**
     * profileencodeddata stays empty until the user crops a new profile picture, and myTask checks
     * it so the download cannot overwrite that choice. delete_image_id is the server id of the
     * highlighted grid image, or empty when none is highlighted.
     */
    String profileencodeddata = "", delete_image_id = "";
    Boolean isprofile_pic = false;
    /**
     * Grid position of the highlighted image, with -1 meaning none. prev_view is that cell's
     * ImageView, kept so its highlight can be cleared when another cell is tapped.
     */
    int position_id = -1;
    ImageView prev_view;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Set to "yes" just before the crop screen opens for the profile picture. onActivityResult
     * reads it and clears it, which is how a profile crop is told apart from a gallery upload.
     */
    String profileimagechanged = "";
    /**
     * Base64 profile image sent with every update. It is filled by myTask from the existing
     * picture or by a new crop, and ParserTask refuses to submit while it is empty.
     */
    String encodedImageDatafinal = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_business);
        customToast = new CustomToast(mContext);
        back_img = (ImageView) findViewById(R.id.back_img);
        businessinfo_layout = (LinearLayout) findViewById(R.id.businessinfo_layout);
        images_layout = (LinearLayout) findViewById(R.id.images_layout);
        businesinfo_detail_layout = (LinearLayout) findViewById(R.id.businesinfo_detail_layout);
        images_detail_layout = (LinearLayout) findViewById(R.id.images_detail_layout);
        businessinfo_tablerow = (TableRow) findViewById(R.id.businessinfo_tablerow);
        images_tablerow = (TableRow) findViewById(R.id.images_tablerow);
        businessas_edittext = (AppCompatEditText) findViewById(R.id.businessas_edittext);
        businessname_edittext = (AppCompatEditText) findViewById(R.id.businessname_edittext);
        description_edittext = (AppCompatEditText) findViewById(R.id.description_edittext);
        phonenumber_edittext = (AppCompatEditText) findViewById(R.id.phonenumber_edittext);
        email_edittext = (AppCompatEditText) findViewById(R.id.email_edittext);
        address1_edittext = (AppCompatEditText) findViewById(R.id.address1_edittext);
        address2_edittext = (AppCompatEditText) findViewById(R.id.address2_edittext);
        code_edittext = (AppCompatEditText) findViewById(R.id.code_edittext);
        website_edittext = (AppCompatEditText) findViewById(R.id.website_edittext);
        category_spinner = (Spinner) findViewById(R.id.category_spinner);
        edit_imageview = (CircleImageView) findViewById(R.id.edit_imageview);
        city_autocomplete = (AutoCompleteTextView) findViewById(R.id.city_autocomplete);
        state_autocomplete = (AutoCompleteTextView) findViewById(R.id.state_autocomplete);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        images_gridview = (GridView) findViewById(R.id.images_gridview);
        images_text = (TextView) findViewById(R.id.images_text);
        add_layout = (RelativeLayout) findViewById(R.id.add_layout);
        add_image = (ImageView) findViewById(R.id.add_image);
        dlt_image = (ImageView) findViewById(R.id.dlt_image);
        businessinfo_text = (TextView) findViewById(R.id.businessinfo_text);
        prefManager = new PrefManager(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        user_id = prefManager.getString("user_id");
        editAnnotations = prefManager.getBoolean("editAnnotations");
        overridePendingTransition(0, 0);
        try {
            // If the intent carries no extras, this lookup throws, the catch logs it, and
            // business_id stays null for every request and for back navigation.
            Bundle extras = getIntent().getExtras();
            business_id = extras.getString("business_id");
        } catch (Exception e) {
            Log.e("Exception","Business",e);
        }

        // One non-cancelable dialog with no title serves every connection error. Cancel only hides
        // it. The Retry handler is attached again each time getCategories shows the dialog.
        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        cancelButton.setText(R.string.cancelString);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectionDialog.dismiss();
            }
        });

        // The screen opens on the business-info tab, with the image add and delete bar hidden
        // until the images tab is chosen.
        businesinfo_detail_layout.setVisibility(View.VISIBLE);
        businessinfo_tablerow.setVisibility(View.VISIBLE);
        add_layout.setVisibility(View.GONE);
        businessinfo_text.setTextColor(getResources().getColor(R.color.app_blue));

        // Reads a static bean that DashBoardDetailActivity must fill before starting this screen.
        // state and city go into the static fields declared next to cityAstate rather than into
        // instance fields.
        DashboardDetailResponsePojo.DataBean editdatabean = DashBoardDetailActivity.editdatabean;
        business_name = editdatabean.getName();
        doingbusinessas = editdatabean.getDba();
        edit_businesstype =editdatabean.getCategory_name();
        category_id = editdatabean.getCategory_id();
        description = editdatabean.getDescription();
        phnnumber = editdatabean.getPhone_number();
        email = editdatabean.getEmail();
        address1 = editdatabean.getAddress_line1();
        address2 = editdatabean.getAddress_line2();
        state = editdatabean.getState();
        city = editdatabean.getCity();
        postcode = editdatabean.getZipcode();
        website = editdatabean.getWebsite();
        subscription_type = editdatabean.getPlan();
        profile_image = editdatabean.getProfile_image();

        // DisplayEditData copies the loaded values into the views and seeds type,
        // edit_selectedstate and edit_selectedcity. It runs before ShortofState, so
        // edit_selectedstate holds the state exactly as the server sent it, which may still be a
        // two-letter code.
        DisplayEditData();

        // getCategories and GetMultipleImages both return at once. Their results arrive later on
        // the main thread, and only then do they fill the spinner and the grid.
        getCategories();

        // Turns a two-letter code in state into the full name used by the state suggestions and
        // the city switch, so "TX" becomes "Texas" before cityAstate runs below.
        ShortofState();

        GetMultipleImages();

        // Shows the images-tab hint only on the first visit. EditAnnotation writes the preference,
        // so later visits skip it.
        if (editAnnotations==false) {
            EditAnnotation();
        }

        // A threshold of 1 makes state suggestions appear after the first typed letter.
        ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_states));
        state_autocomplete.setThreshold(1);
        state_autocomplete.setAdapter(state_adapter);
        state_autocomplete.setTextColor(Color.BLACK);

        // Keeps at most one image highlighted and records its id for deletion. With nothing
        // selected, tapping position 2 highlights it and sets position_id to 2. Tapping 2 again
        // sets it back to -1 with an empty id. Tapping 4 instead clears the highlight on the cell
        // saved in prev_view and moves the selection to 4.
        images_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position_id == -1) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    imageView.setBackgroundColor(getResources().getColor(R.color.app_blue));
                    // The grid position indexes imageListItems directly because GetMultipleImages
                    // builds the adapter from that same list.
                    delete_image_id = imageListItems.get(position).getId();
                    prev_view = imageView;
                    position_id = position;
                } else if (position_id == position) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    imageView.setBackgroundColor(getResources().getColor(R.color.white));
                    position_id = -1;
                    delete_image_id = "";
                } else {
                    prev_view.setBackgroundColor(getResources().getColor(R.color.white));
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    imageView.setBackgroundColor(getResources().getColor(R.color.app_blue));
                    delete_image_id = imageListItems.get(position).getId();
                    position_id = position;
                    prev_view = imageView;
                }
            }
        });

        // Switching tabs changes the detail panels, the underline rows and the label colors
        // together. The add and delete bar is shown only on the images tab.
        businessinfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                images_detail_layout.setVisibility(View.GONE);
                businesinfo_detail_layout.setVisibility(View.VISIBLE);
                businessinfo_tablerow.setVisibility(View.VISIBLE);
                images_tablerow.setVisibility(View.GONE);
                add_layout.setVisibility(View.GONE);
                businessinfo_text.setTextColor(getResources().getColor(R.color.app_blue));
                images_text.setTextColor(getResources().getColor(R.color.text_color));
            }
        });

        images_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accounts on the "BE SEEN" plan cannot open the images tab and get a toast
                // instead. Any other plan value, including null, opens it, because the comparison
                // is made on the constant.
                if (!"BE SEEN".equals(subscription_type)) {
                    images_detail_layout.setVisibility(View.VISIBLE);
                    businesinfo_detail_layout.setVisibility(View.GONE);
                    businessinfo_tablerow.setVisibility(View.GONE);
                    images_tablerow.setVisibility(View.VISIBLE);
                    add_layout.setVisibility(View.VISIBLE);
                    businessinfo_text.setTextColor(getResources().getColor(R.color.text_color));
                    images_text.setTextColor(getResources().getColor(R.color.app_blue));
                } else {
                    customToast.show(getString(R.string.beseenuser));
                }
            }
        });

        // Adding a gallery image and changing the profile picture share selectImage.
        // profileimagechanged is left empty here, so onActivityResult uploads the crop as a
        // gallery image.
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        dlt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id means no grid image is highlighted, so no delete request is sent and
                // the user is asked to pick one.
                if (delete_image_id.equals("") || delete_image_id.equals(null)) {
                    customToast.show(getString(R.string.toast_select_image));
                } else {
                    DeleteImage(delete_image_id);
                }
            }
        });

        // Back starts a fresh DashBoardDetailActivity for this business and finishes this screen,
        // the same as onBackPressed. Nothing typed into the form is saved.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            }
        });

        edit_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag has to be set before the crop activity starts, because onActivityResult
                // reads it to decide whether the result replaces the profile picture or is
                // uploaded.
                profileimagechanged = "yes";
                selectImage();
            }
        });

        // MyTextWatcher inserts the dashes that make a complete number 12 characters long, the
        // length CheckIfDataChanged requires.
        phonenumber_edittext.addTextChangedListener(new MyTextWatcher());

        // This watcher only logs. A malformed website is reported at submit time by ParserTask,
        // not while typing.
        website_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.d("url","beforeTextChanged: "+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.d("url","onTextChanged: "+s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                URL url = null;
                try {
                    url = new URL(s.toString());
                    Log.d("url","afterTextChanged: "+url.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });

        // categoryadapter is still null here because the categories arrive later. getCategories
        // installs the real adapter once they arrive.
        category_spinner.setAdapter(categoryadapter);
        // Each selection, including those made in code through setSelection, stores the label in
        // the static type and the matching id from the parallel categoryid array in item_id.
        // Position 0 is the placeholder and gives a null id. Before the categories load,
        // categoryid is null, so the catch leaves item_id unchanged.
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    type = ((TextView) view).getText().toString();
                    item_id = categoryid[position];
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Submitting starts the chain of validation, geocoding, parsing and update. Nothing is
        // sent to the business endpoint if any check along the way fails.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckIfDataChanged();
            }
        });

        state_autocomplete.setAdapter(state_adapter);
        // Any change to the state text reloads the city suggestions for that state. When the new
        // state differs from edit_selectedstate, it also empties the city field.
        state_autocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                try {
                    // state follows the raw text, so while the user types "Tex" it holds that
                    // partial name and the city list falls back to non_state.
                    state = state_autocomplete.getText().toString();
                    cityAstate(state);
                    if (cityT.equals("Select City")) {
                        cityAstate(state);
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        city_autocomplete.setAdapter(cityadapter);
        // Keeps the static city equal to the field text, so when cityAstate empties the field,
        // city becomes empty as well.
        city_autocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                try {
                    city = city_autocomplete.getText().toString();
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // A missing state falls back to the "Select State" label, whose city list is the non_state
        // array. Otherwise, setting the state text runs the state watcher above, which calls
        // cityAstate a second time with the same state.
        if (state.equals(null) || state.equals("null") || state.equals("")) {
            stateT = "Select State";
            state = "Select State";
            cityAstate(state);
        } else {
            cityAstate(state);
            state_autocomplete.setText(state);
        }

        // A missing city leaves the field empty and cityT on its placeholder label. Otherwise the
        // field is filled, which also runs the city watcher and sets city to the same text.
        if (city.equals(null) || city.equals("null") || city.equals("")) {
            cityT = "Select City";
        } else {
            city_autocomplete.setText(city);
        }

    }

    /**
     * Builds a one-step showcase focused on the images tab label. It is posted 500 ms later, after
     * the label has had time to be laid out, and is skipped if the activity is already finishing
     * by then.
     */
    private void EditAnnotation() {
        final FancyShowCaseView fancyShowCaseView1 = new FancyShowCaseView.Builder(this)
                .title("Tap to add images")
                .focusOn(images_text)
                .build();
        images_text.postDelayed(new Runnable() {
            public void run() {
                if(!isFinishing()) {
                    new FancyShowCaseQueue()
                            .add(fancyShowCaseView1)
                            .show();
                }
            }
        }, 500);


        // The flag is saved at once rather than after the hint is seen, so the hint appears at
        // most once, even when the activity closes before the delay ends.
        prefManager.setBoolean("editAnnotations",true);
    }

    /**
     * Opens the cropper library's pick-and-crop flow with guidelines on. The result comes back to
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void selectImage() {
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The flag is cleared first, so the next crop counts as a gallery image unless the
                // profile picture is tapped again.
                if(profileimagechanged.equals("yes")) {
                    profileimagechanged = "";
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    edit_imageview.setImageBitmap(bitmap);
                    // The new picture is kept only in memory. profileencodeddata stops myTask from
                    // overwriting it, and encodedImageDatafinal carries it to UpdateBusiness on
                    // the next submit.
                    profileencodeddata = getEncoded64ImageStringFromBitmap(bitmap);
                    encodedImageDatafinal = profileencodeddata;
                } else {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        encodedImageData = getEncoded64ImageStringFromBitmap(bitmap);
                        // An empty encoding means there is nothing to upload, so AddImage is not
                        // called.
                        if (encodedImageData==null || encodedImageData.equals("") || encodedImageData.equals("null")) {

                        } else {
                            AddImage();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if(requestCode == 123){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isprofile_pic==true){
                    selectImage();
                }
                isprofile_pic=false;
            }
        }
    }

    private void persistImage(Bitmap bitmap) {
        try {
            File filesDir = getApplicationContext().getFilesDir();
            File imageFile = new File(filesDir, "User_" + user_id + ".jpg");

            OutputStream os;
            try {
                os = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
            }

            filePath = imageFile.getAbsolutePath();

            File file = new File(filePath);
            RequestBody.create(MediaType.parse("multipart/form-data"), file);
            bitmap = thePic;
            encodedImageData = getEncoded64ImageStringFromBitmap(bitmap);
            if (encodedImageData==null || encodedImageData.equals("") || encodedImageData.equals("null")) {

            } else {
                AddImage();
            }
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 and returns it as Base64 without line breaks, so
     * it fits in a JSON string as one line. The output has four characters for every three bytes,
     * rounded up: a 30,000-byte JPEG becomes 40,000 characters. The bitmap must not be null.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    private void performCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC);
        } catch (ActivityNotFoundException anfe) {
        }

    }

    /**
     * Asks the server to delete one image of this business by id. A "success" status clears the
     * selection and reloads the grid through GetMultipleImages. Any other outcome keeps the
     * selection and shows a toast.
     */
    private void DeleteImage(String imageId) {
        try {
            customProgressDialog.show();
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            final Call<DeleteImageResponsePojo> responsePojoCall = apiinterface.deleteimage(new DeleteImageRequestPojo(user_id, business_id, imageId));

            responsePojoCall.enqueue(new retrofit2.Callback<DeleteImageResponsePojo>() {
                @Override
                public void onResponse(Call<DeleteImageResponsePojo> call, Response<DeleteImageResponsePojo> response) {
                    int statusCode = response.code();
                    // A 200 reply can still carry a failure in its body. Only the status text
                    // "success", in any letter case, counts as a deletion. A code of 0 is reported
                    // as no internet, and any other code as a server error.
                    if (statusCode == 200) {
                        DeleteImageResponsePojo body = response.body();
                        String serverResponse = body.getStatus();

                        if (body != null) {
                            if (serverResponse != null && serverResponse.equalsIgnoreCase("success")) {
                                delete_image_id = "";
                                position_id = -1;
                                customToast.show(getString(R.string.toast_delete_image));
                                GetMultipleImages();
                            } else {
                                customToast.show(getString(R.string.toast_failed));
                            }
                        } else {
                            customToast.show(getString(R.string.checkServerTryAgain));
                        }
                    } else if (statusCode == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<DeleteImageResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Uploads the Base64 image held in encodedImageData for this business, so the caller must set
     * that field first. A "success" status reloads the grid, so the new image appears with its
     * server id.
     */
    private void AddImage() {
        try {
            customProgressDialog.show();
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            final Call<AddImageResponsePojo> responsePojoCall = apiinterface.addimage(new AddImageRequestPojo(user_id, business_id, encodedImageData));

            responsePojoCall.enqueue(new retrofit2.Callback<AddImageResponsePojo>() {
                @Override
                public void onResponse(Call<AddImageResponsePojo> call, Response<AddImageResponsePojo> response) {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        AddImageResponsePojo body = response.body();
                        String serverResponse = body.getStatus();

                        if (body != null) {
                            if (serverResponse != null && serverResponse.equalsIgnoreCase("success")) {
                                GetMultipleImages();
                            } else {
                                customToast.show(getString(R.string.toast_failaddimage));
                            }
                        } else {
                            customToast.show(getString(R.string.toast_failaddimage));
                        }
                    } else if (statusCode == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<AddImageResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Fetches the image list for this business and rebuilds the grid from it. A failed call, a
     * non-200 code or a non-success status leaves the current grid and selection as they are, and
     * onFailure shows no message.
     */
    private void GetMultipleImages() {
        // The shared list is emptied only when a successful response refills it and gives the grid
        // a new adapter, so until then a tap on the grid still finds the image it shows.
        try {
            customProgressDialog.show();
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            final Call<GetImagesResponsePojo> responsePojoCall = apiinterface.getmultiplesimages(new GetImagesRequestPojo(user_id, business_id));

            responsePojoCall.enqueue(new retrofit2.Callback<GetImagesResponsePojo>() {
                @Override
                public void onResponse(Call<GetImagesResponsePojo> call, Response<GetImagesResponsePojo> response) {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        GetImagesResponsePojo body = response.body();
                        String serverResponse = body.getStatus();

                        if (body != null) {
                            if (serverResponse != null) {
                                if (serverResponse.equalsIgnoreCase("success")) {
                                    int size = body.getData().size();
                                    imageListItems.clear();
                                    // The new adapter shows no selection, so none is kept.
                                    delete_image_id = "";
                                    position_id = -1;

                                    // Both branches install a new adapter, so an empty result
                                    // clears the grid instead of leaving old images on screen.
                                    if (size > 0) {
                                        for (int i = 0; i < size; i++) {
                                            String id, image;
                                            id = body.getData().get(i).getId();
                                            image = body.getData().get(i).getImage();

                                            ImageListItem multiple_imgs = new ImageListItem(id, image);
                                            imageListItems.add(multiple_imgs);
                                        }

                                        MultipleImagesAdapter multipleImagesAdapter = new MultipleImagesAdapter(mContext, imageListItems);
                                        images_gridview.setAdapter(multipleImagesAdapter);
                                    } else {
                                        MultipleImagesAdapter multipleImagesAdapter = new MultipleImagesAdapter(mContext, imageListItems);
                                        images_gridview.setAdapter(multipleImagesAdapter);
                                    }
                                }
                            }
                        } else {
                            customToast.show(getString(R.string.checkServerTryAgain));
                        }
                    } else if (statusCode == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetImagesResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Validates the form in a fixed order and stops at the first problem, showing its toast and
     * hiding the progress dialog shown at the start. When every field passes, it sends a geocode
     * request. DownloadTask and ParserTask handle the result and keep the dialog up until
     * UpdateBusiness finishes or a later check fails.
     */
    private void CheckIfDataChanged() {
        customProgressDialog.show();
        edit_dba = businessas_edittext.getText().toString().trim();
        // "Business Type" is the spinner's placeholder label, so that value counts as no category
        // chosen, as does a category list that never loaded.
        if (!type.equals("Business Type") && categoryadapter != null) {
            // Re-selects the spinner entry that matches type, so the selection event fires again
            // and item_id stays paired with the label. getPosition returns -1 for a label that is
            // not in the list.
            int spinnerPosition = categoryadapter.getPosition(type);
            category_spinner.setSelection(spinnerPosition);
            selectedtype = type;
            edit_business_name = businessname_edittext.getText().toString().trim();
            if (edit_business_name != null && !edit_business_name.equals("") && !edit_business_name.equals("null")) {
                edit_description = description_edittext.getText().toString();
                if (edit_description != null && !edit_description.equals("")  && !edit_description.equals("null")) {
                    // The length is taken before trimming. MyTextWatcher's format, such as
                    // "555-123-4567", is exactly 12 characters, which is the only length that gets
                    // through, because an empty number was rejected just above.
                    int phoneNumberEditTextLength = phonenumber_edittext.getText().toString().length();
                    if (phoneNumberEditTextLength == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.toast_empty_num));
                    } else {
                        if (phoneNumberEditTextLength == 12 || phoneNumberEditTextLength == 0) {

                            try {
                                edit_formated_phn = phonenumber_edittext.getText().toString().trim();
                            } catch (Exception e) {
                                edit_formated_phn = "";
                            }
                            edit_email = email_edittext.getText().toString().trim();

                            if (edit_email != null && !edit_email.equals("") && !edit_email.equals("null")) {
                                Pattern emailPattren = Pattern.compile(".+@.+\\.[a-zA-Z]+");
                                Matcher matcher = emailPattren.matcher(edit_email);
                                if (String.valueOf(matcher.matches()).equals(String.valueOf(true))) {
                                    edit_address1 = address1_edittext.getText().toString().trim();
                                    if (edit_address1 != null && !edit_address1.equals("") && !edit_address1.equals("null")) {
                                        edit_address2 = address2_edittext.getText().toString().trim();

                                        // State and city are checked by the field text, but the
                                        // values stored for sending are the static state and city,
                                        // which the watchers copy from those same fields.
                                        String state_name = state_autocomplete.getText().toString();
                                        if (state_name == null || state_name.equals("") || state_name.equals("null")){
                                            customProgressDialog.dismiss();
                                            customToast.show(getString(R.string.emptystate));
                                        } else {
                                            edit_selectedstate = state;
                                            String city_name = city_autocomplete.getText().toString();
                                            if (city_name == null || city_name.equals("") || city_name.equals("null")) {
                                                customProgressDialog.dismiss();
                                                customToast.show(getString(R.string.emptycity));
                                            } else {
                                                edit_selectedcity = city;

                                                edit_postcode = code_edittext.getText().toString().trim();
                                                if (edit_postcode == null || edit_postcode.equals("") || edit_postcode.equals("null")) {
                                                    customProgressDialog.dismiss();
                                                    customToast.show(getString(R.string.emptyzipcode));
                                                } else {
                                                    // Only five characters get through here, since an
                                                    // empty code was rejected above: "78701" is accepted
                                                    // and "787011" is not. The length is taken from the
                                                    // untrimmed text.
                                                    int zipcodlength = code_edittext.getText().toString().length();
                                                    if (zipcodlength == 5 || zipcodlength == 0) {
                                                        postcode = code_edittext.getText().toString().trim();

                                                        if (!edit_address2.equals("")) {
                                                            getlatlong = edit_address1 + "+" + edit_address2 + "+" + city_name + "+" + state_name + "+" + postcode;
                                                        } else {
                                                            getlatlong = edit_address1 + "+" + city_name + "+" + state_name + "+" + postcode;
                                                        }
                                                        // When the address has no &, URLEncoder turns spaces
                                                        // into + and each joining + into %2B, so "12 Main
                                                        // St+Austin+Texas+78701" becomes
                                                        // "12+Main+St%2BAustin%2BTexas%2B78701". With an &,
                                                        // the address is not encoded, and the next line only
                                                        // turns its spaces into +.
                                                        try {
                                                            if (!getlatlong.contains("&")) {
                                                                getlatlong = URLEncoder.encode(getlatlong, "utf-8");
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        getlatlong = getlatlong.replace(" ", "+");
                                                        String parameters = "address=" + getlatlong;
                                                        String output = "json";
                                                        // The request URL combines Config.MAPS, the JSON
                                                        // geocode path, the address parameter and
                                                        // Config.PLACES_API as the key.
                                                        String url = Config.MAPS + "/maps/api/geocode/" + output + "?" + parameters + "&key=" + Config.PLACES_API;

                                                        // An AsyncTask instance can run only once, so each
                                                        // submit builds a new one.
                                                        DownloadTask downloadTask = new DownloadTask();

                                                        downloadTask.execute(url);
                                                    } else {
                                                        customProgressDialog.dismiss();
                                                        customToast.show(getString(R.string.validzipcode));
                                                    }
                                                }
                                            }
                                        }

                                    } else {
                                        customProgressDialog.dismiss();
                                        customToast.show(getString((R.string.emptyaddress1)));
                                    }
                                } else {
                                    customProgressDialog.dismiss();
                                    customToast.show(getString(R.string.toast_validEmail));
                                }
                            } else {
                                customProgressDialog.dismiss();
                                customToast.show(getString(R.string.toast_emptyEmail));
                            }
                        } else {
                            customProgressDialog.dismiss();
                            customToast.show(getString(R.string.toast_validNumber));
                        }
                    }
                } else {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.emptydescription));
                }
            } else {
                customProgressDialog.dismiss();
                customToast.show(getString(R.string.emptybusinessname));
            }
        } else {
            customProgressDialog.dismiss();
            customToast.show(getString(R.string.emptytype));
        }
    }

    /**
     * Copies the loaded values into the form, skipping any that are null, empty or the literal
     * text "null", so those fields keep their hints. It also seeds type, edit_selectedstate,
     * edit_selectedcity and edit_email. When a profile image URL exists, it starts myTask to fetch
     * it.
     */
    private void DisplayEditData() {
        if (edit_businesstype != null && !edit_businesstype.equals("") && !edit_businesstype.equals("null")) {
            type = edit_businesstype;
        } else {
            type = "";
        }

        if (state == null || state.equals("") || state.equals("null")) {
            stateT = "Select State";
        } else {
            edit_selectedstate = state;
        }

        if (city == null || city.equals("") || city.equals("null")) {
            cityT = "Select City";
        } else {
            edit_selectedcity = city;
        }

        if (doingbusinessas != null && !doingbusinessas.equals("") && !doingbusinessas.equals("null")) {
            businessas_edittext.setText(doingbusinessas);
        }


        if (business_name != null && !business_name.equals("") && !business_name.equals("null")) {
            businessname_edittext.setText(business_name);
        }

        if (description != null && !description.equals("") && !description.equals("null")) {
            description_edittext.setText(description);
        }

        if (phnnumber != null && !phnnumber.equals("") && !phnnumber.equals("null")) {
            phonenumber_edittext.setText(phnnumber);
        }

        if (email != null && !email.equals("") && !email.equals("null")) {
            email_edittext.setText(email);
            edit_email = email;
        }

        if (address1 != null && !address1.equals("") && !address1.equals("null")) {
            address1_edittext.setText(address1);
        }

        if (address2 != null && !address2.equals("") && !address2.equals("null")) {
            address2_edittext.setText(address2);
        }

        if (postcode != null && !postcode.equals("") && !postcode.equals("null")) {
            code_edittext.setText(postcode);
        }

        if (website != null && !website.equals("") && !website.equals("null")) {
            website_edittext.setText(website);
        }

        if (profile_image==null|| profile_image.equals("null")||profile_image.equals("")){

        }else{
            // Picasso only displays the picture. myTask downloads it again on its own to produce
            // the Base64 copy that the update request needs.
            Picasso.with(mContext).load(profile_image).placeholder(R.drawable.dashboard_placeholder).into(edit_imageview);
            new myTask().execute();
        }
    }

    /**
     * Loads the merchant category list into the spinner. A non-success status, any non-200 code or
     * a failed call shows the connection dialog, and its Retry reloads both the categories and the
     * images.
     */
    private void getCategories() {
        try {
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            final Call<BusinessCategoriesResponsePojo> responsePojoCall = apiinterface.getcategories(new BusinesscategoriesRequestPojo("merchant"));

            responsePojoCall.enqueue(new retrofit2.Callback<BusinessCategoriesResponsePojo>() {
                @Override
                public void onResponse(Call<BusinessCategoriesResponsePojo> call, Response<BusinessCategoriesResponsePojo> response) {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        BusinessCategoriesResponsePojo body = response.body();
                        String serverResponse = body.getStatus().toLowerCase();

                        if (body != null) {
                            if (serverResponse.equals("success")) {
                                int size = body.getData().size();

                                // categoryname and categoryid are parallel arrays, with the
                                // "Business Type" placeholder (no id) at 0. The spinner
                                // position picked by the user indexes categoryid to get item_id,
                                // which is the category sent in the update.
                                categoryname = new String[size + 1];
                                categoryid = new String[size + 1];
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        // The placeholder label is written only once, on the first
                                        // item.
                                        if (i == 0) {
                                            categoryname[i] = "Business Type";
                                        }
                                        categoryname[i + 1] = body.getData().get(i).getName();
                                        categoryid[i + 1] = body.getData().get(i).getId();

                                        // Each pass installs an adapter over the same array. After
                                        // the last pass the spinner shows all size + 1 entries,
                                        // placeholder first.
                                        categoryadapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.type_listitem, categoryname);
                                        category_spinner.setAdapter(categoryadapter);
                                        categoryadapter.setDropDownViewResource(R.layout.state_listitem2);

                                        // When the business already has a category, the spinner
                                        // jumps to it and is disabled, so the category cannot be
                                        // changed here, and the selection event that follows sets
                                        // item_id. With no category, only TypeT gets a label and
                                        // the spinner stays on the placeholder.
                                        if (type.equals(null) || type.equals("null") || type.equals("")) {
                                            TypeT = "Business type";
                                        } else {
                                            int spinnerPosition = categoryadapter.getPosition(type);
                                            category_spinner.setSelection(spinnerPosition);
                                            category_spinner.setEnabled(false);
                                        }
                                    }
                                }

                            } else {
                                checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                // Dismissing before showing leaves a single visible dialog, and
                                // the Retry handler is replaced with a fresh one each time.
                                if (connectionDialog != null && connectionDialog.isShowing()) {
                                    connectionDialog.dismiss();
                                }
                                connectionDialog.show();
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        connectionDialog.dismiss();
                                        getCategories();
                                        GetMultipleImages();
                                    }
                                });
                            }
                        }

                    } else if (statusCode == 0) {
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                connectionDialog.dismiss();
                                getCategories();
                                GetMultipleImages();
                            }
                        });
                    } else {
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                connectionDialog.dismiss();
                                getCategories();
                                GetMultipleImages();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final Call<BusinessCategoriesResponsePojo> call, final Throwable t) {
                    checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                    if (connectionDialog != null && connectionDialog.isShowing()) {
                        connectionDialog.dismiss();
                    }
                    connectionDialog.show();
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            connectionDialog.dismiss();
                            getCategories();
                            GetMultipleImages();
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Posts the validated values with the country fixed to "US", the coordinates from ParserTask
     * and the profile image in encodedImageDatafinal. On "update_success" it shows a toast and,
     * 2.5 seconds later, opens the detail screen for this business and finishes. Other statuses
     * only show a toast.
     */
    private void UpdateBusiness() {
        try {
            EditBusinessRequestPojo editBusinessRequestPojo = new EditBusinessRequestPojo(user_id, business_id, item_id,
                    edit_business_name, edit_description, edit_email, edit_formated_phn, edit_dba, edit_website, edit_address1,
                    edit_address2, "US", edit_selectedstate, edit_selectedcity, edit_postcode,
                    edit_lat, edit_long, encodedImageDatafinal);

            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            final Call<EditBusinessResponsePojo> responsePojoCall = apiinterface.editbusiness(editBusinessRequestPojo);

            responsePojoCall.enqueue(new retrofit2.Callback<EditBusinessResponsePojo>() {
                @Override
                public void onResponse(Call<EditBusinessResponsePojo> call, Response<EditBusinessResponsePojo> response) {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        EditBusinessResponsePojo body = response.body();
                        String serverResponse = body.getStatus();

                        if (body != null) {
                            // Only "update_success", in any letter case, counts. A 200 reply with
                            // any other status shows failedToUpdate and leaves the form open.
                            if (serverResponse != null && serverResponse.equalsIgnoreCase("update_success")) {
                                customToast.show(getString(R.string.editsuccess));
                                // The Handler is created on the main thread, so the delayed
                                // navigation runs there as well.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                                        intent.putExtra("business_id", business_id);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2500);
                            } else {
                                customToast.show(getString(R.string.failedToUpdate));
                            }
                        }
                    } else if (statusCode == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(final Call<EditBusinessResponsePojo> call, final Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception e) {
        }
    }

    private void onBack() {
        super.onBackPressed();
    }

    /**
     * Replaces the default back behavior. Instead of returning to the screen below, it starts a
     * new detail screen for this business and finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
        intent.putExtra("business_id", business_id);
        startActivity(intent);
        finish();
    }

    /**
     * These fields are static, so every instance of this activity shares them and they keep their
     * values after it finishes. onCreate overwrites state and city from the loaded business, and
     * the state and city watchers keep them equal to the field text.
     */
    static String state = "";
    static String type = "";
    static String city, stateT, cityT, TypeT;

    /**
     * Picks the city suggestion list for the static state. The parameter c is not read, so callers
     * set state first. When state is "Texas" the city field suggests from list_of_Texas. "Tex"
     * matches no case, and "Select State" picks non_state, so both end with the non_state list.
     */
    public void cityAstate(String c) {

        String state1 = this.state;
        ArrayAdapter<String> cityAdapter = null;

        // A state equal to the one the business was loaded with keeps the typed city. Any other
        // state clears the field, because the old city may not belong to the new state.
        if (edit_selectedstate.equals(state)){

        } else {
            city_autocomplete.setText("");
        }

        // Case labels must match the full names that ShortofState produces and list_of_states
        // offers. Any other spelling falls to default.
        switch (state1) {
            case "Select State":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.non_state));
                break;
            case "Alabama":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_alabama));
                break;
            case "Alaska":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_alaska));
                break;
            case "Arizona":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_arizona));
                break;
            case "Arkansas":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_arkansas));
                break;
            case "California":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_california));
                break;
            case "Colorado":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_colorado));
                break;
            case "Connecticut":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_connecticut));
                break;
            case "Delaware":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_delaware));
                break;
            case "District of Columbia":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_dc));
                break;
            case "Florida":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_florida));
                break;
            case "Georgia":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Georgia));
                break;
            case "Hawaii":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_hawaii));
                break;
            case "Idaho":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_idaho));
                break;
            case "Illinois":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_illinois));
                break;
            case "Indiana":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_indiana));
                break;
            case "Iowa":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_iowa));
                break;
            case "Kansas":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_kansas));
                break;
            case "Kentucky":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_kentucky));
                break;
            case "Louisiana":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_louisiana));
                break;
            case "Maine":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_maine));
                break;
            case "Maryland":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_maryland));
                break;
            case "Massachusetts":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_massachusetts));
                break;
            case "Michigan":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_michigan));
                break;
            case "Minnesota":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_minnesota));
                break;
            case "Mississippi":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_mississippi));
                break;
            case "Missouri":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Missouri));
                break;
            case "Montana":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Montana));
                break;
            case "Nebraska":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Nebraska));
                break;
            case "Nevada":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Nevada));
                break;
            case "New Hampshire":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_newhampshire));
                break;
            case "New Jersey":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_newjersey));
                break;
            case "New Mexico":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Newmexico));
                break;
            case "New York":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Newyork));
                break;
            case "North Carolina":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Northcarolina));
                break;
            case "North Dakota":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Northdakota));
                break;
            case "Ohio":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Ohio));
                break;
            case "Oklahoma":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Oklahoma));
                break;
            case "Oregon":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Oregon));
                break;
            case "Puerto Rico":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Puertorico));
                break;
            case "Pennsylvania":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Pennsylvania));
                break;
            case "Rhode Island":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Rhodeisland));
                break;
            case "South Carolina":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Southcarolina));
                break;
            case "South Dakota":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Southdakota));
                break;
            case "Tennessee":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Tennessee));
                break;
            case "Texas":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Texas));
                break;
            case "Utah":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Utah));
                break;
            case "Vermont":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Vermont));
                break;
            case "Virginia":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Virginia));
                break;
            case "Washington":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Washington));
                break;
            case "West Virginia":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Westvrginia));
                break;
            case "Wisconsin":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Wisconsin));
                break;
            case "Wyoming":
                cityAdapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Wyoming));
                break;
            default:
                break;
        }

        // States with no case fall back to the non_state list, so the city field gets an adapter
        // on both branches.
        if (cityAdapter!=null){
            cityAdapter.setDropDownViewResource(R.layout.state_listitem2);
            city_autocomplete.setThreshold(1);
            city_autocomplete.setAdapter(cityAdapter);
            city_autocomplete.setTextColor(Color.BLACK);
        } else {
            ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(EditBusinessActivity.this, R.layout.state_listitem2, getResources().getStringArray(R.array.non_state));
            city_autocomplete.setThreshold(1);
            city_autocomplete.setAdapter(state_adapter);
            city_autocomplete.setTextColor(Color.BLACK);
        }
    }

    /**
     * Expands a two-letter code in the static state into the full name used by the state
     * suggestions and by the cases in cityAstate, so "NY" becomes "New York". Codes without a
     * branch, and names that are already full, are left as they are. state must not be null.
     */
    private void ShortofState() {
        if (state.equals("AL")) {
            state = "Alabama";
        } else if (state.equals("AK")) {
            state = "Alaska";
        } else if (state.equals("AZ")) {
            state = "Arizona";
        } else if (state.equals("AR")) {
            state = "Arkansas";
        } else if (state.equals("CA")) {
            state = "California";
        } else if (state.equals("CO")) {
            state = "Colorado";
        } else if (state.equals("CT")) {
            state = "Connecticut";
        } else if (state.equals("DE")) {
            state = "Delaware";
        } else if (state.equals("FL")) {
            state = "Florida";
        } else if (state.equals("GA")) {
            state = "Georgia";
        } else if (state.equals("HI")) {
            state = "Hawaii";
        } else if (state.equals("ID")) {
            state = "Idaho";
        } else if (state.equals("IL")) {
            state = "Illinois";
        } else if (state.equals("IN")) {
            state = "Indiana";
        } else if (state.equals("IA")) {
            state = "Iowa";
        } else if (state.equals("KS")) {
            state = "Kansas";
        } else if (state.equals("KY")) {
            state = "Kentucky";
        } else if (state.equals("LA")) {
            state = "Louisiana";
        } else if (state.equals("ME")) {
            state = "Maine";
        } else if (state.equals("MD")) {
            state = "Maryland";
        } else if (state.equals("MA")) {
            state = "Massachusetts";
        } else if (state.equals("MI")) {
            state = "Michigan";
        } else if (state.equals("MN")) {
            state = "Minnesota";
        } else if (state.equals("MS")) {
            state = "Mississippi";
        } else if (state.equals("MO")) {
            state = "Missouri";
        } else if (state.equals("MT")) {
            state = "Montana";
        } else if (state.equals("NE")) {
            state = "Nebraska";
        } else if (state.equals("NV")) {
            state = "Nevada";
        } else if (state.equals("NH")) {
            state = "New Hampshire";
        } else if (state.equals("NJ")) {
            state = "New Jersey";
        } else if (state.equals("NM")) {
            state = "New Mexico";
        } else if (state.equals("NY")) {
            state = "New York";
        } else if (state.equals("NC")) {
            state = "North Carolina";
        } else if (state.equals("ND")) {
            state = "North Dakota";
        } else if (state.equals("OH")) {
            state = "Ohio";
        } else if (state.equals("OK")) {
            state = "Oklahoma";
        } else if (state.equals("OR")) {
            state = "Oregon";
        } else if (state.equals("PA")) {
            state = "Pennsylvania";
        } else if (state.equals("RI")) {
            state = "Rhode Island";
        } else if (state.equals("SC")) {
            state = "South Carolina";
        } else if (state.equals("SD")) {
            state = "South Dakota";
        } else if (state.equals("TN")) {
            state = "Tennessee";
        } else if (state.equals("TX")) {
            state = "Texas";
        } else if (state.equals("UT")) {
            state = "Utah";
        } else if (state.equals("VT")) {
            state = "Vermont";
        } else if (state.equals("VA")) {
            state = "Virginia";
        } else if (state.equals("WA")) {
            state = "Washington";
        } else if (state.equals("WV")) {
            state = "West Virginia";
        } else if (state.equals("WI")) {
            state = "Wisconsin";
        } else if (state.equals("WY")) {
            state = "Wyoming";
        }
    }

    /**
     * Fetches the geocode reply off the main thread and hands the raw text to a new ParserTask, so
     * downloading and parsing run as two background steps. If downloadUrl throws, null is passed
     * on, and ParserTask treats that like an empty result.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        String data = null;

        @Override
        protected String doInBackground(String... url) {
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            ParserTask parserTask = new ParserTask();

            parserTask.execute(result);
        }
    }

    /**
     * Reads the whole response body into one string, dropping line breaks. Errors while connecting
     * or reading are logged and give an empty string. Only a failure while closing the stream
     * reaches the caller as an IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exception while url", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Parses the geocode JSON with GeocodeJSONParser into a list of maps, then makes the last
     * checks before submit on the main thread. A parse error, including one caused by an empty or
     * null reply, gives null and leads to the empty-location toast.
     */
    class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

        JSONObject jObject;

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;
            GeocodeJSONParser parser = new GeocodeJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);
                places = parser.parse(jObject);
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            // Connectivity is checked again at this point. Without it the update is not sent and
            // the dialog is hidden.
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                try {
                    if (list == null || list.isEmpty()) {
                        customToast.show(getString(R.string.emptylatlong));
                        customProgressDialog.dismiss();
                    } else {
                        if (list.size() > 0) {
                            // Only the first match is used. Its "lat" and "lng" strings are parsed
                            // and stored in edit_lat and edit_long, which UpdateBusiness sends.
                            HashMap<String, String> hmPlace = list.get(0);

                            double lat = Double.parseDouble(hmPlace.get("lat"));

                            double lng = Double.parseDouble(hmPlace.get("lng"));
                            edit_lat = String.valueOf(lat);
                            edit_long = String.valueOf(lng);
                        }
                        if (edit_lat == null || edit_lat.isEmpty() || edit_long == null || edit_long.isEmpty()) {
                            customToast.show(getString(R.string.emptylatlong));
                            customProgressDialog.dismiss();
                        } else {
                            boolean websitevalid = true;
                            edit_website = website_edittext.getText().toString().trim();
                            if (edit_website != null && !edit_website.equals("")) {
                                URL url = null;
                                try {
                                    url = new URL(website_edittext.getText().toString().trim());
                                    edit_website = url.toString();
                                } catch (MalformedURLException e) {
                                }
                                if (checkURL(edit_website)==false&&checkURL2(edit_website)==false) {
                                    customProgressDialog.dismiss();
                                    customToast.show("Please enter valid Business Website.");
                                    websitevalid = false;
                                }
                            }
                            if (edit_lat == null || edit_lat.equals("") || edit_long == null || edit_long.equals("")) {
                                customProgressDialog.dismiss();
                            } else {
                                // The profile image is required. Without a Base64 image from
                                // myTask or from a new crop, the update is refused with a toast.
                                if (encodedImageDatafinal == null || encodedImageDatafinal.equals("null") || encodedImageDatafinal.equals("")) {
                                    customProgressDialog.dismiss();
                                    customToast.show(getString(R.string.emptyimage));
                                } else {
                                    if (websitevalid==true) {
                                        if (isInternetPresent) {
                                            UpdateBusiness();
                                        } else {
                                            customToast.show(getString(R.string.nointernet));
                                            customProgressDialog.dismiss();
                                        }
                                    } else {
                                        customProgressDialog.dismiss();
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }
            } else {
                customToast.show(getString(R.string.nointernet));
                customProgressDialog.dismiss();
            }
        }
    }

    /**
     * Downloads profile_image on a background thread and encodes it as base64 JPEG. onPostExecute
     * stores that in encodedImageDatafinal, unless a newly cropped picture is already there. On
     * any exception the field keeps its previous value. The returned bitmap is not used by
     * onPostExecute.
     */
    private class myTask extends AsyncTask<Void, Void, Bitmap> {
        String encoded;

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL url = new URL(profile_image);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                // Encoding happens here on the background thread, so onPostExecute only has to
                // copy the string.
                encoded = getEncoded64ImageStringFromBitmap(myBitmap);
                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (encoded != null && profileencodeddata.equals("")) {
                encodedImageDatafinal = encoded;
            }
        }
    }

    private String formatNumbersAsCode(CharSequence s) {
        String number = (String) s;
        return String.format("%s-%s-%s", number.substring(0, 3), number.substring(3, 6), number.substring(6));
    }

    /**
     * Wraps the base context with Calligraphy so the library's custom-font handling applies to
     * this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Inserts dashes into the phone number as it is typed. It acts only when the text is exactly 4
     * or 8 characters long and the fourth or eighth character is not already a dash. Typing "5551"
     * gives "555-1", and "555-1234" gives "555-123-4". Text of any other length is written back
     * unchanged.
     */
    public class MyTextWatcher implements TextWatcher {

        private boolean isInAfterTextChanged;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public synchronized void afterTextChanged(final Editable s) {
            // setText below fires this watcher again, and the flag makes that nested call return
            // at once.
            if (isInAfterTextChanged) {
                return;
            }
            isInAfterTextChanged = true;
            String s1 = phonenumber_edittext.getText().toString();
            int length = s1.length();
            char[] charArray = s1.toCharArray();

            if (charArray.length == 4) {
                if (charArray[3] != '-') {
                    char extraelement = charArray[3];
                    charArray[3] = '-';
                    String test1 = new String(charArray);
                    test1 = test1 + extraelement;
                    charArray = test1.toCharArray();
                }
            }
            if (charArray.length == 8) {
                if (charArray[7] != '-') {
                    char extraelement = charArray[7];
                    charArray[7] = '-';
                    String test2 = new String(charArray);
                    test2 = test2 + extraelement;
                    charArray = test2.toCharArray();
                }
            }
            String print = new String(charArray);
            phonenumber_edittext.setText(print);
            // The cursor moves to the end after every rewrite, so editing in the middle of the
            // number jumps the cursor to the end.
            phonenumber_edittext.setSelection(print.length());
            isInAfterTextChanged = false;
        }
    }

    public static boolean checkURL(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl))
            return false;

        Pattern URL_PATTERN = Pattern.compile("(http[s]?:\\/\\/(www\\.)?|ftp:\\/\\/(www\\.)?|www\\.){1}([0-9A-Za-z-\\.@:%_+~#=]+)+((\\.[a-zA-Z]{2,3})+)(/(.)*)?(\\?(.)*)?");

        boolean isURL = URL_PATTERN.matcher(linkUrl).matches();

        if (!isURL) {
            String URLstring = linkUrl;
            if (URLUtil.isNetworkUrl(URLstring)) {
                try {
                    URL url = new URL(URLstring);
                    isURL = true;
                } catch (Exception e) {
                }
            }
        }

        return isURL;
    }

    public static boolean checkURL2(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl))
            return false;

        Pattern URL_PATTERN = Pattern.compile("([0-9A-Za-z-\\.@:%_+~#=]+)+((\\.[a-zA-Z]{2,3})+)(/(.)*)?(\\?(.)*)?");

        boolean isURL = URL_PATTERN.matcher(linkUrl).matches();

        if (!isURL) {
            String URLstring = linkUrl;
            if (URLUtil.isNetworkUrl(URLstring)) {
                try {
                    URL url = new URL(URLstring);
                    isURL = true;
                } catch (Exception e) {
                }
            }
        }

        return isURL;
    }


    private class GeocoderHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            String locationAddress = null;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
            }
            if (locationAddress.contains(",")) {
                String[] split = locationAddress.split(",");
                edit_lat = split[0];
                edit_long = split[1];
            } else {
                edit_lat = "";
                edit_long = "";
                customToast.show(getString(R.string.emptylatlong));
            }
        }
    }
}
