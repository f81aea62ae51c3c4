/*
 * Collects a name, email, a password entered twice and a phone number, checks them in a fixed
 * order when the sign-up button is tapped, and posts them with the device id and any last known
 * coordinates to the registration endpoint through Retrofit. getLocation runs once in onCreate and
 * fills the latitude and longitude string fields that signup later sends. If no location provider
 * is enabled, it offers a dialog that opens the system location settings instead. The registration
 * callback stores user_id and sign-up flags in PrefManager and then either shows the OTP dialog,
 * redirects to login, or shows an error toast. MyTextWatcher inserts hyphens into the phone field
 * while the user types, which is why validation expects 12 characters. update_account and
 * CheckBubbles form a separate chain: a successful account update triggers the bubbles check,
 * which either goes back or opens the profile bubbles screen.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.CheckBubblesRequestPojo;
import renbevel.com.renbevel.models.request.NormalRegRequestPojo;
import renbevel.com.renbevel.models.request.UpdateAccountRequestPojo;
import renbevel.com.renbevel.models.response.CheckBubblesResponsePojo;
import renbevel.com.renbevel.models.response.NormalRegResponsePojo;
import renbevel.com.renbevel.models.response.UpdateAccountResponsePojo;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registers itself through requestLocationUpdates in getLocation. Its listener callbacks are
 * empty, so coordinates come only from getLastKnownLocation at the moment getLocation runs.
 */
public class SignUpActivity extends AppCompatActivity implements LocationListener {

