package renbevel.com.renbevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.SignUpActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;
import stubs.backend.BackendServer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the entry and sign-in tests: accounts made at the backend stand-in, the forms, dialogs. */
abstract class AuthTestBase extends AppTestBase {

    /** POSTs a JSON body to the backend stand-in, as the app does, and answers its JSON. */
    static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last code (or password) mailed to the address. */
    static String lastCode(String email) {
        List<BackendServer.Mail> mails = backend.outbox(email);
        String body = mails.get(mails.size() - 1).body;
        return body.substring(body.lastIndexOf(' ') + 1);
    }

    /** Signs up at the backend, password "secret1", not verified; answers the user id. */
    static String unverifiedUser(String email) {
        return post("/business_registration", "{\"name\":\"Ann Lee\",\"email\":\"" + email
                + "\",\"re_password\":\"secret1\",\"mobile_no\":\"555-123-4567\"}").get("user_id").getAsString();
    }

    static void verify(String id, String email) {
        post("/business_email_verification", "{\"user_id\":\"" + id + "\",\"otp_string\":\"" + lastCode(email) + "\"}");
    }

    static String verifiedUser(String email) {
        String id = unverifiedUser(email);
        verify(id, email);
        return id;
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CALL_PHONE, CAMERA);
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

    /** The toast the click shows at once (the field checks). */
    static String toastOn(Activity screen, int id) {
        ShadowToast.reset();
        click(screen, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the text into the field, then checks that the button's click rejects it with the message. */
    static void rejects(Activity screen, int button, int field, String text, int message) {
        type(screen, field, text);
        assertEquals(screen.getString(message), toastOn(screen, button));
    }

    /** Waits for a confirm dialog (the logout_dialog layout) and answers it. */
    static Dialog dialog() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.yesbutton) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Taps the Google button and answers the sign-in screen it opens with the stand-in's account. */
    static void google(Activity login) {
        click(login, R.id.google_btn);
        Intent picker = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, picker);
    }

    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
