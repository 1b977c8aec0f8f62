package com.video.player.vclplayer.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers: the day key and time stamps the app stores and logs, and the times of day at which
 * the remind alarm fires in each of its four windows.
 */
public class TimeUntil {

    /** The day of the time, "yyyy-MM-dd": equal for all times of one calendar day. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** Now, in the user's date and time format. */
    public static String getTimeString(Context context) {
        Date now = new Date();
        return android.text.format.DateFormat.getDateFormat(context).format(now) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(now);
    }

    /** 10:00 of the day of the time (morning window, 9-11 h). */
    public static long getFirstTriggerTime(long time) {
        return timeOfDay(time, 10, 0);
    }

    /** 12:30 of the day of the time (noon window). */
    public static long getSecondTriggerTime(long time) {
        return timeOfDay(time, 12, 30);
    }

    /** 22:00 of the day of the time (evening window, 21-23 h). */
    public static long getThirdTriggerTime(long time) {
        return timeOfDay(time, 22, 0);
    }

    /** 0:30 of the day of the time (midnight window). */
    public static long getFourthTriggerTime(long time) {
        return timeOfDay(time, 0, 30);
    }

    private static long timeOfDay(long time, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
