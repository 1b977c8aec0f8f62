/*
 * Reads and writes individual app settings through the Prefs instance for the given context, with
 * one fixed key per method so callers never handle key strings. The two lock screens share the
 * pin_password pair. getSortType, getGifToken and isScreenLock pass a second value to Prefs along
 * with the key.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.content.Context;

public class PreferUtils {

	/**
	 * 用于保存帐号名称
	 */
	public static void setAccountName(Context context, String accountName) {
		Prefs.getInstance(context).put("accountName", accountName);
	}

	/**
	 * 获取帐号名称
	 */
	public static String getAccountName(Context context) {
		return Prefs.getInstance(context).getString("accountName");
	}
	
	public static void setShouldCheck(Context c, boolean should) {
		Prefs.getInstance(c).put("should_check", should);
	}

	/**
	 * 用于保存图片id
	 */
	public static void setImageId(Context context, String imageId) {
		Prefs.getInstance(context).put("image_id", imageId);
	}

	/**
	 * 获取图片id
	 */
	public static String getImageId(Context context) {
		return Prefs.getInstance(context).getString("image_id");
	}

	/**
	 * This class defines no setter for theme_id.
	 */
	public static int getThemeId(Context c) {
		return Prefs.getInstance(c).getInt("theme_id");
	}

	public static void setBgLockscreenId(Context c, int id) {
		Prefs.getInstance(c).put("bg_lockscreen_id", id);
	}

	public static int getBgLockscreenId(Context c) {
		return Prefs.getInstance(c).getInt("bg_lockscreen_id");
	}
	
	/**
	 * 用于保存手势密码
	 */
	public static void setGesturePassword(Context context, String password) {
		Prefs.getInstance(context).put("gesture_password", password);
	}

	/**
	 * Both lock screens call this only after the same four-character entry was typed twice. They
	 * treat a result from getPinPassword that is null or not four characters long as a failed
	 * check.
	 */
	public static void setPinPassword(Context context, String password) {
		Prefs.getInstance(context).put("pin_password", password);
	}

	public static String getPinPassword(Context context) {
		return Prefs.getInstance(context).getString("pin_password");
	}
	
	public static void setSortType(Context context, int sort) {
		Prefs.getInstance(context).put("sort_type", sort);
	}

	/**
	 * Passes 33 as the second value, unlike getThemeId and getBgLockscreenId, which pass only the
	 * key.
	 */
	public static int getSortType(Context context) {
		return Prefs.getInstance(context).getInt("sort_type", 33);
	}

	/**
	 * 用于保存Gif token
	 */
	public static void setGifToken(Context context, String token) {
		Prefs.getInstance(context).put("gif_token", token);
	}
	/**
	 * 获取Gif token
	 */
	public static String getGifToken(Context context) {
		// Passes an empty string as the second value, unlike getAccountName and getImageId.
		return Prefs.getInstance(context).getString("gif_token", "");
	}

	public static void setScreenLock(Context context, boolean lock) {
		Prefs.getInstance(context).put("screen_lock", lock);
	}

	public static boolean isScreenLock(Context context) {
		return Prefs.getInstance(context).getBoolean("screen_lock", true);
	}

}
