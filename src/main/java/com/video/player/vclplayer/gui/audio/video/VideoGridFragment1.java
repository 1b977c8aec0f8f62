package com.video.player.vclplayer.gui.audio.video;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.view.View;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.interfaces.IRefreshable;
import com.video.player.vclplayer.interfaces.IVideoBrowser;

/**
 * Page 0 of the main pager: the device's videos grouped by day.
 */
public class VideoGridFragment1 extends Fragment implements IVideoBrowser, IRefreshable {

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void updateSelectedSize(String size) {
    }

    public void setSelectionMode(boolean enable) {
    }

    @Override
    public void refreshVideos() {
    }

    @Override
    public void onVideoSelected(MediaWrapper mw) {
    }

    @Override
    public void onItemClicked(String mrl, int flags, int modfiers) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void refresh() {
    }
}
