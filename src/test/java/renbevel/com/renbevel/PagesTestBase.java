package renbevel.com.renbevel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import renbevel.com.renbevel.tools.Config;
import stubs.backend.BackendServer.User;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the pages group's tests share: a signed-up owner, an approved business, the web pages' part. */
public abstract class PagesTestBase extends AppTestBase {

    /** POSTs a body (JSON when it starts with "{", else a form; null: a GET) to the backend, answers the reply. */
    static String post(String url, String body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url.startsWith("http") ? url : Config.BUBBLES + url).openConnection();
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject api(String path, String... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.addProperty(kv[i], kv[i + 1]);
        return new Gson().fromJson(post(path, j.toString()), JsonObject.class);
    }

    static String form(String... kv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            s.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return s.toString();
    }

    /** A new owner, signed up through the backend and stored as the app's user. */
    static User owner(String name) {
        String email = email(name);
        api("/business_registration", "name", name + " Owner", "email", email, "re_password", "secret1", "mobile_no", "555-123-4567");
        User user = backend.user(email);
        prefs().setString("user_id", user.user_id);
        return user;
    }

    /** A new business of the user (status Business Bubbles Pending). */
    static String newBusiness(String userId) {
        return api("/business_onboard_registration", "user_id", userId, "item_id", "1", "business_name", "Corner Cafe")
                .get("business_id").getAsString();
    }

    /** A business of the user that has passed its bubbles and features pages (status Subscription Pending). */
    static String business(String userId) {
        String id = newBusiness(userId);
        post("/businessbubbles/mBusinessbubbles/" + userId + "/" + id, form("q0", "Casual", "action", "save"));
        post("/businessfeatures/mBusinessfeatures/" + userId + "/" + id, form("h_Monday", "9-5", "action", "save"));
        return id;
    }

    /** A business on the paid plan 2 (its payment page paid, billing accepting), approved by the admin. */
    static String approvedBusiness(String userId) {
        String id = business(userId);
        backend.acceptPayments(true);
        try {
            post("/mpayment/MPaymentRecurring/" + userId + "/" + id + "/2", form("action", "pay"));
        } finally {
            backend.acceptPayments(false);
        }
        assertTrue(backend.approve(id));
        return id;
    }

    static String us(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** Picks the date in the picker the field opens, as the user does. */
    static void pick(Activity screen, int field, LocalDate date) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The first row the deals list shows, once it shows one. */
    static View row(Activity deals) {
        ListView list = deals.findViewById(R.id.deals_listview);
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.active_layout).getBackground()).getColor();
    }

    static String loaded(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Calls a bridge method the way the page's script does (window.Android.method()). */
    static void call(Activity screen, int webViewId, String method) {
        Object bridge = shadowOf((WebView) screen.findViewById(webViewId)).getJavascriptInterface("Android");
        try {
            bridge.getClass().getMethod(method).invoke(bridge);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the activity opens, checked to be the one expected. */
    static Intent opens(Activity from, Class<?> expected) {
        Intent next = nextScreen(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Host fill-in: Robolectric's legacy graphics can't decode a file descriptor (ImageView.setImageURI); this decodes its bytes. */
    @Implements(ImageDecoder.class)
    public static class ImageFiles extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder createFromAssetFileDescriptor(AssetFileDescriptor file, boolean preferAnimation,
                                                                     ImageDecoder.Source source) throws IOException {
            byte[] bytes = new FileInputStream(file.getFileDescriptor()).readAllBytes();
            return ImageDecoder_nCreateByteArray(bytes, 0, bytes.length, source);
        }
    }
}
