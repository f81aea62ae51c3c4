package renbevel.com.renbevel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.robolectric.shadows.ShadowDialog;

import renbevel.com.renbevel.activities.UserProfileActivity;
import stubs.backend.BackendServer.User;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the pages group's tests share: dates, the deals list, the web pages' part. */
public abstract class PagesTestBase extends AppTestBase {

    static String us(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** Picks the date in the picker the field opens, as the user does. */
    static void pick(Activity screen, int field, LocalDate date) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The first row the deals list shows, once it shows one. */
    static View row(Activity deals) {
        ListView list = deals.findViewById(R.id.deals_listview);
        waitFor(() -> row(list, 0) != null);
        return row(list, 0);
    }

    /** The profile screen, once it shows the user's details. */
    static UserProfileActivity profile(User user) {
        UserProfileActivity screen = start(UserProfileActivity.class);
        waitFor(() -> text(screen, R.id.email_EditText).equals(user.email));
        return screen;
    }

    static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.active_layout).getBackground()).getColor();
    }

    static String loaded(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Calls a bridge method the way the page's script does (window.Android.method()). */
    static void call(Activity screen, int webViewId, String method) {
        Object bridge = shadowOf((WebView) screen.findViewById(webViewId)).getJavascriptInterface("Android");
        try {
            bridge.getClass().getMethod(method).invoke(bridge);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
