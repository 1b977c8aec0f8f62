package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stand-in for GSYVideoPlayer's log helper.
 */
public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    /**
     * This stub always logs, while the library logs only after Debuger.enable().
     */
    public static void printfLog(String message) {
        Log.i(TAG, message);
    }

    public static void printfError(String message) {
        Log.e(TAG, message);
    }
}
