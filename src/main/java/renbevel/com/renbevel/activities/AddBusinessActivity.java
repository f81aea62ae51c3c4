/*
 * Collects a new business listing in two steps and posts it to the backend. The first panel takes
 * category, name, description, phone, email and a cropped photo, and the Continue handler checks
 * them before sliding in the address panel. Submit builds a geocoding URL. DownloadTask fetches it
 * off the main thread and hands the text to ParserTask, whose onPostExecute takes the first
 * coordinates, checks the website and calls AddBusiness. Fields can be prefilled from the b_*
 * preference keys, and the static state, city and type strings carry choices between the watchers,
 * cityAstate and the request. getCategories fills the category spinner from two index-aligned
 * lists whose row 0 is a "Business Type" placeholder.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.AddBusinessRequestPojo;
import renbevel.com.renbevel.models.request.BusinesscategoriesRequestPojo;
import renbevel.com.renbevel.models.response.AddBusinessResponsePojo;
import renbevel.com.renbevel.models.response.BusinessCategoriesResponsePojo;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.GeocodeJSONParser;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddBusinessActivity extends AppCompatActivity {

    SingleTonMethods singleTonMethods;
    Button submit_btn, continue_btn;
    String description, email;
    /**
     * Static, so these values are shared by every instance of this screen and outlive any one of
     * them. onPause and a successful AddBusiness reset state and city to "". state is also the key
     * cityAstate switches on, so it must hold an exact state name or "Select State" for a matching
     * city list to load.
     */
    static String state = "", city = "", stateT, cityT, TypeT;
    /**
     * The selected category name, also static. It starts as the "Business Type" placeholder or the
     * prefilled b_business_type, and getCategories uses it to preselect the spinner row. Unlike
     * state and city, onPause does not clear it.
     */
    static String type = "";
    /**
     * Base64 JPEG text of the cropped photo, filled in onActivityResult. Continue refuses to
     * advance while it is empty, and AddBusiness sends it as the image.
     */
    String encodedImageData = "";
    /**
     * Shown when Submit starts and kept up through the geocode download, parsing and add request;
     * the failure and completion branches of that chain dismiss it.
     */
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    /**
     * Address parts copied from the second panel by the Submit handler. address2 stays "" when
     * left blank, which drops it from the geocoding query; getlatlong holds that query while it is
     * built and encoded.
     */
    String address1, address2 = "", postcode, getlatlong, selectedcity, selectedstate = "";
    ImageView camera_icon, back_icon;
    EditText businessas_edttxt;
    EditText businessname_edttxt;
    Spinner type_spinner;
    EditText description_edttxt;
    EditText phn_edttxt;
    EditText email_edttxt;
    /**
     * Preference store for user_id, frompage, business_id and the b_* prefill keys that onCreate
     * reads and AddBusiness clears.
     */
    PrefManager prefManager;
    Context mContext = this;
    ScrollView continue_layout;
    LinearLayout submit_layout;
    /**
     * Read once in onCreate and sent as the first value of the add request.
     */
    String user_id;
    EditText country_edttxt;
    EditText website_edttxt;
    EditText Post_code_edttxt;
    String place_id = "";
    EditText city_edttxt;
    AutoCompleteTextView city_autocomplete;
    EditText state_edttxt;
    AutoCompleteTextView state_autocomplete;
    EditText address1_edttxt;
    EditText address2_edttxt;
    /**
     * Prefill values read from the b_* keys in onCreate. ParserTask overwrites claim_lat and
     * claim_long with the geocoding result, and AddBusiness sends whatever they hold at that
     * moment. claim_state also decides whether cityAstate clears the city box.
     */
    String claim_address1, claim_name, claim_state = "", claim_city, claim_zipcode, claim_phone, claim_businesstype = "", claim_lat = "", claim_long = "", claim_website = "";
    String business_id;
    String business_name;
    String business_as;
    String mobile_no;
    /**
     * The frompage value as read in onCreate. onCreate then overwrites the preference with " ",
     * but this field keeps the value it read, so onBackPressed still sees "plus" or "lookup".
     */
    String backenable;
    Bitmap thePic;
    Uri pic;
    Boolean isprofile_pic = false;
    Boolean isInternetPresent = false;
    /**
     * Id of the chosen category, taken from categoryid at the spinner position. It is "" for the
     * placeholder row and null until a row has been selected.
     */
    String item_id;
    String selectedtype;
    String website = "";
    String statusoflatlong = "";
    ArrayAdapter<String> stateadapter, cityadapter, typesadapter;
    /**
     * Parallel lists rebuilt by each successful category load. Index 0 pairs the "Business Type"
     * placeholder with id "", and each later index pairs a category name with its id.
     */
    ArrayList<String> categoryname;
    ArrayList<String> categoryid;
    String finalphone;
    final int CROP_PIC = 2;
    String filePath;
    ConnectionDetector cd;
    /**
     * One dialog reused for every category-load failure. Each failure replaces its retry listener,
     * so retry dismisses it and starts a fresh getCategories call.
     */
    Dialog connectionDialog;
    Button cancelButton;
    Button retryButton;
    TextView checkNetworkMsgTextView;
    /** The open category request, cancelled in onDestroy. */
    retrofit2.Call<BusinessCategoriesResponsePojo> categoriesCall;

    /**
     * App Indexing client, built at the end of onCreate, connected in onStart and disconnected in
     * onStop.
     */
    private GoogleApiClient client;

    /**
     * Binds both panels, the connection dialog and all listeners, then fills fields from the b_*
     * keys. The order matters: the prefill runs before the phone watcher is attached, and the
     * static state and city are settled before cityAstate runs and the autocomplete texts are set.
     * getCategories starts the asynchronous category load once the spinner listener is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business);
        customProgressDialog = new CustomProgressDialog(mContext);
        customToast = new CustomToast(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        submit_layout = (LinearLayout) findViewById(R.id.submit_layout);
        continue_layout = (ScrollView) findViewById(R.id.continue_layout);
        camera_icon = (ImageView) findViewById(R.id.camera_icon);
        businessas_edttxt = (EditText) findViewById(R.id.businessas_edttxt);
        businessname_edttxt = (EditText) findViewById(R.id.businessname_edttxt);
        type_spinner = (Spinner) findViewById(R.id.type_spinner);
        description_edttxt = (EditText) findViewById(R.id.description_edttxt);
        phn_edttxt = (EditText) findViewById(R.id.phn_edttxt);
        email_edttxt = (EditText) findViewById(R.id.businessemail_edttxt);
        continue_btn = (Button) findViewById(R.id.continue_btn);
        back_icon = (ImageView) findViewById(R.id.back_icon);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        website_edttxt = (EditText) findViewById(R.id.website_edttxt);
        Post_code_edttxt = (EditText) findViewById(R.id.Post_code_edttxt);
        city_autocomplete = (AutoCompleteTextView) findViewById(R.id.city_autocomplete);
        state_autocomplete = (AutoCompleteTextView) findViewById(R.id.state_autocomplete);
        camera_icon = (ImageView) findViewById(R.id.camera_icon);
        state_edttxt = (EditText) findViewById(R.id.state_edttxt);
        city_edttxt = (EditText) findViewById(R.id.city_edttxt);
        country_edttxt = (EditText) findViewById(R.id.country_edttxt);
        address2_edttxt = (EditText) findViewById(R.id.address2_edttxt);
        address1_edttxt = (EditText) findViewById(R.id.address1_edttxt);
        prefManager = new PrefManager(mContext);
        user_id = prefManager.getString("user_id");
        // The first panel starts visible and the address panel hidden; Continue swaps them once
        // every first-panel check passes.
        continue_layout.setVisibility(View.VISIBLE);
        submit_layout.setVisibility(View.GONE);
        // The country box cannot be edited; the add request sends "US" whatever its text.
        country_edttxt.setEnabled(false);
        // ADJUST_PAN keeps the layout size fixed and pans the window so the focused field stays
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        backenable = prefManager.getString("frompage");
        overridePendingTransition(0, 0);
        //-----------check connection Dialog------------------------------------------------------------------------------------------
        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by the back key or an outside touch, so only its cancel
        // and retry buttons close it.
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        //---------Cancel Button Click----------------------------------------------------------------------------------------------------
        cancelButton.setText(R.string.cancelString);
        // Cancel only closes the dialog. No new request starts, and the spinner keeps whatever
        // rows it had.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });
        // Only an arrival from "plus" or "lookup" shows the back icon. The preference is then
        // reset to " ", so the marker counts for this entry only.
        if (backenable.equals("plus") || backenable.equals("lookup")) {
            prefManager.setString("frompage", " ");
            back_icon.setVisibility(View.VISIBLE);
        }
        // State suggestions come from the list_of_states array and appear after one typed
        // character because the threshold is 1.
        ArrayAdapter<String> state_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_states));
        state_autocomplete.setThreshold(1);
        state_autocomplete.setAdapter(state_Adapter);
        state_autocomplete.setTextColor(Color.BLACK);
        // Any exception while reading the keys or filling fields is swallowed, and the fields not
        // yet reached keep their defaults.
        try {
            place_id = prefManager.getString("b_place_id");
            claim_address1 = prefManager.getString("b_address1");
            claim_name = prefManager.getString("b_place_name");
            claim_state = prefManager.getString("b_state");
            claim_city = prefManager.getString("b_city");
            claim_zipcode = prefManager.getString("b_zipcode");
            claim_phone = prefManager.getString("b_phoneno");
            claim_businesstype = prefManager.getString("b_business_type");
            claim_lat = prefManager.getString("b_latitude");
            claim_long = prefManager.getString("b_longitude");
            claim_website = prefManager.getString("b_website");
            // A value counts as absent when it is null, "", " " or the text "null". " " is what
            // AddBusiness writes to these keys after a successful add.
            if (claim_name == null || claim_name.equals("") || claim_name.equals(" ") || claim_name.equals("null")) {
            } else {
                businessname_edttxt.setText(claim_name);
            }
            if (claim_address1 == null || claim_address1.equals("") || claim_address1.equals(" ") || claim_address1.equals("null")) {
            } else {
                address1_edttxt.setText(claim_address1);
            }
            // State and city go into the statics here rather than into the boxes. The boxes are
            // filled further down, after the state adapter and city suggestions exist.
            if (claim_state == null || claim_state.equals("") || claim_state.equals(" ") || claim_state.equals("null")) {
                stateT = "Select State";
            } else {
                state = claim_state;
            }
            if (claim_city == null || claim_city.equals("") || claim_city.equals(" ") || claim_city.equals("null")) {
                cityT = "Select City";
            } else {
                city = claim_city;
            }
            if (claim_zipcode == null || claim_zipcode.equals("") || claim_zipcode.equals(" ") || claim_zipcode.equals("null")) {
            } else {
                Post_code_edttxt.setText(claim_zipcode);
            }
            if (claim_phone == null || claim_phone.equals("") || claim_phone.equals(" ") || claim_phone.equals("null")) {
            } else {
                // Only a phone containing "(" is copied in, reshaped to the watcher's layout.
                // "(512) 555-0199" loses "(" to give "512) 555-0199", then ") " becomes "-" to
                // give "512-555-0199", the 12-character form Continue accepts. A phone without "("
                // leaves the box empty.
                if (claim_phone.contains("(")) {
                    finalphone = claim_phone.replace("(", "");
                    finalphone = finalphone.replace(") ", "-").trim();
                    phn_edttxt.setText(finalphone);
                }
            }
            // With no prefilled category, type gets the placeholder text, which equals
            // categoryname at index 0, so the category load selects the placeholder row.
            if (claim_businesstype == null || claim_businesstype.equals("") || claim_businesstype.equals(" ") || claim_businesstype.equals("null")) {
                type = "Business Type";
            } else {
                type = claim_businesstype;
            }
            if (claim_website == null || claim_website.equals("") || claim_website.equals(" ") || claim_website.equals("null")) {
            } else {
                website_edttxt.setText(claim_website);
            }
        } catch (Exception e) {
        }
        // Loaded once here; Continue plays it on the address panel as that panel appears.
        Animation leftright = AnimationUtils.loadAnimation(this, R.anim.left_to_right);

        camera_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Attached only after the prefill, so only the user's own typing passes through the dash
        // formatter.
        phn_edttxt.addTextChangedListener(new MyTextWatcher());
        state_autocomplete.setAdapter(state_Adapter);
        // Each edit copies the state box into the static state and rebuilds the city suggestions.
        // Partial text such as "Tex" gets the fallback non_state list until the full name "Texas"
        // matches a case in cityAstate. A state that differs from claim_state also clears the city
        // box.
        state_autocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    state = state_autocomplete.getText().toString();
                    cityAstate(state);
                    if (cityT.equals("Select City")) {
                        cityAstate(state);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        city_autocomplete.setAdapter(cityadapter);
        // The city text is mirrored into the static city on every edit. Submit reads the box
        // itself, not this copy.
        city_autocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    city = city_autocomplete.getText().toString();
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        type_spinner.setAdapter(typesadapter);
        type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    type = ((TextView) view).getText().toString();
                    item_id = categoryid.get(position);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // With nothing prefilled, state becomes "Select State", and cities get the non_state list.
        // Otherwise cityAstate runs first, and setText then fires the state watcher, which calls
        // cityAstate again. When state came from the prefill it equals claim_state, so the city
        // box is not cleared.
        if (state == null || state.equals("null") || state.equals("")) {
            stateT = "Select State";
            state = "Select State";
            cityAstate(state);
        } else {
            cityAstate(state);
            state_autocomplete.setText(state);
        }

        // The city text is set after the state, so the clearing done by the state watcher cannot
        // wipe a prefilled city.
        if (city == null || city.equals("null") || city.equals("")) {
            cityT = "Select City";
        } else {
            city_autocomplete.setText(city);
        }
        // Starts the asynchronous category load. The spinner has no category rows until the
        // callback builds typesadapter.
        getCategories();
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item_id is "" for the "Business Type" placeholder at position 0, and null while
                // no category has been selected (e.g. the categories failed to load). This check
                // relies on categoryname and categoryid staying index-aligned.
                if (type.equals("Business Type") || type.equals("") || item_id == null || item_id.equals("")) {
                    customToast.show(getString(R.string.emptytype));
                } else {
                    // type came from a spinner row, so getPosition finds it and the same row is
                    // selected again before moving on.
                    int position = typesadapter.getPosition(type);
                    type_spinner.setSelection(position);
                    selectedtype = type;
                    // business_as is reset to "" here, and that is the value AddBusiness sends for
                    // it.
                    business_as = "";
                    // The checks run in the order category, name, description, phone, email,
                    // photo, and only the first failing one shows its message.
                    if (businessname_edttxt == null || businessname_edttxt.getText().toString().equals("") || businessname_edttxt.getText().toString().equals("null")) {
                        customToast.show(getString(R.string.emptybusinessname));
                    } else {
                        business_name = businessname_edttxt.getText().toString().trim();
                        if (description_edttxt.getText().toString().equals("") || description_edttxt.getText().toString().equals("null")) {
                            customToast.show(getString(R.string.emptydescription));
                        } else {
                            description = description_edttxt.getText().toString().trim();
                            // An empty phone shows emptymobile. Otherwise the text must be exactly
                            // 12 characters, the length MyTextWatcher gives ten digits.
                            // "512-555-0199" passes; "512-555-019" has 11 and shows
                            // toast_validNumber.
                            int lenPhone = phn_edttxt.getText().toString().length();
                            if (lenPhone != 0) {

                                if (lenPhone != 12) {
                                    customToast.show(getString(R.string.toast_validNumber));
                                } else {
                                    try {
                                        mobile_no = phn_edttxt.getText().toString().trim();
                                    } catch (Exception e) {
                                        mobile_no = "";
                                    }
                                    // An empty email shows toast_emptyEmail; a non-empty one must
                                    // also pass isValidEmail or toast_validEmail is shown.
                                    email = email_edttxt.getText().toString().trim();
                                    if (email.isEmpty()) {
                                        customToast.show(getString(R.string.toast_emptyEmail));
                                    } else if (singleTonMethods.isValidEmail(email)) {
                                        // The photo is checked last, so its message appears only
                                        // after every text field has passed.
                                        if (encodedImageData == null || encodedImageData.equals("") || encodedImageData.equals("null")) {
                                            customToast.show(getString(R.string.emptyimage));
                                        } else {
                                            // The first panel slides left by its own width over
                                            // 500 ms while the address panel plays left_to_right.
                                            // Visibility changes at once, and the animations only
                                            // play over that change.
                                            TranslateAnimation animation = new TranslateAnimation(0f, -continue_layout.getWidth(), 0f, 0f);
                                            animation.setDuration(500);
                                            continue_layout.startAnimation(animation);
                                            continue_layout.setVisibility(View.GONE);
                                            submit_layout.startAnimation(leftright);
                                            submit_layout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        customToast.show(getString(R.string.toast_validEmail));
                                    }
                                }
                            } else {
                                customToast.show(getString(R.string.emptymobile));
                            }
                        }
                    }
                }
            }
        });
        // The progress dialog shows first, and each validation failure below dismisses it. When
        // every check passes, it stays up until ParserTask or the AddBusiness callback dismisses
        // it.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                // The address checks run in the order first line, state, city, postcode, and the
                // first failure stops the chain.
                if (address1_edttxt.getText().toString().equals("") || address1_edttxt.getText().toString().equals("null")) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.emptyaddress1));
                } else {
                    address1 = address1_edttxt.getText().toString().trim();
                    address2 = address2_edttxt.getText().toString().trim();
                    String stateA = state_autocomplete.getText().toString();
                    if (stateA == null || stateA.equals("") || stateA.equals("null")) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.emptystate));
                    } else {
                        // Any non-empty state or city text is accepted, even text outside the
                        // suggestion lists; these copies are what AddBusiness sends.
                        selectedstate = stateA;
                        String cityA = city_autocomplete.getText().toString();
                        if (cityA == null || cityA.equals("") || cityA.equals("null")) {
                            customProgressDialog.dismiss();
                            customToast.show(getString(R.string.emptycity));
                        } else {
                            selectedcity = cityA;
                            if (Post_code_edttxt.getText().toString() == null || Post_code_edttxt.getText().toString().equals("") || Post_code_edttxt.getText().toString().equals("null")) {
                                customProgressDialog.dismiss();
                                customToast.show(getString(R.string.emptyzipcode));
                            } else {
                                // Empty text is rejected above, so only a length of exactly five
                                // passes here. "78701" passes; "7870" or "787011" shows
                                // validzipcode.
                                int lenzip = Post_code_edttxt.getText().toString().length();
                                if (lenzip != 5 && lenzip != 0) {
                                    customProgressDialog.dismiss();
                                    customToast.show(getString(R.string.validzipcode));
                                } else {
                                    postcode = Post_code_edttxt.getText().toString().trim();
                                    // Parts are joined with "+". With address1 "1 Main St", no
                                    // address2, city "Austin", state "Texas" and postcode "78701",
                                    // this gives "1 Main St+Austin+Texas+78701", which encodes to
                                    // "1+Main+St%2BAustin%2BTexas%2B78701".
                                    if (!address2.equals("")) {
                                        getlatlong = address1 + "+" + address2 + "+" + cityA + "+" + stateA + "+" + postcode;
                                    } else {
                                        getlatlong = address1 + "+" + cityA + "+" + stateA + "+" + postcode;
                                    }
                                    try {
                                        // URLEncoder turns spaces into "+", "+" into "%2B" and "&"
                                        // into "%26", so "1 Main St+Austin" becomes
                                        // "1+Main+St%2BAustin" and an '&' cannot split the query.
                                        getlatlong = URLEncoder.encode(getlatlong, "utf-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // URLEncoder output contains no spaces, so this replace
                                    // changes the text only when encoding threw above and the raw
                                    // address is still in getlatlong.
                                    getlatlong = getlatlong.replace(" ", "%20");
                                    String queryValue = "address=" + getlatlong;
                                    // The host comes from Config.MAPS and the key from
                                    // Config.PLACES_API. DownloadTask fetches the URL in the
                                    // background and chains to ParserTask, which decides whether
                                    // AddBusiness runs.
                                    String url = Config.MAPS + "/maps/api/geocode/json?" + queryValue + "&key=" + Config.PLACES_API;
                                    DownloadTask downloadTask = new DownloadTask();
                                    downloadTask.execute(url);
                                }
                            }
                        }
                    }

                    Handler handler = new Handler();
                    Timer timer = new Timer();
                    TimerTask doAsynchronousTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    };
                    timer.schedule(doAsynchronousTask, 2000);
                }

            }
        });
        // The client carries only the AppIndex API; onStart and onStop use it to report this
        // screen.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    //-----------get Categories--------------------------------------------------------------------------------------------------------------
    private void getCategories() {
        // Requests the "merchant" categories through Retrofit. enqueue delivers the callbacks on
        // the main thread, so they update the spinner and the connection dialog directly. If
        // building or enqueuing the call throws, the exception is swallowed and no dialog appears.
        try {
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            retrofit2.Call<BusinessCategoriesResponsePojo> call = apiinterface.getcategories(new BusinesscategoriesRequestPojo("merchant"));
            // Kept so onDestroy can cancel it; each retry replaces it with the newer call.
            categoriesCall = call;
            call.enqueue(new retrofit2.Callback<BusinessCategoriesResponsePojo>() {
                @Override
                public void onResponse(retrofit2.Call<BusinessCategoriesResponsePojo> call, retrofit2.Response<BusinessCategoriesResponsePojo> response) {
                    // A 200 whose body has status "success" rebuilds the lists. Other outcomes
                    // show the connection dialog with a cause-specific message:
                    // checkServerTryAgain for another status, servererror for a missing body or a
                    // code other than 200 and 0, and checkNetworkTryAgain for code 0.
                    if (response.code() == 200) {
                        BusinessCategoriesResponsePojo businessCategoriesResponsePojo = response.body();
                        String status = businessCategoriesResponsePojo != null ? businessCategoriesResponsePojo.getStatus() : null;
                        if (businessCategoriesResponsePojo != null) {
                            if (status.equalsIgnoreCase("success")) {
                                int sizez = businessCategoriesResponsePojo.getData().size();
                                categoryname = new ArrayList<String>();
                                categoryid = new ArrayList<String>();
                                // When the data list is empty, the two lists stay empty and the
                                // spinner keeps its previous adapter.
                                if (sizez > 0) {
                                    // The placeholder and its "" id at index 0 keep both lists
                                    // aligned with spinner positions, which the selection listener
                                    // and the item_id check in Continue rely on.
                                    categoryname.add("Business Type");
                                    categoryid.add("");
                                    for (int z = 0; z < sizez; z++) {
                                        categoryname.add(businessCategoriesResponsePojo.getData().get(z).getName());
                                        categoryid.add(businessCategoriesResponsePojo.getData().get(z).getId());

                                    }
                                    // A new adapter is built on each successful load, so
                                    // typesadapter always reflects the latest list used by
                                    // Continue's getPosition.
                                    typesadapter = new ArrayAdapter<String>(AddBusinessActivity.this, R.layout.type_listitem, categoryname);
                                    type_spinner.setAdapter(typesadapter);
                                    typesadapter.setDropDownViewResource(R.layout.state_listitem2);
                                    // Preselects the row whose text equals type; for the default
                                    // "Business Type" text that is row 0.
                                    if (type != null && !type.equals("null") && !type.equals("")) {
                                        int position = typesadapter.getPosition(type);
                                        type_spinner.setSelection(position);
                                    } else {
                                        TypeT = "Business type";
                                    }
                                }
                            } else {
                                // The same dialog instance is dismissed if showing and then shown
                                // again. Its retry listener is replaced so retry closes it and
                                // calls getCategories once more.
                                checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                if (connectionDialog != null && connectionDialog.isShowing()) {
                                    connectionDialog.dismiss();
                                }
                                connectionDialog.show();
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        getCategories();
                                    }
                                });
                            }
                        } else {
                            checkNetworkMsgTextView.setText(R.string.servererror);
                            if (connectionDialog != null && connectionDialog.isShowing()) {
                                connectionDialog.dismiss();
                            }
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    getCategories();
                                }
                            });
                        }
                    } else {
                        // Code 0 is reported as a network problem, any other non-200 code as a
                        // server error; both offer the same retry.
                        if (response.code() == 0) {
                            checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                            if (connectionDialog != null && connectionDialog.isShowing()) {
                                connectionDialog.dismiss();
                            }
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    getCategories();
                                }
                            });
                        } else {
                            checkNetworkMsgTextView.setText(R.string.servererror);
                            if (connectionDialog != null && connectionDialog.isShowing()) {
                                connectionDialog.dismiss();
                            }
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    getCategories();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BusinessCategoriesResponsePojo> call, Throwable t) {
                    // Cancelled in onDestroy: the screen is gone, so no dialog is shown.
                    if (call.isCanceled()) {
                        return;
                    }
                    // The message depends on ConnectionDetector: checkServerTryAgain when a
                    // connection is reported, checkNetworkTryAgain when none is. Retry again
                    // starts a fresh getCategories call.
                    customProgressDialog.dismiss();
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent) {
                        checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                    } else {
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                    }
                    if (connectionDialog != null && connectionDialog.isShowing()) {
                        connectionDialog.dismiss();
                    }
                    connectionDialog.show();
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectionDialog.dismiss();
                            getCategories();
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }


    //-- select Image method---------------------------------------------------------------------------------------------------------
    private void selectImage() {
        // start cropping activity for pre-acquired image saved on the device
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(AddBusinessActivity.this);
    }
    //-- onActivity result method--------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
         // Handles only the cropper's request code. On success the cropped image is read from its
         // Uri, shown rounded in the camera icon, and the unrounded bitmap is Base64-encoded into
         // encodedImageData. A read failure keeps the previous photo and data, a cancelled crop
         // changes nothing, and a crop error shows a toast.
         if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Bitmap roundedShape = getRoundedShape(bmp);
                    camera_icon.setImageBitmap(roundedShape);
                    encodedImageData = getEncoded64ImageStringFromBitmap(bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // For request 123 the picker reopens only when the first permission was granted and
        // isprofile_pic is set. Any grant clears the flag, and a denial leaves it as it was.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isprofile_pic) {
                    selectImage();
                }
                isprofile_pic = false;
            }
        }
    }

    //--------------------for Saving image to localstorage-----------------------------------------------------------//
    private void persistImage(Bitmap bitmap) {
        try {
            File directory = getApplicationContext().getFilesDir();
            File file = new File(directory, "User_" + user_id + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {

            }
            filePath = file.getAbsolutePath();
            Bitmap roundedShape = getRoundedShape(thePic);
            camera_icon.setImageBitmap(roundedShape);
            encodedImageData = getEncoded64ImageStringFromBitmap(thePic);
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    //------------------Getting base64 string from bitmap---------------------//
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        // Compresses to JPEG at quality 70 in memory and Base64-encodes the bytes with NO_WRAP, so
        // the text has no line breaks; the add request sends it unchanged.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        // get the base 64 string
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    //------------------to crop the selected images if needed---------------------//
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
        }
        catch (ActivityNotFoundException anfe) {
        customToast.show(getString(R.string.nocropoption));
        }
    }

    /**
     * Builds a square of the shorter side only to size the result, then draws a circle of half
     * that side on a canvas 10 px larger each way. For a 300x400 source: side 300, r 150, output
     * 310x310, circle centred at (155,155).
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        Paint paint = new Paint();
        Bitmap circleBitmap;

        if (scaleBitmapImage.getWidth() > scaleBitmapImage.getHeight()) {
            circleBitmap = Bitmap.createBitmap(scaleBitmapImage.getHeight(), scaleBitmapImage.getHeight(), Bitmap.Config.RGB_565);
        } else {
            circleBitmap = Bitmap.createBitmap(scaleBitmapImage.getWidth(), scaleBitmapImage.getWidth(), Bitmap.Config.RGB_565);
        }
        float r = 0;

        if (scaleBitmapImage.getWidth() > scaleBitmapImage.getHeight()) {
            // Integer division, so an odd side of 301 gives a radius of 150, not 150.5.
            r = circleBitmap.getHeight() / 2;
        } else {
            r = circleBitmap.getWidth() / 2;
        }
        int width = circleBitmap.getWidth() + 10;
        int height = circleBitmap.getHeight() + 10;
        // An ARGB_8888 bitmap starts fully transparent, so everything outside the drawn circle
        // stays clear.
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader;
        // With no shader matrix, canvas pixel (x,y) samples source pixel (x,y). The circle spans
        // source pixels 5 to side+5, and CLAMP repeats the edge pixels where that runs past the
        // source.
        shader = new BitmapShader(scaleBitmapImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Canvas canvas = new Canvas(outputImage);
        canvas.drawCircle(width / 2, height / 2, r, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        return outputImage;
    }

    //    ----------------------------add business API--------------------------------------------------
    private void AddBusiness() {
        // Sends every collected value in one request, plus the fixed strings "US" and "merchant".
        // claim_lat and claim_long hold the coordinates ParserTask set just before this call, or
        // the prefilled ones when geocoding gave no result.
        try {
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            retrofit2.Call<AddBusinessResponsePojo> call = apiinterface.addbusiness(new AddBusinessRequestPojo(user_id, item_id, business_name, description, place_id, email, mobile_no, business_as, encodedImageData, website, address1, address2, "US", selectedstate, selectedcity, postcode, claim_lat, claim_long, "merchant"));
            call.enqueue(new retrofit2.Callback<AddBusinessResponsePojo>() {
                @Override
                public void onResponse(retrofit2.Call<AddBusinessResponsePojo> call, retrofit2.Response<AddBusinessResponsePojo> response) {
                    // Only a 200 with a body is read here; a 200 without a body shows nothing, but
                    // the dialog is still dismissed below.
                    if (response.code() == 200) {
                        AddBusinessResponsePojo addBusinessResponsePojo = response.body();
                        String status = addBusinessResponsePojo != null ? addBusinessResponsePojo.getStatus() : null;
                        if (addBusinessResponsePojo != null) {
                            // A status other than "success" keeps the user on the address panel
                            // with addbusinessfailed.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                // Clearing the statics keeps the next entry to this screen from
                                // showing this business's state and city.
                                city = "";
                                state = "";
                                business_id = addBusinessResponsePojo.getBusiness_id();
                                // The new id goes to preferences and also rides on the intent to
                                // BusinessBubblesViewActivity, which replaces this screen once
                                // finish runs.
                                prefManager.setString("business_id", business_id);
                                Intent intent = new Intent(getApplicationContext(), BusinessBubblesViewActivity.class);
                                intent.putExtra("business_id", business_id);
                                // For clearing all values -------------------//
                                prefManager.setString("b_place_id", " ");
                                // Each b_* key is set to " ", which the prefill checks in onCreate
                                // treat as absent, so the next add starts without these values.
                                prefManager.setString("b_place_name", " ");
                                prefManager.setString("b_address1", " ");
                                prefManager.setString("b_city", " ");
                                prefManager.setString("b_state", " ");
                                prefManager.setString("b_zipcode", " ");
                                prefManager.setString("b_phoneno", " ");
                                prefManager.setString("b_latitude", " ");
                                prefManager.setString("b_longitude", " ");
                                prefManager.setString("b_website", " ");
                                prefManager.setString("b_business_type", " ");
                                startActivity(intent);
                                finish();
                            } else {
                                customToast.show(getString(R.string.addbusinessfailed));
                            }
                        }


                    } else {
                        // Code 0 reads as a lost connection and any other code as a server error;
                        // both leave the form as filled so Submit can be pressed again.
                        if (response.code() == 0) {
                            customProgressDialog.dismiss();
                            customToast.show(getString(R.string.checkNetworkTryAgain));
                        } else {
                            customProgressDialog.dismiss();
                            customToast.show(getString(R.string.checkServerTryAgain));

                        }
                    }
                    // Runs after every response branch, including success after startActivity and
                    // finish were called.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(retrofit2.Call<AddBusinessResponsePojo> call, Throwable t) {
                    // The toast depends on ConnectionDetector: checkServerTryAgain with a
                    // connection, checkNetworkTryAgain without.
                    customProgressDialog.dismiss();
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        customToast.show(getString(R.string.checkServerTryAgain));

                    } else {
                        customToast.show(getString(R.string.checkNetworkTryAgain));
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    //--------CityAstate Method for Getting city of corresponding state---------------------------------------------------------
    public void cityAstate(String state) {
        // Replaces the city suggestions to match the static state. The switch reads
        // AddBusinessActivity.state, not the parameter that shadows it, and every call in this
        // class passes that same field. The city box is cleared whenever the state differs from
        // claim_state, so choosing another state drops a city from the old one.
        ArrayAdapter<String> cities_Adapter;
        String statesearch = AddBusinessActivity.state;
        if (!AddBusinessActivity.state.equals(claim_state)) {
            city_autocomplete.setText("");
        }
        // Matching is exact and case-sensitive. "Select State" and any text that matches no case
        // end up with the non_state list, and each full state name selects its own string array.
        switch (statesearch) {
            case "Select State":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.non_state));
                break;
            case "Alabama":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_alabama));
                break;
            case "Alaska":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_alaska));
                break;
            case "Arizona":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_arizona));
                break;
            case "Arkansas":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_arkansas));
                break;
            case "California":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_california));
                break;
            case "Colorado":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_colorado));
                break;
            case "Connecticut":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_connecticut));
                break;
            case "Delaware":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_delaware));
                break;
            case "District of Columbia":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_dc));
                break;
            case "Florida":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_florida));
                break;
            case "Georgia":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Georgia));
                break;
            case "Hawaii":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_hawaii));
                break;
            case "Idaho":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_idaho));
                break;
            case "Illinois":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_illinois));
                break;
            case "Indiana":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_indiana));
                break;
            case "Iowa":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_iowa));
                break;
            case "Kansas":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_kansas));
                break;
            case "Kentucky":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_kentucky));
                break;
            case "Louisiana":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_louisiana));
                break;
            case "Maine":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_maine));
                break;
            case "Maryland":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_maryland));
                break;
            case "Massachusetts":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_massachusetts));
                break;
            case "Michigan":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_michigan));
                break;
            case "Minnesota":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_minnesota));
                break;
            case "Mississippi":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_mississippi));
                break;
            case "Missouri":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Missouri));
                break;
            case "Montana":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Montana));
                break;
            case "Nebraska":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Nebraska));
                break;
            case "Nevada":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Nevada));
                break;
            case "New Hampshire":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_newhampshire));
                break;
            case "New Jersey":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_newjersey));
                break;
            case "New Mexico":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Newmexico));
                break;
            case "New York":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Newyork));
                break;
            case "North Carolina":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Northcarolina));
                break;
            case "North Dakota":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Northdakota));
                break;
            case "Ohio":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Ohio));
                break;
            case "Oklahoma":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Oklahoma));
                break;
            case "Oregon":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Oregon));
                break;
            case "Puerto Rico":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Puertorico));
                break;
            case "Pennsylvania":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Pennsylvania));
                break;
            case "Rhode Island":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Rhodeisland));
                break;
            case "South Carolina":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Southcarolina));
                break;
            case "South Dakota":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Southdakota));
                break;
            case "Tennessee":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Tennessee));
                break;
            case "Texas":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Texas));
                break;
            case "Utah":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Utah));
                break;
            case "Vermont":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Vermont));
                break;
            case "Virginia":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Virginia));
                break;
            case "Washington":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Washington));
                break;
            case "West Virginia":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Westvrginia));
                break;
            case "Wisconsin":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Wisconsin));
                break;
            case "Wyoming":
                cities_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.list_of_Wyoming));
                break;
            default:
                cities_Adapter = null;
                break;
        }
        // Both branches set threshold 1 and black text, so the city box behaves the same with or
        // without a state match.
        if (cities_Adapter != null) {
            cities_Adapter.setDropDownViewResource(R.layout.state_listitem2);
            city_autocomplete.setThreshold(1);
            city_autocomplete.setAdapter(cities_Adapter);
            city_autocomplete.setTextColor(Color.BLACK);
        } else {
            final ArrayAdapter<String> cities_non_Adapter = new ArrayAdapter<String>(this, R.layout.state_listitem2, getResources().getStringArray(R.array.non_state));
            city_autocomplete.setThreshold(1);
            city_autocomplete.setAdapter(cities_non_Adapter);
            city_autocomplete.setTextColor(Color.BLACK);
        }
    }

    /**
     * Opens Dashboard and closes this screen; the back icon calls it and is visible only after an
     * arrival from "plus" or "lookup".
     */
    private void onBack() {
        startActivity(new Intent(mContext, Dashboard.class));
        finish();
    }

    @Override
    public void onBackPressed() {

        // The back key leaves only when backenable is "plus" or "lookup". In every other case
        // super is not called, so the key does nothing. Leaving also resets frompage to " " again.
        if (backenable.equals("plus") || backenable.equals("lookup")) {
            prefManager.setString("frompage", " ");
            startActivity(new Intent(mContext, Dashboard.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Clearing the statics on every pause means a new instance restores state and city only
        // from the prefill keys. Submit reads the boxes directly, so a resumed instance still
        // submits what is on screen.
        state = "";
        city = "";
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A category request still open when the screen goes is cancelled; Retrofit then answers
        // onFailure, which returns without showing the connection dialog.
        if (categoriesCall != null) {
            categoriesCall.cancel();
        }
        super.onDestroy();
    }

    // Formats the phone number as xxx-xxx-xxxx while typing
    public class MyTextWatcher implements TextWatcher {

        /**
         * Guards against re-entry: setText below fires this watcher again, and the flag makes that
         * nested call do nothing.
         */
        private boolean isInAfterTextChanged;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public synchronized void afterTextChanged(Editable editable) {
            // A dash is inserted only when the text reaches length 4 or 8 without one there.
            // Typing "5125" gives "512-5", and "512-5550" gives "512-555-0"; ten digits end as
            // "512-555-0199". A pasted "5125550199" has length 10, is left alone, and fails the
            // 12-character check in Continue. Deleting back to "512-" leaves the dash in place.
            if (!isInAfterTextChanged) {
                isInAfterTextChanged = true;
                String ss = phn_edttxt.getText().toString();
                int nl = ss.length();
                char[] chars = ss.toCharArray();

                if (chars.length == 4 && chars[3] != '-') {
                    char lastchar = chars[3];
                    chars[3] = '-';
                    ss = new String(chars);
                    chars = (ss + lastchar).toCharArray();
                }
                if (chars.length == 8 && chars[7] != '-') {
                    char lastchar = chars[7];
                    chars[7] = '-';
                    ss = new String(chars);
                    chars = (ss + lastchar).toCharArray();
                }
                String mynum = new String(chars);
                // setText replaces the whole text, so the cursor is put back at the end; editing
                // in the middle of the number moves it to the end.
                phn_edttxt.setText(mynum);
                phn_edttxt.setSelection(mynum.length());

                isInAfterTextChanged = false;

            }

        }

    }

    /**
     * App Indexing action for this page.
     */
    public Action getIndexApiAction() {
        // Describes this screen as a completed view action named "AddBusiness Page"; onStart and
        // onStop each pass a freshly built copy.
        Thing object = new Thing.Builder()
                .setName("AddBusiness Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

      // The client is connected before the view is reported, and onStop ends the view before
      // disconnecting, so both App Indexing calls run while connected.
      client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
     }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
     client.disconnect();
    }

    //-----------parser task----------------------------------------------------------------
    class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

        /**
         * Holds the parsed geocoding response for the background step.
         */
        JSONObject jObject;

        /**
         * Parses the downloaded text off the main thread with GeocodeJSONParser. Empty text, which
         * downloadUrl returns after a failed download, or null text makes the JSONObject
         * constructor throw, and then this returns null.
         */
        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;

            GeocodeJSONParser parser = new GeocodeJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);

            /** Getting the parsed data as a List construct */
                places = parser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        /**
         * Runs on the main thread and decides whether AddBusiness is called. Without a connection
         * it shows nointernet; otherwise it takes the coordinates, checks the website, and only
         * then sends the request. Each branch that does not send dismisses the progress dialog.
         */
        @Override
        protected void onPostExecute(List<HashMap<String, String>> list) {
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                try {
                    // Only the first geocoding result is used. With no result (or no parsed list,
                    // when the download failed), claim_lat and claim_long keep the values read
                    // from preferences in onCreate.
                    if (list != null && !list.isEmpty() && list.size() > 0) {
                        HashMap<String, String> lat_long = list.get(0);
                        // Coordinates round-trip through double, so "30.2672" stays "30.2672". A
                        // missing or non-numeric value throws into the catch at the end of this
                        // block.
                        double lat = Double.parseDouble(lat_long.get("lat"));
                        double lng = Double.parseDouble(lat_long.get("lng"));
                        claim_lat = String.valueOf(lat);
                        claim_long = String.valueOf(lng);
                    }
                    if (claim_lat != null && !claim_lat.isEmpty() && claim_long != null && !claim_long.isEmpty()) {
                        boolean canAdd = true;
                        website = website_edttxt.getText().toString().trim();
                        if (!website.equals("") && (!checkURL(website)) && (!checkURL2(website))) {
                            customProgressDialog.dismiss();
                            canAdd = false;
                            customToast.show("Please enter valid Business Website.");
                        }
                        // After a successful add the b_* keys hold " ", so prefilled coordinates
                        // of " " pass the isEmpty test above and are caught here.
                        if (claim_lat == null || claim_lat.equals("") || claim_long == null || claim_long.equals("") || claim_lat.equals(" ") || claim_long.equals(" ")) {
                            cd = new ConnectionDetector(getApplicationContext());
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                customToast.show(getString(R.string.emptylatlong));
                                customProgressDialog.dismiss();
                            } else {
                                customToast.show(getString(R.string.nointernet));
                                customProgressDialog.dismiss();
                            }
                        } else {
                            cd = new ConnectionDetector(getApplicationContext());
                            isInternetPresent = cd.isConnectingToInternet();
                            // The request is sent only when the website passed and a connection is
                            // reported; the AddBusiness callback then dismisses the progress
                            // dialog.
                            if (canAdd) {
                                if (isInternetPresent) {
                                    AddBusiness();
                                } else {
                                    customToast.show(getString(R.string.nointernet));
                                    customProgressDialog.dismiss();
                                }
                            } else {
                                customProgressDialog.dismiss();
                            }
                        }
                    } else {
                        customToast.show(getString(R.string.emptylatlong));
                        customProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            } else {
                customToast.show(getString(R.string.nointernet));
                customProgressDialog.dismiss();
            }
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Stays null if downloadUrl throws, which can only come from closing the stream in its
         * finally block; every other failure there already returns "".
         */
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

        /**
         * Hands the text, null or not, to a new ParserTask; both tasks finish on the main thread,
         * so ParserTask's onPostExecute can touch views.
         */
        @Override
        protected void onPostExecute(String result) {
            // Invokes the thread for parsing the JSON data
            ParserTask parserTask = new ParserTask();

            parserTask.execute(result);

        }
    }

    /**
     * Performs a blocking GET on the calling thread and returns the body joined with its line
     * breaks removed, which the JSON parser tolerates. Any failure while connecting or reading,
     * including an error status that makes getInputStream throw, is logged and returns "".
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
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
            // Either may still be null when opening or connecting failed.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;

    }

    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            if (locationAddress != null && locationAddress.contains(",")) {
                String[] spamLatLong = locationAddress.split(",");
                claim_lat = spamLatLong[0];
                claim_long = spamLatLong[1];
                statusoflatlong = "success";
            } else {
                statusoflatlong = "fail";
                claim_lat = "";
                claim_long = "";
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets Calligraphy apply its fonts to every view this
        // screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public static boolean checkURL(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        Pattern URL_PATTERN = Pattern.compile("(http[s]?:\\/\\/(www\\.)?|ftp:\\/\\/(www\\.)?|www\\.){1}([0-9A-Za-z-\\.@:%_+~#=]+)+((\\.[a-zA-Z]{2,3})+)(/(.)*)?(\\?(.)*)?");
        Matcher matcher = URL_PATTERN.matcher(input);
        boolean isURL = matcher.matches();
        // Input that fails the pattern is still accepted when URLUtil sees an http or https scheme
        // and java.net.URL can parse it, such as an http address whose host has no dotted suffix.
        if (!isURL) {
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isURL = true;
                } catch (Exception e) {
                }
            }
        }
        return isURL;
    }

    public static boolean checkURL2(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // The same pattern without the leading prefix group, so a bare host with a two- or
        // three-letter suffix matches. The same http/https fallback below applies to anything it
        // rejects.
        Pattern URL_PATTERN = Pattern.compile("([0-9A-Za-z-\\.@:%_+~#=]+)+((\\.[a-zA-Z]{2,3})+)(/(.)*)?(\\?(.)*)?");
        Matcher matcher = URL_PATTERN.matcher(input);
        boolean isURL = matcher.matches();
        if (!isURL) {
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isURL = true;
                } catch (Exception e) {
                }
            }
        }
        return isURL;
    }
}
