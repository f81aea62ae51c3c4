/*
 * Robolectric tests for the branches the entry and sign-in screens take when input is refused,
 * permissions are denied, the network is down, or an account already exists or is linked. Each
 * test starts screens through inherited helpers, sets field values or backend state, and checks
 * the toast, dialog or next screen that follows. Preferences and the backend user record are read
 * afterwards to show what a refusal changed or left alone. deny answers the splash screen's
 * permission request as the system would, which the permission-gate test calls twice.
 */
package renbevel.com.renbevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Map;

import renbevel.com.renbevel.activities.BusinessOwnerProfileBubbles;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.ForgotPasswordActivity;
import renbevel.com.renbevel.activities.GetStartedActivity;
import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.OTPVerificationActivity;
import renbevel.com.renbevel.activities.SignUpActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and refusals the entry and sign-in jobs rest on. */
public class AuthRulesTest extends AuthTestBase {

    /** Denies the permissions asked for, answering as the system's permission screen does. */
    static void deny(SplashScreenActivity splash) {
        // The last request gives the permissions and request code; the answer must echo both or
        // the activity would not match it to its request.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied);
        // dispatchRequestPermissionsResult is hidden, so it is called by reflection; it delivers
        // the denial through the activity's normal permission callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
    }

    @Test
    public void permissionGateAsksAgainThenSendsToSettingsAndGoesOnAfter() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        deny(splash);
        // The first denial only shows a toast; the second brings up the settings dialog.
        assertEquals("Please allow all permissions app needs to continue", ShadowToast.getTextOfLatestToast());
        deny(splash);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Selfie Permission", shadowOf(gate).getTitle().toString());
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = nextScreen(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        grantAll();
        while (shadowOf(splash).getNextStartedActivity() != null) ; // the permission screens shown before
        // Settings comes back with RESULT_CANCELED, as after pressing back; with permissions now
        // granted the splash still goes on to GetStarted.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        opens(splash, GetStartedActivity.class);
    }

    @Test
    public void signUpFieldChecks() {
        SignUpActivity screen = start(SignUpActivity.class);
        EditText phone = screen.findViewById(R.id.phone_EditText);
        // Appending digit by digit lets the phone field format as it goes: ten digits become
        // 555-123-4567.
        for (char c : "5551234567".toCharArray()) phone.append(String.valueOf(c));
        assertEquals("555-123-4567", phone.getText().toString());
        // Cleared so the mobile-empty check can be reached later.
        phone.setText("");
        int send = R.id.signup_btn, name = R.id.name_EditText, mail = R.id.email_EditText, password = R.id.password_EditText,
                again = R.id.reenter_password_EditText;
        // Each line sets one field and expects one toast; earlier values stay in place, so the
        // order follows the screen's checks: name, email empty then malformed, password empty then
        // too short, re-entry empty, short, mismatched, then mobile empty and partial.
        rejects(screen, send, name, "", R.string.toast_emptyName);
        rejects(screen, send, name, "Ann Lee", R.string.toast_emptyEmail);
        rejects(screen, send, mail, "ann@example", R.string.toast_validEmail);
        rejects(screen, send, mail, "ann@example.com", R.string.toast_emptypassword);
        // Five characters are refused while the seven of "secret1" pass.
        rejects(screen, send, password, "12345", R.string.toast_validpassword);
        rejects(screen, send, password, "secret1", R.string.toast_repassword);
        rejects(screen, send, again, "12345", R.string.toast_validpassword);
        rejects(screen, send, again, "secret2", R.string.toast_matchpassword);
        rejects(screen, send, again, "secret1", R.string.toast_mobile_empty);
        rejects(screen, send, R.id.phone_EditText, "555-123", R.string.toast_validNumber);
    }

