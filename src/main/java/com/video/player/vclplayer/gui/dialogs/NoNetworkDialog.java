package com.video.player.vclplayer.gui.dialogs;

import android.support.v4.app.FragmentManager;

import com.video.player.vclplayer.R;

/**
 * Tells that the network is off; its secondary button is for the network settings.
 */
public class NoNetworkDialog extends EntryDialog {

    public interface OnClickListener extends Listener {
    }

    public static NoNetworkDialog show(FragmentManager fragmentManager, OnClickListener listener) {
        return show(new NoNetworkDialog(), fragmentManager, listener, R.string.no_network_title,
                R.string.no_network_message, R.string.guide_ok, R.string.no_network_settings);
    }
}
