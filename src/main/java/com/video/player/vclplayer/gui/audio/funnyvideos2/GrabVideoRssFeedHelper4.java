package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.os.Handler;
import android.os.Looper;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

import java.util.ArrayList;
import java.util.Random;

/**
 * 抓取YouTube 视频列表
 *
 */
public class GrabVideoRssFeedHelper4 {

    private final YouTubeAPIProxyHelper1 apiProxy;
    private String firstPageToken; //第一个分页令牌
    private String searchPageToken; // 下一页查询的分页令牌
    private String secondPageToken;//第二个分页令牌
    private static GrabVideoRssFeedHelper4 instance;

    /**
     * Both arrays are read with the same index, so entries at one position form a pair. Each array
     * needs at least nine entries, the bound of the refresh draw. The keys come from the
     * application context when the singleton is first built.
     */
    private String[] fashionKeys = {VLCApplication.getContext().getResources().getString(R.string.fashion_key),
            VLCApplication.getContext().getResources().getString(R.string.football_key),
            VLCApplication.getContext().getResources().getString(R.string.basketball_key),
            VLCApplication.getContext().getResources().getString(R.string.sports_key),
            VLCApplication.getContext().getResources().getString(R.string.facebook_funny_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_baby_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_top_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_animal_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_sports_key)};


    private String[] newsKeys = {VLCApplication.getContext().getResources().getString(R.string.news_key),
            VLCApplication.getContext().getResources().getString(R.string.news_latest_key),
            VLCApplication.getContext().getResources().getString(R.string.anime_key),
            VLCApplication.getContext().getResources().getString(R.string.news_cnn_key),
            VLCApplication.getContext().getResources().getString(R.string.news_bbc_key),
            VLCApplication.getContext().getResources().getString(R.string.food_key),
            VLCApplication.getContext().getResources().getString(R.string.trick_key),
            VLCApplication.getContext().getResources().getString(R.string.skill_key),
            VLCApplication.getContext().getResources().getString(R.string.news_local_key)};


    /**
     * Stays 0 until the first refresh (type 44). It is kept across plain loads, so paging goes on
     * with the same keyword pair.
     */
    private int index;

    private GrabVideoRssFeedHelper4() {
        apiProxy = YouTubeAPIProxyHelper1.getInstance();

    }

    public interface GrabVideoRssFeedResultCallback {
        /**
         * Receives the helper's own items list, not a copy.
         */
        void onLoaded(ArrayList<YouTubeAPIResultItem> items);

        void onEmpty();
    }

