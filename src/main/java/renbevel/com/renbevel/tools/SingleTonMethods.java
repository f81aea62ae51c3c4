package renbevel.com.renbevel.tools;

import android.app.AlertDialog;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: the e-mail check and a message dialog.
 */
public class SingleTonMethods {
    // The same rule the sign-up and forgot-password screens apply.
    private static final Pattern EMAIL = Pattern.compile(".+@.+\\.[a-zA-Z]+");
    Context mContext;

    public SingleTonMethods(Context context) {
        mContext = context;
    }

    public boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    // Shows the message with an OK button; cancelable also lets back or a tap outside close it.
    public void alert(String message, boolean cancelable) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
