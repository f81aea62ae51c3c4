package renbevel.com.renbevel;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DashboardJobsTest extends DashboardTestBase {

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void j16MyBusinesses() throws Exception {
        String user = owner(email("list"));
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        business(user, "Second Cafe", BUBBLES, "");
        prefs().setString("user_id", user);
        Dashboard dash = start(Dashboard.class);
        ListView list = dash.findViewById(R.id.business_list);
        waitFor(() -> list.getAdapter() != null);
        View row = child(list, 0), pending = child(list, 1);
        assertEquals("Bluebonnet Cafe", text(row, R.id.business_name_text));
        assertEquals("approved", text(row, R.id.status_text));
        assertEquals("BE ENGAGED", text(row, R.id.subscriptiontype_text));
        assertEquals(backend.businesses(user).get(0).expired_on, text(row, R.id.renual_date_text));
        assertEquals("Your Business Bubbles 40% completed", text(row, R.id.bubbles_text));
        assertEquals("Business Bubbles Pending", text(pending, R.id.status_text));
        assertEquals(View.GONE, pending.findViewById(R.id.subscription_type_layout).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.reneuldate_layout).getVisibility());
        assertEquals("Your Business Bubbles 0% completed", text(pending, R.id.bubbles_text));

        click(dash, R.id.sidemenu_image);
        assertEquals(View.VISIBLE, ((View) dash.findViewById(R.id.side_logout_layout).getParent()).getVisibility());
        row.findViewById(R.id.share_icon).performClick();
        Intent chooser = nextScreen(dash);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(backend.url() + "/business/" + cafe, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, dash.findViewById(R.id.upgrade_layout).getVisibility());
        click(dash, R.id.addbusiness_img);
        assertEquals(AddBusinessActivity.class.getName(), screen(nextScreen(dash)));
        assertEquals("plus", prefs().getString("frompage"));
        row.findViewById(R.id.list_background).performClick();
        Intent next = nextScreen(dash);
        assertEquals(DashBoardDetailActivity.class.getName(), screen(next));
        assertEquals(cafe, next.getStringExtra("business_id"));
    }

    @Test
    public void j17BusinessDetail() throws Exception {
        String user = owner(email("detail"));
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "3");
        image(user, cafe);
        image(user, cafe);
        prefs().setString("user_id", user);
        DashBoardDetailActivity detail = detail(cafe);
        assertEquals("Bluebonnet Cafe", text(detail, R.id.business_name));
        assertEquals("Cafe", text(detail, R.id.business_category));
        assertEquals("  1203 Guadalupe St, Austin, Texas, US, 78701", text(detail, R.id.address_text));
        assertEquals("512-555-0141", text(detail, R.id.phno_text));
        assertEquals("cafe@example.com", text(detail, R.id.email_text));
        assertEquals(View.GONE, detail.findViewById(R.id.website_layout).getVisibility());
        assertEquals("approved", text(detail, R.id.status_text));
        assertEquals("FULLY ENGAGED", text(detail, R.id.plan_text));
        assertEquals("Coffee and cake", text(detail, R.id.description_text));
        assertEquals("Open today", text(detail, R.id.today_status_txtview));
        assertEquals("8:00 AM - 6:00 PM", text(detail, R.id.today_hours_txtview));
        LinearLayout week = detail.findViewById(R.id.total_hours_layout), features = detail.findViewById(R.id.feature_main_layout);
        assertEquals(7, week.getChildCount());
        assertEquals(2, features.getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.features_layout).getVisibility());
        ViewPager pager = detail.findViewById(R.id.detail_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.dot_indicator)).getChildCount());
        click(detail, R.id.arrow_layout);
        assertEquals(View.GONE, week.getVisibility());
        click(detail, R.id.arrow_layout);
        assertEquals(View.VISIBLE, week.getVisibility());
    }

    @Test
    public void j18EditBusiness() throws Exception {
        String user = owner(email("edit"));
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        prefs().setString("user_id", user);
        EditBusinessActivity edit = edit(cafe);
        assertEquals("Bluebonnet Cafe", text(edit, R.id.businessname_edittext));
        assertEquals("Coffee and cake", text(edit, R.id.description_edittext));
        assertEquals("512-555-0141", text(edit, R.id.phonenumber_edittext));
        assertEquals("cafe@example.com", text(edit, R.id.email_edittext));
        assertEquals("1203 Guadalupe St", text(edit, R.id.address1_edittext));
        assertEquals("Texas", text(edit, R.id.state_autocomplete));
        assertEquals("Austin", text(edit, R.id.city_autocomplete));
        assertEquals("78701", text(edit, R.id.code_edittext));
        assertEquals("Cafe", ((Spinner) edit.findViewById(R.id.category_spinner)).getSelectedItem());

        type(edit, R.id.businessname_edittext, "Bluebonnet Bakery");
        type(edit, R.id.address1_edittext, "415 E 6th St");
        type(edit, R.id.website_edittext, "http://bluebonnet.example");
        click(edit, R.id.submit_btn);
        waitForToast(edit.getString(R.string.editsuccess));
        Intent back = nextScreen(edit);
        assertEquals(DashBoardDetailActivity.class.getName(), screen(back));
        Business saved = backend.businesses(user).get(0);
        assertEquals("Bluebonnet Bakery", saved.name);
        assertEquals("http://bluebonnet.example", saved.website);
        assertEquals(30.2673, Double.parseDouble(saved.latitude), 1e-9);
        assertEquals(-97.738, Double.parseDouble(saved.longitude), 1e-9);
        DashBoardDetailActivity detail = start(DashBoardDetailActivity.class, back);
        waitFor(() -> text(detail, R.id.business_name).equals("Bluebonnet Bakery"));
        assertEquals("  415 E 6th St, Austin, Texas, US, 78701", text(detail, R.id.address_text));
        assertEquals("http://bluebonnet.example", text(detail, R.id.website_text));
    }

    @Test
    public void j19BusinessImages() throws Exception {
        String user = owner(email("images"));
        String cafe = business(user, "Bluebonnet Cafe", APPROVED, "2");
        prefs().setString("user_id", user);
        EditBusinessActivity edit = edit(cafe);
        click(edit, R.id.images_layout);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.images_detail_layout).getVisibility());
        GridView grid = edit.findViewById(R.id.images_gridview);
        for (int n = 1; n <= 2; n++) {
            click(edit, R.id.add_image);
            pickAndCrop(edit);
            int count = n;
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        }
        List<Image> images = backend.images(cafe);
        assertEquals(2, images.size());
        grid.performItemClick(child(grid, 0), 0, 0);
        click(edit, R.id.dlt_image);
        waitFor(() -> backend.images(cafe).size() == 1 && grid.getAdapter().getCount() == 1);
        waitForToast(edit.getString(R.string.toast_delete_image));
        assertEquals(images.get(1).id, backend.images(cafe).get(0).id);
        grid.performItemClick(child(grid, 0), 0, 0);
        click(edit, R.id.dlt_image);
        waitFor(() -> backend.images(cafe).isEmpty());
    }

    @Test
    public void j22LogOut() throws Exception {
        String user = owner(email("logout"));
        business(user, "Bluebonnet Cafe", BUBBLES, "");
        prefs().setString("user_id", user);
        Dashboard dash = start(Dashboard.class);
        click(dash, R.id.sidemenu_image);
        click(dash, R.id.side_logout_layout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to log out?", text(confirm.getWindow().getDecorView(), R.id.confirm_text));
        confirm.findViewById(R.id.yesbutton).performClick();
        Intent splash = nextScreen(dash);
        assertEquals(SplashScreenActivity.class.getName(), screen(splash));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertEquals("", prefs().getString("user_id"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CALL_PHONE, CAMERA);
        assertEquals(LoginActivity.class.getName(), screen(nextScreen(start(SplashScreenActivity.class, splash))));

        prefs().setString("user_id", user);
        LookUpPage lookUp = start(LookUpPage.class);
        click(lookUp, R.id.sidemenu_image);
        click(lookUp, R.id.side_logout_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertEquals(SplashScreenActivity.class.getName(), screen(nextScreen(lookUp)));
        assertEquals("", prefs().getString("user_id"));
    }
}
