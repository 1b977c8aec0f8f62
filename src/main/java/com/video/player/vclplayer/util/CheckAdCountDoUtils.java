package com.video.player.vclplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.video.player.vclplayer.util.ad.AdUtil;

/**
 * Opens the app from outside: through the loading screen, which shows the full-screen ad, when one
 * is ready and the full-screen count is below its limit, else straight on the main screen.
 */
public class CheckAdCountDoUtils {

    /**
     * Lets the caller put its extras on whichever of the two intents is started.
     */
    public interface OnPutExtraListener {
        void putExtraForMain(Intent intent);

        void putExtraForLoading(Intent intent);
    }

    public static void startActivity(Context context, Class<?> mainClass, Class<?> loadingClass, OnPutExtraListener listener) {
        Intent intent;
        if (AdUtil.isFullScreenReady() && !AdUtil.isFullScreenLimitReached()) {
            intent = new Intent(context, loadingClass);
            listener.putExtraForLoading(intent);
        } else {
            intent = new Intent(context, mainClass);
            listener.putExtraForMain(intent);
        }
        // Starting an Activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
