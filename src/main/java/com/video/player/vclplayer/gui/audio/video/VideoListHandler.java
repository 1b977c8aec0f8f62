/*
 * Routes messages to an IVideoBrowser held through WeakHandler. What 0 hands msg.obj to
 * onVideoSelected, 100 logs and calls refreshVideos, and any other code is ignored. Messages that
 * arrive after the owner is gone are dropped.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.os.Message;
import android.util.Log;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.interfaces.IVideoBrowser;
import com.video.player.vclplayer.util.WeakHandler;

public class VideoListHandler extends WeakHandler<IVideoBrowser> {

    public VideoListHandler(IVideoBrowser owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IVideoBrowser owner = getOwner();
        if (owner == null) return;

        switch (msg.what) {
            case 0:
                // msg.obj must be a MediaWrapper, or the cast throws.
                owner.onVideoSelected((MediaWrapper) msg.obj);
                break;
            case 100:
                Log.d("load", "MEDIA_ITEMS_UPDATED");
                owner.refreshVideos();
                break;
            default:
                break;
        }

    }

}
