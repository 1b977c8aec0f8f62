package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (sign-in and ad service, not rebuilt). sdkInitialize keeps the
 * app's context; getApplicationContext answers it.
 */
public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
