/*
 * Walks the web-page stages and the other owner pages: profile bubbles, business bubbles, business
 * features, deals, the user profile and the in-app web viewers. For a web stage a test reads the
 * URL the WebView loaded, posts the form to that URL over HTTP itself, checks the backend record,
 * then calls the page's JavaScript bridge method as the page would and checks which activity opens
 * next. Native screens are filled by typing and picking, then checked against the backend record
 * and the screen reopened from the returned intent.
 */
package renbevel.com.renbevel;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import renbevel.com.renbevel.activities.*;
import renbevel.com.renbevel.tools.Config;
import stubs.backend.BackendServer.Deal;
import stubs.backend.BackendServer.User;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesJobsTest extends PagesTestBase {

    @Test
    public void ownerProfileBubblesPageThenTheScreenOfInpage() {
        User owner = owner("bubbles");
        // inpage is cliampage at start; after the bridge call the screen opens
        // ClaimUrBusinessActivity, resets inpage to a single space and finishes.
        prefs().setString("inpage", "cliampage");
        BusinessOwnerProfileBubbles screen = start(BusinessOwnerProfileBubbles.class);
        String url = loaded(screen, R.id.ownerprofile_webview);
        assertEquals(Config.BUBBLES + "/profilebubbles/mBusinessOwnerProfileBubbles/" + owner.user_id, url);
        // The save reply calls Android.moveToNextScreen(), but that reply goes to the test, not
        // the WebView, so the test then invokes the bridge method itself.
        assertTrue(http(url, form("q0", "1 to 5 years", "q2", "Students", "q4", "Events", "action", "save")).contains("Android.moveToNextScreen()"));
        assertTrue(owner.profile_bubbles_done);
        call(screen, R.id.ownerprofile_webview, "moveToNextScreen");
        opens(screen, ClaimUrBusinessActivity.class);
        assertEquals(" ", prefs().getString("inpage"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void businessBubblesPageThenFeatures() {
        String user = owner("bbv").user_id;
        // With bubblesdashboard set to "dashboard", the bridge's mdashboard call on an approved
        // business opens the dashboard.
        prefs().setString("bubblesdashboard", "dashboard");
        BusinessBubblesViewActivity edit = start(BusinessBubblesViewActivity.class,
                new Intent().putExtra("business_id", business(user, "Old Cafe", APPROVED, "2")));
        call(edit, R.id.jinzgo_webview, "mdashboard");
        opens(edit, Dashboard.class);
        String business = business(user, "Corner Cafe", BUBBLES, "");
        BusinessBubblesViewActivity screen = start(BusinessBubblesViewActivity.class, new Intent().putExtra("business_id", business));
        String url = loaded(screen, R.id.jinzgo_webview);
        assertEquals(Config.BUBBLES + "/businessbubbles/mBusinessbubbles/" + user + "/" + business, url);
        assertTrue(http(url, form("q0", "Lively", "q3", "Yes", "action", "save")).contains("Android.moveToNextScreen()"));
        assertEquals("Business Features Pending", backend.businesses(user).get(1).status);
        call(screen, R.id.jinzgo_webview, "moveToNextScreen");
        opens(screen, FeaturesActivity.class, business);
    }

    @Test
    public void businessFeaturesPageThenPlans() {
        String user = owner("features").user_id;
        String business = business(user, "Corner Cafe", BUBBLES, "");
        // The bubbles form is posted first, so the business reaches the features stage before its
        // page opens.
        http("/businessbubbles/mBusinessbubbles/" + user + "/" + business, form("q1", "$$", "action", "save"));
        FeaturesActivity screen = start(FeaturesActivity.class, new Intent().putExtra("business_id", business));
        String url = loaded(screen, R.id.features_webview);
        assertEquals(Config.BUBBLES + "/businessfeatures/mBusinessfeatures/" + user + "/" + business, url);
        // One hours entry and q0=Free move the business to Subscription Pending and store Free
        // under Wi-Fi.
        http(url, form("h_Friday", "6:00 PM - 2:00 AM", "q0", "Free", "action", "save"));
        assertEquals("Subscription Pending", backend.businesses(user).get(0).status);
        assertEquals("Free", backend.businesses(user).get(0).features.get("Wi-Fi"));
        call(screen, R.id.features_webview, "moveToNextScreen");
        opens(screen, SubscriptionActivity.class, business);
    }

    @Test
    public void dealsAddActivateEditDelete() {
        String business = business(owner("deals").user_id, "Corner Cafe", APPROVED, "2");
        AddDealActivity add = start(AddDealActivity.class, new Intent().putExtra("business_id", business));
        // System.nanoTime makes the coupon code unique within the run.
        String code = "HALF" + System.nanoTime();
        type(add, R.id.deal_name_text, "Half price");
        type(add, R.id.deal_description_text, "Half price on all teas");
        type(add, R.id.coupon_code_text, code);
        // Dates start two days ahead and span five days; us() gives the stored form, compared as
        // code, type "date", start and end joined by spaces.
        LocalDate from = LocalDate.now().plusDays(2), to = from.plusDays(5);
        pick(add, R.id.startdate_edittext, from);
        pick(add, R.id.enddate_edittext, to);
        click(add, R.id.submit_btn);
        Intent next = opens(add, DealsListActivity.class);
        assertEquals(add.getString(R.string.dealsuccess), ShadowToast.getTextOfLatestToast());
        Deal deal = backend.deals(business).get(0);
        assertEquals(code + " date " + us(from) + " " + us(to), deal.code + " " + deal.type + " " + deal.start_date + " " + deal.end_date);

        DealsListActivity list = start(DealsListActivity.class, next);
        assertEquals("Half price", text(row(list), R.id.deal_name_text));
        assertEquals("Start date:\n" + us(from), text(row(list), R.id.start_date_text));
        row(list).findViewById(R.id.active_layout).performClick();
        assertEquals("Are you sure want to activate this deal?", text(dialog(), R.id.confirm_text));
        press(dialog(), R.id.yesbutton);
        // Activation is confirmed in a dialog, then awaited until the backend's deal is Active and
        // the row's background turns active_green.
        waitFor(() -> deal.status.equals("Active") && background(row(list)) == list.getColor(R.color.active_green));

        row(list).findViewById(R.id.edit_layout).performClick();
        EditDealActivity edit = start(EditDealActivity.class, opens(list, EditDealActivity.class));
        assertEquals(code, text(edit, R.id.edit_couponcode_edittext));
        type(edit, R.id.edit_deal_edittext, "Two for one");
        click(edit, R.id.deal_submit_btn);
        waitForToast(edit.getString(R.string.dealupdate));
        assertEquals("Two for one", deal.deal_name);
        DealsListActivity again = start(DealsListActivity.class, opens(edit, DealsListActivity.class));
        assertEquals("Two for one", text(row(again), R.id.deal_name_text));

        // Deleting the only deal leaves the list showing the no-deals text and the backend with
        // none.
        row(again).findViewById(R.id.delete_layout).performClick();
        press(dialog(), R.id.yesbutton);
        waitFor(() -> again.findViewById(R.id.nodeals_text).getVisibility() == View.VISIBLE);
        assertTrue(backend.deals(business).isEmpty());
    }

    @Test
    public void userProfileLoadedCheckedAndSavedWithPicture() throws Exception {
        User u = owner("profile");
        UserProfileActivity screen = profile(u);
        // The profile opens with the owner's stored names and number, and submit stays disabled
        // until the form changes.
        assertEquals("profile Owner 555-123-4567", text(screen, R.id.fstname_EditText) + " " + text(screen, R.id.lastname_edittext)
                + " " + text(screen, R.id.mobno_EditText));
        assertFalse(screen.findViewById(R.id.submitButton).isEnabled());
        type(screen, R.id.lastname_edittext, "Lee");
        ((Spinner) screen.findViewById(R.id.chkState)).setSelection(2);
        type(screen, R.id.state_autocomplete, "Texas");
        type(screen, R.id.city_autocomplete, "Austin");
        type(screen, R.id.zipcode_edittext, "73301");
        // Pending main-looper work runs before submit is checked for being enabled.
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.submitButton).isEnabled());

        click(screen, R.id.profile_image);
        pickAndCrop(screen);

        click(screen, R.id.submitButton);
        waitForToast(screen.getString(R.string.toast_update_profile));
        // Spinner position 2 is stored as Female, and the picked picture is stored under the
        // backend's images path.
        assertEquals("Lee Female Texas Austin 73301", u.last_name + " " + u.gender + " " + u.state + " " + u.city + " " + u.zipcode);
        assertTrue(u.image, u.image.startsWith(backend.url() + "/images/"));
        // The screen finishes itself after a delay; four seconds of looper time reaches it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPagesLoadedTitleShownAndFailureShown() {
        String business = business(owner("web").user_id, "Corner Cafe", SUBSCRIPTION, "");
        String link = backend.url() + "/business/" + business;
        // The shadow WebView loads nothing, so onPageFinished is called by hand; the heading then
        // takes the WebView's title.
        WebViewActivity page = start(WebViewActivity.class, new Intent().putExtra("link", link).putExtra("header", "Share"));
        WebView view = page.findViewById(R.id.webview);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        assertTrue(http(link, null).contains("<title>Corner Cafe</title>"));
        shadowOf(view).getWebViewClient().onPageFinished(view, link);
        assertEquals(view.getTitle(), text(page, R.id.heading));

        // The tools WebViewActivity takes no extras and loads a fixed profile bubbles URL under
        // Config.BUBBLES.
        renbevel.com.renbevel.tools.WebViewActivity fixed = start(renbevel.com.renbevel.tools.WebViewActivity.class);
        WebView fixedView = fixed.findViewById(R.id.jinzgo_webview);
        String url = Config.BUBBLES + "/profilebubbles/mProfileBubbles/11";
        assertEquals(url, shadowOf(fixedView).getLastLoadedUrl());
        assertTrue(http(url, null).contains("<title>Your profile bubbles</title>"));
        // a load that fails (the server down) leaves only the no-data text
        shadowOf(fixedView).getWebViewClient().onReceivedError(fixedView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(View.VISIBLE, fixed.findViewById(R.id.nodata_textview).getVisibility());
        assertEquals(View.GONE, fixedView.getVisibility());
    }
}
