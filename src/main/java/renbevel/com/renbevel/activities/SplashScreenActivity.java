/*
 * Decides, behind a two-second splash screen, where the app sends the user at startup. onCreate
 * loads saved flags and the user id from PrefManager, starts push registration, then calls
 * checkPermission, and navigate runs once the permission checks pass. navigate posts a delayed
 * Runnable on the shared handler that opens get-started, login or OTP verification, or, for a
 * verified user with a connection, calls CheckBubbles, whose server reply picks Dashboard or the
 * profile-bubbles screen. Permission results and the return from the settings screen loop back
 * through checkPermission, with requestCount choosing between the system prompt and a dialog that
 * opens app settings. onDestroy cancels any pending delayed navigation.
 */
package renbevel.com.renbevel.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.CheckBubblesRequestPojo;
import renbevel.com.renbevel.models.request.GetScreenRequestPojo;
import renbevel.com.renbevel.models.response.CheckBubblesResponsePojo;
import renbevel.com.renbevel.models.response.GetScreenResponsePojo;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.GCMClientManager;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds passed to every postDelayed call in navigate, so each destination
     * opens 2000 ms after navigate runs, not after onCreate.
     */
    private static final int SPLASH_DISPLAY_TIME = 2000; // 2 seconds
    PrefManager prefmanager;
    String PROJECT_NUMBER = Config.PROJECT_NUMBER;
    Boolean isgetstartedscreen;
    String business_id, membership_id;
    Context mContext = this;
    Boolean isotp, firsttime;
    String user_id;
    SingleTonMethods singleTonMethods;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    CustomToast customToast;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults by index, and the system
     * returns results in this same order, so index 0 is storage, 1 location, 2 phone.
     */
    String[] multiplePermission = {WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CALL_PHONE, CAMERA};
    /**
     * Shared by requestPermissions and startActivityForResult; onActivityResult does not check it
     * and re-runs checkPermission for any result.
     */
    final int MULTIPLE_PERMISSION_CODE = 786;
    /**
     * Counts completed permission-result callbacks; 0 means the system prompt has not yet come
     * back once, which checkPermission uses to choose between asking again and showing the
     * settings dialog.
     */
    int requestCount = 0;
    /**
     * Kept as a field so onDestroy can drop every delayed navigation Runnable posted on it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Fabric.with(mContext, new Crashlytics());
        prefmanager = new PrefManager(getApplicationContext());
        singleTonMethods = new SingleTonMethods(this);
        customToast = new CustomToast(mContext);
        // Marks the session as skipped on every launch through the splash screen, before any
        // navigation decision.
        prefmanager.setString("isSkipped", "yes");
        prefmanager.getString("isSignup");
        // These flags and user_id are read before checkPermission, because navigate may run
        // synchronously from it and branches on them.
        isotp = prefmanager.getIsOTP();
        firsttime = prefmanager.getBoolean("firsttime");
        isgetstartedscreen = prefmanager.getBoolean("isgetstartedscreen");

        user_id = prefmanager.getString("user_id");
        GCMClientManager pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
        // Registration completes asynchronously; the id is stored under "device_id" whenever it
        // arrives, independently of the navigation path below.
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                prefmanager.setString("device_id", registrationId);
                Log.d("Registration id", registrationId);
            }


        });

        //************Checking if we can navigate or requesting permission first *******************//
        checkPermission();

    }

    /**
     * Asks the server whether the user has answered the required profile questions and opens
     * Dashboard or BusinessOwnerProfileBubbles from the reply; it is only reached from navigate
     * for a logged-in, OTP-verified user with a connection.
     */
    private void CheckBubbles() {
        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            CheckBubblesRequestPojo checkBubblesRequestPojo = new CheckBubblesRequestPojo(user_id);
            Call<CheckBubblesResponsePojo> call = apiService.checkbubbles(checkBubblesRequestPojo);
            call.enqueue(new Callback<CheckBubblesResponsePojo>() {
                @Override
                public void onResponse(Call<CheckBubblesResponsePojo> call, Response<CheckBubblesResponsePojo> response) {
                    // A 200 with a null body matches none of the inner branches, so the splash
                    // screen stays open with no message.
                    if (response.code() == 200) {
                        CheckBubblesResponsePojo checkBubblesResponsePojo = response.body();
                        if (checkBubblesResponsePojo != null) {
                            String status = checkBubblesResponsePojo.getStatus();
                            String reason = checkBubblesResponsePojo.getReason();
                            // Branches are tried in order. Example: status "FAIL" with reason
                            // "timeout" fails the first (not "success"), the second (reason
                            // mismatch), the third (no "User", "Already" or "attempt") and the
                            // fourth, whose equals is case-sensitive, so it ends in the
                            // server-error toast.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                startActivity(intent);
                                finish();
                            } else if (status != null && status.equalsIgnoreCase("fail") && reason != null && reason.equals("User does not fill required questions")) {
                                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (reason != null && (reason.contains("User") || reason.contains("Already") || reason.contains("attempt"))) {
                                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (status != null && status.equals("fail")) {
                                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                startActivity(intent);
                                finish();
                            } else {
                                customToast.show(getString(R.string.servererror));
                            }
                        }
                    } else if (response.code() == 0) {
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customToast.show(getString(R.string.servererror));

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

    //**************** Code for asking permission from user************************************//
    private boolean checkPermission() {
        // Sums the four check results: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the
        // sum is 0 only when all four are granted; e.g. camera and phone denied gives -2 and takes
        // the request path.
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                + ContextCompat.checkSelfPermission(this, CALL_PHONE)
                + ContextCompat.checkSelfPermission(this, CAMERA);

        if (result != PackageManager.PERMISSION_GRANTED) {
            // When no rationale flag is set, either the user has never been asked or has chosen
            // not to be asked again; requestCount tells them apart, since after at least one
            // result the system prompt would no longer appear.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, CALL_PHONE)) {

                // After a denial the user must grant from the app settings page; returning from it
                // fires onActivityResult, which calls checkPermission again.
                if (requestCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Selfie Permission");
                    builder.setMessage("App needs permissions to use\n" +
                            "Camera: To take Selfies\n" +
                            "Phone: To contact if you are interested.\n" +
                            "Storage: To share on social networking apps.\n" +
                            "Location: To know where are you at exhibits.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this package's details page in system settings, built from the
                            // package URI.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, MULTIPLE_PERMISSION_CODE);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant storage, camera and microphone", Toast.LENGTH_LONG).show();
                        }

                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, multiplePermission, MULTIPLE_PERMISSION_CODE);
                }

            } else {
                ActivityCompat.requestPermissions(this, multiplePermission, MULTIPLE_PERMISSION_CODE);

            }

            // The return value reports whether permissions were already granted; navigation itself
            // happens inside, so callers here do not use it.
            return false;
        } else {
            navigate();

            Log.d("Granted", "checkPermission: ");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        switch (requestCode) {
            case MULTIPLE_PERMISSION_CODE:
                // Only the first three grant results are tested; the length check guards an empty
                // array, which the system can return when the request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    navigate();

                    Log.d("Granted", "onRequestPermissionsResult: ");
                } else {
                    // The toast shows only on the first denial; checkPermission then runs while
                    // requestCount is still 0, so it re-requests rather than showing the settings
                    // dialog.
                    if (requestCount == 0) {
                        Toast.makeText(mContext, "Please allow all permissions app needs to continue", Toast.LENGTH_LONG).show();
                    }
                    checkPermission();
                }
                // Incremented after checkPermission returns, so the next denial takes the
                // settings-dialog branch in checkPermission.
                requestCount = requestCount + 1;
                break;
        }
    }

    private void navigate() {

        // A stored id of null, empty, a single space or the text "null" counts as logged out;
        // other values take the logged-in path.
        if (user_id != null && !user_id.equals("") && !user_id.equals(" ") && !user_id.equals("null")) {

            // Logged-in user: continue after the splash delay
            handler.postDelayed(new Runnable() {

                public void run() {
                    // isotp records completed OTP verification; without it the user is sent to
                    // OTPVerificationActivity with the from-splash flag set so that screen knows
                    // where it was opened from.
                    if (isotp) {
                        cd = new ConnectionDetector(mContext);
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            CheckBubbles();

                        } else {
                            // Without a connection no request is made and the alert is shown
                            // instead of navigating.
                            singleTonMethods.alert(getString(R.string.nointernet), true);
                        }
                    } else {
                        prefmanager.setfromSplash(true);
                        Intent intent = new Intent(SplashScreenActivity.this, OTPVerificationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, SPLASH_DISPLAY_TIME);
        } else {
            // Logged-out users who have not seen the get-started screen go there; otherwise
            // straight to login.
            if (!isgetstartedscreen) {
                handler.postDelayed(new Runnable() {

                    public void run() {
                        Intent intent = new Intent(SplashScreenActivity.this, GetStartedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, SPLASH_DISPLAY_TIME);
            } else {
                handler.postDelayed(new Runnable() {

                    public void run() {
                        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, SPLASH_DISPLAY_TIME);
            }
        }
    }


    /**
     * Asks the server which onboarding step the user is on and opens the matching screen, storing
     * the business and membership ids from the reply for the extras and the "payment_id"
     * preference.
     */
    private void GetScreenToNavigate() {

        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);

            GetScreenRequestPojo getScreenRequestPojo = new GetScreenRequestPojo(user_id);
            Call<GetScreenResponsePojo> call = apiService.getscreen(getScreenRequestPojo);
            call.enqueue(new Callback<GetScreenResponsePojo>() {
                @Override
                public void onResponse(Call<GetScreenResponsePojo> call, final Response<GetScreenResponsePojo> response) {
                    if (response.code() == 200) {
                        GetScreenResponsePojo getScreenResponsePojo = response.body();

                        if (getScreenResponsePojo != null) {
                            String status = getScreenResponsePojo.getStatus();
                            String reason = getScreenResponsePojo.getReason();
                            business_id = getScreenResponsePojo.getBusiness_id();
                            membership_id = getScreenResponsePojo.getMembership_id();

                            // Only status "success" is checked, case-insensitively; every other
                            // routing decision below compares the reason text exactly.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                Intent intent = new Intent(SplashScreenActivity.this, Dashboard.class);
                                intent.putExtra("business_id", business_id);
                                startActivity(intent);
                                finish();
                            } else if (reason != null && reason.equals("profile bubbles pending")) {
                                Intent intent = new Intent(SplashScreenActivity.this, BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (reason != null && reason.equals("bubbles pending")) {
                                Intent intent = new Intent(SplashScreenActivity.this, BusinessBubblesViewActivity.class);
                                intent.putExtra("business_id", business_id);
                                startActivity(intent);
                                prefmanager.setString("payment_id", membership_id);
                                finish();
                            } else if (reason != null && reason.equals("payment pending")) {
                                // Payment pending routes by membership id: "1" goes to Dashboard,
                                // "" or " " to SubscriptionActivity, and any other value, such as
                                // "3", to PaymentActivity; each path saves the id as "payment_id".
                                if (membership_id.equals("") || membership_id.equals(" ") || membership_id.equals("1")) {

                                    if (membership_id.equals("1")) {
                                        Intent intent = new Intent(SplashScreenActivity.this, Dashboard.class);
                                        intent.putExtra("business_id", business_id);
                                        startActivity(intent);

                                        prefmanager.setString("payment_id", membership_id);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(SplashScreenActivity.this, SubscriptionActivity.class);
                                        intent.putExtra("business_id", business_id);
                                        startActivity(intent);
                                        prefmanager.setString("payment_id", membership_id);
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent(SplashScreenActivity.this, PaymentActivity.class);
                                    intent.putExtra("business_id", business_id);
                                    startActivity(intent);
                                    prefmanager.setString("payment_id", membership_id);
                                    finish();
                                }
                            } else if (reason != null && reason.equals("add business pending")) {
                                String place_id = prefmanager.getString("b_place_id");

                                // A blank or "null" saved place id means no business has been
                                // looked up yet, so LookUpPage opens; otherwise
                                // AddBusinessActivity continues with the saved details.
                                if (place_id.equals("") || place_id.equals(" ") || place_id.equals("null")) {
                                    Intent intent = new Intent(SplashScreenActivity.this, LookUpPage.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashScreenActivity.this, AddBusinessActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (reason != null && reason.equals("admin approval pending")) {
                                Intent intent = new Intent(SplashScreenActivity.this, Dashboard.class);
                                startActivity(intent);
                                // Resets the saved business fields to a single space, which the
                                // place-id test above treats as empty, so a later "add business
                                // pending" reply starts again from LookUpPage.
                                prefmanager.setString("b_place_id", " ");
                                prefmanager.setString("b_place_name", " ");
                                prefmanager.setString("b_address1", " ");
                                prefmanager.setString("b_city", " ");
                                prefmanager.setString("b_state", " ");
                                prefmanager.setString("b_zipcode", " ");
                                prefmanager.setString("b_phoneno", " ");
                                prefmanager.setString("b_latitude", " ");
                                prefmanager.setString("b_longitude", " ");
                                prefmanager.setString("b_website", " ");
                                prefmanager.setString("b_business_type", " ");
                                finish();
                            } else if (reason != null && reason.equals("Invalid User")) {
                                Intent intent = new Intent(SplashScreenActivity.this, LookUpPage.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashScreenActivity.this, LookUpPage.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<GetScreenResponsePojo> call, Throwable t) {

                }
            });

        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-evaluates permissions when the user returns from the settings page, navigating if
        // everything is now granted or prompting again if not.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable on this handler, so a delayed navigation
        // cannot start a new activity after the splash screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


}
