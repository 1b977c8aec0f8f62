package com.video.player.vclplayer.gui.dialogs;

import android.support.v4.app.FragmentManager;

import com.video.player.vclplayer.R;

/**
 * Entry dialog of the main screen that points at the new videos.
 */
public class GuideNewVideoDialog extends EntryDialog {

    public interface OnClickListener extends Listener {
    }

    public static GuideNewVideoDialog show(FragmentManager fragmentManager, OnClickListener listener) {
        return show(new GuideNewVideoDialog(), fragmentManager, listener, R.string.guide_new_video_title,
                R.string.guide_new_video_message, R.string.guide_ok, R.string.guide_later);
    }
}
