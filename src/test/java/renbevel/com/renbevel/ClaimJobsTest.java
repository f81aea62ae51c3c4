package renbevel.com.renbevel;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import renbevel.com.renbevel.activities.AddBusinessActivity;
import renbevel.com.renbevel.activities.BusinessBubblesViewActivity;
import renbevel.com.renbevel.activities.BusinessListActivity;
import renbevel.com.renbevel.activities.BusinessOwnerProfileBubbles;
import renbevel.com.renbevel.activities.BusinessSubcategories;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.GooglePlacesAutocompleteActivity;
import renbevel.com.renbevel.activities.LookUpPage;
import renbevel.com.renbevel.activities.PaymentActivity;
import renbevel.com.renbevel.activities.SubscriptionActivity;
import stubs.backend.BackendServer;
import stubs.backend.BackendServer.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClaimJobsTest extends ClaimKit {

    @Test
    public void lookUpListsThePlacesFoundWithTheirClaimStatus() {
        business(account("Pat Owner", email("other")), "Lakeshore", "il-chicago-lakeshore-athletic", BUBBLES, "");
        ActivityController<LookUpPage> lookUp = Robolectric.buildActivity(LookUpPage.class).setup();
        LookUpPage page = lookUp.get();
        touch(page, R.id.business_name);
        GooglePlacesAutocompleteActivity places = start(GooglePlacesAutocompleteActivity.class, shadowOf(page).getNextStartedActivity());
        AutoCompleteTextView field = places.findViewById(R.id.autoCompleteTextView);
        field.setText("athletic");
        waitFor(() -> field.getAdapter().getCount() == 1);
        assertEquals("Lakeshore Athletic Club\n1500 N Wells St, Chicago, IL, USA", field.getAdapter().getItem(0));
        field.setText("gym");
        click(places, R.id.submit_icon);
        assertTrue(places.isFinishing());
        lookUp.pause().resume();

        touch(page, R.id.businnes_type);
        BusinessSubcategories grid = start(BusinessSubcategories.class, shadowOf(page).getNextStartedActivity());
        GridView cells = grid.findViewById(R.id.grid_view);
        waitFor(() -> cells.getAdapter() != null);
        assertEquals("Gym", text(row(cells, 4), R.id.categorie_text));
        assertTrue(row(cells, 4).findViewById(R.id.item_layout).performClick());
        assertTrue(grid.isFinishing());
        lookUp.pause().resume();

        assertEquals("gym", text(page, R.id.business_name));
        assertEquals("Gym", text(page, R.id.businnes_type));
        type(page, R.id.businnes_address, "USA");
        click(page, R.id.search_btn);
        BusinessListActivity list = start(BusinessListActivity.class, nextScreen(page));
        ListView rows = list.findViewById(R.id.business_listview);
        waitFor(() -> rows.getAdapter() != null && row(rows, 1).findViewById(R.id.already_claimed).getVisibility() == View.VISIBLE);
        View free = row(rows, 0), claimed = row(rows, 1);
        assertEquals("Barton Springs Fitness", text(free, R.id.title));
        assertEquals(View.VISIBLE, free.findViewById(R.id.claim_btn).getVisibility());
        assertEquals("Lakeshore Athletic Club", text(claimed, R.id.title));
        assertEquals("Already Claimed", text(claimed, R.id.already_claimed));
        assertEquals(View.GONE, claimed.findViewById(R.id.claim_btn).getVisibility());
    }

    @Test
    public void claimFillsTheAddFormFromThePlaceDetails() {
        owner("claimer");
        searched("Bluebonnet", "Cafe", "cafe", "Austin");
        BusinessListActivity list = start(BusinessListActivity.class);
        assertTrue(row(shown(list, R.id.business_listview, R.id.claim_btn), 0).findViewById(R.id.claim_btn).performClick());
        Intent next = opens(list, AddBusinessActivity.class);
        assertTrue(list.isFinishing());
        assertEquals("tx-austin-bluebonnet-cafe", prefs().getString("b_place_id"));
        AddBusinessActivity form = form(next);
        assertEquals("Cafe", ((Spinner) form.findViewById(R.id.type_spinner)).getSelectedItem());
        assertEquals("Bluebonnet Cafe", text(form, R.id.businessname_edttxt));
        assertEquals("512-555-0141", text(form, R.id.phn_edttxt));
        assertEquals("1203 Guadalupe St", text(form, R.id.address1_edttxt));
        assertEquals("Texas", text(form, R.id.state_autocomplete));
        assertEquals("78701", text(form, R.id.Post_code_edttxt));
    }

    @Test
    public void addBusinessStoresItAndOpensItsBubbles() {
        String user = owner("adder").user_id;
        LookUpPage lookUp = start(LookUpPage.class);
        waitFor(() -> lookUp.findViewById(R.id.addbusiness_text).getVisibility() == View.VISIBLE);
        click(lookUp, R.id.addbusiness_text);
        AddBusinessActivity form = form(nextScreen(lookUp));
        fillBusiness(form, 3, "Night Owl", "5125550123", "owl@example.com");
        assertEquals("512-555-0123", text(form, R.id.phn_edttxt));
        type(form, R.id.website_edttxt, "www.hertelcellar.info");
        fillAddress(form, "600 Congress Ave", "Texas", "Austin", "78701");
        waitForToast("Please enter valid Business Website.");
        assertTrue(form.findViewById(R.id.website_edttxt).isShown());
        type(form, R.id.website_edttxt, "www.hertelcellar.com");
        click(form, R.id.submit_btn);
        Intent next = opens(form, BusinessBubblesViewActivity.class);
        Business stored = backend.businesses(user).get(0);
        assertEquals(stored.business_id, next.getStringExtra("business_id"));
        assertEquals("Night Owl www.hertelcellar.com", stored.name + " " + stored.website);
        assertEquals("3", stored.category_id);
        assertEquals("", stored.place_id);
        assertEquals(BackendServer.BUBBLES_PENDING, stored.status);
        assertTrue(stored.profile_image.startsWith(backend.url() + "/images/"));
        assertEquals(30.27, Double.parseDouble(stored.latitude), 0.01);
    }

    @Test
    public void theFreePlanIsTakenAtOnce() {
        String user = owner("planner").user_id;
        String business = business(user, "Corner Cafe", SUBSCRIPTION, "");
        SubscriptionActivity plans = start(SubscriptionActivity.class, new Intent().putExtra("business_id", business));
        ListView rows = shown(plans, R.id.membership_list, R.id.listitem_layout);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("BE SEEN", text(row(rows, 0), R.id.membership_name));
        assertEquals("Free / Forever", text(row(rows, 0), R.id.membership_price));
        assertEquals("$19.99 / Monthly", text(row(rows, 2), R.id.membership_price));
        subscribe(rows, 0);
        opens(plans, BusinessOwnerProfileBubbles.class);
        Business stored = backend.businesses(user).get(0);
        assertEquals("BE SEEN", stored.plan);
        assertEquals(BackendServer.APPROVAL_PENDING, stored.status);
    }

    @Test
    public void thePaymentPageAnswersUnpaidAndCloses() {
        String user = owner("payer").user_id;
        String business = business(user, "Corner Cafe", SUBSCRIPTION, "");
        prefs().setString("payment_id", "2");
        prefs().setString("firstbusiness", "yes");
        PaymentActivity pay = start(PaymentActivity.class, new Intent().putExtra("business_id", business));
        WebView web = pay.findViewById(R.id.payment_webview);
        String path = "/mpayment/MPaymentRecurring/" + user + "/" + business + "/2";
        assertEquals(backend.url() + path, shadowOf(web).getLastLoadedUrl());
        assertTrue(http(path, null).contains("BE ENGAGED: $9.99 / Monthly"));
        assertTrue(http(path, "action=pay").contains("No payment was taken"));
        assertTrue(http(path, "action=leave").contains("Android.mpaymentclose()"));
        ((PaymentActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).mpaymentclose();
        opens(pay, Dashboard.class);
        Business stored = backend.businesses(user).get(0);
        assertEquals("", stored.plan);
        assertEquals(BackendServer.PAYMENT_PENDING, stored.status);
    }
}