    @Test
    public void signUpAgainWithAKnownEmail() {
        String email = email("again");
        String id = account("Ann Lee", email);
        // The email belongs to an unverified account, so signing up again reuses that account's id
        // and goes to OTP.
        SignUpActivity pending = signUp(start(SignUpActivity.class), email);
        press(dialog(), R.id.yesbutton);
        opens(pending, OTPVerificationActivity.class);
        assertEquals(id, prefs().getString("user_id"));

        verify(id, email);
        // Once verified, the same email is refused with userexist and sent to login.
        SignUpActivity known = signUp(start(SignUpActivity.class), email);
        waitForToast(known.getString(R.string.userexist));
        opens(known, LoginActivity.class);
    }

    @Test
    public void otpRefusalsAndAnotherAccount() {
        String email = email("code");
        prefs().setString("user_id", account("Ann Lee", email));
        OTPVerificationActivity otp = start(OTPVerificationActivity.class);
        // Submitting with the field empty gives toast_verification.
        assertEquals(otp.getString(R.string.toast_verification), toastOn(otp, R.id.submit_layout));
        // Prefixing "x" makes the code wrong, so the account stays unverified.
        type(otp, R.id.otp_number, "x" + lastCode(email));
        click(otp, R.id.submit_layout);
        waitForToast(otp.getString(R.string.toast_validverification));
        assertFalse(backend.user(email).verified);

        click(otp, R.id.anotheraccount_text);
        opens(otp, LoginActivity.class);
        // Switching account leaves user_id as a single space and the OTP flag true before
        // returning to login.
        assertEquals(" ", prefs().getString("user_id"));
        assertTrue(prefs().getIsOTP());
    }

    @Test
    public void logInFieldChecksRefusalsAndDashboard() {
        LoginActivity screen = start(LoginActivity.class);
        int send = R.id.signintext_layout, field = R.id.email_EditText;
        // The same login screen is reused for every attempt below.
        rejects(screen, send, field, "", R.string.toast_emptyEmail);
        rejects(screen, send, field, "ann@example", R.string.toast_validEmail);
        rejects(screen, send, field, "ann@example.com", R.string.toast_emptypassword);

        // Unknown email, unverified account with the right password, and verified account with a
        // wrong password each give a different toast.
        waitForToast(logIn(screen, email("nobody"), "secret1").getString(R.string.not_register));
        String known = email("refused");
        String id = account("Ann Lee", known);
        waitForToast(logIn(screen, known, "secret1").getString(R.string.toast_login_failed));
        verify(id, known);
        waitForToast(logIn(screen, known, "wrong12").getString(R.string.valid_credentails));
        backend.user(known).profile_bubbles_done = true;
        // With bubbles done, a good login goes to Dashboard.
        opens(logIn(screen, known, "secret1"), Dashboard.class);
    }

    @Test
    public void pushIdRegisteredOnLoginIsSentWithLogIn() {
        String email = email("fresh");
        verifiedUser(email);
        LoginActivity login = start(LoginActivity.class);
        // The login screen gets a device id on its own, without going through launch.
        waitFor(() -> !prefs().getString("device_id").isEmpty());
        nextScreen(logIn(login, email, "secret1"));
        assertEquals(prefs().getString("device_id"), backend.user(email).device_id);
    }

    @Test
    public void socialSignInWithARegisteredEmailConnectsThenRoutes() {
        String email = email("connect");
        String id = verifiedUser(email);
        GoogleSignInApi.setStandInAccount("20002", "Cy", "Dee", email);
        LoginActivity login = start(LoginActivity.class);
        google(login);
        // A Google sign-in whose email is already registered asks to connect first.
        Dialog connect = dialog();
        assertEquals("Connect", text(connect, R.id.yesbutton));
        press(connect, R.id.yesbutton);
        opens(login, BusinessOwnerProfileBubbles.class);
        // Accepting links the Google id to the existing account, keeps its user_id and routes by
        // bubbles.
        assertEquals("20002", backend.user(email).social.get("google"));
        assertEquals(id, prefs().getString("user_id"));

        backend.user(email).profile_bubbles_done = true;
        LoginActivity again = start(LoginActivity.class);
        google(again);
        // Once linked and with bubbles done, a second sign-in goes straight to Dashboard without a
        // dialog.
        opens(again, Dashboard.class);
    }