    /**
     * Set during field initialisation to the activity itself; used for PrefManager, the toast and
     * progress helpers, and the location service lookup.
     */
    Context mContext = SignUpActivity.this;
    AppCompatEditText name_EditText, password_EditText, phone_EditText, email_EditText, reenter_password_EditText;
    LinearLayout already_text;
    /**
     * latitude and longitude start as empty strings, so signup sends empty values when no last
     * known location was found. user_id is filled from server responses and reused by
     * update_account and CheckBubbles.
     */
    String email, name, password, re_password, mobile_no, formated_phn, user_id, latitude = "", longitude = "", device_id;
    PrefManager prefManager;
    Button signup_btn;
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    Dialog otpdialog, updatedialogg, locdialog;
    /**
     * Only assigned inside the sign-up click handler, immediately before signup would be called.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Becomes true in onCreate when the stored "isSkipped" value is anything other than a single
     * space. In the registration success path it decides whether user_id, reg_type and isSignup
     * are kept or reset to a space.
     */
    Boolean isSkipped = false;
    Location location;
    /**
     * True means the field currently masks its text; each tap on the right-hand icon flips the
     * matching flag.
     */
    Boolean ispasswordvisible = true, reenterpasswordvisible = true;
    protected LocationManager locationManager;
    /**
     * Distance in metres passed to requestLocationUpdates alongside MIN_TIME_BW_UPDATES (60000
     * ms).
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    /**
     * These three flags are written only by getLocation; canGetLocation becomes true when at least
     * one of the two providers is on.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, otherwise those lookups
        // return null.
        setContentView(R.layout.sign_up_page);
        prefManager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        name_EditText = (AppCompatEditText) findViewById(R.id.name_EditText);
        email_EditText = (AppCompatEditText) findViewById(R.id.email_EditText);
        password_EditText = (AppCompatEditText) findViewById(R.id.password_EditText);
        phone_EditText = (AppCompatEditText) findViewById(R.id.phone_EditText);
        reenter_password_EditText = (AppCompatEditText) findViewById(R.id.reenter_password_EditText);
        signup_btn = (Button) findViewById(R.id.signup_btn);
        already_text = (LinearLayout) findViewById(R.id.already_text);
        // Read once here and sent unchanged with the registration request.
        device_id = prefManager.getString("device_id");
        // Runs before any listener is attached, so the location-settings dialog can appear as soon
        // as the screen opens.
        getLocation();


        // Finishing after starting LoginActivity removes this screen, so Back from login does not
        // return here.
        already_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        password_EditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the eye
                // icon on the right.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts a touch as an icon tap when its x is at or past the right edge minus
                    // the icon width; with getRight 1000 and a 64 px icon, any x from 936 upward
                    // toggles visibility.
                    if (event.getRawX() >= (password_EditText.getRight() - password_EditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        password_EditText.requestFocus();
                        // When the text is masked, removing the transformation shows it and swaps
                        // the icon to password_invisible; the else branch restores masking and the
                        // password_visible icon.
                        if (ispasswordvisible) {

                            password_EditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, R.drawable.password_invisible, 0);
                            password_EditText.setTransformationMethod(null);
                            ispasswordvisible = false;

                        } else {
                            password_EditText.setTransformationMethod(new PasswordTransformationMethod());
                            password_EditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, R.drawable.password_visible, 0);
                            ispasswordvisible = true;

                        }
                        // Returning true consumes the icon tap, while returning false for other
                        // touches lets the EditText place the cursor normally.
                        return true;
                    }
                }
                return false;
            }
        });
        // Same icon toggle for the re-entry field, driven by its own flag so the two fields switch
        // independently.
        reenter_password_EditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (reenter_password_EditText.getRight() - reenter_password_EditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        reenter_password_EditText.requestFocus();
                        if (reenterpasswordvisible) {

                            reenter_password_EditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, R.drawable.password_invisible, 0);
                            reenter_password_EditText.setTransformationMethod(null);
                            reenterpasswordvisible = false;

                        } else {
                            reenter_password_EditText.setTransformationMethod(new PasswordTransformationMethod());
                            reenter_password_EditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, R.drawable.password_visible, 0);
                            reenterpasswordvisible = true;

                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Adds hyphens as digits are typed, producing the xxx-xxx-xxxx form that the 12-character
        // check below relies on.
        phone_EditText.addTextChangedListener(new MyTextWatcher());

        // Compares against a single space, so both a stored empty string and any real value set
        // isSkipped to true.
        if (!prefManager.getString("isSkipped").equals(" ")) {

            isSkipped = true;
        }
        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: name, email presence and format, password presence and
                // length, re-entry presence, length and match, phone presence and length, then
                // connectivity. The first failure shows its toast and stops; since equals(null) is
                // false for any String, each of these tests effectively checks for non-empty text.
                if (!name_EditText.getText().toString().equals("") && (!name_EditText.getText().toString().equals(null))) {
                    name = name_EditText.getText().toString();
                    // The email is trimmed before matching and sending, while the name is sent
                    // exactly as typed.
                    email = email_EditText.getText().toString().trim();

                    if (!email.equals("") && (!email.equals(null))) {
                        Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
                        Matcher matcher_email = pattern.matcher(email);

                        // Comparing the two string forms gives the same result as testing
                        // matches() directly.
                        if (String.valueOf(matcher_email.matches()).equals(String.valueOf(true))) {


                            if (!password_EditText.getText().toString().equals("") && (!password_EditText.getText().toString().equals(null))) {
                                // Six characters is the minimum: "12345" shows
                                // toast_validpassword, and "123456" continues.
                                if (password_EditText.getText().toString().length() >= 6) {

                                    password = password_EditText.getText().toString();
                                    if (reenter_password_EditText.getText().toString() != null && (!reenter_password_EditText.getText().toString().equals("")) && !reenter_password_EditText.getText().toString().equals(null)) {
                                        re_password = reenter_password_EditText.getText().toString();
                                        if (reenter_password_EditText.getText().toString().length() >= 6) {
                                            // The comparison is exact and case-sensitive;
                                            // re_password, which equals password at this point, is
                                            // the value actually sent.
                                            if (password.equals(re_password)) {
                                                String phone = phone_EditText.getText().toString();
                                                int length1 = phone.length();
                                                if (length1 != 0) {
                                                    // 12 characters corresponds to ten digits plus the
                                                    // two hyphens added by MyTextWatcher, for example
                                                    // "555-123-4567"; a shorter or longer entry shows
                                                    // toast_validNumber.
                                                    if (length1 == 12 || length1 == 0) {

                                                        try {
                                                            // mobile_no keeps the hyphens exactly as they appear
                                                            // in the field.
                                                            mobile_no = phone_EditText.getText().toString();
                                                        } catch (Exception e) {
                                                            mobile_no = "";
                                                        }
                                                        // Connectivity is checked only at submit time, so a
                                                        // dropped connection blocks the request with a toast
                                                        // instead of sending it.
                                                        cd = new ConnectionDetector(getApplicationContext());
                                                        isInternetPresent = cd.isConnectingToInternet();
                                                        if (isInternetPresent) {
                                                            signup();
                                                        } else {
                                                            customToast.show(getString(R.string.no_network));
                                                        }
                                                    } else {
                                                        customToast.show(getString(R.string.toast_validNumber));

                                                    }
                                                } else {
                                                    customToast.show(getString(R.string.toast_mobile_empty));
                                                }

                                            } else {
                                                customToast.show(getString(R.string.toast_matchpassword));
                                            }


                                        } else {
                                            customToast.show(getString(R.string.toast_validpassword));
                                        }
                                    } else {
                                        customToast.show(getString(R.string.toast_repassword));
                                    }


                                } else {
                                    customToast.show(getString(R.string.toast_validpassword));
                                }

                            } else {
                                customToast.show(getString(R.string.toast_emptypassword));
                            }
                        } else {
                            customToast.show(getString(R.string.toast_validEmail));
                        }
                    } else {
                        customToast.show(getString(R.string.toast_emptyEmail));
                    }
                } else {
                    customToast.show(getString(R.string.toast_emptyName));
                }
            }
        });
    }


    /**
     * Shows the progress dialog and enqueues the request asynchronously; Retrofit on Android
     * delivers onResponse and onFailure on the main thread, so the callbacks update views
     * directly.
     */
    private void signup() {
        try {

            customProgressDialog.show();
            APIClient.getClient().create(Apiinterface.class).normalsignup(new NormalRegRequestPojo(name, email, re_password, mobile_no, device_id, latitude, longitude)).enqueue(new Callback<NormalRegResponsePojo>() {
                @Override
                public void onResponse(Call<NormalRegResponsePojo> call, Response<NormalRegResponsePojo> response) {
                    // Only an HTTP 200 response has its body parsed; any other code ends in one of
                    // the toast branches below.
                    if (response.code() == 200) {
                        NormalRegResponsePojo normalRegResponsePojo = response.body();
                        if (normalRegResponsePojo != null) {
                            // Lower-casing the status lets "Success" or "SUCCESS" match the
                            // success branch.
                            String status = normalRegResponsePojo.getStatus().toLowerCase();

                            String reason = normalRegResponsePojo.getReason();

                            // Waits 500 ms before writing preferences and showing the OTP dialog;
                            // the progress dialog is dismissed at the end of onResponse before
                            // this runnable runs.
                            if (status.equals("success")) {
                                user_id = normalRegResponsePojo.getUser_id();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // user_id is written first and then kept or overwritten
                                        // depending on isSkipped; when isSkipped is false,
                                        // user_id, reg_type and isSignup all end up as a single
                                        // space.
                                        prefManager.setString("user_id", user_id);
                                        if (isSkipped) {
                                            prefManager.setString("user_id", user_id);
                                            prefManager.setString("reg_type", "normal");
                                            prefManager.setString("isSignup", "yes");


                                        } else {

                                            prefManager.setString("user_id", " ");
                                            prefManager.setString("reg_type", " ");
                                            prefManager.setString("isSignup", " ");
                                        }
                                        name_EditText.setText("");
                                        password_EditText.setText("");
                                        phone_EditText.setText("");
                                        email_EditText.setText("");

                                        // Clears the OTP flag before the dialog leads on to
                                        // OTPVerificationActivity.
                                        prefManager.setIsOTP(false);
                                        OTPDailog();

                                    }
                                }, 500);
                            }
                            else if (reason != null && (reason.contains("User") || reason.contains("already") || reason.contains("Exists") || reason.contains("with same mail Id"))) {
                                // Reached for any non-success status whose reason contains one of
                                // these substrings; because this test comes before the pending
                                // check, a reason mentioning "User" goes to login even when its
                                // status is "fail".
                                user_id = normalRegResponsePojo.getUser_id();
                                customToast.show(getString(R.string.userexist));
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            else if (status.equals("fail") && reason != null && reason.equals("pending")) {
                                // For a pending account, user_id is stored and the OTP dialog is
                                // shown, but the form fields are not cleared.
                                user_id = normalRegResponsePojo.getUser_id();
                                prefManager.setString("user_id", user_id);
                                OTPDailog();
                            } else {
                                // Any other status or reason, including "fail" without "pending",
                                // clears the four inputs and shows the generic failure toast.
                                name_EditText.setText("");
                                password_EditText.setText("");
                                phone_EditText.setText("");
                                email_EditText.setText("");
                                customToast.show(getString(R.string.toast_signup_fail));

                            }
                        }

                    } else if (response.code() == 0) {
                        // A response code of 0 is handled the same as having no network.
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.no_network));

                    } else {
                        customToast.show(getString(R.string.servererror));
                        customProgressDialog.dismiss();

                    }
                    // This runs after every branch, including 200 with a null body, so the
                    // progress dialog never stays open after a response.
                    customProgressDialog.dismiss();

                }