    public void loadFeed(final GrabVideoRssFeedResultCallback callback, int type) {
        // Type 44 means refresh: draw a new keyword pair and drop both page tokens. Any other type
        // continues from the stored tokens. The two queries run in parallel, and their results are
        // tagged and interleaved.
        Firebase.getInstance(VLCApplication.getContext()).logEvent("加载数据", "query", "count");
        // Holds the merged result of this call alone: a call still outstanding when the next one
        // starts keeps its own list and flags, so it neither writes into the next call's list nor
        // clears its flags. Contents are only swapped while holding the apiProxy lock.
        final ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();

        // Each flag stays true while its query is outstanding (index 0 the first query, 1 the
        // second). The query that finishes second sees the other flag already cleared, and it is
        // the one that reports to the callback.
        //每次加载，先置为true,表示都没加载完
        final boolean[] queryPending = {true, true};
        if (type == 44) {  //刷新时随机选一组关键词
            index = new Random().nextInt(9);
            firstPageToken = null;//置空
            secondPageToken = null;
        }
        // Load-more of a list whose last page was shown (no token left) fetches nothing for it;
        // when both have ended, onEmpty comes later on the main thread, as an answer would.
        final boolean firstEnded = type == 33 && firstPageToken == null;
        final boolean secondEnded = type == 33 && secondPageToken == null;
        queryPending[0] = !firstEnded;
        queryPending[1] = !secondEnded;
        if (firstEnded && secondEnded) {
            postEmpty(callback);
            return;
        }
        //流行时尚
        String fashionKey = fashionKeys[index];
        //新闻
        String newsKey = newsKeys[index];

        if (!firstEnded)
        apiProxy.fetchVideos(fashionKey, firstPageToken, new YouTubeAPIProxyHelper1.YouTubeAPIResultCallback() {
            @Override
            public void onSuccess(final YouTubeAPIResultList result) {
                firstPageToken = result.nextPageToken; //拿到了stringToken
                queryPending[0] = false;
                ArrayList<YouTubeAPIResultItem> firstItems = result.items;//已拿到了A的Item

                //第二个查询还没回来
                if (queryPending[1]) {
                    //这里先对firstItems打标签
                    firstItems = tagItems(firstItems, 0);
                    // The other query is still pending, so this result is only stored; the other
                    // callback will merge it and report.
                    if (firstItems != null && !firstItems.isEmpty()) {
                        synchronized (apiProxy) {
                            items.clear();
                            items.addAll(firstItems);
                        }
                    }

                } else { //说明第二次已经回来，这次所以要合并
                    //这里先打标签
                    firstItems = tagItems(firstItems, 0);
                    if (items != null && !items.isEmpty()) {
                        if (firstItems != null && !firstItems.isEmpty()) {
                            // Interleaves starting with the list already stored. With stored
                            // [B0,B1,B2] and firstItems [A0,A1] the result is B0,A0,B1,A1,B2.
                            // Entries of firstItems past the stored size are dropped: [B0] with
                            // [A0,A1] gives B0,A0.
                            final ArrayList<YouTubeAPIResultItem> merged = new ArrayList<>();
                            for (int i = 0; i < items.size(); i++) {
                                merged.add(items.get(i));
                                if (i < firstItems.size()) {
                                    merged.add(firstItems.get(i));
                                }
                            }
                            synchronized (apiProxy) {
                                items.clear();
                                items.addAll(merged);
                            }
                            if (callback != null)
                                callback.onLoaded(items);
                        } else {
                            if (callback != null)
                                callback.onLoaded(items);
                        }
                    } else {
                        // onEmpty is sent only when both queries produced nothing.
                        if (firstItems != null && !firstItems.isEmpty()) {
                            synchronized (apiProxy) {
                                items.clear();
                                items.addAll(firstItems);
                            }
                            if (callback != null)
                                callback.onLoaded(items);
                        } else {
                            if (callback != null)
                                callback.onEmpty();
                        }
                    }
                }


            }

            @Override
            public void onFailure() {
                // A failure still counts as finished, so the other query can report. If this one
                // ends last, it reports whatever the other stored.
                queryPending[0] = false;
                if (!queryPending[1]) {
                    if (items != null && !items.isEmpty()) {
                        if (callback != null)
                            callback.onLoaded(items);
                    } else {
                        if (callback != null)
                            callback.onEmpty();
                    }
                }

            }
        });

        if (!secondEnded)
        apiProxy.fetchVideos(newsKey, secondPageToken, new YouTubeAPIProxyHelper1.YouTubeAPIResultCallback() {
            @Override
            public void onSuccess(final YouTubeAPIResultList result) {
                secondPageToken = result.nextPageToken;
                queryPending[1] = false;
                ArrayList<YouTubeAPIResultItem> secondItems = result.items;
                if (queryPending[0]) {
                    secondItems = tagItems(secondItems, 1);
                    if (secondItems != null && !secondItems.isEmpty()) {
                        synchronized (apiProxy) {
                            items.clear();
                            items.addAll(secondItems);
                        }
                    }
                } else { //说明第一次已经回来，这次所以要合并
                    secondItems = tagItems(secondItems, 1);
                    //如果之前数据不为空
                    if (items != null && !items.isEmpty()) {
                        //如果后来的也不为空
                        if (secondItems != null && !secondItems.isEmpty()) {
                            // Same interleave, but the first query's items lead. [A0,A1] with
                            // [B0,B1,B2] gives A0,B0,A1,B1.
                            final ArrayList<YouTubeAPIResultItem> merged = new ArrayList<>();
                            for (int i = 0; i < items.size(); i++) {
                                merged.add(items.get(i));
                                if (i < secondItems.size()) {
                                    merged.add(secondItems.get(i));
                                }
                            }
                            synchronized (apiProxy) {
                                items.clear();
                                items.addAll(merged);
                            }
                            if (callback != null)
                                callback.onLoaded(items);

                        } else {
                            if (callback != null)
                                callback.onLoaded(items);
                        }
                    } else {//如果之前的数据已为空
                        //这里再判断后来数据是否为空
                        if (secondItems != null && !secondItems.isEmpty()) {
                            synchronized (apiProxy) {
                                items.clear();
                                items.addAll(secondItems);
                            }
                            if (callback != null)
                                callback.onLoaded(items);
                        } else {
                            if (callback != null)
                                callback.onEmpty();
                        }
                    }

                }
            }

            @Override
            public void onFailure() {
                // Mirror of the first query's failure path.
                queryPending[1] = false;
                if (!queryPending[0]) {
                    if (items != null && !items.isEmpty()) {
                        if (callback != null)
                            callback.onLoaded(items);
                    } else {
                        if (callback != null)
                            callback.onEmpty();
                    }
                }

            }
        });

    }

