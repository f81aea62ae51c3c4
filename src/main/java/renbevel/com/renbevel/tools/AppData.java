package renbevel.com.renbevel.tools;

import android.content.Context;

/**
 * Holds the context it was made with. LoginActivity creates one and uses nothing else of it.
 */
public class AppData {
    Context mContext;

    public AppData(Context context) {
        mContext = context;
    }
}
