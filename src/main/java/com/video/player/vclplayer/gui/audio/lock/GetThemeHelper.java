package com.video.player.vclplayer.gui.audio.lock;

import com.video.player.vclplayer.VLCApplication;

/**
 * The daily lock-screen style change (NotificationService runs it once a day): each run moves the
 * lock-screen background (PreferUtils bg_lockscreen_id) on to the next style.
 */
public class GetThemeHelper {

    /** How many lock-screen backgrounds there are. */
    public static final int LOCK_SCREEN_STYLES = 3;

    private static final GetThemeHelper INSTANCE = new GetThemeHelper();

    public static GetThemeHelper getInstance() {
        return INSTANCE;
    }

    public void loadThemes() {
        int current = PreferUtils.getBgLockscreenId(VLCApplication.getContext());
        PreferUtils.setBgLockscreenId(VLCApplication.getContext(), (current + 1) % LOCK_SCREEN_STYLES);
    }
}
