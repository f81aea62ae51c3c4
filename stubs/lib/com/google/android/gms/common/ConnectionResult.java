// Stands in for com.google.android.gms.common.ConnectionResult, what OnConnectionFailedListener would be given (the
// stand-in GoogleApiClient never fails to connect).
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
