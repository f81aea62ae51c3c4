/*
 * Loads, edits and saves the signed-in user's profile on one screen. onCreate binds the views,
 * attaches listeners and starts GetProfile, which fetches the profile through Retrofit, fills the
 * fields and keeps the fetched values as a baseline. Every edit, gender pick or cropped photo runs
 * enableSubmitIfReady, which compares the fields with that baseline and turns the submit button on
 * or off. Submit checks the input and sends everything to updateUserProfile. The picture travels
 * as a Base64 JPEG: a newly cropped one if there is one, otherwise the current one that myTask
 * downloaded after the fetch. cityAstate swaps the city suggestions to match the state text.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.GetProfileRequestPojo;
import renbevel.com.renbevel.models.request.PojoUpdateUserProfileRequest;
import renbevel.com.renbevel.models.response.GetProfileResponsePojo;
import renbevel.com.renbevel.models.response.PojoUpadteUserProfileResponse;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.ToastActivity;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserProfileActivity extends AppCompatActivity
{
    /**
     * The activity itself serves as the Context for the helpers, dialogs, adapters and Picasso
     * created below.
     */
    Context mContext = this;
    PrefManager prefManager;
    ToastActivity toastActivity;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    Spinner chkState;
    CircleImageView profile_image;
    AppCompatEditText fstname_EditText,gender_EditText,lastname_edittext,phone_EditText,address1_EditText,address2_EditText,zipcode_edittext;
    AppCompatTextView email_EditText;
    Button submitButton;
    ImageView back_icon;
    /**
     * firstname, lastnames, mobile_num, zipcodes, address1 and address2 are the baseline from
     * GetProfile. There a null, empty or literal "null" value becomes "", so later equals calls on
     * them are safe. Before the fetch completes they are null. profile_pic holds the picture URL
     * that myTask downloads.
     */
    String   gender,firstname,lastnames,email,profile_pic = "",mobile_num,zipcodes,address1,address2;
    /**
     * selectsate and selectcity are the fetched state and city; selectsate starts as "", so
     * cityAstate can compare against it before any fetch. encodedImageData holds a newly cropped
     * picture and encodedImageDatafinal the downloaded current one, both as Base64 JPEG.
     * profileimage is whichever of the two the submit sends.
     */
    String user_id,selectcity,selectsate = "",device_id,encodedImageData = "",encodedImageDatafinal = "",profileimage ="";
    AutoCompleteTextView state_autocomplete,city_autocomplete;
    Button cancelButton,retryButton;
    /**
     * A single no-title dialog serves both network and server errors. GetProfile swaps its text
     * and retry listener each time it fails.
     */
    Dialog connectionDialog;
    ArrayAdapter<String> stateadapter,cityadapter,typesadapter,genderadapter;
    /**
     * Held per instance, so each screen starts with an empty state and city. finalcity and
     * finalstate below are static and keep their last values.
     */
    String genderr ="",state = "",city = "";
    ConnectionDetector cd;
    TextView checkNetworkMsgTextView;
    final int CROP_PIC = 2;
    final int CAMERA_CAPTURE = 1;
    final int PICK_FROM_GALLERY = 3;
    Uri pic;
    Dialog choose_image_dialog;
    Bitmap thePic;
    String filePath;
    /**
     * enableSubmitIfReady sets this to true once any field differs from the baseline or a new
     * picture was cropped. No code here sets it back to false, so after the first detected change
     * the button depends on isReady alone.
     */
    boolean isDisable = false;
    /**
     * finalcity and finalstate are static, so they are shared by every instance. They are written
     * from the city and state fields on each submit attempt that passes the flag check.
     */
    static String finalcity,phone;
    static  String finalstate;
    /**
     * isReady means the first name is longer than one character. isprofile means a cropped picture
     * was picked and not yet saved; updateUserProfile clears it after a successful save.
     */
    boolean isReady = false,isprofile = false;
    Boolean isInternetPresent = false;
    Spinner type_spinner;

    /**
     * Setup runs in a fixed order: views and dialogs, then adapters and listeners, then the first
     * button check and GetProfile. The listeners must exist before the fetched values are written
     * into the fields, because those writes drive the button state and the city suggestions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        prefManager = new PrefManager(mContext);
        toastActivity = new ToastActivity(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        chkState = (Spinner)findViewById(R.id.chkState);
        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        fstname_EditText = (AppCompatEditText)findViewById(R.id.fstname_EditText);
        lastname_edittext = (AppCompatEditText)findViewById(R.id.lastname_edittext);
        email_EditText = (AppCompatTextView) findViewById(R.id.email_EditText);
        phone_EditText = (AppCompatEditText) findViewById(R.id.mobno_EditText);
        address1_EditText = (AppCompatEditText) findViewById(R.id.address1_EditText);
        address2_EditText = (AppCompatEditText) findViewById(R.id.address2_EditText);
        zipcode_edittext = (AppCompatEditText) findViewById(R.id.zipcode_edittext);
        submitButton = (Button) findViewById(R.id.submitButton);
        back_icon = (ImageView)findViewById(R.id.back_icon);
        state_autocomplete = (AutoCompleteTextView) findViewById(R.id.state_autocomplete);
        city_autocomplete = (AutoCompleteTextView) findViewById(R.id.city_autocomplete);
        // user_id is the key sent with both the profile fetch and the profile update request.
        user_id = prefManager.getString("user_id");
        device_id = prefManager.getString("device_id");
        // Passing 0 for both animations makes the screen appear without a transition.
        overridePendingTransition(0, 0);
        connectionDialog = new Dialog(mContext);
        // The dialog is not cancelable and ignores touches outside it, so it closes only through
        // its cancel or retry button.
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);

        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        cancelButton.setText(R.string.cancelString);
        // Cancel only hides the dialog. The profile is not fetched again, and the fields keep
        // whatever they hold.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                connectionDialog.dismiss();
            }
        });

        // The gender labels from this array are also the values that submit checks against the
        // "Select Gender" placeholder and that GetProfile looks up with getPosition.
        genderadapter = new ArrayAdapter<String>(this, R.layout.type_listitem, getResources().getStringArray(R.array.list_of_genders));
        chkState.setAdapter(genderadapter);
        genderadapter.setDropDownViewResource(R.layout.state_listitem2);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_states));
        // With a threshold of 1, state suggestions appear after the first typed character.
        state_autocomplete.setThreshold(1);
        state_autocomplete.setAdapter(adapter1);
        state_autocomplete.setTextColor(Color.BLACK);

        // Stores the label of the chosen row in gender and rechecks the button. If the row view is
        // null or not a TextView, the exception is swallowed and gender keeps its old value.
        chkState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
            {
                try
                {
                    String label = ((TextView) view).getText().toString();
                    gender = label;
                    enableSubmitIfReady();
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        state_autocomplete.setAdapter(adapter1);
        // Fires on every change, including the setText calls from GetProfile and the back icon. It
        // reads the whole text rather than the CharSequence argument, rebuilds the city
        // suggestions through cityAstate, and cityAstate may clear the city field.
        state_autocomplete.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try
                {
                    state = state_autocomplete.getText().toString();
                    cityAstate(state);
                    enableSubmitIfReady();
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The working city suggestion list is installed by cityAstate each time the state text
        // changes. This watcher only keeps the city field in step with the text.
        city_autocomplete.setAdapter(cityadapter);
        city_autocomplete.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try
                {
                    city = city_autocomplete.getText().toString();
                    enableSubmitIfReady();
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the round avatar opens the cropper; the picked and cropped image comes back
        // through onActivityResult.
        profile_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectImage();
            }
        });

        // All three callbacks recheck the button. beforeTextChanged still sees the old text, but
        // onTextChanged and afterTextChanged see the new text, so the last call decides the
        // button's state. The remaining field watchers follow the same pattern.
        fstname_EditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
                enableSubmitIfReady();
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                enableSubmitIfReady();
            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                enableSubmitIfReady();
            }
        });

        // The phone field uses MyTextWatcher, which also inserts the dashes that the submit length
        // check relies on.
        phone_EditText.addTextChangedListener(new MyTextWatcher());
        lastname_edittext.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {
                enableSubmitIfReady();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
                enableSubmitIfReady();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                enableSubmitIfReady();
            }
        });

        address1_EditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                enableSubmitIfReady();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                enableSubmitIfReady();
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                enableSubmitIfReady();
            }
        });

        address2_EditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                enableSubmitIfReady();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                enableSubmitIfReady();
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                enableSubmitIfReady();
            }
        });

        zipcode_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                enableSubmitIfReady();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                enableSubmitIfReady();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                enableSubmitIfReady();

            }
        });

        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBack();
                // Clearing the fields runs their watchers, which reset state and city to "".
                city_autocomplete.setText("");
                state_autocomplete.setText("");
            }
        });

        // Runs before any data arrives. The first name field is still empty, so isReady is false
        // and the button starts disabled and greyed out.
        enableSubmitIfReady();
        // The fetch is asynchronous, so onCreate returns before the fields are filled.
        GetProfile();

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Proceeds only when both flags from enableSubmitIfReady hold. Otherwise it
                // disables the button and does nothing else.
                if(isReady && isDisable)
                {
                    submitButton.setEnabled(true);
                    String firstnames   =  fstname_EditText.getText().toString().trim();
                    String lastnames    =  lastname_edittext.getText().toString().trim();
                    String str_email    =  email_EditText.getText().toString().trim();
                    String str_phone    =  phone_EditText.getText().toString().trim();
                    String address1     =  address1_EditText.getText().toString().trim();
                    String address2     =  address2_EditText.getText().toString().trim();
                    String str_zipcode  =  zipcode_edittext.getText().toString().trim();
                    // The gender sent is the spinner's current item, not the gender field written
                    // by the listener.
                    String selectgender =  chkState.getSelectedItem().toString().trim();

                    // Unlike the other fields, state and city are taken untrimmed.
                    finalstate = state_autocomplete.getText().toString();
                    finalcity = city_autocomplete.getText().toString();

                    // A freshly cropped picture wins. Without one, the downloaded current picture
                    // is resent. If neither exists, for example because the download failed, the
                    // request carries "".
                    if(encodedImageData.equals(""))
                    {
                        profileimage = encodedImageDatafinal;
                    }else
                    {
                        profileimage = encodedImageData;
                    }

                    // Checks run in this order: first name, gender, then phone and zip. Phone and
                    // zip are both checked, so both toasts can appear together. An empty phone or
                    // zip passes. "555-123-4567" (12 characters, the form MyTextWatcher makes from
                    // 10 digits) passes, while "555-123-45" fails. "12345" passes the zip check,
                    // while "1234" fails.
                    if (!firstnames.isEmpty())
                    {
                        Boolean isValidated = true, isPhoneValid = true ;

                        if (selectgender.equals("") || selectgender.equals("Select Gender"))
                        {
                            customToast.show(getString(R.string.toast_validgender));
                        }else
                        {

                            if (!str_phone.equals(""))
                            {
                                if (str_phone.length() != 12)
                                {
                                    isPhoneValid = false;
                                    customToast.show(getString(R.string.toast_validNumber));
                                }
                            }

                            if (!str_zipcode.equals(""))
                            {
                                if (str_zipcode.length() != 5)
                                {
                                    isValidated = false;
                                    customToast.show(getString(R.string.toast_validzipcode));
                                }
                            }

                            if (isValidated && isPhoneValid)
                            {
                                // Connectivity is tested before any request is built, so the
                                // offline case only shows a toast.
                                cd = new ConnectionDetector(mContext);
                                isInternetPresent = cd.isConnectingToInternet();
                                if (isInternetPresent)
                                {
                                    PojoUpdateUserProfileRequest pojoUpdateUserProfileRequest = new PojoUpdateUserProfileRequest(user_id,firstnames,lastnames, profileimage,selectgender,str_phone,"","",finalcity,finalstate,address1,address2,str_zipcode);
                                    updateUserProfile(pojoUpdateUserProfileRequest);
                                }else
                                {
                                    customToast.show(getString(R.string.no_network));
                                }
                            }
                        }
                    } else {
                        customToast.show(getString(R.string.toast_emptyFirstName));
                    }
                }else
                {
                    submitButton.setEnabled(false);
                }

            }
        });

}

    private void selectImage()
    {
        // With no source Uri, the cropper lets the user choose the picture first. The guidelines
        // are drawn over the crop area, and the result is delivered with
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only cropper results are handled. A cancelled crop matches neither result code and
        // changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                // The flag is set and the button rechecked before encoding. So the button enables
                // even if reading the bitmap throws IOException, and in that case encodedImageData
                // keeps its previous value.
                isprofile = true;
                enableSubmitIfReady();
                Uri resultUri = result.getUri();
                ImageView img = (ImageView) findViewById(R.id.profile_image);
                img.setImageURI(result.getUri());
                try {
                    // The cropped file is read back in full through the content resolver, then
                    // compressed and encoded for the request.
                    encodedImageData = getEncoded64ImageStringFromBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
                {
                Toast.makeText(this, "Cropping failed", Toast.LENGTH_LONG).show();
                }
        }
    }


    private void persistImage(Bitmap bitmap)
    {
        try
        {

            File filesDir = getApplicationContext().getFilesDir();
            File imageFile = new File(filesDir, "User_" + user_id + ".jpg");

            OutputStream os;
            try {
                os = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            }
            catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            }

            filePath = imageFile.getAbsolutePath();
            File file = new File(filePath);


            MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
            RequestBody requestBody  = RequestBody.create(MEDIA_TYPE,file);

            encodedImageData = getEncoded64ImageStringFromBitmap(thePic);

        }catch (Exception e){}
    }


    private void performCrop(Uri picUri)
    {
        Toast.makeText(mContext, "perfrom cropping ", Toast.LENGTH_SHORT).show();
        try
        {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC);
        }catch (ActivityNotFoundException anfe)
        {
            String errorMessage = "Your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap)
    {
        // Compresses to JPEG at quality 70, then Base64-encodes with NO_WRAP so the string has no
        // line breaks and can sit in a request field as is. A null bitmap makes compress throw,
        // which the caller must handle.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;}


    /**
     * Shows the progress dialog and enqueues the fetch. The fields are filled only when the
     * response is HTTP 200 with a status equal to "success", ignoring case. A 200 with any other
     * status just closes the progress dialog. Code 0, other codes and transport failures each show
     * the retry dialog.
     */
    private void GetProfile()
    {
        try {
            customProgressDialog.show();
            Apiinterface userInterface = APIClient.getClient().create(Apiinterface.class);
            GetProfileRequestPojo getProfileRequestPojo = new GetProfileRequestPojo(user_id);
            Call<GetProfileResponsePojo> call = userInterface.getuserprofile(getProfileRequestPojo);
            call.enqueue(new Callback<GetProfileResponsePojo>() {
                @Override
                public void onResponse(Call<GetProfileResponsePojo> call, Response<GetProfileResponsePojo> response)
                {
                    if(response.code() == 200)
                    {
                        GetProfileResponsePojo getProfileResponse = response.body();
                        String status = getProfileResponse.getStatus();
                        if (status != null && status.equalsIgnoreCase("success"))
                        {
                            // Every value is read before any field is set. The setText calls below
                            // trigger the watchers and enableSubmitIfReady, which compare against
                            // these fields.
                            firstname = getProfileResponse.getData().getFirst_name();
                            lastnames = getProfileResponse.getData().getLast_name();
                            email = getProfileResponse.getData().getEmail();
                            mobile_num = getProfileResponse.getData().getMobile_number();
                            genderr = getProfileResponse.getData().getGender();
                            profile_pic = getProfileResponse.getData().getImage();
                            selectcity = getProfileResponse.getData().getCity();
                            selectsate = getProfileResponse.getData().getState();
                            address1 = getProfileResponse.getData().getAddressline1();
                            address2 = getProfileResponse.getData().getAddressline2();
                            zipcodes = getProfileResponse.getData().getZipcode();


                            // The same pattern repeats for each field: a real value goes into the
                            // view, and a null, empty or "null" value becomes "" in the baseline
                            // while the view stays untouched.
                            if (firstname != null && !firstname.equals("null") && !firstname.equals(""))
                            {
                                fstname_EditText.setText(firstname);
                            } else
                                {
                                    firstname = "";
                                }
                            if (lastnames != null && !lastnames.equals("null") && !lastnames.equals(""))
                            {
                                lastname_edittext.setText(lastnames);
                            } else
                                {
                                    lastnames = "";
                                }
                            // Email is only displayed. It is neither normalized nor compared for
                            // changes, and submit does not send it.
                            if (email != null && !email.equals("null") && !email.equals(""))
                            {
                                email_EditText.setText(email);
                            }
                            if (mobile_num != null && !mobile_num.equals("null") && !mobile_num.equals(""))
                            {
                                phone_EditText.setText(mobile_num);
                            } else
                                {
                                    mobile_num = "";
                                }
                            if(address1 != null && !address1.equals("null") && !address1.equals(""))
                            {
                                address1_EditText.setText(address1);
                            } else
                                {
                                    address1 = "";
                                }

                            if(address2 != null && !address2.equals("null") && !address2.equals(""))
                            {
                                address2_EditText.setText(address2);
                            } else
                                {
                                    address2 = "";
                                }

                            if(zipcodes != null && !zipcodes.equals("null") && !zipcodes.equals(""))
                            {
                                zipcode_edittext.setText(zipcodes);
                            } else
                                {
                                    zipcodes = "";
                                }

                            // setSelection fires the spinner listener, which also writes gender.
                            // With no gender, the baseline becomes the placeholder text, which the
                            // change check ignores anyway.
                            if (genderr != null && !genderr.equals("null") && !genderr.equals(""))
                            {
                                int spinnerPosition = genderadapter.getPosition(genderr);
                                chkState.setSelection(spinnerPosition);
                                gender = genderr;
                            }else
                                {
                                    genderr = "Select Gender";
                                }

                            // Copies the fetched state and city into the state and city fields
                            // that cityAstate and the watchers work on.
                            if (selectsate != null && !selectsate.equals("null") && !selectsate.equals(""))
                            {
                                state = selectsate;
                            } else
                                {
                                    selectsate = "";
                                }
                            if (selectcity != null && !selectcity.equals("null") && !selectcity.equals(""))
                            {
                                city = selectcity;
                            } else
                                {
                                    selectcity = "";
                                }
                            // Picasso shows the placeholder drawable while the URL loads. Without
                            // a URL, the default icon is loaded directly.
                            if (profile_pic != null && !profile_pic.equals("null") && !profile_pic.equals(""))
                            {
                                Picasso.with(mContext)
                                        .load(profile_pic)
                                        .placeholder(R.drawable.profilepic_icon)
                                        .into(profile_image);
                            }else
                                {
                                    Picasso.with(mContext).load(R.drawable.profilepic_icon).into(profile_image);
                                }
                            // Both branches rebuild the city suggestions. Only a non-empty state
                            // is written into the field, which runs the state watcher and
                            // cityAstate a second time.
                            if (state.equals(null) || state.equals("null") || state.equals(""))
                            {
                                cityAstate(state);
                            } else
                            {
                                cityAstate(state);
                                state_autocomplete.setText(state);
                            }

                            // The city is filled after the state. By then cityAstate has installed
                            // that state's suggestions, and because the state equals selectsate it
                            // did not clear the city field.
                            if (!city.equals(null) && !city.equals("null") && !city.equals(""))
                            {
                                city_autocomplete.setText(city);
                            }
                           // Downloads the current picture in the background, so an unchanged
                           // picture can be resent on submit.
                           new myTask().execute();
                        }
                    }
                    else if (response.code() == 0){
                        // Code 0 gets the network message. Any showing instance is dismissed
                        // before show so only one is visible. Retry hides the dialog and runs
                        // GetProfile from the start, progress dialog included.
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetProfile();
                            }
                        });


                    } else {
                        // Any other code gets the server message with the same retry wiring. The
                        // progress dialog is closed after the branches.
                        checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetProfile();
                            }
                        });


                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetProfileResponsePojo> call, Throwable t) {
                    // A transport failure also shows the server message and offers the same retry.
                    customProgressDialog.dismiss();
                    checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                    if (connectionDialog != null && connectionDialog.isShowing()) {
                        connectionDialog.dismiss();
                    }
                    connectionDialog.show();
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectionDialog.dismiss();
                            GetProfile();
                        }
                    });
                }
            });
        }catch (Exception e){}
    }


    /**
     * Runs off the main thread and reads the profile_pic field directly. A null, empty or "null"
     * URL makes the URL constructor throw. The exception is caught, the task returns null, and
     * encodedImageDatafinal stays "". If the stream cannot be decoded, the null bitmap makes the
     * encoder throw, which is caught the same way.
     */
    private class myTask extends AsyncTask<Void,Void,Bitmap>{
        @Override
        protected Bitmap doInBackground(Void... params) {

            try {
                URL url = new URL(profile_pic);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                urlConnection.disconnect();
                encodedImageDatafinal = getEncoded64ImageStringFromBitmap(myBitmap);

                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }
    }

    /**
     * Shows progress and enqueues the update. The dialog is closed on every path: after the
     * response branches, or in onFailure.
     */
    private void updateUserProfile(PojoUpdateUserProfileRequest pojoUpdateUserProfileRequest)
    {
        customProgressDialog.show();
        Apiinterface requestInterface = APIClient.getClient().create(Apiinterface.class);
        Call<PojoUpadteUserProfileResponse> call = requestInterface.updateUserProfile(pojoUpdateUserProfileRequest);
        call.enqueue(new Callback<PojoUpadteUserProfileResponse>()
        {
            @Override
            public void onResponse(Call<PojoUpadteUserProfileResponse> call, Response<PojoUpadteUserProfileResponse> response)
            {
                if(response.code() == 200)
                {
                    PojoUpadteUserProfileResponse pojoUpadteUserProfileResponse = response.body();
                    String status = pojoUpadteUserProfileResponse.getStatus();
                    // On success the screen confirms, forgets the pending picture and leaves after
                    // a delay. On any other status it stays so the user can try again.
                    if (status != null && status.equalsIgnoreCase("success"))
                    {
                        customToast.show(getString(R.string.toast_update_profile));
                        isprofile = false;

                        // Retrofit on Android delivers callbacks on the main thread, so this
                        // Handler posts to the main looper. The 3500 ms delay keeps the screen up
                        // while the confirmation toast shows before onBack closes it.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run() {
                                onBack();
                            }
                        }, 3500);

                    }else
                    {
                        customToast.show(getString(R.string.toast_failedto_update));
                    }

                    // Rechecks the button after a 200 whatever the status. With isprofile now
                    // false, the picture no longer counts as a change.
                    enableSubmitIfReady();
                } else if (response.code() == 0)
                {
                       // Code 0 and other HTTP codes only show a toast. Unlike GetProfile, no
                       // retry dialog is offered.
                       customToast.show(getString(R.string.nointernet));
                } else
                {
                     customToast.show(getString(R.string.servererror));
                }
                customProgressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<PojoUpadteUserProfileResponse> call, Throwable t) {
                customProgressDialog.dismiss();
                customToast.show(getString(R.string.somethingwrong));
            }
        });
    }


    /**
     * Decides the button state from the current field contents. The local variables shadow the
     * fields firstname, address1, address2, gender and phone, so the baseline fields are read
     * through this where the names collide. isReady requires a first name of at least two
     * characters. A field counts as changed only if it is non-empty, not a placeholder, and
     * differs from its fetched value; a cropped picture always counts. Any exception, such as a
     * baseline still null before the fetch, is swallowed and leaves the button as it was.
     */
    private void enableSubmitIfReady()
    {
        try
        {
            String firstname = fstname_EditText.getText().toString();
            String lastname = lastname_edittext.getText().toString();
            String phone = phone_EditText.getText().toString();
            String address2 = address2_EditText.getText().toString();
            String address1 = address1_EditText.getText().toString();
            String zip = zipcode_edittext.getText().toString();
            String gender = chkState.getSelectedItem().toString();

            // "J" leaves isReady false and disables the button, while "Jo" makes it true.
            if(fstname_EditText.getText().toString().length() >1)
            {
                Boolean changefirstname = false,changetheLname = false,changephoneno = false,changestate = false,
                        changegender = false,changezipcode = false,changeaddress2 = false,changecity = false,changeedting_pic = false,changeaddress1 =false;

                // An emptied field never counts as a change. Clearing a last name of "Smith" sets
                // no flag, but editing it to "Smyth" does.
                if (!firstname.equals("")&& !this.firstname.equals(firstname))
                {
                    changefirstname = true;
                }
                if (!lastname.equals(""))
                {
                    if (!lastnames.equals(lastname))
                    {
                        changetheLname = true;
                    }
                }
                if (!phone.equals(""))
                {
                    if (!mobile_num.equals(phone))
                    {
                        changephoneno = true;
                    }
                }

                if (!address1.equals(""))
                {
                    if (!this.address1.equals(address1))
                    {
                        changeaddress1 = true;
                    }
                }

                if (!address2.equals(""))
                {
                    if (!this.address2.equals(address2))
                    {
                        changeaddress2 = true;
                    }
                }

                if (!zip.equals(""))
                {
                    if (!zipcodes.equals(zip))
                    {
                        changezipcode = true;
                    }
                }

                // The placeholder "Select Gender" is never a change, even when the baseline held a
                // real gender.
                String str_gender_selected = chkState.getSelectedItem().toString();
                if (!(str_gender_selected.equals(""))  && (!str_gender_selected.equals("Select Gender")) )
                {
                    if (!genderr.equals(gender))
                    {
                        changegender = true;
                    }
                }

                // "Select State" and "Select City" are treated as placeholders in the same way.
                String str_state_selected = state_autocomplete.getText().toString();
                if (!(str_state_selected.equals("") ) && (!str_state_selected.equals("Select State")))
                {
                    if (!selectsate.equals(state_autocomplete.getText().toString()))
                    {
                        changestate = true;
                    }
                }

                String str_city_selected = city_autocomplete.getText().toString();
                if (!(str_city_selected.equals(""))  && (!str_city_selected.equals("Select City")))
                {
                    if (!selectcity.equals(city_autocomplete.getText().toString()))
                    {
                        changecity = true;
                    }
                }
                if (isprofile)
                {
                    changeedting_pic = true;
                }

                // Any single change is enough. Each call starts with every change flag at false,
                // but an earlier true isDisable is kept.
                if (changefirstname || changetheLname || changephoneno || changeaddress1 || changeaddress2 || changezipcode || changestate || changecity || changegender || changeedting_pic)
                {
                    isDisable = true;
                }
                isReady = true;

            }else
            {
                isReady = false;
            }

            // Enabled shows the button colour with opaque white text. Disabled shows the alternate
            // colour with white text at alpha 50 of 255, so it looks faded.
            if(isReady && isDisable)
            {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.color.button_color);
                submitButton.setTextColor(Color.rgb(255,255,255));
            }else
            {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.color.add_color);
                submitButton.setTextColor(Color.argb(50,255,255,255));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the city suggestion list from the current state text, clearing the city field
     * whenever that text differs from the fetched state.
     */
    public void cityAstate(String state)
    {
        // The parameter is overwritten. The city list always follows the state field, which
        // the state watcher and GetProfile keep current.
        state = this.state;
        String str_state_selected = this.state;

        // If the fetched state is "Ohio", every keystroke while the user types another state
        // clears the city field. That in turn sets city to "" through the city watcher.
        if(!str_state_selected.equals(selectsate))
        {
            city_autocomplete.setText("");
        }
        ArrayAdapter<String> adapter = null;

        // The match is exact and case-sensitive on the full name. While typing "Texas", the
        // entries "T" through "Texa" match no case and get the fallback list; only "Texas" loads
        // the Texas cities. state starts as "", so the switch never receives null.
        switch (state)
        {
            case "Select State" :
                // The "Select State" placeholder gets the same list that the fallback below uses.
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.non_state));
                break;

            case "Alabama":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_alabama));
                break;

            case "Alaska":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_alaska));
                break;

            case "Arizona":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_arizona));
                break;

            case "Arkansas":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_arkansas));
                break;

            case "California":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_california));
                break;

            case "Colorado":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_colorado));
                break;

            case "Connecticut":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_connecticut));
                break;

            case "Delaware":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_delaware));
                break;

            case "District of Columbia":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_dc));
                break;

            case "Florida":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_florida));
                break;

            case "Georgia":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Georgia));
                break;

            case "Hawaii":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_hawaii));
                break;

            case "Idaho":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_idaho));
                break;

            case "Illinois":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_illinois));
                break;

            case "Indiana":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_indiana));
                break;

            case "Iowa":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_iowa));
                break;


            case "Kansas":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_kansas));
                break;

            case "Kentucky":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_kentucky));
                break;

            case "Louisiana":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_louisiana));
                break;

            case "Maine":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_maine));
                break;

            case "Maryland":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_maryland));
                break;

            case "Massachusetts":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_massachusetts));
                break;

            case "Michigan":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_michigan));
                break;

            case "Minnesota":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_minnesota));
                break;

            case "Mississippi":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_mississippi));
                break;


            case "Missouri":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Missouri));
                break;


            case "Montana":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Montana));
                break;


            case "Nebraska":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Nebraska));
                break;

            case "Nevada":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Nevada));
                break;


            case "New Hampshire":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_newhampshire));
                break;

            case "New Jersey":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_newjersey));
                break;

            case "New Mexico":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Newmexico));
                break;


            case "New York":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Newyork));
                break;

            case "North Carolina":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Northcarolina));
                break;

            case "North Dakota":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Northdakota));
                break;

            case "Ohio":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Ohio));
                break;


            case "Oklahoma":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Oklahoma));
                break;

            case "Oregon":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Oregon));
                break;

            case "Puerto Rico":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Puertorico));
                break;

            case "Pennsylvania":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Pennsylvania));
                break;



            case "Rhode Island":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Rhodeisland));
                break;

            case "South Carolina":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Southcarolina));
                break;


            case "South Dakota":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Southdakota));
                break;


            case "Tennessee":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Tennessee));
                break;


            case "Texas":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Texas));
                break;



            case "Utah":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Utah));
                break;


            case "Vermont":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Vermont));
                break;

            case "Virginia":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Virginia));
                break;

            case "Washington":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Washington));
                break;


            case "West Virginia":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Westvrginia));
                break;

            case "Wisconsin":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Wisconsin));
                break;

            case "Wyoming":
                adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.list_of_Wyoming));
                break;
        }
        // The city field always ends up with an adapter and a threshold of 1. Unrecognized state
        // text gets the non_state list instead of keeping the previous state's cities.
        if (adapter !=null)
        {
            adapter.setDropDownViewResource(R.layout.state_listitem2);
            city_autocomplete.setThreshold(1);
            city_autocomplete.setAdapter(adapter);
            city_autocomplete.setTextColor(Color.BLACK);
        }else
        {
            adapter = new ArrayAdapter<String>(this,R.layout.state_listitem2,getResources().getStringArray(R.array.non_state));
            city_autocomplete.setThreshold(1);
            city_autocomplete.setAdapter(adapter);
            city_autocomplete.setTextColor(Color.BLACK);
        }
    }

    private void onBack() {
        // Runs the default back handling and then finish. The back icon and the delayed post-save
        // step both leave the screen through this method.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private String formatNumbersAsCode(CharSequence s) {
        String str = (String) s;
        return String.format("%s-%s-%s", str.substring(0, 3), str.substring(3, 6), str.substring(6));
    }

    /**
     * Rechecks the submit button on every phone edit, and after each edit inserts dashes so that
     * ten digits read as 3-3-4.
     */
    public class MyTextWatcher implements TextWatcher
    {
        /**
         * Guards against re-entry, because the setText call in afterTextChanged fires this watcher
         * again on the same field.
         */
        private boolean isInAfterTextChanged;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            enableSubmitIfReady();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            enableSubmitIfReady();
        }

        @Override
        public synchronized void afterTextChanged(Editable mEdt)
        {
            // The nested call triggered by setText finds the flag set and returns at once. The
            // flag is cleared only after the text and cursor are updated.
            if (!isInAfterTextChanged)
            {
                isInAfterTextChanged = true;
                String str = phone_EditText.getText().toString();
                int len = str.length();
                char[] curArr = str.toCharArray();

                // insert dashes after the 3rd and 6th digit
                if (curArr.length == 4 && curArr[3] != '-')
                {
                    // When the fourth character typed is a digit, the dash takes its place and the
                    // digit moves to the end: "5551" becomes "555-1".
                    char temp = curArr[3];
                    curArr[3] = '-';
                    str = new String(curArr);
                    str += temp;
                    curArr = str.toCharArray();
                }
                // The same step at position 7: "555-1234" becomes "555-123-4". When deleting,
                // "555-1" shortened to "555-" already has its dash and is left alone.
                if (curArr.length == 8 && curArr[7] != '-')
                {
                    char temp = curArr[7];
                    curArr[7] = '-';
                    str = new String(curArr);
                    str += temp;
                    curArr = str.toCharArray();
                }
                str = new String(curArr);
                // The text is rewritten even when nothing changed, and the cursor is moved to the
                // end. An edit in the middle of the number therefore leaves the cursor at the end.
                phone_EditText.setText(str);
                phone_EditText.setSelection(str.length());
                isInAfterTextChanged = false;
                // Rechecks the button against the final, formatted text.
                enableSubmitIfReady();
            }
        }
    }

}
