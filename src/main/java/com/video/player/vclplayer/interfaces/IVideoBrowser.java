/*
 * Extends IBrowser with refreshing videos and selecting one MediaWrapper.
 */
package com.video.player.vclplayer.interfaces;

import com.video.player.vclplayer.MediaWrapper;

public interface IVideoBrowser extends IBrowser {
    void refreshVideos();
    void onVideoSelected(MediaWrapper mw);
}
