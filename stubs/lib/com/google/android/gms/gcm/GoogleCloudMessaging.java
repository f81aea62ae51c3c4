// Stands in for the GCM client (com.google.android.gms.gcm.GoogleCloudMessaging); the push service is not rebuilt.
// register answers a new registration id each time it is asked, as the service would.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
