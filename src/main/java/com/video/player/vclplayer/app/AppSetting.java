/*
 * Static getters and setters that keep a few feature values in shared preferences under fixed keys
 * through SharedPreferencesUtil. Each getter returns its default (0 or an empty string) when
 * nothing was stored, and each setter overwrites the stored value. All of them take
 * VLCApplication's static instance as the context, so they need the application to have been
 * created first.
 */
package com.video.player.vclplayer.app;

import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.util.SharedPreferencesUtil;

public class AppSetting {

    public static long getLastShowOutDialogTime()
    {
        return SharedPreferencesUtil.getLong(VLCApplication.getContext(), "feature_last_show_outdialog_time", 0);
    }

    public static void setLastShowOutDialogTime(long time)
    {
        SharedPreferencesUtil.putLong(VLCApplication.getContext(), "feature_last_show_outdialog_time", time);
    }

    public static String getCurrentDate()
    {
        return SharedPreferencesUtil.getString(VLCApplication.getInstance(), "feature_current_date", "");
    }

    public static void setCurrentDate(String currentDate)
    {
        SharedPreferencesUtil.putString(VLCApplication.getInstance(), "feature_current_date", currentDate);
    }


    public static int getNewVideoOutDialogCount()
    {
        return SharedPreferencesUtil.getInt(VLCApplication.getInstance(), "feature_show_new_video_outdialog_count", 0);
    }

    public static void setNewVideoOutDialogCount(int newVideoOutDialogCount)
    {
        SharedPreferencesUtil.putInt(VLCApplication.getInstance(), "feature_show_new_video_outdialog_count", newVideoOutDialogCount);
    }
}
