/*
 * Robolectric tests that drive the app's deal, profile and web-page screens the way a user would,
 * then check what they show and what reaches the test backend. Each test first sets up an owner, a
 * business and sometimes deals, either through the backend object or by posting to an endpoint
 * with api(...). It then starts the activity with the extras that screen reads and types, picks
 * dates and clicks through the shared helpers. Results are judged from toasts, dialogs, the screen
 * opened next, the stored deal or user records, and the values left in prefs(). Where the app
 * answers later, the main looper is run by hand or a waitFor condition holds the test until the
 * screen has caught up.
 */
package renbevel.com.renbevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import renbevel.com.renbevel.activities.*;
import renbevel.com.renbevel.adaper.DealsListAdapter;
import renbevel.com.renbevel.adaper.FeaturesAdapter;
import renbevel.com.renbevel.models.items.DealListItem;
import renbevel.com.renbevel.models.items.FeatureItem;
import renbevel.com.renbevel.tools.Config;
import stubs.backend.BackendServer.User;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesRulesTest extends PagesTestBase {

    @Test
    public void dealFieldsAreCheckedInOrderAndEndNotBeforeStart() {
        String business = business(owner("dealchecks").user_id, "Corner Cafe", APPROVED, "2");
        AddDealActivity add = start(AddDealActivity.class, new Intent().putExtra("business_id", business));
        // The checks run in a fixed order, so each message below is expected only once every field
        // before it is filled; a name typed as the literal text "null" still counts as no name.
        rejects(add, R.id.submit_btn, R.id.deal_name_text, "null", R.string.dealname);
        rejects(add, R.id.submit_btn, R.id.deal_name_text, "Free cake", R.string.emptydescription);
        rejects(add, R.id.submit_btn, R.id.deal_description_text, "A cake with any coffee", R.string.couponcode);
        // A code made unique with nanoTime avoids the taken-code refusal tested next, since deals
        // stored earlier stay in the backend.
        type(add, R.id.coupon_code_text, "CAKE" + System.nanoTime());
        refuses(add, R.id.submit_btn, R.string.startdate);
        pick(add, R.id.startdate_edittext, LocalDate.now().plusDays(5));
        refuses(add, R.id.submit_btn, R.string.enddate);
        ShadowToast.reset();
        // The end date here is three days before the start (start +5, end +2), so the picker must
        // refuse it with a toast and leave the field blank.
        pick(add, R.id.enddate_edittext, LocalDate.now().plusDays(2));
        assertEquals(add.getString(R.string.enddatevalidation), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.enddate_edittext));
        // Switching to the claims mode makes the number of claims the next required field; nothing
        // has been submitted by the end, so the business still has no deals.
        click(add, R.id.claims_text);
        refuses(add, R.id.submit_btn, R.string.noofclaims);
        assertTrue(backend.deals(business).isEmpty());

        EditDealActivity edit = start(EditDealActivity.class, new Intent().putExtra("business_id", business).putExtra("deal_id", "1")
                .putExtra("type", "limit").putExtra("deal_name", "Old").putExtra("deal_description", "Old one").putExtra("deal_code", "OLD")
                .putExtra("deal_limit", "10").putExtra("end_date", us(LocalDate.now())));
        // Clearing a field that the extras prefilled must be refused just as an empty field on the
        // add screen is.
        rejects(edit, R.id.deal_submit_btn, R.id.edit_noclaims_edittext, "", R.string.noofclaims);
        rejects(edit, R.id.deal_submit_btn, R.id.edit_couponcode_edittext, "", R.string.couponcode);
    }

    @Test
    public void dealsRefusedForATakenCodeOrAnUnapprovedBusiness() {
        String user = owner("dealrefused").user_id, business = business(user, "Corner Cafe", APPROVED, "2"), code = "TAKEN" + System.nanoTime();
        api("/store_deal", "user_id", user, "business_id", business, "deal_id", "", "dealtype", "limit", "dealname", "First",
                "dealdescription", "The first", "dealcode", code, "enddate", us(LocalDate.now().plusDays(9)), "claimlimit", "3");
        // The first pass reuses the taken code on the approved business and expects the "already"
        // message; the second uses a fresh code on a business that is only at SUBSCRIPTION and
        // expects the plain failure.
        for (String id : new String[]{business, business(user, "Corner Cafe", SUBSCRIPTION, "")}) {
            AddDealActivity add = start(AddDealActivity.class, new Intent().putExtra("business_id", id));
            type(add, R.id.deal_name_text, "Second");
            type(add, R.id.deal_description_text, "The second");
            type(add, R.id.coupon_code_text, id.equals(business) ? code : "FREE" + System.nanoTime());
            pick(add, R.id.startdate_edittext, LocalDate.now().plusDays(1));
            pick(add, R.id.enddate_edittext, LocalDate.now().plusDays(3));
            click(add, R.id.submit_btn);
            waitForToast(add.getString(id.equals(business) ? R.string.dealalready : R.string.dealfail));
            assertFalse(add.isFinishing());
        }
        // Neither refused attempt may store a deal, so only the deal posted at the start remains.
        assertEquals(1, backend.deals(business).size());
    }

    @Test
    public void expiredDealTellsSoAndAnActiveOneAsksNothing() {
        String user = owner("expired").user_id, business = business(user, "Corner Cafe", APPROVED, "2");
        for (String[] d : new String[][]{{"Gone", us(LocalDate.now().minusDays(1))}, {"Live", us(LocalDate.now().plusDays(4))}}) {
            api("/store_deal", "user_id", user, "business_id", business, "deal_id", "", "dealtype", "limit", "dealname", d[0],
                    "dealdescription", d[0], "dealcode", d[0] + System.nanoTime(), "enddate", d[1], "claimlimit", "5");
        }
        // Index 1 is the deal that ends in four days, so only that one is active and the one that
        // ended yesterday stays inactive.
        api("/deal_activate", "business_id", business, "deal_id", backend.deals(business).get(1).deal_id);
        DealsListActivity list = start(DealsListActivity.class, new Intent().putExtra("business_id", business));
        ListView rows = list.findViewById(R.id.deals_listview);
        waitFor(() -> rows.getChildCount() == 2);
        // A limit deal's row shows its claim limit in the start date view, here the 5 it was
        // stored with.
        assertEquals("No of Claims: 5", text(rows.getChildAt(0), R.id.start_date_text));
        // The latest dialog is kept so that, after the active row is tapped, an unchanged
        // reference shows no new dialog was opened for it.
        Dialog before = ShadowDialog.getLatestDialog();
        rows.getChildAt(0).performClick();
        assertEquals(list.getString(R.string.dealexpired), ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // Tapping the expired row only shows a toast, so its status in the backend must not
        // change.
        assertEquals("In-active", backend.deals(business).get(0).status);
    }

    @Test
    public void dealEndDateInClaimModeIsNotHeldToTheHiddenStartAndAnUnknownTypeWaitsForAMode() {
        String business = business(owner("dealmodes").user_id, "Corner Cafe", APPROVED, "2");
        LocalDate tomorrow = LocalDate.now().plusDays(1), week = LocalDate.now().plusDays(7);
        AddDealActivity add = start(AddDealActivity.class, new Intent().putExtra("business_id", business));
        type(add, R.id.deal_name_text, "Free cake");
        type(add, R.id.deal_description_text, "A cake with any coffee");
        type(add, R.id.coupon_code_text, "CAKE" + System.nanoTime());
        pick(add, R.id.startdate_edittext, week);
        click(add, R.id.claims_text);
        // The end date is set after the claims mode is chosen, so it falls before the start picked
        // earlier (tomorrow versus a week out) and must still be accepted.
        pick(add, R.id.enddate_edittext, tomorrow);
        type(add, R.id.noclaims_edittext, "3");
        click(add, R.id.submit_btn);
        opens(add, DealsListActivity.class);
        var deal = backend.deals(business).get(0);
        // The stored record must hold the limit type, the 3 claims and tomorrow's date in
        // MM/dd/yyyy form.
        assertEquals("limit 3 " + us(tomorrow), deal.type + " " + deal.deal_limit + " " + deal.end_date);

        // a type the edit screen does not know: submit sends nothing until a mode is chosen
        EditDealActivity edit = start(EditDealActivity.class, new Intent().putExtra("business_id", business).putExtra("deal_id", deal.deal_id)
                .putExtra("type", "bundle").putExtra("deal_name", "Free cake").putExtra("deal_description", "Cake").putExtra("deal_code", deal.code));
        // With the unknown type "bundle", this submit may send nothing; the mode is chosen only by
        // the clicks that follow.
        click(edit, R.id.deal_submit_btn);
        click(edit, R.id.edit_enddate_text);
        pick(edit, R.id.edit_startdate_edittext, week);
        click(edit, R.id.edit_claims_text);
        pick(edit, R.id.edit_enddate_edittext, tomorrow);
        type(edit, R.id.edit_noclaims_edittext, "4");
        click(edit, R.id.deal_submit_btn);
        waitForToast(edit.getString(R.string.dealupdate));
        // The assertion reads the record fetched before the edit, so it passes only if the update
        // changes that record in place.
        assertEquals("limit 4 " + us(tomorrow), deal.type + " " + deal.deal_limit + " " + deal.end_date);
    }

    @Test
    public void reusedDealRowsShowTheirOwnDealAndTheListKeepsUpWithAReload() throws InterruptedException {
        String user = owner("dealrows").user_id, business = business(user, "Corner Cafe", APPROVED, "2"), end = us(LocalDate.now().plusDays(3));
        // Each row is name, type, description and end date: one limit deal with a description, one
        // with none, and one date deal that ends in three days.
        for (String[] d : new String[][]{{"Bundle", "limit", "Two teas", ""}, {"Few", "limit", "", ""}, {"Tea", "date", "Tea deal", end}}) {
            api("/store_deal", "user_id", user, "business_id", business, "deal_id", "", "dealtype", d[1], "dealname", d[0],
                    "dealdescription", d[2], "dealcode", d[0] + System.nanoTime(), "startdate", end, "enddate", d[3], "claimlimit", "5");
        }
        // Changing the stored type after the deals are saved puts an unknown type into the list
        // the screen loads.
        backend.deals(business).get(0).type = "bundle"; // a type the app does not know
        DealsListActivity list = start(DealsListActivity.class, new Intent().putExtra("business_id", business));
        ListView rows = list.findViewById(R.id.deals_listview);
        waitFor(() -> row(rows, 2) != null);
        var items = new ArrayList<DealListItem>();
        // The screen's own items are copied so that the stand-alone adapter below is built from
        // the same three deals.
        for (int i = 0; i < 3; i++) items.add((DealListItem) rows.getAdapter().getItem(i));
        // a row view handed back for another deal, in the screen's adapter and in the stand-alone one
        for (var adapter : new ListAdapter[]{rows.getAdapter(), new DealsListAdapter(list, items)}) {
            // A row made for the unknown-type deal is passed back as the convertView for the other
            // positions, as ListView does when it recycles rows.
            var row = adapter.getView(0, null, rows);
            adapter.getView(1, row, rows);
            // The row must now show "Few" with an empty description (hence two spaces) and a type
            // layout whose visibility is 0, View.VISIBLE, with nothing left over from the deal
            // before.
            assertEquals("Few  0", text(row, R.id.deal_name_text) + " " + text(row, R.id.deal_description_text) + " " + row.findViewById(R.id.type_layout).getVisibility());
            adapter.getView(2, row, rows);
            // For the date deal, the same row must show its own end date under the label and make
            // the end date layout visible.
            assertEquals("End date:\n" + end + " 0", text(row, R.id.end_date_text) + " " + row.findViewById(R.id.enddate_layout).getVisibility());
        }
        // activating a deal reloads the list, which is laid out anew at each step while both calls are answered
        rows.getChildAt(1).performClick();
        // Tapping row 1 opens the activation dialog; its yes button activates the deal and
        // triggers a reload.
        press(dialog(), R.id.yesbutton);
        var shown = rows.getAdapter();
        // The loop steps the main looper one task at a time and sleeps 10 ms between steps, giving
        // up after 500 steps (about five seconds) or as soon as the list holds a new adapter.
        for (int i = 0; i < 500 && rows.getAdapter() == shown; i++, Thread.sleep(10)) {
            shadowOf(getMainLooper()).runOneTask();
            // The top alternates between 0 and 1 so every step is a real layout change while the
            // reload is still being answered.
            rows.layout(0, i % 2, 1000, 6000);
        }
        // The activated deal must be Active and the reloaded list must still hold all three deals.
        assertEquals("Active 3", backend.deals(business).get(1).status + " " + rows.getAdapter().getCount());
    }

    @Test
    public void profileFieldsAreChecked() {
        User u = owner("profilechecks");
        UserProfileActivity screen = profile(u);
        // With the last name changed, gender is the first check to fail; choosing spinner item 1
        // next moves the check on to the phone number.
        rejects(screen, R.id.submitButton, R.id.lastname_edittext, "Changed", R.string.toast_validgender);
        ((Spinner) screen.findViewById(R.id.chkState)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        rejects(screen, R.id.submitButton, R.id.mobno_EditText, "555-123", R.string.toast_validNumber);
        // "555-123" is refused and the full "555-123-4567" form is accepted, just as a five-digit
        // zip is accepted where "123" was refused.
        type(screen, R.id.mobno_EditText, "555-123-4567");
        rejects(screen, R.id.submitButton, R.id.zipcode_edittext, "123", R.string.toast_validzipcode);
        type(screen, R.id.zipcode_edittext, "12345");
        rejects(screen, R.id.submitButton, R.id.fstname_EditText, "  ", R.string.toast_emptyFirstName);
        type(screen, R.id.fstname_EditText, "");
        // Blanking the first name disables submit, and none of the refused submits changed the
        // stored last name.
        assertFalse(screen.findViewById(R.id.submitButton).isEnabled());
        assertEquals("Owner", u.last_name);
    }

    @Test
    public void profileWithoutStateOrCityStartsEmptyAndTakesOne() {
        User texan = owner("texan");
        texan.state = "Texas";
        texan.city = "Austin";
        // A profile that has a state and city is opened and left first, so the blank fields
        // checked below come from the second user's null values.
        profile(texan).onBackPressed();
        User u = owner("nostate");
        u.state = null;
        u.city = null;
        UserProfileActivity screen = profile(u);
        assertEquals("", text(screen, R.id.state_autocomplete) + text(screen, R.id.city_autocomplete));
        type(screen, R.id.state_autocomplete, "Texas");
        shadowOf(getMainLooper()).idle();
        // Typing a state into the empty field must be enough to enable submit.
        assertTrue(screen.findViewById(R.id.submitButton).isEnabled());
    }

    @Test
    public void profileBubblesOpenTheScreenNamedByInpage() {
        owner("inpage");
        // Each pair is an inpage value and the screen it leads to; "lookup" and the empty value
        // both lead to the dashboard.
        Object[][] routes = {{"lookup", Dashboard.class}, {"deals", DealsListActivity.class}, {"dashboard", Dashboard.class},
                {"listpage", BusinessListActivity.class}, {"", Dashboard.class}};
        for (Object[] route : routes) {
            prefs().setString("inpage", (String) route[0]);
            BusinessOwnerProfileBubbles screen = start(BusinessOwnerProfileBubbles.class);
            call(screen, R.id.ownerprofile_webview, "moveToNextScreen");
            opens(screen, (Class<?>) route[1]);
            // After each move the pref is reset to a single space, so the next pass starts from
            // the value it sets itself.
            assertEquals(" ", prefs().getString("inpage"));
        }
    }

    @Test
    public void bubblesAndFeaturesFromTheDetailEditAndReturnThere() {
        String user = owner("detail").user_id, business = business(user, "Corner Cafe", APPROVED, "2");
        Intent intent = new Intent().putExtra("business_id", business);
        prefs().setString("bubblesdashboard", "dashboarddetail");
        BusinessBubblesViewActivity bubbles = start(BusinessBubblesViewActivity.class, intent);
        // The page URL is built from Config.BUBBLES, the page path, the user id, the business id
        // and a trailing 1.
        assertEquals(Config.BUBBLES + "/businessbubbles/mBusinessbubbles/" + user + "/" + business + "/1", loaded(bubbles, R.id.jinzgo_webview));
        call(bubbles, R.id.jinzgo_webview, "mdashboard");
        opens(bubbles, DashBoardDetailActivity.class, business);
        // Leaving through the bridge resets the bubblesdashboard pref to a single space, as
        // featuredashboard is below.
        assertEquals(" ", prefs().getString("bubblesdashboard"));

        prefs().setString("featuredashboard", "featuredetail");
        FeaturesActivity features = start(FeaturesActivity.class, intent);
        assertEquals(Config.BUBBLES + "/businessfeatures/mBusinessfeatures/" + user + "/" + business + "/1", loaded(features, R.id.features_webview));
        call(features, R.id.features_webview, "moveToNextScreen");
        opens(features, DashBoardDetailActivity.class);
        assertEquals(" ", prefs().getString("featuredashboard"));
        // The features screen is started again to check that its mdashboard bridge call leads to
        // Dashboard.
        features = start(FeaturesActivity.class, intent);
        call(features, R.id.features_webview, "mdashboard");
        opens(features, Dashboard.class);
    }

    /** The onboarding pages keep back while they show; one that failed to load, or had no network, lets back leave. */
    @Test
    public void pagesThatDidNotLoadLetBackLeave() {
        Intent intent = new Intent().putExtra("business_id", business(owner("deadpage").user_id, "Corner Cafe", BUBBLES, ""));
        Object[][] pages = {{FeaturesActivity.class, R.id.features_webview}, {PaymentActivity.class, R.id.payment_webview},
                {BusinessBubblesViewActivity.class, R.id.jinzgo_webview}, {BusinessOwnerProfileBubbles.class, R.id.ownerprofile_webview}};
        for (Object[] page : pages) {
            Activity screen = start((Class<? extends Activity>) page[0], intent);
            WebView view = screen.findViewById((int) page[1]);
            // Back must be held while the page is showing; only after a load error is it allowed
            // to finish the screen.
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            // The host-lookup error is reported for the URL the page last loaded, as it would be
            // if that load failed.
            shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", loaded(screen, (int) page[1]));
            screen.onBackPressed();
            assertTrue(page[0] + " failed", screen.isFinishing());
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the first three pages let back finish at once without any load
        // error.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            Activity screen = start((Class<? extends Activity>) pages[i][0], intent);
            screen.onBackPressed();
            assertTrue(pages[i][0] + " offline", screen.isFinishing());
        }
    }

    /** Keys other than back act as usual on the web screens, and back with no page history leaves. */
    @Test
    public void webScreensLeaveOtherKeysAlone() {
        // Two different WebViewActivity classes are tested, one from the activities package and
        // one from tools.
        Activity[] screens = {start(WebViewActivity.class, new Intent().putExtra("link", backend.url() + "/business/1")),
                start(renbevel.com.renbevel.tools.WebViewActivity.class)};
        for (Activity screen : screens) {
            // A volume key press and release must leave the screen open, while back with no page
            // history must finish it.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.isFinishing());
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
        }
    }

    /** The features list takes an adapter set while it has no items, and items added after. */
    @Test
    public void featuresListTakesItemsWheneverTheyCome() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // One pass sets the adapter while its list is empty and the other after two items are in
        // it.
        for (int first : new int[]{0, 2}) {
            ArrayList<FeatureItem> items = new ArrayList<>();
            for (int i = 0; i < first; i++) items.add(new FeatureItem());
            ListView list = new ListView(screen);
            FeaturesAdapter adapter = new FeaturesAdapter(screen, items);
            list.setAdapter(adapter);
            for (int added = 1; added <= 2; added++) {
                items.add(new FeatureItem());
                adapter.notifyDataSetChanged();
                row(list, 0);
                // After each added item, row(list, 0) is called and the list must hold one child
                // per item, e.g. 2 at first plus 1 added gives 3.
                assertEquals(first + added, list.getChildCount());
            }
        }
    }
}
