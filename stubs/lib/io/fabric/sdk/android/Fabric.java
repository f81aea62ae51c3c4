// Stands in for Fabric (io.fabric.sdk.android.Fabric); no crash reports are sent from here. with keeps the kits of
// its first call and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