    @Test
    public void facebookDeclinedConnectAndNoEmail() {
        String email = email("decline");
        verifiedUser(email);
        FacebookSdk.setStandInAccount("10002", "Dan", "Fox", email, "male");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.facebook_btn);
        Dialog connect = dialog();
        // Declining closes the dialog, links nothing and starts no screen.
        press(connect, R.id.nobutton);
        assertFalse(connect.isShowing());
        assertTrue(backend.user(email).social.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A Facebook account without an email is refused with email_empty.
        FacebookSdk.setStandInAccount("10003", "Eve", "Gray", null, "female");
        click(login, R.id.facebook_btn);
        waitForToast(login.getString(R.string.email_empty));
    }

    @Test
    public void forgotPasswordChecksAndUnknownEmail() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        rejects(forgot, R.id.submit_btn, R.id.forgotemail_EditText, "", R.string.toast_emptyEmail);
        rejects(forgot, R.id.submit_btn, R.id.forgotemail_EditText, "ann@example", R.string.toast_validEmail);
        type(forgot, R.id.forgotemail_EditText, email("unknown"));
        click(forgot, R.id.submit_btn);
        waitForToast(forgot.getString(R.string.error_email));
        // An unknown email leaves the screen open, unlike a successful reset, which finishes it.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void offlineScreensSayNoNetwork() {
        String email = email("offline");
        String id = verifiedUser(email);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes each screen refuse before contacting the backend.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = start(LoginActivity.class);
        // The password is typed first so the email check passes and the network check is what
        // refuses; login and forgot use different strings, no_network and nointernet.
        type(login, R.id.password_EditText, "secret1");
        rejects(login, R.id.signintext_layout, R.id.email_EditText, email, R.string.no_network);
        rejects(start(ForgotPasswordActivity.class), R.id.submit_btn, R.id.forgotemail_EditText, email, R.string.nointernet);

        prefs().setString("user_id", id);
        SplashScreenActivity splash = launch();
        // With a stored user, an offline launch shows the nointernet alert and starts nothing.
        assertEquals(splash.getString(R.string.nointernet), alert());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void upperCaseDomainEndingIsAValidAddress() {
        // Only the ".com" ending is upper-cased; reset, login and sign-up must all accept that
        // address.
        String email = email("upper"), upper = email.replace(".com", ".COM");
        verifiedUser(email);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.forgotemail_EditText, upper);
        click(forgot, R.id.submit_btn);
        waitForToast(forgot.getString(R.string.email_sent));
        opens(logIn(start(LoginActivity.class), upper, backend.user(email).password), BusinessOwnerProfileBubbles.class);
        signUp(start(SignUpActivity.class), email("upper").replace(".com", ".COM"));
        // Reaching the confirmation dialog shows sign-up accepted the upper-case address.
        dialog();
    }

    @Test
    public void signUpFailWithoutAReasonSaysItFailed() throws Exception {
        // The registration reply carries only status "fail", with no other field, and the screen
        // must still show toast_signup_fail.
        answering("/business_registration", r -> Map.of("status", "fail"), () -> {
            SignUpActivity screen = signUp(start(SignUpActivity.class), email("noreason"));
            waitForToast(screen.getString(R.string.toast_signup_fail));
        });
    }

    @Test
    public void signUpAndLogInStopLocationUpdatesWhenClosed() {
        // Permissions are granted and the network provider enabled so each screen can register for
        // location updates.
        grantAll();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        for (Class<? extends Activity> screen : Arrays.asList(SignUpActivity.class, LoginActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // After setup each screen is itself a location listener; after finish and destroy it
            // must be gone from the listeners.
            assertTrue(shadowOf(location).getLocationUpdateListeners().contains(controller.get()));
            controller.get().finish();
            controller.pause().stop().destroy();
            assertFalse(shadowOf(location).getLocationUpdateListeners().contains(controller.get()));
        }
    }
}
