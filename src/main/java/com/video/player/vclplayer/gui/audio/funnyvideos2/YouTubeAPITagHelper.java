package com.video.player.vclplayer.gui.audio.funnyvideos2;

import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.ACache;

/**
 * The most popular videos of one category of FunnyActivity2 (11 funny, 12 news, 13 game,
 * 14 sport). Each first page is also kept in ACache under the category's key, where
 * FunnyActivity2 finds it when the service can't be reached. Callbacks arrive on the main thread.
 */
public class YouTubeAPITagHelper {

    private static YouTubeAPITagHelper instance;

    public interface YouTubeAPIResultCallback extends YouTubeAPIProxyHelper1.YouTubeAPIResultCallback {
    }

    public static synchronized YouTubeAPITagHelper getInstance() {
        if (instance == null) {
            instance = new YouTubeAPITagHelper();
        }
        return instance;
    }

    /**
     * The ACache key of a category, as FunnyActivity2 reads it.
     */
    static String cacheKey(int category) {
        switch (category) {
            case 12:
                return "news_key";
            case 13:
                return "game_key";
            case 14:
                return "sport_key";
            default:
                return "funny_key";
        }
    }

    /**
     * The YouTube category id: Comedy, News & Politics, Gaming, Sports.
     */
    private static String categoryId(int category) {
        switch (category) {
            case 12:
                return "25";
            case 13:
                return "20";
            case 14:
                return "17";
            default:
                return "23";
        }
    }

    public void fetchVideos(final int category, final String pageToken, final YouTubeAPIResultCallback callback) {
        YouTubeAPIProxyHelper1.request("videos?part=snippet&chart=mostPopular&videoCategoryId=" + categoryId(category),
                pageToken, new YouTubeAPIProxyHelper1.YouTubeAPIResultCallback() {
                    @Override
                    public void onSuccess(YouTubeAPIResultList result) {
                        if (pageToken == null && result.items != null && !result.items.isEmpty()) {
                            ACache.get(VLCApplication.getContext()).put(cacheKey(category), result);
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                });
    }
}
