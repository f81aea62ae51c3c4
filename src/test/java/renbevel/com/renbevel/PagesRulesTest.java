package renbevel.com.renbevel;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import renbevel.com.renbevel.activities.*;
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
        rejects(add, R.id.submit_btn, R.id.deal_name_text, "null", R.string.dealname);
        rejects(add, R.id.submit_btn, R.id.deal_name_text, "Free cake", R.string.emptydescription);
        rejects(add, R.id.submit_btn, R.id.deal_description_text, "A cake with any coffee", R.string.couponcode);
        type(add, R.id.coupon_code_text, "CAKE" + System.nanoTime());
        refuses(add, R.id.submit_btn, R.string.startdate);
        pick(add, R.id.startdate_edittext, LocalDate.now().plusDays(5));
        refuses(add, R.id.submit_btn, R.string.enddate);
        ShadowToast.reset();
        pick(add, R.id.enddate_edittext, LocalDate.now().plusDays(2));
        assertEquals(add.getString(R.string.enddatevalidation), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.enddate_edittext));
        click(add, R.id.claims_text);
        refuses(add, R.id.submit_btn, R.string.noofclaims);
        assertTrue(backend.deals(business).isEmpty());

        EditDealActivity edit = start(EditDealActivity.class, new Intent().putExtra("business_id", business).putExtra("deal_id", "1")
                .putExtra("type", "limit").putExtra("deal_name", "Old").putExtra("deal_description", "Old one").putExtra("deal_code", "OLD")
                .putExtra("deal_limit", "10").putExtra("end_date", us(LocalDate.now())));
        rejects(edit, R.id.deal_submit_btn, R.id.edit_noclaims_edittext, "", R.string.noofclaims);
        rejects(edit, R.id.deal_submit_btn, R.id.edit_couponcode_edittext, "", R.string.couponcode);
    }

    @Test
    public void dealsRefusedForATakenCodeOrAnUnapprovedBusiness() {
        String user = owner("dealrefused").user_id, business = business(user, "Corner Cafe", APPROVED, "2"), code = "TAKEN" + System.nanoTime();
        api("/store_deal", "user_id", user, "business_id", business, "deal_id", "", "dealtype", "limit", "dealname", "First",
                "dealdescription", "The first", "dealcode", code, "enddate", us(LocalDate.now().plusDays(9)), "claimlimit", "3");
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
        assertEquals(1, backend.deals(business).size());
    }

    @Test
    public void expiredDealTellsSoAndAnActiveOneAsksNothing() {
        String user = owner("expired").user_id, business = business(user, "Corner Cafe", APPROVED, "2");
        for (String[] d : new String[][]{{"Gone", us(LocalDate.now().minusDays(1))}, {"Live", us(LocalDate.now().plusDays(4))}}) {
            api("/store_deal", "user_id", user, "business_id", business, "deal_id", "", "dealtype", "limit", "dealname", d[0],
                    "dealdescription", d[0], "dealcode", d[0] + System.nanoTime(), "enddate", d[1], "claimlimit", "5");
        }
        api("/deal_activate", "business_id", business, "deal_id", backend.deals(business).get(1).deal_id);
        DealsListActivity list = start(DealsListActivity.class, new Intent().putExtra("business_id", business));
        android.widget.ListView rows = list.findViewById(R.id.deals_listview);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("No of Claims: 5", text(rows.getChildAt(0), R.id.start_date_text));
        Dialog before = ShadowDialog.getLatestDialog();
        rows.getChildAt(0).performClick();
        assertEquals(list.getString(R.string.dealexpired), ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("In-active", backend.deals(business).get(0).status);
    }

    @Test
    public void profileFieldsAreChecked() {
        User u = owner("profilechecks");
        UserProfileActivity screen = profile(u);
        rejects(screen, R.id.submitButton, R.id.lastname_edittext, "Changed", R.string.toast_validgender);
        ((Spinner) screen.findViewById(R.id.chkState)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        rejects(screen, R.id.submitButton, R.id.mobno_EditText, "555-123", R.string.toast_validNumber);
        type(screen, R.id.mobno_EditText, "555-123-4567");
        rejects(screen, R.id.submitButton, R.id.zipcode_edittext, "123", R.string.toast_validzipcode);
        type(screen, R.id.zipcode_edittext, "12345");
        rejects(screen, R.id.submitButton, R.id.fstname_EditText, "  ", R.string.toast_emptyFirstName);
        type(screen, R.id.fstname_EditText, "");
        assertFalse(screen.findViewById(R.id.submitButton).isEnabled());
        assertEquals("Owner", u.last_name);
    }

    @Test
    public void profileWithoutStateOrCityStartsEmptyAndTakesOne() {
        User texan = owner("texan");
        texan.state = "Texas";
        texan.city = "Austin";
        profile(texan).onBackPressed();
        User u = owner("nostate");
        u.state = null;
        u.city = null;
        UserProfileActivity screen = profile(u);
        assertEquals("", text(screen, R.id.state_autocomplete) + text(screen, R.id.city_autocomplete));
        type(screen, R.id.state_autocomplete, "Texas");
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.submitButton).isEnabled());
    }

    @Test
    public void profileBubblesOpenTheScreenNamedByInpage() {
        owner("inpage");
        Object[][] routes = {{"lookup", Dashboard.class}, {"deals", DealsListActivity.class}, {"dashboard", Dashboard.class},
                {"listpage", BusinessListActivity.class}, {"", Dashboard.class}};
        for (Object[] route : routes) {
            prefs().setString("inpage", (String) route[0]);
            BusinessOwnerProfileBubbles screen = start(BusinessOwnerProfileBubbles.class);
            call(screen, R.id.ownerprofile_webview, "moveToNextScreen");
            opens(screen, (Class<?>) route[1]);
            assertEquals(" ", prefs().getString("inpage"));
        }
    }

    @Test
    public void bubblesAndFeaturesFromTheDetailEditAndReturnThere() {
        String user = owner("detail").user_id, business = business(user, "Corner Cafe", APPROVED, "2");
        Intent intent = new Intent().putExtra("business_id", business);
        prefs().setString("bubblesdashboard", "dashboarddetail");
        BusinessBubblesViewActivity bubbles = start(BusinessBubblesViewActivity.class, intent);
        assertEquals(Config.BUBBLES + "/businessbubbles/mBusinessbubbles/" + user + "/" + business + "/1", loaded(bubbles, R.id.jinzgo_webview));
        call(bubbles, R.id.jinzgo_webview, "mdashboard");
        opens(bubbles, DashBoardDetailActivity.class, business);
        assertEquals(" ", prefs().getString("bubblesdashboard"));

        prefs().setString("featuredashboard", "featuredetail");
        FeaturesActivity features = start(FeaturesActivity.class, intent);
        assertEquals(Config.BUBBLES + "/businessfeatures/mBusinessfeatures/" + user + "/" + business + "/1", loaded(features, R.id.features_webview));
        call(features, R.id.features_webview, "moveToNextScreen");
        opens(features, DashBoardDetailActivity.class);
        assertEquals(" ", prefs().getString("featuredashboard"));
        features = start(FeaturesActivity.class, intent);
        call(features, R.id.features_webview, "mdashboard");
        opens(features, Dashboard.class);
    }
}
