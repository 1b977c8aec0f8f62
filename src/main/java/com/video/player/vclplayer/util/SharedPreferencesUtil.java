/*
 * Thin static accessors for the private "sysconfig" preferences file. Each getter returns the
 * caller's default when the key is absent. Each setter writes with apply, so a read right after a
 * put in the same process sees the new value while the disk write may still be pending.
 */
package com.video.player.vclplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return getPrefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return getPrefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static long getLong(Context context, String key, long def) {
		return getPrefs(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(key, value);
		editor.apply();
	}
}
