/*
 * Robolectric tests that each drive one entry or sign-in screen through a whole user job, then
 * check the screen it opens, the shared preferences and the backend user record. Each test builds
 * its state through inherited helpers: backend accounts, preference values such as user_id and the
 * OTP flag, and started activities. Checking both the routed screen and the stored fields means a
 * change to either routing or what gets saved makes a test fail. The static hint helpers find the
 * showcase overlay in a screen's window and check which view it points at and where its title
 * sits.
 */
package renbevel.com.renbevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;

import renbevel.com.renbevel.activities.BusinessOwnerProfileBubbles;
import renbevel.com.renbevel.activities.DashBoardDetailActivity;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.ForgotPasswordActivity;
import renbevel.com.renbevel.activities.GetStartedActivity;
import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.LookUpPage;
import renbevel.com.renbevel.activities.OTPVerificationActivity;
import renbevel.com.renbevel.activities.SignUpActivity;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import stubs.backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the entry and sign-in screens. */
public class AuthJobsTest extends AuthTestBase {

    @Test
    public void launchRoutesTheStoredUser() {
        String email = email("launch");
        String id = account("Ann Lee", email);
        prefs().setString("user_id", id);
        // With the OTP flag false, launch sends an existing account to OTP verification.
        prefs().setIsOTP(false);
        opens(launch(), OTPVerificationActivity.class);

        verify(id, email);
        // Once the account is verified and the flag is true, launch goes to the profile bubbles
        // until the backend marks them done, and then to Dashboard.
        prefs().setIsOTP(true);
        opens(launch(), BusinessOwnerProfileBubbles.class);
        backend.user(email).profile_bubbles_done = true;
        opens(launch(), Dashboard.class);
    }

