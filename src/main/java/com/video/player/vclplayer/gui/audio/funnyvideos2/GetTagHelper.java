/*
 * Fetches pages of videos for a numeric category through YouTubeAPITagHelper and hands them to a
 * TrendCallback. The singleton keeps one nextPageToken shared by all categories: a 44 request
 * clears it, and a 33 request continues from whichever request last succeeded. Each fetched item
 * is retyped as a video row, and categories 11 and 12 also get a video type. An empty page or a
 * failed fetch reaches the callback as onLoadFailed.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GetTagHelper {
    private static YouTubeAPITagHelper tagHelper;
    /**
     * Null before the first successful fetch and after any 44 request. It is overwritten with the
     * result's token on every success, even when that page holds no items.
     */
    private String nextPageToken;
    private static GetTagHelper instance;


    private GetTagHelper() {
        tagHelper = YouTubeAPITagHelper.getInstance();
    }

    // requestType 44 starts from the first page, 33 continues with the next page token
    public void fetchTags(final int category, final TrendCallback callback, int requestType){
        // Each call hands its callback a list of its own, which a later call's result never
        // clears or refills.
        final ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
        if (requestType == 44){
            this.nextPageToken = null;
        } else {
            // A next-page request with no token left fails after 500 ms without fetching.
            // onLoadFailed then runs on the main thread, which the views need.
            if (requestType== 33&&nextPageToken==null){
                if (callback!=null){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadFailed();
                        }
                    },500L);
                }
                return;
            }
        }
        // While the token is null, the fetch is made with a null page token; a 33 request never
        // gets here with a null token.
        tagHelper.fetchVideos(category, nextPageToken, new YouTubeAPITagHelper.YouTubeAPIResultCallback() {
            @Override
            public void onSuccess(YouTubeAPIResultList youTubeAPIResultList) {

                nextPageToken = youTubeAPIResultList.nextPageToken;
                ArrayList<YouTubeAPIResultItem> originItemsList = youTubeAPIResultList.items;
                // The items are retyped in place, and the same list object comes back, so
                // itemsList and originItemsList refer to one list.
                ArrayList<YouTubeAPIResultItem> itemsList = assignVideoType(originItemsList,category);
                // Checking the original list covers a null result too, since assignVideoType
                // returns null unchanged, which then leads to onLoadFailed.
                if (originItemsList!=null&&!originItemsList.isEmpty()) {
                    synchronized (tagHelper){
                        items.clear();
                        items.addAll(itemsList);
                    }
                    if (callback!=null){
                        callback.onItemsLoaded(items);
                    }
                }else {
                    if (callback!=null){
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure() {

                if (callback!=null){
                    callback.onLoadFailed();
                }

            }
        });

    }

    /**
     * Marks every item as a video row (type 0). Category 11 sets video type 4 and category 12 sets
     * 5, while any other category leaves the item's video type unchanged.
     */
    private ArrayList<YouTubeAPIResultItem> assignVideoType(ArrayList<YouTubeAPIResultItem> originItemsList,int category) {
        if (originItemsList!=null){
            for (YouTubeAPIResultItem item :originItemsList){
                item.setType(0);
                if (category== 11){
                    item.setVideoType(4);
                }else {
                    if (category==12){
                        item.setVideoType(5);
                    }
                }
            }
        }
        return originItemsList;
    }

    /**
     * Creates the helper on first use. The second null check inside the lock stops two callers
     * that pass the first check together from both creating an instance.
     */
    public static final GetTagHelper getInstance() {
        if (instance == null) {
            synchronized (TrendCallback.class) {
                if (instance == null) {
                    instance = new GetTagHelper();
                }
            }
        }
        return instance;
    }

    public interface TrendCallback {
        void onItemsLoaded(ArrayList<YouTubeAPIResultItem> items);

        void onLoadFailed();
    }
}
