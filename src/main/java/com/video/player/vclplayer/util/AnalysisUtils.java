package com.video.player.vclplayer.util;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.VLCApplication;

/**
 * Static analytics calls for code without a Context at hand; they log through Firebase.
 */
public class AnalysisUtils {

    public static void logEvent(String category, String action) {
        Firebase.getInstance(VLCApplication.getContext()).logEvent(category, action);
    }

    public static void logEvent(String category, String action, String label) {
        Firebase.getInstance(VLCApplication.getContext()).logEvent(category, action, label);
    }

    /**
     * Records a use of a screen or control, under the same event names as logEvent.
     */
    public static void trackEvent(String category, String action) {
        logEvent(category, action);
    }
}
