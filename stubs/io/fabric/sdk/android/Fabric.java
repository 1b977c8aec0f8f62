package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (the Crashlytics host, not rebuilt): with(..) records that the kits started.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        Log.d("Fabric", kits.length + " kit(s) started for " + context.getPackageName());
        return new Fabric();
    }
}
