package renbevel.com.renbevel.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the connection state from the connectivity broadcasts it receives. Until the first one
 * arrives the device counts as connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    static boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = new ConnectionDetector(context).isConnectingToInternet();
    }

    public static boolean isConnected() {
        return connected;
    }
}
