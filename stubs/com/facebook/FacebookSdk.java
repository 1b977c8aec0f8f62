package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (sign-in and ad service, not rebuilt). a(Context) initialises the
 * SDK with the app's context; f() answers that context.
 */
public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context f() {
        return applicationContext;
    }
}
