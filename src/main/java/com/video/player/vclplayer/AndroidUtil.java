package com.video.player.vclplayer;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class AndroidUtil {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
