package com.video.player.vclplayer.util;

import android.app.Activity;

import com.video.player.vclplayer.gui.audio.lock.PreferUtils;

/**
 * Colours the status bar of a screen after the theme the user picked.
 */
public class StatusColorUtils {

    public static void setStatusBarColor(Activity activity) {
        int themeId = PreferUtils.getThemeId(activity);
        Util.setStatusBarColor(activity, Util.statusBarColors[themeId == -1 ? 0 : themeId]);
    }
}
