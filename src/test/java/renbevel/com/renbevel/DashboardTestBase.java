package renbevel.com.renbevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import renbevel.com.renbevel.activities.DashBoardDetailActivity;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.EditBusinessActivity;

import static org.junit.Assert.assertEquals;

/**
 * For the tests of the business-management jobs: the businesses' further states (through the backend
 * stand-in's endpoints and web pages, the way the earlier jobs leave them), and the screens as a user reaches them.
 */
abstract class DashboardTestBase extends AppTestBase {

    /** Opens the payment page of a paid plan without paying: the business is then "Payment Pending". */
    static void paymentPending(String userId, String id, String plan) {
        http("/mpayment/MPaymentRecurring/" + userId + "/" + id + "/" + plan, "action=view");
    }

    static void image(String userId, String id) {
        api("/add_business_image", "user_id", userId, "business_id", id, "encodedImageData", png());
    }

    /** Asserts the texts shown: pairs of view id and text. */
    static void shows(View parent, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) assertEquals(idsAndTexts[i + 1], text(parent, (Integer) idsAndTexts[i]));
    }

    static void shows(Activity screen, Object... idsAndTexts) {
        shows(screen.getWindow().getDecorView(), idsAndTexts);
    }

    static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static int shown(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /** The owner's businesses, as the server lists them. */
    static Dashboard dashboard() {
        Dashboard dash = start(Dashboard.class);
        waitFor(() -> ((ListView) dash.findViewById(R.id.business_list)).getAdapter() != null);
        return dash;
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
}
