package com.video.player.vclplayer.gui.audio.photo;

import android.support.v4.app.Fragment;

/**
 * Page 1 of the main pager: the device's photos grouped by day.
 */
public class PhotoFragment extends Fragment {

    public void onRefresh() {
    }

    public void showSelectedSize(String size) {
    }

    public void showEditBar(boolean show) {
    }
}
