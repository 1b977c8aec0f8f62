package com.video.player.vclplayer.gui.audio.search;

import java.util.ArrayList;

/**
 * Hot-word lookup. Only its callback type is used: HotSearchActivity answers it with the same
 * onSuccess/onFailure pair as GetRelatedKeys2's.
 */
public class GetHotSearch {

    public interface GrabVideoRssFeedResultCallback {
        void onSuccess(ArrayList<String> hotWords);

        void onFailure();
    }
}
