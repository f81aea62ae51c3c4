package renbevel.com.renbevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import renbevel.com.renbevel.tools.PrefManager;
import stubs.Servers;
import stubs.backend.BackendServer;
import stubs.backend.BackendServer.User;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the server stand-ins, started once and pointed at by the
 * app's settings before the app's classes load. Holds the steps every group of tests shares: the
 * screens (opening, texts, rows, dialogs, toasts, a picked picture) and the backend's state (owners, businesses).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer backend;

    static {
        try {
            Servers.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        backend = Servers.backend;
    }

    /** Onboarding steps done: the business is then bubbles, features, subscription or approval pending, or approved. */
    static final int BUBBLES = 0, FEATURES = 1, SUBSCRIPTION = 2, PLAN = 3, APPROVED = 4;
    /** The features page's form: open 8 to 6 every day. */
    static final String WEEK = "action=save&h_" + String.join("=8:00+AM+-+6:00+PM&h_", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday", "Sunday") + "=8:00+AM+-+6:00+PM";

    private static int unique;

    /** An address no earlier test used. */
    protected static String email(String name) {
        return name + (++unique) + "." + System.nanoTime() + "@example.com";
    }

    protected static PrefManager prefs() {
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper (and the time it posts for) until the condition holds, as the servers answer. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next screen the activity opens, waiting for it. */
    protected static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.performClick());
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CALL_PHONE, CAMERA);
    }

    /** The next screen the activity opens, which must be this one. */
    static Intent opens(Activity from, Class<?> screen) {
        Intent next = nextScreen(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The same, and the business it is for (null: none). */
    static Intent opens(Activity from, Class<?> screen, String businessId) {
        Intent next = opens(from, screen);
        assertEquals(businessId, next.getStringExtra("business_id"));
        return next;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Row i of a list (or cell of a grid), laid out as on a tall screen so that every row is there. */
    static View row(AdapterView<?> list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        return list.getChildAt(i);
    }

    /** Waits for a confirm dialog (the logout_dialog layout) to show. */
    static Dialog dialog() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.yesbutton) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert to show and answers its message. */
    static String alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The toast the click shows at once (the field checks). */
    static String toastOn(Activity screen, int id) {
        ShadowToast.reset();
        click(screen, id);
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The button's click refuses with the message. */
    static void refuses(Activity screen, int button, int message) {
        assertEquals(screen.getString(message), toastOn(screen, button));
    }

    /** Types the text into the field, then checks that the button's click rejects it with the message. */
    static void rejects(Activity screen, int button, int field, String text, int message) {
        type(screen, field, text);
        refuses(screen, button, message);
    }

    /** The screen has started the cropper: the user picks a picture in it, and its crop goes back to the screen. */
    static void pickAndCrop(Activity screen) {
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        try {
            File picture = File.createTempFile("picked", ".png", cropper.getCacheDir());
            Files.write(picture.toPath(), Base64.getDecoder().decode(png()));
            shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        assertTrue(cropper.isFinishing());
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A PNG picture, Base64 as the app sends one. */
    static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The backend stand-in's answer (which must be 200) to a GET (body null) or a POST of JSON or of a form, as the app or a page sends it; path below it, or a whole URL. */
    static String http(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : backend.url() + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() != 200) throw new IOException(path + ": " + c.getResponseCode());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs the keys and values as JSON to the backend stand-in, as the app does, and answers its JSON. */
    static JsonObject api(String path, String... keysAndValues) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) j.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return new Gson().fromJson(http(path, j.toString()), JsonObject.class);
    }

    /** A page's form body. */
    static String form(String... keysAndValues) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            s.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        return s.toString();
    }

    /** Signs up at the backend as the app's sign-up does (password "secret1", phone 555-123-4567, not verified); answers the user id. */
    static String account(String name, String email) {
        return api("/business_registration", "name", name, "email", email, "re_password", "secret1", "mobile_no", "555-123-4567")
                .get("user_id").getAsString();
    }

    /** A new owner "name Owner" at a new address, signed up and stored as the app's user. */
    static User owner(String name) {
        String email = email(name);
        account(name + " Owner", email);
        User user = backend.user(email);
        prefs().setString("user_id", user.user_id);
        return user;
    }

    /** A business of the owner at 1203 Guadalupe St, Austin, claiming no place, after the steps given; plan "1" (BE SEEN) or a paid plan id. */
    static String business(String userId, String name, int steps, String plan) {
        return business(userId, name, " ", steps, plan);
    }

    /** The same, claiming the place placeId (" ": none). */
    static String business(String userId, String name, String placeId, int steps, String plan) {
        String id = api("/business_onboard_registration", "user_id", userId, "item_id", "2", "business_name", name,
                "description", "Coffee and cake", "place_id", placeId, "email", "cafe@example.com", "mobile_no", "512-555-0141",
                "business_as", "", "encodedImageData", png(), "website", "", "address1", "1203 Guadalupe St", "address2", "",
                "country", "US", "selectedstate", "Texas", "selectedcity", "Austin", "postcode", "78701", "claim_lat", "30.277",
                "claim_long", "-97.7425", "role", "merchant").get("business_id").getAsString();
        String ids = "/" + userId + "/" + id;
        if (steps > BUBBLES) http("/businessbubbles/mBusinessbubbles" + ids, "action=save&q0=Casual&q1=$$");
        if (steps > FEATURES) features(userId, id, "", WEEK + "&q0=Free&q1=Street&q2=Cards+accepted");
        if (steps > SUBSCRIPTION) {
            if (plan.equals("1")) {
                api("/business_add_membership", "user_id", userId, "business_id", id, "id", "1");
            } else {
                backend.acceptPayments(true);
                try {
                    http("/mpayment/MPaymentRecurring" + ids + "/" + plan, "action=pay");
                } finally {
                    backend.acceptPayments(false);
                }
            }
        }
        if (steps > PLAN) assertTrue(backend.approve(id));
        return id;
    }

    /** Saves the features page (hours h_Day, answers qN) of the business; edit "/1" or onboarding "". */
    static void features(String userId, String id, String edit, String form) {
        http("/businessfeatures/mBusinessfeatures/" + userId + "/" + id + edit, form);
    }

    /** Runs the steps while the backend stand-in's endpoint answers through the change (a throw: HTTP 500). */
    @SuppressWarnings("unchecked")
    static void answering(String path, UnaryOperator<Map<String, Object>> change, Runnable steps) throws Exception {
        Field field = BackendServer.class.getDeclaredField("api");
        field.setAccessible(true);
        Map<String, Function<JsonObject, Map<String, Object>>> api = (Map<String, Function<JsonObject, Map<String, Object>>>) field.get(backend);
        Function<JsonObject, Map<String, Object>> endpoint = api.get(path);
        synchronized (backend) {
            api.put(path, j -> change.apply(endpoint.apply(j)));
        }
        try {
            steps.run();
        } finally {
            synchronized (backend) {
                api.put(path, endpoint);
            }
        }
    }
}
