package renbevel.com.renbevel.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets the push registration id for the sender. A kept id is handed back at once; otherwise the
 * registration runs on a background thread, the id is kept, and the handler is called on the
 * main thread. A failed registration is logged and the handler is not called.
 */
public class GCMClientManager {
    private static final String TAG = "GCMClientManager";
    private static final String PROPERTY_REG_ID = "gcm_registration_id";
    Activity activity;
    String senderId;
    PrefManager prefManager;

    public interface RegistrationCompletedHandler {
        void onSuccess(String registrationId, boolean isNewRegistration);
    }

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
        prefManager = new PrefManager(activity);
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String regid = prefManager.getString(PROPERTY_REG_ID);
        if (!regid.isEmpty()) {
            handler.onSuccess(regid, false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String newid = GoogleCloudMessaging.getInstance(activity).register(senderId);
                    prefManager.setString(PROPERTY_REG_ID, newid);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(newid, true);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "Push registration failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
