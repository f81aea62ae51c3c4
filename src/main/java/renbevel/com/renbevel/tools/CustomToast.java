package renbevel.com.renbevel.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message at the bottom of the screen.
 */
public class CustomToast {
    Context mContext;

    public CustomToast(Context context) {
        mContext = context;
    }

    public void show(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
