package renbevel.com.renbevel;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.SignUpActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the entry and sign-in tests: accounts made at the backend stand-in, the forms. */
abstract class AuthTestBase extends AppTestBase {

    /** The last code (or password) mailed to the address. */
    static String lastCode(String email) {
        List<BackendServer.Mail> mails = backend.outbox(email);
        String body = mails.get(mails.size() - 1).body;
        return body.substring(body.lastIndexOf(' ') + 1);
    }

    static void verify(String id, String email) {
        api("/business_email_verification", "user_id", id, "otp_string", lastCode(email));
    }

    /** Ann Lee signed up at the backend (password "secret1") and verified; answers the user id. */
    static String verifiedUser(String email) {
        String id = account("Ann Lee", email);
        verify(id, email);
        return id;
    }

    /** The launcher, with the permissions it asks for granted. */
    static SplashScreenActivity launch() {
        grantAll();
        return start(SplashScreenActivity.class);
    }

    static LoginActivity logIn(LoginActivity screen, String email, String password) {
        type(screen, R.id.email_EditText, email);
        type(screen, R.id.password_EditText, password);
        click(screen, R.id.signintext_layout);
        return screen;
    }

    /** Fills the sign-up form for Ann Lee with the email and sends it. */
    static SignUpActivity signUp(SignUpActivity screen, String email) {
        type(screen, R.id.name_EditText, "Ann Lee");
        type(screen, R.id.email_EditText, email);
        type(screen, R.id.password_EditText, "secret1");
        type(screen, R.id.reenter_password_EditText, "secret1");
        type(screen, R.id.phone_EditText, "555-123-4567");
        click(screen, R.id.signup_btn);
        return screen;
    }

    /** Taps the Google button and answers the sign-in screen it opens with the stand-in's account. */
    static void google(Activity login) {
        click(login, R.id.google_btn);
        Intent picker = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, picker);
    }
}
