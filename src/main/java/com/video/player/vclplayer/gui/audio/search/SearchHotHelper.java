package com.video.player.vclplayer.gui.audio.search;

import com.video.player.vclplayer.gui.audio.funnyvideos2.GrabVideoRssFeedHelper4;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;

import java.util.ArrayList;

/**
 * Keyword search for HotSearchActivity. Type 44 starts a new search for the query; type 33 asks
 * for the next page of the last query (load-more passes an empty query). The search itself is
 * GrabVideoRssFeedHelper4's keyword search.
 */
public class SearchHotHelper {

    private static SearchHotHelper instance;
    private String lastQuery;

    public static SearchHotHelper getInstance() {
        if (instance == null) {
            instance = new SearchHotHelper();
        }
        return instance;
    }

    public void search(final HotsResultCallback callback, int type, String query) {
        if (type != 33) {
            lastQuery = query;
        }
        GrabVideoRssFeedHelper4.getInstance().loadNextPage(new GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback() {
            @Override
            public void onLoaded(ArrayList<YouTubeAPIResultItem> items) {
                callback.displayResults(items);
            }

            @Override
            public void onEmpty() {
                callback.onNoResults();
            }
        }, type, lastQuery);
    }

    /**
     * displayResults gets the found videos; onNoResults is called when there are none.
     */
    public interface HotsResultCallback {
        void displayResults(ArrayList<YouTubeAPIResultItem> data);

        void onNoResults();
    }
}
