package renbevel.com.renbevel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import renbevel.com.renbevel.activities.AddBusinessActivity;
import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the claim tests share: the backend state a user would have reached (over HTTP), and the steps a user takes. */
public abstract class ClaimKit extends AppTestBase {
    private static ActivityController<AddBusinessActivity> form;

    /** The search terms as the look-up screen hands them to the list. */
    static void searched(String name, String type, String searchOption, String address) {
        prefs().setString("business_name", name);
        prefs().setString("business_type", type);
        prefs().setString("search_option", searchOption);
        prefs().setString("business_add", address);
    }

    /** The add form opened, its categories loaded. Its state and city are static: leaveForm() pauses it, as leaving does. */
    static AddBusinessActivity form(Intent intent) {
        form = Robolectric.buildActivity(AddBusinessActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                AddBusinessActivity.class)).setup();
        Spinner types = form.get().findViewById(R.id.type_spinner);
        waitFor(() -> types.getAdapter() != null);
        return form.get();
    }

    @After
    public void leaveForm() {
        if (form != null) form.pause();
        form = null;
    }

    /** The backend stand-in's answer to a GET (body null) or a POST of JSON or of a form, as the app or a page sends it. */
    static String http(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Servers.backend.url() + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject api(String path, String... keysAndValues) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) j.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return new Gson().fromJson(http(path, j.toString()), JsonObject.class);
    }

    /** A new owner (signed up, as the app's sign-up does), answered as user_id. */
    static String owner(String email) {
        return api("/business_registration", "name", "Pat Owner", "email", email, "re_password", "secret1",
                "mobile_no", "512-555-0100").get("user_id").getAsString();
    }

    /** A business of the owner (as the add form sends it), claiming placeId unless blank; its id. */
    static String business(String userId, String placeId) {
        return api("/business_onboard_registration", "user_id", userId, "item_id", "2", "business_name", "Owned " + placeId,
                "description", "d", "place_id", placeId, "email", "o@example.com", "mobile_no", "512-555-0101",
                "encodedImageData", "/9j/AA==", "address1", "1 Main St", "country", "US", "selectedstate", "Texas",
                "selectedcity", "Austin", "postcode", "78701", "claim_lat", "30.2", "claim_long", "-97.7").get("business_id").getAsString();
    }

    /** The owner's business taken through its bubbles and features pages: it now waits for a plan. */
    static String waitingForPlan(String userId) {
        String id = business(userId, " ");
        http("/businessbubbles/mBusinessbubbles/" + userId + "/" + id, "q0=Casual&action=save");
        http("/businessfeatures/mBusinessfeatures/" + userId + "/" + id, "h_Monday=9-5&action=save");
        return id;
    }

    /** The logo as a user picks it: the camera icon opens the cropper, which asks for a picture and hands back its crop. */
    static void pickLogo(Activity form) {
        assertTrue(form.findViewById(R.id.camera_icon).performClick());
        Intent crop = shadowOf(form).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(form.getCacheDir(), "logo.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static void touch(Activity screen, int id) {
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The next screen the activity opens, which must be this one. */
    static Intent opens(Activity from, Class<?> screen) {
        Intent next = nextScreen(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list of a screen once its adapter is set and its first row shows the view viewId. */
    static ListView shown(Activity screen, int listId, int viewId) {
        ListView rows = screen.findViewById(listId);
        waitFor(() -> rows.getAdapter() != null && row(rows, 0).findViewById(viewId).getVisibility() == View.VISIBLE);
        return rows;
    }

    /** A plan row opened by a tap on its head, then its subscribe button. */
    static void subscribe(ListView plans, int position) {
        assertTrue(row(plans, position).findViewById(R.id.listitem_layout).performClick());
        View opened = row(plans, position);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.list_detail_layout).getVisibility());
        assertTrue(opened.findViewById(R.id.susbscribe_btn).performClick());
    }

    /** The add form's first panel filled in as typed (the phone digit by digit), a logo picked, and Continue. */
    static void fillBusiness(Activity form, int type, String name, String phoneDigits, String email) {
        Spinner types = form.findViewById(R.id.type_spinner);
        types.setSelection(type);
        waitFor(() -> types.getSelectedItemPosition() == type);
        type(form, R.id.businessname_edttxt, name);
        type(form, R.id.description_edttxt, "All day");
        for (char c : phoneDigits.toCharArray()) ((EditText) form.findViewById(R.id.phn_edttxt)).append(String.valueOf(c));
        type(form, R.id.businessemail_edttxt, email);
        pickLogo(form);
        click(form, R.id.continue_btn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.submit_layout).getVisibility());
    }

    /** The add form's address panel filled in, and Submit. */
    static void fillAddress(Activity form, String address, String state, String city, String zip) {
        type(form, R.id.address1_edttxt, address);
        type(form, R.id.state_autocomplete, state);
        type(form, R.id.city_autocomplete, city);
        type(form, R.id.Post_code_edttxt, zip);
        click(form, R.id.submit_btn);
    }
}
