/*
 * Signs a user in by email and password, by Facebook or by Google, then sends them to the
 * dashboard or to the profile-bubbles screen. Email logins are checked on the device and then sent
 * through normalLoginAPI. For social logins, the Facebook Graph profile or the Google account is
 * copied into the shared social_* fields, and SocialLogin then reads them. Depending on the server
 * status, SocialLogin proceeds, registers the user through SocialReg, or links an existing account
 * through update_account after a confirmation dialog. Successful paths store user_id and reg_type
 * in PrefManager, and most of them let CheckBubbles pick the next screen. Every login request
 * carries the GCM device_id and the latitude and longitude gathered once by getLocation during
 * onCreate.
 */
package renbevel.com.renbevel.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.request.CheckBubblesRequestPojo;
import renbevel.com.renbevel.models.request.NormalLoginreqPojo;
import renbevel.com.renbevel.models.request.SocialLoginRequestPojo;
import renbevel.com.renbevel.models.request.SocialRegRequestPojo;
import renbevel.com.renbevel.models.request.UpdateAccountRequestPojo;
import renbevel.com.renbevel.models.response.CheckBubblesResponsePojo;
import renbevel.com.renbevel.models.response.NormalLoginResPojo;
import renbevel.com.renbevel.models.response.SocialLoginResponse;
import renbevel.com.renbevel.models.response.SocialRegResponsePojo;
import renbevel.com.renbevel.models.response.UpdateAccountResponsePojo;
import renbevel.com.renbevel.tools.AppData;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.ConnectivityReceiver;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.GCMClientManager;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The Google client and location interfaces are implemented so that this activity itself can be
 * passed to the GoogleApiClient builder and to requestLocationUpdates; the click listener serves
 * the Google SDK sign-in button.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, LocationListener {
    LoginButton login_button;
    LinearLayout signup_layout, signintext_layout;
    TextView signup_text, forgot_password, signin_txtview;
    AppCompatEditText email_EditText, password_EditText;
    /**
     * The social_* fields are shared state: the Facebook or Google callback fills them, and
     * SocialLogin, SocialReg and update_account read them later, so the most recent sign-in
     * overwrites the previous one.
     */
    String fb_firstname, fb_lastname, user_id, membership_id, google_firstname, google_lastname, google_id, google_mail, social_firstname, social_lastname, social_type, social_id, social_gender, social_mail;
    /**
     * Receives Facebook login results; onActivityResult must forward every result to it, otherwise
     * the LoginButton callback never fires.
     */
    private CallbackManager callbackManager;
    CustomProgressDialog customProgressDialog;
    /**
     * Set when the instance is constructed, so it is already usable as a Context in onCreate and
     * in every callback.
     */
    Context mContext = this;
    PrefManager prefmanager;
    /**
     * Empty until read from preferences or filled by GCM registration; sent unchanged in every
     * login and registration request.
     */
    String device_id = "";
    ConnectionDetector cd;
    com.google.android.gms.common.SignInButton signIn_btn;
    /**
     * Request code passed to startActivityForResult in gSignIn; onActivityResult only hands
     * results with this code to the Google result parser.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleApiClient mGoogleApiClient;
    CustomToast customToast;
    SingleTonMethods singleTonMethods;
    /**
     * ispasswordvisible starts true while the password is masked; the touch handler treats true as
     * "the next tap reveals the text".
     */
    Boolean isInternetPresent = false, ispasswordvisible = true, isSkipped = false;
    GoogleSignInOptions gso;
    Button facebook_btn, google_btn;
    /**
     * updatedialogg is the connect-existing-account prompt and locdialog is the enable-location
     * prompt; both reuse the logout_dialog layout.
     */
    Dialog updatedialogg, locdialog;
    AppData appdata;
    Boolean loginAnnotation;
    /**
     * Read once in onCreate and tested in CheckBubbles; CheckBubbles sets the stored preference to
     * "yes" on success either way.
     */
    String fromotptologin;
    TableRow signup_tablerow;
    /**
     * Holds the last known fix from getLocation, or null if no provider had one.
     */
    Location location;

    /**
     * Provider states captured during getLocation; they are not refreshed later.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * Kept as a field so that onDestroy can remove the updates registered in getLocation.
     */
    protected LocationManager locationManager;
    /**
     * Coordinates are kept as strings and sent as they are; they stay "" when no last known fix
     * was found.
     */
    String latitude = "";
    String longitude = "";

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // meters
    private static final long MIN_TIME_BW_UPDATES = 60000; // 1 minute

    /**
     * Sender number handed to GCMClientManager when the device has no stored registration id.
     */
    String PROJECT_NUMBER = Config.PROJECT_NUMBER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the Facebook SDK is initialised before the layout's
        // LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        customProgressDialog=new CustomProgressDialog(mContext);
        // Must run before customizeSignBtn, which reads gso for its scopes and would fail on a
        // null gso.
        Googlesingin();
        setContentView(R.layout.login_page);
        customizeSignBtn();
        // Routes taps on the SDK sign-in button to onClick, which starts the same Google flow as
        // google_btn.
        setBtnClickListeners();
        prefmanager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        appdata=new AppData(mContext);

        email_EditText = (AppCompatEditText) findViewById(R.id.email_EditText);
        password_EditText = (AppCompatEditText) findViewById(R.id.password_EditText);
        facebook_btn = (Button) findViewById(R.id.facebook_btn);
        google_btn = (Button) findViewById(R.id.google_btn);
        login_button = (LoginButton) findViewById(R.id.login_button);
        signup_text = (TextView) findViewById(R.id.signup_text);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        signintext_layout = (LinearLayout) findViewById(R.id.signintext_layout);
        signin_txtview = (TextView) findViewById(R.id.signin_txtview);
        signup_layout = (LinearLayout) findViewById(R.id.signup_layout);
        // The first-run flag for the sign-in tour; LoginAnnotation needs the views found above, so
        // it must come after them.
        loginAnnotation = prefmanager.getBoolean("loginAnnotation");

        // Runs at startup so the coordinates are filled in, if a last known fix exists, before any
        // login request can be sent.
        getLocation();

        if (loginAnnotation == false) {
            LoginAnnotation();
            // The flag is saved as soon as the tour is scheduled, so the tour shows only once even
            // if the user leaves before it appears.
            prefmanager.setBoolean("loginAnnotation", true);
        }


        fromotptologin = prefmanager.getString("fromotptologin");

            /*Facebook login*/
        login_button.setReadPermissions("public_profile", "email");


        // The password starts masked; the touch handler below swaps this transformation on and
        // off.
        password_EditText.setTransformationMethod(new PasswordTransformationMethod());

        // isSkipped becomes true whenever the stored "isSkipped" value differs from a single
        // space.
        if (!prefmanager.getString("isSkipped").equals(" ")) {
            isSkipped = true;
        } else {
            isSkipped = false;
        }

        password_EditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, so only taps on
                    // the eye icon toggle; for example, with getRight 1000 and an icon 64 wide, a
                    // release at raw X 936 or more toggles.
                    if (event.getRawX() >= (password_EditText.getRight() - password_EditText.getCompoundDrawables()[2].getBounds().width())) {
                        password_EditText.requestFocus();
                        // Revealing removes the transformation and swaps to the "invisible" icon;
                        // hiding restores the PasswordTransformationMethod and the "visible" icon.
                        if (ispasswordvisible) {
                            password_EditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, R.drawable.password_invisible, 0);
                            password_EditText.setTransformationMethod(null);
                            ispasswordvisible = false;
                        } else {
                            password_EditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, R.drawable.password_visible, 0);
                            password_EditText.setTransformationMethod(new PasswordTransformationMethod());
                            ispasswordvisible = true;
                        }
                        // Returning true consumes the tap on the icon; taps elsewhere return false
                        // and reach the field's normal touch handling.
                        return true;
                    }
                }
                return false;
            }

        });

        device_id = prefmanager.getString("device_id");

        // Registration only runs when no usable id is stored; it completes asynchronously.
        if (device_id.equals(null) || device_id.equals("") || device_id.equals("null")) {
            new GCMClientManager(LoginActivity.this, PROJECT_NUMBER).registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    // Store the registration id in preferences
                    prefmanager.setString("device_id", registrationId);
                    // The field is updated as well as the preference, but requests sent before
                    // this callback fires still carry the id read earlier.
                    device_id = registrationId;
                    Log.d("Registration id", registrationId);
                }
            });
        }

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        signup_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                startActivity(intent);
            }
        });


        signintext_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: email not empty, email format, password not empty, then
                // connectivity; each failure shows its own toast and returns focus to the email
                // field, including the empty-password case.
                String email = email_EditText.getText().toString().trim();
                String password = password_EditText.getText().toString().trim();
                if (!email.isEmpty()) {
                    if (singleTonMethods.isValidEmail(email)) {
                        if (!password.isEmpty()) {
                            cd = new ConnectionDetector(mContext);
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                normalLoginAPI(email, password);
                            } else {
                                customToast.show(getString(R.string.no_network));
                            }

                        } else {
                            customToast.show(getString(R.string.toast_emptypassword));
                            email_EditText.requestFocus();
                        }

                    } else {
                        customToast.show(getString(R.string.toast_validEmail));
                        email_EditText.requestFocus();
                    }
                } else {
                    customToast.show(getString(R.string.toast_emptyEmail));
                    email_EditText.requestFocus();
                }

            }
        });

        facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The custom button only checks connectivity and then clicks the SDK
                    // LoginButton, so the result arrives in the callback registered on
                    // login_button below.
                    login_button.performClick();

                } else {
                    customToast.show(getString(R.string.no_network));
                }
            }
        });

        google_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.GET_ACCOUNTS);
                }

                // The connectivity check gates gSignIn; without a connection no sign-in intent is
                // started.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    gSignIn();

                } else {
                    customToast.show(getString(R.string.no_network));
                }
            }
        });


        // The LoginButton asks for public_profile and email; if the user withholds email, the
        // Graph response has no "email" key and the flow stops with the email_empty toast.
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token from the login result authorises a Graph "me" request; the
                // profile is handled in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override

                    public void onCompleted(JSONObject response, GraphResponse graphResponse) {
                        try {
                            /*Read the id, email and name from the Graph response*/
                            JSONObject json = graphResponse.getJSONObject();

                            // getString throws if "id" or "name" is missing, which jumps to the
                            // outer catch; that catch only logs out of Facebook and shows nothing.
                            String facebook_id = json.getString("id");
                            String email = "";
                            if (json.has("email")) {
                                email = json.getString("email");
                            }

                            String full_name = json.getString("name");

                            // The first space-separated word becomes the first name and the
                            // remaining words are rejoined with single spaces; for "First Middle
                            // Last" this gives "First" and "Middle Last", and a one-word name
                            // leaves the last name "".
                            String fname[] = full_name.split(" ");
                            fb_firstname = fname[0];
                            fb_lastname = "";
                            for (int i = 1; i < fname.length; i++) {
                                fb_lastname = fb_lastname + (i > 1 ? " " : "") + fname[i];
                            }

                            // The profile is copied into the shared social fields that SocialLogin
                            // and its follow-up calls read.
                            social_mail = email;
                            social_firstname = fb_firstname;
                            social_id = facebook_id;
                            social_lastname = fb_lastname;
                            social_type = "facebook";
                            cd = new ConnectionDetector(getApplicationContext());
                            isInternetPresent = cd.isConnectingToInternet();
                            // Logging out right after reading the profile keeps no Facebook
                            // session; the later requests use only the copied fields.
                            try {
                                // Logout from fb
                                LoginManager.getInstance().logOut();
                            } catch (Exception e) {

                            }

                            // The social login is keyed on the email, so an empty email stops the
                            // flow here.
                            if (!(email.equals("")) && email != null) {
                                SocialLogin();
                            } else {
                                customToast.show(getString(R.string.email_empty));
                            }
                        } catch (Exception e) {
                            // A failure while parsing the profile still ends the Facebook session,
                            // so the next tap starts a fresh login.
                            try {
                                // Logout from fb
                                LoginManager.getInstance().logOut();
                            } catch (Exception ee) {

                            }
                        }

                    }
                });
                // Only these fields are requested; picture is requested but not read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,picture");
                request.setParameters(parameters);
                // The request runs asynchronously, and onCompleted above fires when it finishes.
                request.executeAsync();

            }

            // A cancelled or failed Facebook login leaves the screen unchanged and shows no
            // message.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
    }

    /**
     * Builds the Google sign-in options, asking for email, and the API client that gSignIn and
     * revokeAccess use.
     */
    private void Googlesingin() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    //////////Google Sign Button//////
    private void customizeSignBtn() {
        signIn_btn = (SignInButton) findViewById(R.id.sign_in_button);
        signIn_btn.setSize(SignInButton.SIZE_STANDARD);
        // The SDK button gets the same scopes as the options built in Googlesingin.
        signIn_btn.setScopes(gso.getScopeArray());
    }

    private void setBtnClickListeners() {
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    // method to handle the result of Google SignIn
     private void handleSignInResult(GoogleSignInResult result) {
         // Every failure path, including exceptions such as a null display name, ends in the same
         // login-failed toast.
         try {
             if (result.isSuccess()) {
                 //If signin was successful get the details of the user
                 GoogleSignInAccount acct = result.getSignInAccount();
                 String name = acct.getDisplayName();

                 // The first name is the text before the first space and the last name is
                 // everything after it; for "First Middle Last" that gives "First" and "Middle
                 // Last", and a one-word name gives "".
                 String name1[] = name.split(" ");
                 google_firstname = name1[0];
                 google_lastname = name1.length > 1 ? name.substring(name1[0].length() + 1) : "";

                 google_id = acct.getId();
                 google_mail = acct.getEmail();
                 social_firstname = google_firstname;
                 social_lastname = google_lastname;
                 social_mail = google_mail;
                 social_id = google_id;
                 social_type = "google";
                 social_gender = "";

                 String userDetails = acct.getId() + social_lastname + "\n" + social_firstname + acct.getEmail() + acct.getPhotoUrl();
                 cd = new ConnectionDetector(mContext);
                 isInternetPresent = cd.isConnectingToInternet();
                 if (isInternetPresent) {
                     // A Google account without an email cannot be used, because SocialLogin
                     // identifies the user by email.
                     if(google_mail!=null && !google_mail.equals("")) {
                         SocialLogin();

                         // The Google grant is revoked right after the request is queued; the
                         // request uses only the copied fields, so it is unaffected.
                         revokeAccess();
                     }else{
                         customToast.show(getString(R.string.toast_login_failed));
                     }
                 } else {
                     customToast.show(getString(R.string.toast_login_failed));
                 }

             } else {
                 // If login fails
                 customToast.show(getString(R.string.toast_login_failed));
             }
         }catch(Exception e){
             customToast.show(getString(R.string.toast_login_failed));
         }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every result is forwarded to Facebook's CallbackManager first; only results carrying
        // RC_SIGN_IN are then parsed as Google sign-in results.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            handleSignInResult(result);
        }
    }

    /**
     * Sends the social email and type to the server and branches on the returned status to
     * proceed, register, link an existing account or fail.
     */
    private void SocialLogin() {

        // The progress dialog shown here is dismissed at the end of onResponse on every path, and
        // in onFailure.
        customProgressDialog.show();
        Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
        // The request carries the email, the provider type, the device id and the coordinates as
        // strings.
        apiService.sociallogin(new SocialLoginRequestPojo(social_mail, social_type, device_id, latitude, longitude)).enqueue(new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {
                if (response.code() == 200) {
                    SocialLoginResponse response1 = response.body();
                    if (response1 != null) {
                        String status = response1.getStatus();
                        if (status != null) {
                            // "socialfail" means the server has no account for this social login,
                            // so a registration through SocialReg follows when a connection is
                            // present.
                            if (status.equalsIgnoreCase("socialfail")) {

                                cd = new ConnectionDetector(getApplicationContext());
                                isInternetPresent = cd.isConnectingToInternet();
                                if (isInternetPresent) {
                                    SocialReg();
                                } else {
                                    customToast.show(getString(R.string.nointernet));
                                }

                            } else if (status.equalsIgnoreCase("success")) {
                                user_id = response1.getUser_id();
                                membership_id = response1.getMembership_id();
                                prefmanager.setString("user_id", user_id);
                                prefmanager.setString("reg_type", social_type);
                                // The boolean returned by setString decides whether the flow
                                // continues to CheckBubbles; both isSkipped branches call it, and
                                // the second also sets the isSkipped flag.
                                if (prefmanager.setString("user_id", user_id)) {
                                    if (prefmanager.getString("isSkipped").equals("")) {
                                        CheckBubbles();
                                    } else {
                                        isSkipped = true;
                                        CheckBubbles();
                                    }
                                } else {
                                    try {
                                        social_type.equals("facebook");
                                    } catch (Exception e) {

                                    }
                                    customToast.show(getString(R.string.toast_login_failed));
                                }
                            } else if (status.equals("fail")) {
                                if (social_type.equals("facebook")) {
                                    LoginManager.getInstance().logOut();
                                }
                                customToast.show(getString(R.string.toast_login_failed));
                            } else if (status.contains("user") || status.contains("exists")) {
                                // update_account sends this user_id, so it must be taken from this
                                // response before the dialog is shown.
                                user_id = response1.getUser_id();
                                updatedialogg = new Dialog(LoginActivity.this);
                                updatedialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                updatedialogg.setCancelable(true);
                                // A back press can close the dialog, but a touch outside it
                                // cannot.
                                updatedialogg.setCanceledOnTouchOutside(false);
                                updatedialogg.setContentView(R.layout.logout_dialog);
                                TextView confirm_text = (TextView) updatedialogg.findViewById(R.id.confirm_text);
                                Button nobutton = (Button) updatedialogg.findViewById(R.id.nobutton);
                                Button yesbutton = (Button) updatedialogg.findViewById(R.id.yesbutton);
                                confirm_text.setText("You have already registered with Jinzgo Biz, Do you want to connect with this account ?");
                                yesbutton.setText("Connect");
                                updatedialogg.show();
                                yesbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updatedialogg.dismiss();
                                        // Linking uses the social fields already stored, so it
                                        // does not depend on the Facebook session that is logged
                                        // out below.
                                        update_account();

                                    }
                                });
                                nobutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining only dismisses the dialog and ends any
                                        // Facebook session; the user stays on the login screen.
                                        updatedialogg.dismiss();
                                        if (social_type.equals("facebook")) {
                                            LoginManager.getInstance().logOut();
                                        }
                                    }
                                });


                            }
                        }else{
                            customToast.show(getString(R.string.toast_login_failed));
                        }
                        // This runs after whichever branch handled the status, including right
                        // after the connect dialog is shown, so no Facebook session outlives this
                        // response.
                        if (social_type.equals("facebook")) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                } else if (response.code() == 0) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.nointernet));
                } else {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.servererror));
                }
                customProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SocialLoginResponse> call, Throwable t) {
                customProgressDialog.dismiss();
                customToast.show(getString(R.string.somethingwrong));
            }
        });
    }


    /**
     * Registers a new account from the shared social fields and, on success, goes straight to
     * Dashboard without calling CheckBubbles.
     */
    public void SocialReg() {
        try{
            customProgressDialog.show();

            Apiinterface apiService =
                    APIClient.getClient().create(Apiinterface.class);
            // Only names, email, provider type, social id, device id and coordinates are filled;
            // the other fields are sent as empty strings.
            apiService.socialreg(new SocialRegRequestPojo(social_firstname, social_lastname, social_mail, "", "", "", social_type, social_id, "", "","", device_id, latitude, longitude)).enqueue(new Callback<SocialRegResponsePojo>() {
                @Override
                public void onResponse(Call<SocialRegResponsePojo> call, Response<SocialRegResponsePojo> response) {
                    if (response.code() == 200) {
                        SocialRegResponsePojo responsePojo = response.body();
                        if (responsePojo != null) {
                            String status1 = responsePojo.getStatus();
                            if (status1 != null) {
                                // The status is lowercased so that any casing of "success" is
                                // accepted, and a null status falls through to the failure toast.
                                status1 = status1.toLowerCase();
                            }
                            if (status1 != null && status1.equals("success")) {
                                prefmanager.setString("reg_type", social_type);
                                user_id = responsePojo.getUser_id();
                                prefmanager.setString("user_id", user_id);
                                prefmanager.setString("reg_type", social_type);
                                // Both isSkipped branches open Dashboard and finish this activity,
                                // so the back stack no longer contains the login screen.
                                if (prefmanager.setString("user_id", user_id)) {
                                    if (prefmanager.getString("isSkipped").equals("")) {
                                        Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                        startActivity(intent);
                                        finish();
                                    } else {

                                        Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    try {
                                        if (social_type.equals("facebook")) {
                                            LoginManager.getInstance().logOut();
                                        }


                                        } catch(Exception e){

                                        }
                                        customToast.show(getString(R.string.toast_login_failed));
                                    }

                            } else {
                                customToast.show(getString(R.string.toast_login_failed));
                            }
                        }

                    } else if(response.code()==0){
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    }else{
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    // This dismissal also covers the 200 path, which has no dismiss of its own.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<SocialRegResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        }catch(Exception e){
        }
    }

    /**
     * Links the social provider to the existing account identified by user_id and, on success,
     * continues to CheckBubbles as a normal login would.
     */
    private void update_account() {
        try{
            customProgressDialog.show();
            Apiinterface apiService =
                    APIClient.getClient().create(Apiinterface.class);
            // The account is sent as a "social" login of role "merchant", with the provider id and
            // type taken from the shared fields.
            apiService.updateaccount(new UpdateAccountRequestPojo(user_id, social_firstname, social_lastname,"social", "", "", "", social_id, social_type, "", "", "", "merchant")).enqueue(new Callback<UpdateAccountResponsePojo>() {
                @Override
                public void onResponse(Call<UpdateAccountResponsePojo> call, Response<UpdateAccountResponsePojo> response) {
                    if (response.code() == 200) {
                        UpdateAccountResponsePojo responsePojo = response.body();
                        if (responsePojo != null) {
                            String status = responsePojo.getStatus();
                            // Only an exact lowercase "success" counts here; anything else ends
                            // the Facebook session and shows the failure toast.
                            if (status != null && status.equals("success") && !(status.equals("null"))) {

                                prefmanager.setString("reg_type", social_type);
                                prefmanager.setString("user_id", user_id);
                                membership_id = responsePojo.getMembership_id();
                                if (prefmanager.setString("user_id", user_id)) {
                                    String isonlyfacebook = prefmanager.getString("isSkipped");
                                    // Facebook logout runs on success whatever the provider type,
                                    // before the next screen is chosen.
                                    LoginManager.getInstance().logOut();
                                    if (isonlyfacebook.equals("")) {
                                        CheckBubbles();
                                    } else {
                                        isSkipped = true;
                                        CheckBubbles();
                                    }
                                } else {
                                    try {
                                        if (social_type.equals("facebook")) {
                                            LoginManager.getInstance().logOut();
                                        }
                                    } catch (Exception e) {

                                    }
                                    customToast.show(getString(R.string.toast_login_failed));
                                }
                            } else {
                                if (social_type.equals("facebook")) {
                                    LoginManager.getInstance().logOut();
                                }
                                customToast.show(getString(R.string.toast_login_failed));
                            }
                        }
                    } else if(response.code()==0){
                        customProgressDialog.dismiss();
                        if (social_type.equals("facebook")) {
                            LoginManager.getInstance().logOut();
                        }
                        customToast.show(getString(R.string.nointernet));
                    }else{
                        customProgressDialog.dismiss();
                        if (social_type.equals("facebook")) {
                            LoginManager.getInstance().logOut();
                        }
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<UpdateAccountResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                    if (social_type.equals("facebook")) {
                        LoginManager.getInstance().logOut();
                    }
                }
            });
        }catch(Exception e){
        }
    }

    /**
     * Sends the email, password, device id and coordinates; on success it stores the user and
     * continues to CheckBubbles, otherwise it chooses a toast from the server's reason text.
     */
    private void normalLoginAPI(final String email, final String password) {
        customProgressDialog.show();
        Apiinterface apiService =
                APIClient.getClient().create(Apiinterface.class);
        apiService.normallogin(new NormalLoginreqPojo(email, password, device_id, latitude, longitude)).enqueue(new Callback<NormalLoginResPojo>() {
            @Override
            public void onResponse(Call<NormalLoginResPojo> call, Response<NormalLoginResPojo> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            NormalLoginResPojo responsePojo = response.body();
                            String failStatus = responsePojo.getReason();
                            String succStatus = responsePojo.getStatus();
                            // Success is read from the status, while failures are told apart only
                            // by the reason text.
                            if (succStatus != null && succStatus.equalsIgnoreCase("success")) {
                                // toString throws if either id is null, and the catch below
                                // swallows it, so the user sees only the progress dialog closing.
                                user_id = responsePojo.getUser_id().toString();
                                membership_id = responsePojo.getMembership_id().toString();
                                prefmanager.setString("user_id", user_id);
                                prefmanager.setString("reg_type", "normal");

                                // The inputs are cleared only on success, so failed attempts keep
                                // what was typed.
                                email_EditText.setText("");
                                password_EditText.setText("");
                                if (prefmanager.setString("user_id", user_id)) {
                                    if (prefmanager.getString("isSkipped").equals("")) {
                                        CheckBubbles();
                                    } else {
                                        isSkipped = true;
                                        CheckBubbles();
                                    }
                                } else {
                                    customToast.show(getString(R.string.toast_login_failed));
                                }

                            } else if (failStatus != null && failStatus.contains("Not registered")) {
                                customToast.show(getString(R.string.not_register));

                            } else if (failStatus != null && (failStatus.contains("Invalid") || failStatus.contains("Details"))) {
                                customToast.show(getString(R.string.valid_credentails));
                            } else if (failStatus != null && failStatus.contains("Invalid Email")) {
                                customToast.show(getString(R.string.valid_credentails));
                            } else {
                                customToast.show(getString(R.string.toast_login_failed));
                            }
                        }catch(Exception e){
                        }
                    }

                } else if(response.code()==0){
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.nointernet));
                }else{
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.servererror));
                }
                customProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<NormalLoginResPojo> call, Throwable t) {
                customProgressDialog.dismiss();
                customToast.show(getString(R.string.somethingwrong));
            }
        });
    }



    ////////check network connection///////
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows the retry toast only when the connection is lost; regaining the connection shows
        // nothing.
        showNetworkMessage(isConnected);
    }


    /**
     * Method to check network connectivity
     *
     * @return whether the device is connected
     */
    private boolean checkConnection() {
        // Reads the receiver's static connectivity state and shows the same toast when it is
        // offline.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showNetworkMessage(isConnected);
        return isConnected;
    }


    public void showNetworkMessage(boolean isConnected) {
        if (!isConnected) {
            customToast.show(getString(R.string.checkNetworkTryAgain));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the SDK sign-in button is routed here; every other button has its own anonymous
        // listener.
        switch (v.getId()) {
            case R.id.sign_in_button:
                gSignIn();
                break;

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void gSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult with RC_SIGN_IN and is handled by
        // handleSignInResult.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Revokes the app's Google sign-in access
    private void revokeAccess() {

        // The result of the revoke is ignored; a failed revoke does not affect the login already
        // queued.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*Login Annotation*/
    private void LoginAnnotation() {

        // Two showcase views, one on the sign-in text and one on the sign-up text, are shown one
        // after the other by the queue below.
        final FancyShowCaseView signInAnnotation = new FancyShowCaseView.Builder(this)
                .title("Tap to sign in")
                .focusOn(signin_txtview)
                .build();

        final FancyShowCaseView signUpAnnotation = new FancyShowCaseView.Builder(this)
                .title("Tap to Sign up!!")
                .focusOn(signup_text)
                .build();

        /*Delay before showing the annotations*/
        facebook_btn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tour is skipped if the activity began finishing during the 500 ms delay.
                if (!isFinishing()) {
                    new FancyShowCaseQueue()
                            .add(signInAnnotation)
                            .add(signUpAnnotation)
                            .show();
                }
            }
        }, 500);
    }


    /*Check Bubbles*/
    private void CheckBubbles() {
        // Asks the server whether this user_id has finished the profile bubbles and opens either
        // Dashboard or BusinessOwnerProfileBubbles; it shows no progress dialog of its own.
        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            // Callers dismiss their own progress dialog once their onResponse ends, so this
            // request runs without one.
            apiService.checkbubbles(new CheckBubblesRequestPojo(user_id)).enqueue(new Callback<CheckBubblesResponsePojo>() {
                @Override
                public void onResponse(Call<CheckBubblesResponsePojo> call, Response<CheckBubblesResponsePojo> response) {
                    if (response.code() == 200) {

                        CheckBubblesResponsePojo responsePojo = response.body();
                        if (responsePojo != null) {
                            String status = responsePojo.getStatus();
                            String reason = responsePojo.getReason();
                            // A "success" status opens Dashboard on both fromotptologin branches
                            // and stores "yes" in either case.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                if (fromotptologin.equals("yes")) {
                                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                    prefmanager.setString("fromotptologin", "yes");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                    prefmanager.setString("fromotptologin", "yes");
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (status != null && status.equalsIgnoreCase("fail")) {
                                // A "fail" status, or a reason mentioning "User", "Already" or
                                // "attempt", sends the user to complete the profile bubbles.
                                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (reason != null && (reason.contains("User") || reason.contains("Already") || reason.contains("attempt"))) {
                                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // A 200 response that matches none of the cases leaves the user on
                                // the login screen with a server-error toast.
                                customToast.show(getString(R.string.servererror));
                            }

                        }
                    } else if(response.code()==0){
                        // Every non-200 code, including a code of 0, shows the no-internet toast
                        // here.
                        customToast.show(getString(R.string.nointernet));
                    }else{
                        customToast.show(getString(R.string.nointernet));
                    }
                }

                @Override
                public void onFailure(Call<CheckBubblesResponsePojo> call, Throwable t) {
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        }catch(Exception e){
        }
    }

    /**
     * Fills latitude and longitude from the last known network fix, falling back to GPS, and
     * registers this activity for updates; if both providers are off it prompts the user to open
     * the location settings instead.
     */
    public Location getLocation() {
        try {
            // Any exception in this method, for example when location permission is missing, is
            // printed and leaves the coordinates as "".
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is requested, and the coordinates stay "" for the
            // login requests.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                locdialog = new Dialog(LoginActivity.this);
                locdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog can only be closed with its two buttons; a back press does not
                // dismiss it.
                locdialog.setCancelable(false);
                locdialog.setCanceledOnTouchOutside(false);
                locdialog.setContentView(R.layout.logout_dialog);
                Button logout_btn = (Button) locdialog.findViewById(R.id.yesbutton);
                Button cancel_btn = (Button) locdialog.findViewById(R.id.nobutton);
                TextView txt = (TextView) locdialog.findViewById(R.id.confirm_text);
                logout_btn.setText("Settings");
                txt.setText("Enable Location Services in Settings.");
                logout_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locdialog.dismiss();
                        // Opens the system location settings; the coordinates are not refreshed
                        // when the user returns, because getLocation only runs in onCreate.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locdialog.dismiss();
                    }
                });

                // show alert
                locdialog.show();
            } else {

                // canGetLocation is set even if neither provider later returns a last known fix.
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Updates are registered every 60 seconds or 10 metres, but onLocationChanged
                    // is empty, so only the last known fix read below ever sets the coordinates.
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
                            // The doubles become strings by concatenation; for example, 12.97
                            // becomes "12.97".
                            latitude = latitude1 + "";
                            longitude = longitude1 + "";
                        }
                    }
                }

                if (isGPSEnabled) {
                    // GPS is only tried when the network provider is off or had no last known fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                double latitude1 = location.getLatitude();
                                double longitude1 = location.getLongitude();
                                latitude = latitude1 + "";
                                longitude = longitude1 + "";
                            }
                        }
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null if no provider had a last known fix or an exception occurred.
        return location;
    }


    /**
     * Required by GoogleApiClient.ConnectionCallbacks; sign-in does not wait for the connection,
     * so this is left empty.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Left empty, so the location updates requested in getLocation never change latitude or
     * longitude.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onBackPressed() {

        // Back from the login screen starts the splash screen, moves the task to the background,
        // then kills this process and exits the VM.
        startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        ActivityCompat.finishAffinity(this);
        finish();
    }

    private void OnBack() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the updates registered in getLocation, which passed this activity as the
        // listener.
        locationManager.removeUpdates(this);
    }


    /*Wraps the base context so Calligraphy can apply its fonts*/
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

}
