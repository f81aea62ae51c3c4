/*
 * Checks the branching rules behind the business-management screens: where a dashboard row leads
 * for each business status, what the first business decides about adding, upgrading and the menu,
 * each validation message of the edit form, and how the detail and edit screens cope with missing
 * fields, a failed category list and a failed image reload. Tests build state on the test backend,
 * and answering rewrites or fails one endpoint's reply only while its block runs. Results are read
 * from toasts, dialogs, preferences and the next screen opened.
 */
package renbevel.com.renbevel;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

import renbevel.com.renbevel.activities.BusinessBubblesViewActivity;
import renbevel.com.renbevel.activities.DashBoardDetailActivity;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.DealsListActivity;
import renbevel.com.renbevel.activities.EditBusinessActivity;
import renbevel.com.renbevel.activities.FeaturesActivity;
import renbevel.com.renbevel.activities.PaymentActivity;
import renbevel.com.renbevel.activities.SubscriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DashboardRulesTest extends DashboardTestBase {

    /**
     * Five businesses, one per stage; the test relies on the list showing them in creation order,
     * so row i maps to screens[i].
     */
    @Test
    public void dashboardRowTapRoutesByStatus() throws Exception {
        String user = owner("routes").user_id;
        String[] ids = {business(user, "Bubbles", BUBBLES, ""), business(user, "Features", FEATURES, ""),
                business(user, "Plan", SUBSCRIPTION, ""), business(user, "Paying", SUBSCRIPTION, ""), business(user, "Open", APPROVED, "2")};
        // Opening the payment page without paying moves the fourth business to payment pending, so
        // its row leads to the payment screen rather than plans, and tapping it stores plan "3" as
        // payment_id.
        paymentPending(user, ids[3], "3");
        Class<?>[] screens = {BusinessBubblesViewActivity.class, FeaturesActivity.class, SubscriptionActivity.class,
                PaymentActivity.class, DashBoardDetailActivity.class};
        Dashboard dash = dashboard();
        ListView list = dash.findViewById(R.id.business_list);
        for (int i = 0; i < ids.length; i++) {
            row(list, i).findViewById(R.id.list_background).performClick();
            opens(dash, screens[i], ids[i]);
        }
        assertEquals("3", prefs().getString("payment_id"));
        // The bubbles bar opens the bubbles screen for both rows, but only the approved business
        // sets bubblesdashboard to "dashboard"; for the features-stage row it stays empty.
        row(list, 1).findViewById(R.id.bubbles_progress_bar).performClick();
        opens(dash, BusinessBubblesViewActivity.class, ids[1]);
        assertEquals("", prefs().getString("bubblesdashboard"));
        row(list, 4).findViewById(R.id.bubbles_progress_bar).performClick();
        opens(dash, BusinessBubblesViewActivity.class, ids[4]);
        assertEquals("dashboard", prefs().getString("bubblesdashboard"));
    }

    /**
     * ListView reuses row views while scrolling, so every visible row is checked at each scroll
     * position: only rows named Paid may show the plan and renewal-date rows.
     */
    @Test
    public void dashboardRowsShowOnlyTheirOwnPlanAndDateWhenScrolled() throws Exception {
        String user = owner("scroll").user_id;
        // Businesses 0 and 1 are Pending at the bubbles stage; 2 to 5 are Paid and approved, all
        // given plan "2".
        for (int i = 0; i < 6; i++) business(user, (i < 2 ? "Pending " : "Paid ") + i, i < 2 ? BUBBLES : APPROVED, "2");
        Dashboard dash = dashboard();
        ListView list = dash.findViewById(R.id.business_list);
        for (int first = 0; first < 6; first++) {
            list.setSelection(first);
            // Waits until rows are laid out before reading them at the new position.
            waitFor(() -> list.getChildCount() > 0);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                int paid = text(row, R.id.business_name_text).startsWith("Paid") ? View.VISIBLE : View.GONE;
                assertEquals(paid, shown(row, R.id.subscription_type_layout));
                assertEquals(paid, shown(row, R.id.reneuldate_layout));
            }
        }
    }

    /**
     * Three owners cover the three dashboard headers: a first business on free plan "1", one
     * waiting in the PLAN state, and none at all.
     */
    @Test
    public void dashboardFirstBusinessDecidesAddUpgradeAndMenu() throws Exception {
        String user = owner("free").user_id;
        String free = business(user, "Free Cafe", APPROVED, "1");
        Dashboard dash = dashboard();
        // A free first business hides the add button and shows the profile bubbles entry and the
        // upgrade banner; upgrading opens payment with payment_id "1" and upgradekey "upgrade".
        assertEquals(View.GONE, shown(dash, R.id.addbusiness_img));
        assertEquals(View.VISIBLE, shown(dash, R.id.side_profilebubbles_layout));
        assertEquals(View.VISIBLE, shown(dash, R.id.upgrade_layout));
        click(dash, R.id.upgrade_layout);
        opens(dash, PaymentActivity.class, free);
        assertEquals("1", prefs().getString("payment_id"));
        assertEquals("upgrade", prefs().getString("upgradekey"));

        String waiting = owner("waiting").user_id;
        // A business in the PLAN state keeps the upgrade banner hidden but still shows the menu
        // entry.
        business(waiting, "Waiting Cafe", PLAN, "1");
        dash = dashboard();
        assertEquals(View.GONE, shown(dash, R.id.upgrade_layout));
        assertEquals(View.VISIBLE, shown(dash, R.id.side_profilebubbles_layout));

        // An owner with no business sees the empty text instead of the list, no profile bubbles
        // entry, and a business_listempty toast.
        owner("none");
        dash = dashboard();
        assertEquals(View.VISIBLE, shown(dash, R.id.nobusiness_text));
        assertEquals(View.GONE, shown(dash, R.id.business_list));
        assertEquals(View.GONE, shown(dash, R.id.side_profilebubbles_layout));
        assertEquals(dash.getString(R.string.business_listempty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each case is the expected message, a string resource id or a literal for the website,
     * followed by view id and text pairs to type; submit must toast that message and leave no
     * dialog showing.
     */
    @Test
    public void editBusinessChecksEachField() throws Exception {
        String user = owner("checks").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        EditBusinessActivity edit = edit(cafe);
        // Blank or whitespace-only text, a short phone number, an email without a domain suffix
        // and a three-digit zip each expect their own message; the state case types two fields.
        Object[][] cases = {{R.string.emptybusinessname, R.id.businessname_edittext, " "},
                {R.string.emptydescription, R.id.description_edittext, ""},
                {R.string.toast_empty_num, R.id.phonenumber_edittext, ""},
                {R.string.toast_validNumber, R.id.phonenumber_edittext, "512-555"},
                {R.string.toast_emptyEmail, R.id.email_edittext, ""},
                {R.string.toast_validEmail, R.id.email_edittext, "cafe@example"},
                {R.string.emptyaddress1, R.id.address1_edittext, ""},
                {R.string.emptystate, R.id.state_autocomplete, "", R.id.city_autocomplete, "Austin"},
                {R.string.emptycity, R.id.city_autocomplete, ""},
                {R.string.emptyzipcode, R.id.code_edittext, ""},
                {R.string.validzipcode, R.id.code_edittext, "787"},
                {R.string.emptylatlong, R.id.city_autocomplete, "Nowhere", R.id.code_edittext, "00000"},
                {"Please enter valid Business Website.", R.id.website_edittext, "not a site"}};
        for (Object[] c : cases) {
            // before is indexed like c, so before[i] holds the old text of the view named at c[i];
            // only odd slots are used.
            String[] before = new String[c.length];
            // All old texts are read before any typing, so a two-field case restores each field to
            // its original value.
            for (int i = 1; i < c.length; i += 2) before[i] = text(edit, (Integer) c[i]);
            for (int i = 1; i < c.length; i += 2) type(edit, (Integer) c[i], (String) c[i + 1]);
            click(edit, R.id.submit_btn);
            waitForToast(c[0] instanceof String ? (String) c[0] : edit.getString((Integer) c[0]));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Fields are restored in reverse order of typing, leaving the form valid again for the
            // next case.
            for (int i = c.length - 2; i >= 1; i -= 2) type(edit, (Integer) c[i], before[i]);
            ShadowToast.reset();
        }
        // With no active network, submit stops with the nointernet toast, and the stored name and
        // latitude keep the values they had at creation.
        shadowOf(edit.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(edit, R.id.submit_btn);
        waitForToast(edit.getString(R.string.nointernet));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Bluebonnet Cafe", backend.businesses(user).get(0).name);
        assertEquals("30.277", backend.businesses(user).get(0).latitude);
    }

    /**
     * A free-plan business is refused the images section; a paid one is refused a delete without a
     * current selection.
     */
    @Test
    public void imagesNeedAPaidPlanAndASelection() throws Exception {
        String user = owner("free-images").user_id;
        EditBusinessActivity edit = edit(business(user, "Free Cafe", APPROVED, "1"));
        click(edit, R.id.images_layout);
        assertEquals(edit.getString(R.string.beseenuser), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(edit, R.id.images_detail_layout));

        user = owner("paid-images").user_id;
        String cafe = business(user, "Paid Cafe", APPROVED, "2");
        image(user, cafe);
        edit = edit(cafe);
        GridView grid = edit.findViewById(R.id.images_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        click(edit, R.id.images_layout);
        click(edit, R.id.dlt_image);
        assertEquals(edit.getString(R.string.toast_select_image), ShadowToast.getTextOfLatestToast());
        // Clicking the same cell twice toggles its selection off, so delete still asks for a
        // selection and the backend keeps its image.
        grid.performItemClick(row(grid, 0), 0, 0);
        grid.performItemClick(row(grid, 0), 0, 0);
        ShadowToast.reset();
        click(edit, R.id.dlt_image);
        assertEquals(edit.getString(R.string.toast_select_image), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.images(cafe).size());
        // The cell is selected again, but after an image is added and the grid reloads, delete
        // still asks for a selection and both images stay.
        grid.performItemClick(row(grid, 0), 0, 0);
        click(edit, R.id.add_image);
        pickAndCrop(edit);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        ShadowToast.reset();
        click(edit, R.id.dlt_image);
        assertEquals(edit.getString(R.string.toast_select_image), ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.images(cafe).size());
    }

    @Test
    public void detailShowsHoursAndFeaturesAsGiven() throws Exception {
        String user = owner("hours").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        // today is the full US English weekday name, matching the h_<Day> keys the test relies on
        // in WEEK; renaming today's key to x_ leaves today without hours, so the screen says
        // Closed today while still listing seven rows.
        String today = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        features(user, cafe, "/1", WEEK.replace("h_" + today, "x_" + today));
        DashBoardDetailActivity detail = detail(cafe);
        assertEquals("Closed today", text(detail, R.id.today_status_txtview));
        assertEquals(View.GONE, shown(detail, R.id.today_hours_txtview));
        assertEquals(7, ((LinearLayout) detail.findViewById(R.id.total_hours_layout)).getChildCount());
        assertEquals(View.GONE, shown(detail, R.id.feature_main_layout));

        // Saving one feature answer shows one feature row and hides the hours-complete marker;
        // saving no answers hides the features section.
        features(user, cafe, "/1", "action=save&q0=Free");
        detail = detail(cafe);
        assertEquals(View.VISIBLE, shown(detail, R.id.features_layout));
        assertEquals(View.GONE, shown(detail, R.id.hours_complete_layout));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.feature_main_layout)).getChildCount());

        features(user, cafe, "/1", "action=save");
        detail = detail(cafe);
        assertEquals(View.GONE, shown(detail, R.id.features_layout));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailAndEditTakeFieldsTheServerLeavesOut() throws Exception {
        String user = owner("nulls").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        // The get_business_info reply is rewritten so four fields arrive as null while the block
        // runs; the screens must still fill, hide the today and plan rows, and keep working.
        answering("/get_business_info", r -> {
            Map<String, Object> data = (Map<String, Object>) r.get("data");
            for (String field : new String[]{"hours_status", "renewed_on", "plan", "address_line2"}) data.put(field, null);
            return r;
        }, () -> {
            DashBoardDetailActivity detail = detail(cafe);
            // With address_line2 null, the address reads the same as when the line is absent.
            shows(detail, R.id.address_text, "  1203 Guadalupe St, Austin, Texas, US, 78701",
                    R.id.renewedon_text, backend.businesses(user).get(0).expired_on);
            assertEquals(View.GONE, shown(detail, R.id.today_layout));
            assertEquals(View.GONE, shown(detail, R.id.plan_layout));
            click(detail, R.id.deals_layout);
            opens(detail, DealsListActivity.class, cafe);
            EditBusinessActivity edit = edit(cafe);
            click(edit, R.id.images_layout);
            assertEquals(View.VISIBLE, shown(edit, R.id.images_detail_layout));
            // Saving features with no answers inside the block leaves the hours-complete marker
            // hidden on a fresh detail screen.
            features(user, cafe, "/1", "action=save");
            assertEquals(View.GONE, shown(detail(cafe), R.id.hours_complete_layout));
        });
    }

    /**
     * A failing category list makes the edit screen show a dialog with retry and start-over
     * buttons; after start over, submit is refused with the emptytype message.
     */
    @Test
    public void editWithoutItsCategoryListAsksForAType() throws Exception {
        String user = owner("no-types").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        answering("/business_categories", r -> Map.of("status", "fail"), () -> {
            DashBoardDetailActivity detail = detail(cafe);
            click(detail, R.id.edit_layout);
            EditBusinessActivity edit = start(EditBusinessActivity.class, nextScreen(detail));
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.retryButton) != null);
            press(ShadowDialog.getLatestDialog(), R.id.startOverButton);
            refuses(edit, R.id.submit_btn, R.string.emptytype);
        });
    }

    @Test
    public void imagesStaySelectableWhenTheirReloadFails() throws Exception {
        String user = owner("reload").user_id;
        String cafe = business(user, "Paid Cafe", APPROVED, "2");
        image(user, cafe);
        image(user, cafe);
        EditBusinessActivity edit = edit(cafe);
        GridView grid = edit.findViewById(R.id.images_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        click(edit, R.id.images_layout);
        // Both cell views are captured before the reload fails, so the second image can still be
        // selected through its old view afterwards.
        View first = row(grid, 0), second = row(grid, 1);
        // Throwing from the reply fails get_business_images during the reload after the first
        // delete, which still reaches the backend; the app toasts servererror.
        answering("/get_business_images", r -> {
            throw new IllegalStateException("images down");
        }, () -> {
            grid.performItemClick(first, 0, 0);
            click(edit, R.id.dlt_image);
            waitForToast(edit.getString(R.string.servererror));
        });
        // Selecting the second cell at position 1 and deleting must then empty both the backend
        // and the grid.
        grid.performItemClick(second, 1, 1);
        click(edit, R.id.dlt_image);
        waitFor(() -> backend.images(cafe).isEmpty() && grid.getAdapter().getCount() == 0);
    }
}
