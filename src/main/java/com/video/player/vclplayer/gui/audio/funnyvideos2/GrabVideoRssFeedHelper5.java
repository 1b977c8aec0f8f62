/*
 * Fetches pages of funny and news videos through the YouTubeAPIProxyHelper2 singleton, one keyword
 * query per call, and hands each page to a caller's callback. loadFunny and loadNews work
 * separately, each keeping its own page token, and they share one key index that a refresh of
 * either one rerolls. Both tag the answer's items with tagItems before copying them into a list
 * made for that call. Callers reach the single helper through getInstance.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

import java.util.ArrayList;
import java.util.Random;

public class GrabVideoRssFeedHelper5 {

    private final YouTubeAPIProxyHelper2 apiProxy;
    private String firstPageToken; //搞笑视频的分页令牌
    private String secondPageToken; //新闻视频的分页令牌
    /**
     * Each is set true when its load starts and set false once its answer or failure has arrived.
     */
    private volatile boolean firstQueryPending;
    private volatile boolean secondQueryPending;

    private static GrabVideoRssFeedHelper5 instance;

    //搞笑视频
    private String[] funnyKeys = {VLCApplication.getContext().getResources().getString(R.string.funny_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_clip_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_joke_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_play_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_movie_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_baby_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_top_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_animal_key),
            VLCApplication.getContext().getResources().getString(R.string.funny_sports_key)};


    //新闻热点
    private String[] newsKeys = {VLCApplication.getContext().getResources().getString(R.string.news_key),
            VLCApplication.getContext().getResources().getString(R.string.news_latest_key),
            VLCApplication.getContext().getResources().getString(R.string.news_today_key),
            VLCApplication.getContext().getResources().getString(R.string.news_cnn_key),
            VLCApplication.getContext().getResources().getString(R.string.news_bbc_key),
            VLCApplication.getContext().getResources().getString(R.string.news_sky_key),
            VLCApplication.getContext().getResources().getString(R.string.news_fox_key),
            VLCApplication.getContext().getResources().getString(R.string.news_times_key),
            VLCApplication.getContext().getResources().getString(R.string.news_local_key)};

    /**
     * Shared by both loads: a refresh of loadFunny that picks 2 makes the next non-refresh
     * loadNews query newsKeys[2] as well.
     */
    private int index;

    private GrabVideoRssFeedHelper5() {
        apiProxy = YouTubeAPIProxyHelper2.getInstance();

    }

    public interface GrabVideoRssFeedResultCallback {
        void onLoaded(ArrayList<YouTubeAPIResultItem> msg);

        void onEmpty();
    }

    /**
     * Description:加载搞笑视频
     */
    public void loadFunny(final GrabVideoRssFeedResultCallback callback, int type) {
        // Each call is logged as one count event before its query is sent.
        Firebase.getInstance(VLCApplication.getContext()).logEvent("加载数据", "query", "count");
        // Each call fills and hands on a list of its own, so a later result of either load never
        // clears or refills the list already handed to an earlier caller.
        final ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();

        //每次加载，先置为true,表示还没加载完
        firstQueryPending = true;
        // Type 44 starts over at the first page with a random key; any other type keeps the
        // current index and passes on the token saved from the previous answer.
        if (type == 44) {  //刷新时随机选一个关键词
            // Both key arrays have 9 entries, so this index from 0 to 8 is valid for either array.
            index = new Random().nextInt(funnyKeys.length);
            firstPageToken = null;//置空
        }
        //搞笑
        String funny = funnyKeys[index];

        // The token sent is whatever the last funny answer stored; it is null after a refresh.
        apiProxy.fetchFunnyVideos(funny, firstPageToken, new YouTubeAPIProxyHelper2.YouTubeAPIResultCallback() {
            @Override
            public void onSuccess(YouTubeAPIResultList result) {
                // The new token replaces the old one even when it is null, and the next
                // non-refresh call sends it as it is.
                firstPageToken = result.nextPageToken; //拿到了stringToken
                firstQueryPending = false;
                ArrayList<YouTubeAPIResultItem> funnyItems = result.items;//已拿到了A的Item

                //这里先打标签
                funnyItems = tagItems(funnyItems, 0);
                // An empty or missing page reports onEmpty, so the caller is told exactly once per
                // answer.
                if (funnyItems != null && !funnyItems.isEmpty()) {
                    // The list's contents are only swapped while holding the apiProxy monitor, the
                    // lock that both loads in this class use.
                    synchronized (apiProxy) {
                        items.clear();
                        items.addAll(funnyItems);
                    }
                    if (callback != null)
                        callback.onLoaded(items);
                } else {
                    if (callback != null)
                        callback.onEmpty();
                }

            }

            @Override
            public void onFailure() {
                // A failure is reported the same way as an empty page, through onEmpty.
                firstQueryPending = false;
                if (callback != null)
                    callback.onEmpty();
            }
        });
    }

    /**
     * Description:加载新闻视频
     */
    public void loadNews(final GrabVideoRssFeedResultCallback callback, int type) {
        Firebase.getInstance(VLCApplication.getContext()).logEvent("加载数据", "query", "count");

        final ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();

        //每次加载，先置为true,表示还没加载完
        secondQueryPending = true;
        if (type == 44) {  //刷新时随机选一个关键词
            // A fixed 9 matches the 9 entries in each key array.
            index = new Random().nextInt(9);
            secondPageToken = null;
        }
        //新闻
        String news = newsKeys[index];

        apiProxy.fetchNewsVideos(news, secondPageToken, new YouTubeAPIProxyHelper2.YouTubeAPIResultCallback() {
            @Override
            public void onSuccess(final YouTubeAPIResultList result) {
                // Only this news token changes here; the funny token keeps its own position.
                secondPageToken = result.nextPageToken;
                secondQueryPending = false;
                ArrayList<YouTubeAPIResultItem> newsItems = result.items;

                // Tagging with id 1 marks these items with videoType 5, so they stay apart from
                // funny items, which get 4.
                newsItems = tagItems(newsItems, 1);
                //如果数据不为空
                if (newsItems != null && !newsItems.isEmpty()) {
                    synchronized (apiProxy) {
                        items.clear();
                        items.addAll(newsItems);
                    }
                    if (callback != null)
                        callback.onLoaded(items);
                } else {//如果数据为空
                    if (callback != null)
                        callback.onEmpty();
                }

            }

            @Override
            public void onFailure() {
                secondQueryPending = false;
                if (callback != null)
                    callback.onEmpty();
            }
        });
    }

    /**
     * description:用于打标签，给数据打类型标签和视频类型标签
     */
    private ArrayList<YouTubeAPIResultItem> tagItems (ArrayList<YouTubeAPIResultItem> items,int id){
        // Tags the caller's list in place and returns that list; null input returns null.
        //如果主数据存在
        if (items != null) {
            //给主数据打上标签为0
            for (YouTubeAPIResultItem item:items) {
                // Every item gets type 0; id 0 gives videoType 4, id 1 gives 5, and any other id
                // leaves the videoType as it was.
                item.setType(0);
                if (id == 0){
                    item.setVideoType(4);
                } else if (id == 1){
                    item.setVideoType(5);
                }

            }
        }
        return items;
    }

    public final static GrabVideoRssFeedHelper5 getInstance() {
        if (instance == null) {
            // The second null check inside the lock means two callers that both saw null still
            // build only one helper.
            synchronized (GrabVideoRssFeedHelper5.GrabVideoRssFeedResultCallback.class) {
                if (instance == null) {
                    instance = new GrabVideoRssFeedHelper5();
                }
            }
        }
        return instance;
    }

}
