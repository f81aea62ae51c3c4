package renbevel.com.renbevel;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import renbevel.com.renbevel.activities.AddBusinessActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the claim tests share: the steps a user takes. */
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

    static void touch(Activity screen, int id) {
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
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
        click(form, R.id.camera_icon);
        pickAndCrop(form);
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
