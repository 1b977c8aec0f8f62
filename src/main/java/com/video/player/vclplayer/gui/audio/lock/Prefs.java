/*
 * Keeps one SharedPreferences file behind a single shared instance bound to the application
 * context. The put methods save with apply, and each getter reads back with a fixed default (null
 * or 0) or a caller-supplied one.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store behind PreferUtils (file "prefs"). Missing keys give null, 0 or the default.
 */
public class Prefs {

    private static Prefs instance;
    private final Context context;
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        // Uses the given context when it has no application context. The instance is rebuilt
        // whenever the resolved context differs from the stored one, so the returned instance is
        // always bound to the resolved context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new Prefs(app);
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply returns at once and writes to disk in the background; a read right after it
        // already sees the new value in SharedPreferences' in-memory copy.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
