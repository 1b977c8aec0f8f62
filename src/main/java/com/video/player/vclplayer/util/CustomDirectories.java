/*
 * Reads the colon-separated custom_paths preference and splits it into paths, returning an empty
 * array when unset or empty; for example "/a:/b" gives two entries.
 */
package com.video.player.vclplayer.util;

import android.preference.PreferenceManager;

import com.video.player.vclplayer.VLCApplication;

public class CustomDirectories {

    public static String[] getCustomPaths() {
        String path = PreferenceManager.getDefaultSharedPreferences(VLCApplication.getContext()).getString("custom_paths", "");
        return path.equals("") ? new String[0] : path.split(":");
    }
}
