/*
 * Builds YouTube search queries limited to one category and passes them to
 * YouTubeAPIProxyHelper1.request. That call runs the query on Helper1's thread pool, parses the
 * page and calls back on the main thread. This singleton keeps no state of its own.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

/**
 * Keyword searches limited to one YouTube category: comedy for the funny feed, news for the
 * news feed. Callbacks arrive on the main thread.
 */
public class YouTubeAPIProxyHelper2 {

    private static final String COMEDY = "23";
    private static final String NEWS = "25";
    private static YouTubeAPIProxyHelper2 instance;

    /**
     * Because this interface extends Helper1's callback, the caller's object goes straight into
     * request without a wrapper.
     */
    public interface YouTubeAPIResultCallback extends YouTubeAPIProxyHelper1.YouTubeAPIResultCallback {
    }

    public static synchronized YouTubeAPIProxyHelper2 getInstance() {
        if (instance == null) {
            instance = new YouTubeAPIProxyHelper2();
        }
        return instance;
    }

    public void fetchFunnyVideos(String keyword, String pageToken, YouTubeAPIResultCallback callback) {
        search(keyword, COMEDY, pageToken, callback);
    }

    public void fetchNewsVideos(String keyword, String pageToken, YouTubeAPIResultCallback callback) {
        search(keyword, NEWS, pageToken, callback);
    }

    private void search(String keyword, String category, String pageToken, YouTubeAPIResultCallback callback) {
        // The keyword is URL-encoded, and a null keyword becomes an empty query; request appends
        // pageToken, when given, and the key.
        YouTubeAPIProxyHelper1.request("search?part=snippet&type=video&videoCategoryId=" + category
                + "&q=" + YouTubeAPIProxyHelper1.encode(keyword), pageToken, callback);
    }
}