                // Called for transport errors such as timeouts or an unreachable host, when no
                // HTTP response arrives.
                @Override
                public void onFailure(Call<NormalRegResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reuses the logout_dialog layout as a one-button notice. It cannot be cancelled, so the OK
     * button is the only way out, and OK opens OTPVerificationActivity and finishes this screen.
     */
    private void OTPDailog() {

        otpdialog = new Dialog(this);
        otpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpdialog.setCancelable(false);
        otpdialog.setCanceledOnTouchOutside(false);
        otpdialog.setContentView(R.layout.logout_dialog);
        Button yesBtn, noBtn;
        yesBtn = (Button) otpdialog.findViewById(R.id.yesbutton);
        noBtn = (Button) otpdialog.findViewById(R.id.nobutton);
        TextView dialogText = (TextView) otpdialog.findViewById(R.id.confirm_text);
        yesBtn.setText("OK");
        dialogText.setText("We sent you a one time password to your mobile device and email");

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpdialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), OTPVerificationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Hiding the second button leaves OK as the only action.
        noBtn.setVisibility(View.GONE);

        otpdialog.show();

    }

    /**
     * Sends user_id and name with fixed "normal" and "merchant" values and empty strings for the
     * other fields. On success it clears the form, sets the sign-up flags, and then calls
     * CheckBubbles.
     */
    private void update_account() {
        try {

            customProgressDialog.show();
            APIClient.getClient().create(Apiinterface.class).updateaccount(new UpdateAccountRequestPojo(user_id, name, "", "normal", "", "", "", "", "", "", "", "", "merchant")).enqueue(new Callback<UpdateAccountResponsePojo>() {
                @Override
                public void onResponse(Call<UpdateAccountResponsePojo> call, Response<UpdateAccountResponsePojo> response) {
                    if (response.code() == 200) {
                        UpdateAccountResponsePojo updateAccountResponsePojo = response.body();
                        if (updateAccountResponsePojo != null) {

                            String status = updateAccountResponsePojo.getStatus().toLowerCase();
                            if (status.equals("success")) {
                                prefManager.setString("user_id", user_id);
                                name_EditText.setText("");
                                password_EditText.setText("");
                                phone_EditText.setText("");
                                email_EditText.setText("");
                                // Here the stored "isSkipped" is compared with an empty string: if
                                // it is empty, isSignup becomes "yes" and user_id is stored again;
                                // otherwise isSignup is set to a space.
                                if (prefManager.getString("isSkipped").equals("")) {
                                    prefManager.setString("isSignup", "yes");
                                    prefManager.setString("user_id", user_id);
                                } else {
                                    prefManager.setString("isSignup", " ");

                                }
                                CheckBubbles();

                            } else {

                                customToast.show(getString(R.string.toast_signup_fail));

                            }

                        }

                    } else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.no_network));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));

                    }
                }

                @Override
                public void onFailure(Call<UpdateAccountResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows no progress dialog. A "success" status goes back to the previous screen, while "fail"
     * or a reason containing one of the listed words opens BusinessOwnerProfileBubbles and
     * finishes this screen.
     */
    private void CheckBubbles() {
        try {
            APIClient.getClient().create(Apiinterface.class).checkbubbles(new CheckBubblesRequestPojo(user_id)).enqueue(new Callback<CheckBubblesResponsePojo>() {
                @Override
                public void onResponse(Call<CheckBubblesResponsePojo> call, Response<CheckBubblesResponsePojo> response) {
                    if (response.code() == 200) {
                        CheckBubblesResponsePojo checkBubblesResponsePojo = response.body();


                        if (checkBubblesResponsePojo != null) {
                            String status = checkBubblesResponsePojo.getStatus();
                            String reason = checkBubblesResponsePojo.getReason();

                            // Status is compared case-insensitively and null-checked; the reason
                            // branch is only reached when the status is neither "success" nor
                            // "fail".
                            if (status != null && status.equalsIgnoreCase("success")) {
                                OnBack();

                            } else if (status != null && status.equalsIgnoreCase("fail")) {
                                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (reason != null && (reason.contains("User") || reason.contains("Already") || reason.contains("attempt"))) {
                                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                customToast.show(getString(R.string.servererror));

                            }
                        }

                    } else if (response.code() == 0) {
                        // Both non-200 branches show the same no-internet toast.
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customToast.show(getString(R.string.nointernet));

                    }
                }

                @Override
                public void onFailure(Call<CheckBubblesResponsePojo> call, Throwable t) {
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reads provider state, registers for updates, and copies the last known fix into latitude and
     * longitude. The network provider is tried first, and GPS only when that produced nothing.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, no coordinates are read and the settings dialog is shown;
            // latitude and longitude stay empty.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled


                locdialog = new Dialog(this);
                locdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                locdialog.setCancelable(false);
                locdialog.setCanceledOnTouchOutside(false);
                locdialog.setContentView(R.layout.logout_dialog);
                Button yesBtn1, noBtn;
                yesBtn1 = (Button) locdialog.findViewById(R.id.yesbutton);
                noBtn = (Button) locdialog.findViewById(R.id.nobutton);
                TextView dialogText = (TextView) locdialog.findViewById(R.id.confirm_text);
                yesBtn1.setText("Settings");
                dialogText.setText("Enable Location Services in Settings.");

                yesBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        locdialog.dismiss();
                        // Opens system location settings; getLocation is not run again when the
                        // user returns, so coordinates stay empty for this screen instance.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    }
                });


                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing without opening settings leaves latitude and longitude empty
                        // for the registration request.
                        locdialog.dismiss();
                    }
                });

                locdialog.show();

            } else {
                this.canGetLocation = true;

                // First get location from Network Provider
                if (isNetworkEnabled) {

                    // Registers this activity as the listener, which requires location permission;
                    // a resulting exception is caught at the bottom of the method.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            double latitude1 = location.getLatitude();
                            double longitude1 = location.getLongitude();

                            // String concatenation turns each double into its decimal text, for
                            // example 12.5 becomes "12.5".
                            latitude = "" + latitude1;
                            longitude = "" + longitude1;
                        }
                    }
                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    // GPS is consulted only when the network provider gave no last known location,
                    // so a network fix takes priority.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                double latitude1 = location.getLatitude();
                                double longitude1 = location.getLongitude();


                                latitude = "" + latitude1;
                                longitude = "" + longitude1;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including one from missing permission, is only logged; location keeps
            // whatever value it had, possibly null.
            e.printStackTrace();
        }

        // onCreate ignores this return value; the latitude and longitude fields are what signup
        // actually uses.
        return location;
    }

    /**
     * Updates requested in getLocation arrive here but are not used, so later fixes never change
     * latitude or longitude.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
    }


    /**
     * Casts the input to String and splits it 3-3-rest, so "5551234567" becomes "555-123-4567";
     * input shorter than six characters makes substring throw.
     */
    private String formatNumbersAsCode(CharSequence s) {

        String str = (String) s;
        return String.format("%s-%s-%s", str.substring(0, 3), str.substring(3, 6), str.substring(6));
    }

    /**
     * Calls the superclass back handling directly, bypassing this class's onBackPressed and its
     * extra finish().
     */
    private void OnBack() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in getLocation; locationManager is assigned at the start
        // of that method, which onCreate always calls.
        locationManager.removeUpdates(this);
    }

    /**
     * Formats the phone field in place. Because it rewrites the field on every change, a re-entry
     * guard is needed to stop the rewrite from triggering itself.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * Set while the watcher is writing to the field, so the afterTextChanged call caused by
         * its own setText returns immediately.
         */
        private boolean isInAfterTextChanged;

        @Override
        public synchronized void afterTextChanged(Editable editable) {  // synchronized - to avoid any race conditions

            // return if this text change was caused by us (setText below)
            if (isInAfterTextChanged) {
                return;
            }

            // (set flag to true)
            isInAfterTextChanged = true;

            // get current EditText text
            String str = phone_EditText.getText().toString();
            int len = str.length();

            // convert to a char array
            char[] actual = str.toCharArray();

            // hyphens go at index 3 and index 7 (format xxx-xxx-xxxx)

            // if the char at index 3 is not a hyphen, insert one and move the char to the end
            if (actual.length == 4 && actual[3] != '-') {
                // When the text reaches exactly four characters without a hyphen at index 3, that
                // character is replaced by a hyphen and moved to the end: "5551" becomes "555-1".
                char temp = actual[3];
                actual[3] = '-';
                actual = (new String(actual) + temp).toCharArray();
            }
            // same for the char at index 7
            if (actual.length == 8 && actual[7] != '-') {
                // The same step at length eight: "555-1234" becomes "555-123-4". Both checks run
                // only at these exact lengths, so pasted longer text is left unformatted.
                char temp = actual[7];
                actual[7] = '-';
                actual = (new String(actual) + temp).toCharArray();
            }
            // write the formatted text back and move the cursor to the end
            String str1 = new String(actual);
            // setText triggers this watcher again, but the guard flag returns at once; moving the
            // selection to the end keeps the cursor after the last typed digit.
            phone_EditText.setText(str1);
            phone_EditText.setSelection(str1.length());
            isInAfterTextChanged = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Calls finish() after the default back handling, so this activity always closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so views inflated here use the
        // library's configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
