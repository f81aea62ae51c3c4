/*
 * Drives the owner's business-management screens against the backend server the tests run: the
 * dashboard list, the detail screen, the edit form with its image grid, and logging out. Each test
 * creates an owner and businesses through base-class helpers, starts an activity, waits for the
 * server's answer to fill it, then checks texts, visibilities, stored preferences and the next
 * intent started. Saves are checked twice, on the backend's records and on the screen reopened
 * from the returned intent, so every edit must round-trip through the server before the reopened
 * screen is read.
 */
package renbevel.com.renbevel;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.bumptech.glide.request.GenericRequest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import renbevel.com.renbevel.activities.AddBusinessActivity;
import renbevel.com.renbevel.activities.DashBoardDetailActivity;
import renbevel.com.renbevel.activities.Dashboard;
import renbevel.com.renbevel.activities.EditBusinessActivity;
import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.LookUpPage;
import renbevel.com.renbevel.activities.SplashScreenActivity;
import stubs.backend.BackendServer.Business;
import stubs.backend.BackendServer.Image;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DashboardJobsTest extends DashboardTestBase {

    /**
     * Two businesses of one owner, an approved one on plan "2" and one still at the bubbles stage
     * with no plan; the test relies on the list showing them in creation order, so row 0 is the
     * cafe and row 1 the pending one.
     */
    @Test
    public void myBusinesses() throws Exception {
        String user = owner("list").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        business(user, "Second Cafe", BUBBLES, "");
        Dashboard dash = dashboard();
        ListView list = dash.findViewById(R.id.business_list);
        View row = row(list, 0), pending = row(list, 1);
        // The renewal date is read from the backend's own record rather than written out, so the
        // check holds whatever expiry the server stores.
        shows(row, R.id.business_name_text, "Bluebonnet Cafe", R.id.status_text, "approved", R.id.subscriptiontype_text, "BE ENGAGED",
                R.id.renual_date_text, backend.businesses(user).get(0).expired_on, R.id.bubbles_text, "Your Business Bubbles 40% completed");
        shows(pending, R.id.status_text, "Business Bubbles Pending", R.id.bubbles_text, "Your Business Bubbles 0% completed");
        // A business without a plan hides its plan and renewal-date rows entirely, GONE rather
        // than left empty.
        assertEquals(View.GONE, shown(pending, R.id.subscription_type_layout));
        assertEquals(View.GONE, shown(pending, R.id.reneuldate_layout));

        // The visibility checked is that of the logout entry's parent container, not of the entry
        // itself.
        click(dash, R.id.sidemenu_image);
        assertEquals(View.VISIBLE, ((View) dash.findViewById(R.id.side_logout_layout).getParent()).getVisibility());
        // Sharing wraps the real intent in a chooser; the shared text is the business's public
        // page, built from backend.url() and the business id.
        row.findViewById(R.id.share_icon).performClick();
        Intent chooser = nextScreen(dash);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(backend.url() + "/business/" + cafe, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The add button stores "plus" under frompage before opening the add screen.
        click(dash, R.id.addbusiness_img);
        opens(dash, AddBusinessActivity.class, null);
        assertEquals("plus", prefs().getString("frompage"));
        // Tapping the approved row's background opens the detail screen with that business's id.
        row.findViewById(R.id.list_background).performClick();
        opens(dash, DashBoardDetailActivity.class, cafe);
    }

    /**
     * Plan "3" with two uploaded images: the detail screen must show every contact field, seven
     * weekday rows of hours, two feature rows, and a pager and dot indicator with one entry per
     * image.
     */
    @Test
    public void businessDetail() throws Exception {
        String user = owner("detail").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "3");
        image(user, cafe);
        image(user, cafe);
        DashBoardDetailActivity detail = detail(cafe);
        // The address starts with two spaces and joins street, city, state, country and zip with
        // commas; the comparison is exact, so any change to that format fails here.
        shows(detail, R.id.business_name, "Bluebonnet Cafe", R.id.business_category, "Cafe",
                R.id.address_text, "  1203 Guadalupe St, Austin, Texas, US, 78701", R.id.phno_text, "512-555-0141",
                R.id.email_text, "cafe@example.com", R.id.status_text, "approved", R.id.plan_text, "FULLY ENGAGED",
                R.id.description_text, "Coffee and cake", R.id.today_status_txtview, "Open today",
                R.id.today_hours_txtview, "8:00 AM - 6:00 PM");
        // No website was set on this business, so its row is hidden.
        assertEquals(View.GONE, shown(detail, R.id.website_layout));
        LinearLayout week = detail.findViewById(R.id.total_hours_layout), features = detail.findViewById(R.id.feature_main_layout);
        assertEquals(7, week.getChildCount());
        assertEquals(2, features.getChildCount());
        assertEquals(View.VISIBLE, shown(detail, R.id.features_layout));
        ViewPager pager = detail.findViewById(R.id.detail_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.dot_indicator)).getChildCount());
        // The arrow toggles the week's hours: the first click hides the seven rows and the second
        // shows them again.
        click(detail, R.id.arrow_layout);
        assertEquals(View.GONE, week.getVisibility());
        click(detail, R.id.arrow_layout);
        assertEquals(View.VISIBLE, week.getVisibility());
    }

    @Test
    public void editBusiness() throws Exception {
        String user = owner("edit").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        // dba is set directly on the backend record because the form has no field for it; a later
        // check proves the save does not overwrite it.
        backend.businesses(user).get(0).dba = "Bluebonnet";
        EditBusinessActivity edit = edit(cafe);
        shows(edit, R.id.businessname_edittext, "Bluebonnet Cafe", R.id.description_edittext, "Coffee and cake",
                R.id.phonenumber_edittext, "512-555-0141", R.id.email_edittext, "cafe@example.com",
                R.id.address1_edittext, "1203 Guadalupe St", R.id.state_autocomplete, "Texas", R.id.city_autocomplete, "Austin",
                R.id.code_edittext, "78701");
        // The category is read as the spinner's selected item, not as view text.
        assertEquals("Cafe", ((Spinner) edit.findViewById(R.id.category_spinner)).getSelectedItem());

        type(edit, R.id.businessname_edittext, "Bluebonnet Bakery");
        type(edit, R.id.address1_edittext, "415 E 6th St");
        type(edit, R.id.website_edittext, "http://bluebonnet.example");
        // The upper-case domain must be stored exactly as typed, with no lowercasing.
        type(edit, R.id.email_edittext, "cafe@example.COM");
        click(edit, R.id.submit_btn);
        // The success toast must appear before the detail screen is opened from the returned
        // intent.
        waitForToast(edit.getString(R.string.editsuccess));
        Intent back = opens(edit, DashBoardDetailActivity.class, cafe);
        Business saved = backend.businesses(user).get(0);
        assertEquals("Bluebonnet Bakery", saved.name);
        assertEquals("http://bluebonnet.example", saved.website);
        assertEquals("Bluebonnet", saved.dba);
        assertEquals("cafe@example.COM", saved.email);
        // The new street stores new coordinates, 30.2673 and -97.738, compared as parsed doubles
        // within 1e-9.
        assertEquals(30.2673, Double.parseDouble(saved.latitude), 1e-9);
        assertEquals(-97.738, Double.parseDouble(saved.longitude), 1e-9);
        // The reopened detail screen fills asynchronously, so it is polled until the new name
        // arrives before the address and website are read.
        DashBoardDetailActivity detail = start(DashBoardDetailActivity.class, back);
        waitFor(() -> text(detail, R.id.business_name).equals("Bluebonnet Bakery"));
        shows(detail, R.id.address_text, "  415 E 6th St, Austin, Texas, US, 78701", R.id.website_text, "http://bluebonnet.example");
    }

    /**
     * Adds two images through the picker and cropper, deletes them one at a time, then loads 24
     * images to check that cells scrolled into view show the right pictures.
     */
    @Test
    public void businessImages() throws Exception {
        String user = owner("images").user_id;
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        EditBusinessActivity edit = edit(cafe);
        click(edit, R.id.images_layout);
        assertEquals(View.VISIBLE, shown(edit, R.id.images_detail_layout));
        GridView grid = edit.findViewById(R.id.images_gridview);
        for (int n = 1; n <= 2; n++) {
            click(edit, R.id.add_image);
            pickAndCrop(edit);
            // count copies n because the lambda can capture only an effectively final variable.
            int count = n;
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        }
        List<Image> images = backend.images(cafe);
        assertEquals(2, images.size());
        // Selecting the first cell and deleting must remove exactly that image, so the one left is
        // the second upload.
        grid.performItemClick(row(grid, 0), 0, 0);
        click(edit, R.id.dlt_image);
        waitFor(() -> backend.images(cafe).size() == 1 && grid.getAdapter().getCount() == 1);
        waitForToast(edit.getString(R.string.toast_delete_image));
        assertEquals(images.get(1).id, backend.images(cafe).get(0).id);
        grid.performItemClick(row(grid, 0), 0, 0);
        click(edit, R.id.dlt_image);
        waitFor(() -> backend.images(cafe).isEmpty());

        // After scrolling to the last of 24 images, each visible cell is compared with the backend
        // image at first visible position plus its child index, which catches a reused cell still
        // loading an earlier picture.
        for (int i = 0; i < 24; i++) image(user, cafe);
        EditBusinessActivity full = edit(cafe);
        click(full, R.id.images_layout);
        GridView cells = full.findViewById(R.id.images_gridview);
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 24);
        cells.setSelection(23);
        // Running pending main-looper work lets the grid lay out its children after setSelection.
        shadowOf(getMainLooper()).idle();
        for (int c = 0; c < cells.getChildCount(); c++) {
            assertEquals(backend.images(cafe).get(cells.getFirstVisiblePosition() + c).url, picture(cells.getChildAt(c)));
        }
    }

    /** The address of the picture the grid cell loads. */
    static Object picture(View cell) throws ReflectiveOperationException {
        // Glide keeps its request in the ImageView's tag; the private model field of
        // GenericRequest holds what was passed to load, read here by reflection.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(cell.findViewById(R.id.image).getTag());
    }

    /**
     * Logs out from the dashboard and then from the look-up page; each asks for confirmation,
     * clears user_id and restarts at the splash screen.
     */
    @Test
    public void logOut() throws Exception {
        String user = owner("logout").user_id;
        prefs().setBoolean("isgetstartedscreen", true); // the pager was passed before signing in
        business(user, "Bluebonnet Cafe", BUBBLES, "");
        Dashboard dash = start(Dashboard.class);
        click(dash, R.id.sidemenu_image);
        click(dash, R.id.side_logout_layout);
        Dialog confirm = dialog();
        assertEquals("Are you sure you want to log out?", text(confirm, R.id.confirm_text));
        press(confirm, R.id.yesbutton);
        Intent splash = opens(dash, SplashScreenActivity.class, null);
        // NEW_TASK with CLEAR_TASK drops the back stack, so Back cannot return to the signed-in
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertEquals("", prefs().getString("user_id"));
        // With permissions granted and the get-started pager already marked as seen, the splash
        // screen goes straight to login.
        grantAll();
        opens(start(SplashScreenActivity.class, splash), LoginActivity.class, null);

        // user_id is restored so the look-up page starts signed in, and the same logout path is
        // checked from there.
        prefs().setString("user_id", user);
        LookUpPage lookUp = start(LookUpPage.class);
        click(lookUp, R.id.sidemenu_image);
        click(lookUp, R.id.side_logout_layout);
        press(dialog(), R.id.yesbutton);
        opens(lookUp, SplashScreenActivity.class, null);
        assertEquals("", prefs().getString("user_id"));
    }
}