    /**
     * The feed of the Related screens: the data API has no related-videos query any more, so they
     * page through the same two-keyword feed.
     */
    public void loadFeed(final GrabVideoRssFeedResultCallback callback, int type, String videoId) {
        loadFeed(callback, type);
    }

    /**
     * Keyword search with its own page token, kept apart from the feed tokens. Type 44 restarts it
     * from the first page. Results are passed on untagged and unmerged.
     */
    public void loadNextPage(final GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback callback, int type, String key) {
        if (type == 44) {
            searchPageToken = null;
        } else if (type == 33 && searchPageToken == null) {
            // The last page was shown: load-more finds nothing more, told later on the main
            // thread, after the layout has started loading.
            postEmpty(callback);
            return;
        }
        apiProxy.searchVideos(key, searchPageToken, new YouTubeAPIProxyHelper1.YouTubeAPIResultCallback() {
            @Override
            public void onSuccess(YouTubeAPIResultList result) {
                if (result == null) {
                    if (callback != null)
                        callback.onEmpty();
                } else {
                    // The token is stored before delivery so that the next call continues from
                    // here. A null result leaves it unchanged.
                    searchPageToken = result.nextPageToken;
                    ArrayList<YouTubeAPIResultItem> found = result.items;
                    if (found != null && !found.isEmpty()) {
                        if (callback != null)
                            callback.onLoaded(found);
                    } else {
                        if (callback != null)
                            callback.onEmpty();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (callback != null)
                    callback.onEmpty();
            }
        });
    }

    /**
     * description:用于打标签，给数据打类型标签和视频类型标签
     */
    private ArrayList<YouTubeAPIResultItem> tagItems(ArrayList<YouTubeAPIResultItem> items, int id) {
        // Items are tagged in place: type 0, with videoType 4 for id 0 and 5 for id 1; any other
        // id sets only type. The caller's own list is returned, and null stays null.
        //如果主数据存在
        if (items != null) {
            //给主数据打上标签为0
            for (YouTubeAPIResultItem item : items) {
                item.setType(0);
                if (id == 0) {
                    item.setVideoType(4);
                } else if (id == 1) {
                    item.setVideoType(5);
                }

            }
        }
        return items;
    }

    public final static GrabVideoRssFeedHelper4 getInstance() {
        // Built lazily on first use. The keyword arrays are resolved at that moment.
        if (instance == null) {
            synchronized (GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback.class) {
                if (instance == null) {
                    instance = new GrabVideoRssFeedHelper4();
                }
            }
        }
        return instance;
    }


    /**
     * Tells the callback, later on the main thread as an answer would come, that nothing more comes.
     */
    private static void postEmpty(final GrabVideoRssFeedResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onEmpty();
            }
        });
    }
}
