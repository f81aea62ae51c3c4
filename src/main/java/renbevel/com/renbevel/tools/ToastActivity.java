package renbevel.com.renbevel.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper used by the adapters and the web screen (not an Activity, despite its name).
 */
public class ToastActivity {
    Context mContext;

    public ToastActivity(Context context) {
        mContext = context;
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void NoNetworkAvailable(Context context) {
        Toast.makeText(context, "No network available. Please check your connection.", Toast.LENGTH_LONG).show();
    }
}
