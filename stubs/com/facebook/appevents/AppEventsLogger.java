package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-events logger: activateApp marks the app active, in the log.
 */
public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "app activated: " + context.getPackageName());
    }
}
