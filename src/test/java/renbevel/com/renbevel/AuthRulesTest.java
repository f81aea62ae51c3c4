package renbevel.com.renbevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import renbevel.com.renbevel.activities.BusinessOwnerProfileBubbles;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.ForgotPasswordActivity;
import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.OTPVerificationActivity;
import renbevel.com.renbevel.activities.SignUpActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and refusals the entry and sign-in jobs rest on. */
public class AuthRulesTest extends AuthTestBase {

    /** Denies the permissions asked for, answering as the system's permission screen does. */
    static void deny(SplashScreenActivity splash) {
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied);
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
    }

    @Test
    public void permissionGateAsksAgainThenSendsToSettingsAndGoesOnAfter() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        deny(splash);
        assertEquals("Please allow all permissions app needs to continue", ShadowToast.getTextOfLatestToast());
        deny(splash);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Selfie Permission", shadowOf(gate).getTitle().toString());
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = nextScreen(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CALL_PHONE, CAMERA);
        while (shadowOf(splash).getNextStartedActivity() != null) ; // the permission screens shown before
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertScreen(LoginActivity.class, nextScreen(splash));
    }

    @Test
    public void signUpFieldChecks() {
        SignUpActivity signUp = start(SignUpActivity.class);
        EditText phone = signUp.findViewById(R.id.phone_EditText);
        for (char c : "5551234567".toCharArray()) phone.append(String.valueOf(c));
        assertEquals("555-123-4567", phone.getText().toString());
        String[][] steps = {{"", "toast_emptyName"}, {"Ann Lee", "toast_emptyEmail"}, {"ann@example", "toast_validEmail"},
                {"ann@example.com", "toast_emptypassword"}, {"12345", "toast_validpassword"}, {"secret1", "toast_repassword"},
                {"12345", "toast_validpassword"}, {"secret2", "toast_matchpassword"}, {"secret1", "toast_mobile_empty"},
                {"555-123", "toast_validNumber"}};
        int[] fields = {R.id.name_EditText, R.id.name_EditText, R.id.email_EditText, R.id.email_EditText, R.id.password_EditText,
                R.id.password_EditText, R.id.reenter_password_EditText, R.id.reenter_password_EditText,
                R.id.reenter_password_EditText, R.id.phone_EditText};
        phone.setText("");
        for (int i = 0; i < steps.length; i++) {
            type(signUp, fields[i], steps[i][0]);
            int message = signUp.getResources().getIdentifier(steps[i][1], "string", signUp.getPackageName());
            assertEquals(steps[i][1], signUp.getString(message), toastOn(signUp, R.id.signup_btn));
        }
    }

    @Test
    public void signUpAgainWithAKnownEmail() {
        String email = email("again");
        String id = unverifiedUser(email, "secret1");
        SignUpActivity pending = signUp(start(SignUpActivity.class), email);
        press(dialog(null), R.id.yesbutton);
        assertScreen(OTPVerificationActivity.class, nextScreen(pending));
        assertEquals(id, prefs().getString("user_id"));

        verify(id, email);
        SignUpActivity known = signUp(start(SignUpActivity.class), email);
        waitForToast(known.getString(R.string.userexist));
        assertScreen(LoginActivity.class, nextScreen(known));
    }

    @Test
    public void otpRefusalsAndAnotherAccount() {
        String email = email("code");
        prefs().setString("user_id", unverifiedUser(email, "secret1"));
        OTPVerificationActivity otp = start(OTPVerificationActivity.class);
        assertEquals(otp.getString(R.string.toast_verification), toastOn(otp, R.id.submit_layout));
        type(otp, R.id.otp_number, "x" + lastCode(email));
        click(otp, R.id.submit_layout);
        waitForToast(otp.getString(R.string.toast_validverification));
        assertFalse(backend.user(email).verified);

        click(otp, R.id.anotheraccount_text);
        assertScreen(LoginActivity.class, nextScreen(otp));
        assertEquals(" ", prefs().getString("user_id"));
        assertTrue(prefs().getIsOTP());
    }

    LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email_EditText, email);
        type(login, R.id.password_EditText, password);
        click(login, R.id.signintext_layout);
        return login;
    }

    @Test
    public void logInFieldChecksRefusalsAndDashboard() {
        LoginActivity login = start(LoginActivity.class);
        assertEquals(login.getString(R.string.toast_emptyEmail), toastOn(login, R.id.signintext_layout));
        type(login, R.id.email_EditText, "ann@example");
        assertEquals(login.getString(R.string.toast_validEmail), toastOn(login, R.id.signintext_layout));
        type(login, R.id.email_EditText, "ann@example.com");
        assertEquals(login.getString(R.string.toast_emptypassword), toastOn(login, R.id.signintext_layout));

        waitForToast(logIn(email("nobody"), "secret1").getString(R.string.not_register));
        String email = email("refused");
        String id = unverifiedUser(email, "secret1");
        waitForToast(logIn(email, "secret1").getString(R.string.toast_login_failed));
        verify(id, email);
        waitForToast(logIn(email, "wrong12").getString(R.string.valid_credentails));

        backend.user(email).profile_bubbles_done = true;
        LoginActivity done = logIn(email, "secret1");
        assertScreen(Dashboard.class, nextScreen(done));
    }

    @Test
    public void pushIdRegisteredOnLoginIsSentWithLogIn() {
        String email = email("fresh");
        verifiedUser(email, "secret1");
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> !prefs().getString("device_id").isEmpty());
        type(login, R.id.email_EditText, email);
        type(login, R.id.password_EditText, "secret1");
        click(login, R.id.signintext_layout);
        nextScreen(login);
        assertEquals(prefs().getString("device_id"), backend.user(email).device_id);
    }


    @Test
    public void socialSignInWithARegisteredEmailConnectsThenRoutes() {
        String email = email("connect");
        String id = verifiedUser(email, "secret1");
        GoogleSignInApi.setStandInAccount("20002", "Cy", "Dee", email);
        LoginActivity login = start(LoginActivity.class);
        google(login);
        Dialog connect = dialog(null);
        assertEquals("Connect", ((TextView) connect.findViewById(R.id.yesbutton)).getText().toString());
        press(connect, R.id.yesbutton);
        assertScreen(BusinessOwnerProfileBubbles.class, nextScreen(login));
        assertEquals("20002", backend.user(email).social.get("google"));
        assertEquals(id, prefs().getString("user_id"));

        backend.user(email).profile_bubbles_done = true;
        LoginActivity again = start(LoginActivity.class);
        google(again);
        assertScreen(Dashboard.class, nextScreen(again));
    }

    @Test
    public void facebookDeclinedConnectAndNoEmail() {
        String email = email("decline");
        verifiedUser(email, "secret1");
        FacebookSdk.setStandInAccount("10002", "Dan", "Fox", email, "male");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.facebook_btn);
        Dialog connect = dialog(null);
        press(connect, R.id.nobutton);
        assertFalse(connect.isShowing());
        assertTrue(backend.user(email).social.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        FacebookSdk.setStandInAccount("10003", "Eve", "Gray", null, "female");
        click(login, R.id.facebook_btn);
        waitForToast(login.getString(R.string.email_empty));
    }

    @Test
    public void forgotPasswordChecksAndUnknownEmail() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        assertEquals(forgot.getString(R.string.toast_emptyEmail), toastOn(forgot, R.id.submit_btn));
        type(forgot, R.id.forgotemail_EditText, "ann@example");
        assertEquals(forgot.getString(R.string.toast_validEmail), toastOn(forgot, R.id.submit_btn));
        type(forgot, R.id.forgotemail_EditText, email("unknown"));
        click(forgot, R.id.submit_btn);
        waitForToast(forgot.getString(R.string.error_email));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void offlineScreensSayNoNetwork() {
        String email = email("offline");
        String id = verifiedUser(email, "secret1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = logIn(email, "secret1");
        assertEquals(login.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.forgotemail_EditText, email);
        assertEquals(forgot.getString(R.string.nointernet), toastOn(forgot, R.id.submit_btn));

        prefs().setString("user_id", id);
        SplashScreenActivity splash = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(splash.getString(R.string.nointernet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
