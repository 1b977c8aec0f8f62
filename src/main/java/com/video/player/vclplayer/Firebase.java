package com.video.player.vclplayer;

import android.content.Context;
import android.util.Log;

import com.bestgo.adsplugin.ads.AdAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics wrapper: every screen logs its events here as category, action and an
 * optional label or value. Events go to the log; user properties are kept for the events that
 * follow. It is also the ads plugin's analytics hook (AdAppHelper.h).
 */
public class Firebase implements AdAppHelper.EventLogger {

    private static final String TAG = "Firebase";
    private static Firebase instance;

    private final Context context;
    private final Map<String, String> userProperties = new HashMap<>();

    private Firebase(Context context) {
        this.context = context;
    }

    public static synchronized Firebase getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new Firebase(app);
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        log(category + " / " + action);
    }

    @Override
    public void logEvent(String category, String action, String label) {
        log(category + " / " + action + " / " + label);
    }

    public void logEvent(String category, String action, long value) {
        log(category + " / " + action + " = " + value);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    private synchronized void log(String event) {
        Log.i(TAG, userProperties.isEmpty() ? event : event + " " + userProperties);
    }
}
