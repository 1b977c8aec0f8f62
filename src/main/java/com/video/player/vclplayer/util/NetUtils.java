/*
 * Classifies the device's active connection as none, Wi-Fi, slow mobile or fast mobile;
 * isNetworkAvailable is true for any result but NETWORK_NONE, so it follows every rule of
 * getNetworkType.
 */
package com.video.player.vclplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state: whether any network is up, and of which kind.
 */
public class NetUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    /** A 2G or 3G mobile network. */
    public static final int NETWORK_MOBILE = 2;
    /** A 4G or faster mobile network. */
    public static final int NETWORK_MOBILE_FAST = 3;

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no active network, which gives
        // NETWORK_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = info.getSubtype();
            // Only the LTE and NR subtypes count as fast; any other mobile subtype, including an
            // unknown one, is NETWORK_MOBILE.
            return subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR
                    ? NETWORK_MOBILE_FAST : NETWORK_MOBILE;
        }
        // Any other connected type, such as Ethernet, is reported as NETWORK_WIFI.
        return NETWORK_WIFI;
    }
}
