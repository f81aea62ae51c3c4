package renbevel.com.renbevel.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in one SharedPreferences file. Every write is committed at once, so
 * the next screen reads it in its onCreate. An unset string reads "" and an unset flag false.
 */
public class PrefManager {
    private static final String PREF_NAME = "renbevel";
    private static final String IS_OTP = "isOTP";
    private static final String FROM_SPLASH = "fromSplash";
    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    // Returns whether the value was written to storage. A null value removes the key.
    public boolean setString(String key, String value) {
        return pref.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    // True until sign-up sets it false; the OTP screen sets it back once the code is verified.
    public boolean getIsOTP() {
        return pref.getBoolean(IS_OTP, true);
    }

    public void setIsOTP(boolean value) {
        pref.edit().putBoolean(IS_OTP, value).commit();
    }

    public boolean getfromSplash() {
        return pref.getBoolean(FROM_SPLASH, false);
    }

    public void setfromSplash(boolean value) {
        pref.edit().putBoolean(FROM_SPLASH, value).commit();
    }

    /**
     * Ends the stored login: the user, the way they signed in, their plan, the chosen place and
     * the pending OTP state. The push id and the first-visit hint flags are kept.
     */
    public void logoutUser() {
        pref.edit().remove("user_id").remove("reg_type").remove("userplan").remove("b_place_id")
                .remove(IS_OTP).remove(FROM_SPLASH).commit();
    }
}