    @Test
    public void signUpCreatesTheAccountThenOtp() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.signup_layout);
        String email = email("signup");
        // The sign-up screen is started with the intent the login screen produced, so it starts
        // the way the login tap would start it.
        SignUpActivity signUp = signUp(start(SignUpActivity.class, nextScreen(login)), email);

        // The OTP screen opens only after the confirmation dialog's yes button is pressed.
        Dialog sent = dialog();
        assertEquals("We sent you a one time password to your mobile device and email", text(sent, R.id.confirm_text));
        press(sent, R.id.yesbutton);
        opens(signUp, OTPVerificationActivity.class);
        BackendServer.User user = backend.user(email);
        assertEquals("Ann", user.first_name);
        assertEquals("555-123-4567", user.mobile_number);
        // The new account starts unverified with the OTP flag false, which is the state the launch
        // test routes to OTP.
        assertFalse(user.verified);
        assertEquals(user.user_id, prefs().getString("user_id"));
        assertFalse(prefs().getIsOTP());
        // The outbox holds exactly one message after sign-up.
        assertEquals(1, backend.outbox(email).size());
    }

    @Test
    public void rightCodeVerifiesAndResendSendsANewOne() {
        String email = email("otp");
        prefs().setString("user_id", account("Ann Lee", email));
        OTPVerificationActivity otp = start(OTPVerificationActivity.class);
        click(otp, R.id.resend_text);
        waitForToast(otp.getString(R.string.toast_sendedverification));
        // Two messages after one resend means the account already had one message before the tap.
        assertEquals(2, backend.outbox(email).size());

        type(otp, R.id.otp_number, lastCode(email));
        click(otp, R.id.submit_layout);
        // A correct code opens Dashboard, marks the backend user verified and sets the OTP flag.
        opens(otp, Dashboard.class);
        assertTrue(backend.user(email).verified);
        assertTrue(prefs().getIsOTP());
    }

    @Test
    public void logInRoutesByBubbles() {
        String email = email("login");
        String id = verifiedUser(email);
        LoginActivity login = logIn(start(LoginActivity.class), email, "secret1");
        // A verified user whose bubbles are not done goes to the bubbles screen, and the login is
        // stored with reg_type "normal".
        opens(login, BusinessOwnerProfileBubbles.class);
        assertEquals(id, prefs().getString("user_id"));
        assertEquals("normal", prefs().getString("reg_type"));
    }

    @Test
    public void facebookSignInRegistersANewAccount() {
        String email = email("fb");
        FacebookSdk.setStandInAccount("10001", "Ann", "Lee", email, "female");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.facebook_btn);
        // An email the backend does not know is registered straight from Facebook, with the
        // Facebook id kept under social and no OTP step.
        opens(login, Dashboard.class);
        BackendServer.User user = backend.user(email);
        assertEquals("10001", user.social.get("facebook"));
        assertEquals("Lee", user.last_name);
        assertEquals(user.user_id, prefs().getString("user_id"));
        assertEquals("facebook", prefs().getString("reg_type"));
    }

    @Test
    public void googleSignInRegistersANewAccount() {
        String email = email("google");
        GoogleSignInApi.setStandInAccount("20001", "Bob", "Ray", email);
        LoginActivity login = start(LoginActivity.class);
        google(login);
        // No screen has been started right after google(login) returns; the Dashboard is checked
        // afterwards through opens.
        assertNull(shadowOf(login).getNextStartedActivity());
        opens(login, Dashboard.class);
        BackendServer.User user = backend.user(email);
        assertEquals("20001", user.social.get("google"));
        assertEquals("Bob", user.first_name);
        assertEquals("google", prefs().getString("reg_type"));
    }

    @Test
    public void forgotPasswordMailsANewOne() {
        String email = email("forgot");
        verifiedUser(email);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextScreen(login));
        type(forgot, R.id.forgotemail_EditText, email);
        click(forgot, R.id.submit_btn);
        waitForToast(forgot.getString(R.string.email_sent));
        String password = backend.user(email).password;
        // Index 1 is the second message to this address; its body must carry the password the
        // backend now holds.
        assertEquals("Your new password is " + password, backend.outbox(email).get(1).body);
        waitFor(forgot::isFinishing);
        // The mailed password must then work against the login endpoint itself.
        assertEquals("success", api("/business_login", "email", email, "password", password).get("status").getAsString());
    }

    /** The hint layer over the screen, or null. */
    static FancyShowCaseView hint(Activity screen) {
        // Only direct children of the decor view are searched; the first overlay found is
        // returned.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return (FancyShowCaseView) decor.getChildAt(i);
        }
        return null;
    }

    /** The hint's title; fails unless the hint stands over the screen's view given, its title within the window. */
    static String hintOver(Activity screen, int view) throws ReflectiveOperationException {
        // Waits until the overlay exists and its first child has been laid out, since before
        // layout its height and position read zero.
        waitFor(() -> hint(screen) != null && hint(screen).getChildAt(0).getHeight() > 0);
        // focusView is private, so it is read by reflection; assertSame requires the very view
        // instance found on the screen.
        Field focus = FancyShowCaseView.class.getDeclaredField("focusView");
        focus.setAccessible(true);
        assertSame(screen.findViewById(view), focus.get(hint(screen)));
        // The overlay's first child is taken to be the title.
        TextView title = (TextView) hint(screen).getChildAt(0);
        // The title's top and bottom must both lie inside the overlay's height, so no part of it
        // is cut off.
        assertTrue(title.getTop() >= 0 && title.getBottom() <= hint(screen).getHeight());
        return title.getText().toString();
    }

    static void assertNoHint(Activity screen) {
        // Runs the main looper one second ahead so a delayed hint would already be attached before
        // absence is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(hint(screen));
    }

    @Test
    public void hintsShowOnceAndGoOnTap() throws ReflectiveOperationException {
        LoginActivity login = start(LoginActivity.class);
        // The login screen shows two hints in turn; each tap moves to the next, and the last tap
        // removes the overlay.
        assertEquals("Tap to sign in", hintOver(login, R.id.signin_txtview));
        hint(login).performClick();
        assertEquals("Tap to Sign up!!", hintOver(login, R.id.signup_text));
        hint(login).performClick();
        assertNull(hint(login));
        // A fresh login screen shows no hint, so the shown state outlives the activity instance.
        assertNoHint(start(LoginActivity.class));

        OTPVerificationActivity otp = start(OTPVerificationActivity.class);
        assertEquals("Enter the one time password sent to your email address", hintOver(otp, R.id.submit_textview));
        hint(otp).performClick();
        assertNull(hint(otp));
        assertNoHint(start(OTPVerificationActivity.class));

        // Without a signed-in owner the lookup page points at the join text; after owner() it
        // points at the add-business text instead.
        assertEquals("Click here to signup/login to add your business", hintOver(start(LookUpPage.class), R.id.join_in_text));
        String userId = owner("hints").user_id;
        LookUpPage lookUp = start(LookUpPage.class);
        assertEquals("Tap here to add your business.", hintOver(lookUp, R.id.addbusiness_text));
        hint(lookUp).performClick();
        assertNull(hint(lookUp));
        LookUpPage again = start(LookUpPage.class);
        // Waits for the add-business text to show, so a missing hint is not just a screen that has
        // not loaded yet.
        waitFor(() -> again.findViewById(R.id.addbusiness_text).getVisibility() == View.VISIBLE);
        assertNoHint(again);

        String cafe = business(userId, "Corner Cafe", SUBSCRIPTION, "");
        DashBoardDetailActivity detail = start(DashBoardDetailActivity.class, new Intent().putExtra("business_id", cafe));
        assertEquals("Tap to edit your business", hintOver(detail, R.id.edit_layout));
        hint(detail).performClick();
        assertEquals("Tap to add deals", hintOver(detail, R.id.deals_layout));
        hint(detail).performClick();
        assertNull(hint(detail));
    }

    @Test
    public void pushIdIsStoredAndSentWithLogIn() {
        String email = email("push");
        verifiedUser(email);
        // Launch alone stores a non-empty device_id; the login started from launch's intent must
        // send it to the backend.
        Intent next = nextScreen(launch());
        String deviceId = prefs().getString("device_id");
        assertFalse(deviceId.isEmpty());
        nextScreen(logIn(start(LoginActivity.class, next), email, "secret1"));
        assertEquals(deviceId, backend.user(email).device_id);

        String newEmail = email("pushsignup");
        signUp(start(SignUpActivity.class), newEmail);
        // The backend record is awaited because signUp returns before it exists.
        waitFor(() -> backend.user(newEmail) != null);
        assertEquals(deviceId, backend.user(newEmail).device_id);
    }

    @Test
    public void onboardingPagerEndsAtLogin() {
        GetStartedActivity started = start(GetStartedActivity.class);
        ViewPager pager = started.findViewById(R.id.getstarted_viewpager);
        // Five dots stand for five pages.
        assertEquals(5, ((ViewGroup) started.findViewById(R.id.viewPagerCountDots)).getChildCount());
        View letsGo = started.findViewById(R.id.letsgo_img);
        // Pages 1 to 4 are visited; the button stays hidden before each move and shows only once
        // the last page, index 4, is current.
        for (int page = 1; page < 5; page++) {
            assertEquals(View.GONE, letsGo.getVisibility());
            pager.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, letsGo.getVisibility());
        letsGo.performClick();
        opens(started, LoginActivity.class);
        // Finishing onboarding stores isgetstartedscreen as true.
        assertTrue(prefs().getBoolean("isgetstartedscreen"));
    }
}
