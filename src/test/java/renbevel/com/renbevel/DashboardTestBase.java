package renbevel.com.renbevel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import renbevel.com.renbevel.activities.DashBoardDetailActivity;
import renbevel.com.renbevel.activities.EditBusinessActivity;
import renbevel.com.renbevel.models.request.AddBusinessRequestPojo;
import renbevel.com.renbevel.models.request.AddImageRequestPojo;
import renbevel.com.renbevel.models.request.AddMembershipRequestPojo;
import renbevel.com.renbevel.models.request.NormalRegRequestPojo;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the business-management jobs: makes owners and their businesses in the states
 * these jobs start from, through the backend stand-in's endpoints and web pages (the way the
 * earlier jobs leave them), and opens the screens as a user reaches them.
 */
abstract class DashboardTestBase extends AppTestBase {
    /** Onboarding steps done: the business is then bubbles, features, subscription or approval pending, or approved. */
    static final int BUBBLES = 0, FEATURES = 1, SUBSCRIPTION = 2, PLAN = 3, APPROVED = 4;
    /** The features page's form: open 8 to 6 every day. */
    static final String WEEK = "action=save&h_" + String.join("=8:00+AM+-+6:00+PM&h_", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday", "Sunday") + "=8:00+AM+-+6:00+PM";

    private static Apiinterface api() {
        return APIClient.getClient().create(Apiinterface.class);
    }

    /** A new owner, now the app's stored user. */
    static String owner(String email) throws IOException {
        String user = api().normalsignup(new NormalRegRequestPojo("Dana Owner", email, "secret1", "512-555-0100", "", "", ""))
                .execute().body().getUser_id();
        prefs().setString("user_id", user);
        return user;
    }

    static String png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A business of the owner at 1203 Guadalupe St, Austin, after the steps given; plan "1" (BE SEEN) or a paid plan id. */
    static String business(String userId, String name, int steps, String plan) throws IOException {
        String id = api().addbusiness(new AddBusinessRequestPojo(userId, "2", name, "Coffee and cake", " ", "cafe@example.com",
                "512-555-0141", "", png(), "", "1203 Guadalupe St", "", "US", "Texas", "Austin", "78701", "30.277", "-97.7425",
                "merchant")).execute().body().getBusiness_id();
        String ids = "/" + userId + "/" + id;
        if (steps > BUBBLES) page("/businessbubbles/mBusinessbubbles" + ids, "action=save&q0=Casual&q1=$$");
        if (steps > FEATURES) features(userId, id, "", WEEK + "&q0=Free&q1=Street&q2=Cards+accepted");
        if (steps > SUBSCRIPTION) {
            if (plan.equals("1")) {
                api().addmembership(new AddMembershipRequestPojo(userId, id, "1")).execute();
            } else {
                backend.acceptPayments(true);
                try {
                    page("/mpayment/MPaymentRecurring" + ids + "/" + plan, "action=pay");
                } finally {
                    backend.acceptPayments(false);
                }
            }
        }
        if (steps > PLAN) backend.approve(id);
        return id;
    }

    /** Saves the features page (hours h_Day, answers qN) of the business; edit "/1" or onboarding "". */
    static void features(String userId, String id, String edit, String form) throws IOException {
        page("/businessfeatures/mBusinessfeatures/" + userId + "/" + id + edit, form);
    }

    /** Opens the payment page of a paid plan without paying: the business is then "Payment Pending". */
    static void paymentPending(String userId, String id, String plan) throws IOException {
        page("/mpayment/MPaymentRecurring/" + userId + "/" + id + "/" + plan, "action=view");
    }

    static void image(String userId, String id) throws IOException {
        api().addimage(new AddImageRequestPojo(userId, id, png())).execute();
    }

    /** Posts a page's form, as its WebView would. */
    static void page(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException(path + ": " + c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    /** Row i of a list (or cell of a grid), laid out as on a tall screen so that every row is there. */
    static View child(AdapterView<?> list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        return list.getChildAt(i);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Asserts the texts shown: pairs of view id and text. */
    static void shows(View parent, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) assertEquals(idsAndTexts[i + 1], text(parent, (Integer) idsAndTexts[i]));
    }

    static void shows(Activity screen, Object... idsAndTexts) {
        shows(screen.getWindow().getDecorView(), idsAndTexts);
    }

    /** The next screen the activity opens: its class and the business it is for. */
    static Intent opens(Activity from, Class<?> screen, String businessId) {
        Intent next = nextScreen(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(businessId, next.getStringExtra("business_id"));
        return next;
    }

    static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static int shown(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /** The detail screen of the business, filled by the server's answer. */
    static DashBoardDetailActivity detail(String businessId) {
        DashBoardDetailActivity detail = start(DashBoardDetailActivity.class, new Intent().putExtra("business_id", businessId));
        waitFor(() -> !text(detail, R.id.business_name).isEmpty());
        return detail;
    }

    /** The edit screen, opened from the business's detail screen, its categories loaded. */
    static EditBusinessActivity edit(String businessId) {
        DashBoardDetailActivity detail = detail(businessId);
        click(detail, R.id.edit_layout);
        EditBusinessActivity edit = start(EditBusinessActivity.class, nextScreen(detail));
        waitFor(() -> ((Spinner) edit.findViewById(R.id.category_spinner)).getAdapter() != null);
        return edit;
    }

    /** The screen has started the cropper: the user picks a picture in it, and its crop goes back to the screen. */
    static void pickAndCrop(Activity screen) throws IOException {
        Intent toCropper = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCropper).setup().get();
        File picture = File.createTempFile("picked", ".png", cropper.getCacheDir());
        Files.write(picture.toPath(), Base64.getDecoder().decode(png()));
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(toCropper, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
