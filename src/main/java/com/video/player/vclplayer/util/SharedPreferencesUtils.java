package com.video.player.vclplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.VLCApplication;

import java.util.Calendar;

/**
 * 读取配置表工具类
 */
public class SharedPreferencesUtils {

	/**
	 * Defaults to true, so ads count as enabled until setAdEnabled stores false.
	 */
	public static boolean isAdEnabled(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("ad_controler", true);
	}

	/**
	 * The analytics event is logged on every call, whether b is true or false, and always through
	 * the application context rather than the one passed in.
	 */
	public static void setAdEnabled(Context context, boolean b) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		//记录去广告按钮点击事件
		Firebase.getInstance(VLCApplication.getContext()).logEvent("7天去广告按钮", "点击", "成功签到");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("ad_controler", b).commit();
	}

	/**
	 * Returns 0 when never stored; the unit is whatever setAdVideoTime was last given.
	 */
	public static long getAdVideoTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("ad_video_time", 0);
	}

	public static void setAdVideoTime(Context context, long t) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putLong("ad_video_time", t).commit();
	}

	/**
	 * stay_day_run defaults to 0 and holds whatever long the caller last stored.
	 */
	public static long getStayDayRun(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("stay_day_run", 0);
	}

	public static void setStayDayRun(Context context, long t) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putLong("stay_day_run", t).commit();
	}

	/**
	 * Like stay_day_run, returns 0 until setStayTimeRun writes a value.
	 */
	public static long getStayTimeRun(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("stay_time_run", 0);
	}

	public static void setStayTimeRun(Context context, long t) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putLong("stay_time_run", t).commit();
	}

	/**
	 * Returns 0 until setSignInPreDay stores a value.
	 */
	public static long getSignInPreDay(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("sign_in_pre_day", 0);
	}

	public static void setSignInPreDay(Context context, long t) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putLong("sign_in_pre_day", t).commit();
	}

	/**
	 * Returns 0 until setSignInDay stores a count.
	 */
	public static int getSignInDay(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("sign_in_day", 0);
	}

	public static void setSignInDay(Context context, int s) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt("sign_in_day", s).commit();
	}

	/**
	 * Returns an empty string until setCheckTime stores one.
	 */
	public static String getCheckTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("check_time", "");
	}

	public static void setCheckTime(Context context, String s) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("check_time", s).commit();
	}

	/**
	 * The morning, noon and afternoon keys each return an empty string until their setter writes a
	 * value.
	 */
	public static String getMorningShow(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("morning_show", "");
	}

	public static void setMorningShow(Context context, String s) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("morning_show", s).commit();
	}

	public static String getNoonShow(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("noon_show", "");
	}

	public static void setNoonShow(Context context, String s) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("noon_show", s).commit();
	}

	public static String getAfternoonShow(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("afternoon_show", "");
	}

	public static void setAfternoonShow(Context context, String s) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("afternoon_show", s).commit();
	}

	/**
	 * Only a setter exists for sign_in in this class; nothing here reads it back.
	 */
	public static void setSignIn(Context context, boolean isFinish) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("sign_in", isFinish).commit();
	}

	/**
	 * Returns an empty string until setUuidSelf stores a value.
	 */
	public static String getUuidSelf(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("uuid_self", "");
	}

	public static void setUuidSelf(Context context, String s) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("uuid_self", s).commit();
	}

	/**
	 * 获取记录的进入时间
	 */
	public static int getEnterHomeTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("enter_home_time", 0);
	}

	/**
	 * 记录进入时间（小时）
	 *
	 * @param context
	 */
	public static void recordEnterHomeTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		// HOUR_OF_DAY is on the 24-hour clock in the default time zone; for example 3:15 pm stores
		// 15.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt("enter_home_time", hour).commit();
	}

	/**
	 * 记录提醒弹窗时间
	 */
	public static void recordRemindShowTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Overwrites any earlier value with today, as formatted by TimeUntil.formatDate.
		prefs.edit().putString("remind_show_time", TimeUntil.formatDate(System.currentTimeMillis())).putInt("remind_show_hour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();
	}

	/**
	 * 记录是否主动进入
	 */
	public static void setIsEnterMethod(Context context, boolean isEnter) {
		// Only a setter exists for is_enter_method in this class; nothing here reads it back.
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("is_enter_method", isEnter).commit();
	}

	/**
	 * 获取记录的提醒弹窗时间
	 */
	public static String getRemindShowTime(Context context) {
		// Defaults to "---" when no remind popup has been recorded; the second, third and fourth
		// getters use the same default.
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("remind_show_time", "---");
	}

	/**
	 * 获取第二次弹窗显示时间
	 */
	public static String getSecondShowTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("second_show_time", "---");
	}

	/**
	 * 获取第三次弹窗显示时间
	 */
	public static String getThirdShowTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("third_show_time", "---");
	}

	/**
	 * Writes the third-show date and overwrites remind_show_hour with the current hour in the same
	 * commit.
	 */
	public static void recordThirdShowTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("third_show_time", TimeUntil.formatDate(System.currentTimeMillis())).putInt("remind_show_hour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();
	}

	/**
	 * 获取第四次弹窗显示时间
	 */
	public static String getFourShowTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("four_show_time", "---");
	}

	/**
	 * Like the third-show record, saves the date and replaces the shared remind_show_hour in one
	 * commit.
	 */
	public static void recordFourShowTime(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("four_show_time", TimeUntil.formatDate(System.currentTimeMillis())).putInt("remind_show_hour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();
	}

	/**
	 * 记录第二次弹窗时间
	 */
	public static void recordSecondShowTime(Context context) {
		// Saves the second-show date and also moves remind_show_hour to the current hour, so
		// getRemindShowHour reports this popup until another record runs.
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString("second_show_time", TimeUntil.formatDate(System.currentTimeMillis())).putInt("remind_show_hour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();
	}

	/**
	 * The hour (0-23) at which the last remind popup showed, -1 before the first; every record*ShowTime
	 * writes it.
	 */
	public static int getRemindShowHour(Context context) {
		if (context == null) {
			context = VLCApplication.getContext();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("remind_show_hour", -1);
	}
}
