// Stands in for com.google.android.gms.appindexing.AppIndexApi (AppIndex.AppIndexApi): there is no index to report a
// viewed page to, so start and end accept the calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
