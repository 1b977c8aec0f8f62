/*
 * Turns two Firebase Remote Config strings into typed settings for AdUtil: no_ad_time becomes an
 * int count of hours, and show_enter_full becomes a switch that is on for any value other than
 * "0". Neither method uses its Context argument.
 */
package com.video.player.vclplayer.util.ad;

import android.content.Context;
import android.text.TextUtils;

public class CustomCtrlControl {public static int getNoAdTime(Context context) {
    int coolTime = 2;
    String value = RequestRemoteConfig.getRemoteConfig().getString("no_ad_time");
    try {
        if (!TextUtils.isEmpty(value)) {
            coolTime = Integer.parseInt(value);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return coolTime;
}

    public static boolean isShowEnterFull(Context context) {
        boolean result = false;
        String value = RequestRemoteConfig.getRemoteConfig().getString("show_enter_full");
        try {
            // A null value throws here and is caught, giving false.
            if (!value.equals("0")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
