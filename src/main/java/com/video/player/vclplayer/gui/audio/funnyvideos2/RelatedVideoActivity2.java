/*
 * Plays a video passed in by intent at the top of a list of related videos fetched from
 * GrabVideoRssFeedHelper4, with pull-to-refresh and load-more through BGARefreshLayout. One player
 * container, which holds a YouTubePlayerFragment subclass, is moved into whichever row is chosen
 * to play. playItem does that move, and four paths reach it: a row tap, the scroll listener when
 * scrolling settles on Wi-Fi, a delayed handler message after row 0 first binds, and the
 * end-of-video callback. loadMode is set alongside each feed request and tells the shared onLoaded
 * and onEmpty callbacks whether to replace the rows or append to them. The static player and
 * isFullscreen fields are written by the fragment and read by the activity for pause, back and
 * release.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseYouTubeActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.util.NetUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.TimeUntil;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;

/**
 * Acts as both the refresh delegate and the feed callback; every feed request passes the opening
 * video's id, so refresh and load more both ask for videos related to it.
 */
public class RelatedVideoActivity2 extends BaseYouTubeActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback {

    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.recyclerView_activity_related_video)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    BGARefreshLayout refreshLayout;
    @BindView(R.id.loading_tip)
    LinearLayout loadingLayout;
    @BindView(R.id.network_error)
    LinearLayout errorLayout;
    /**
     * Holds the video fragment; playItem detaches it from its current parent and adds it to the
     * chosen row, so at most one row shows the player.
     */
    @BindView(R.id.player_container)
    LinearLayout playerContainer;

    private MyAdapter adapter;
    /**
     * Index of the top row, estimated in onScrolled; the idle-scroll check looks at this row and
     * the one after it.
     */
    private int currentPosition;
    /**
     * Video from the intent's entity extra; it becomes row 0 after each initial load or refresh.
     */
    private YouTubeAPIResultItem currentVideo;
    // 44: initial load / refresh, 33: load more
    private int loadMode;
    /**
     * Row view that holds the player, or null; playItem and onBindViewHolder compare it by
     * identity.
     */
    private View playingView;
    /**
     * Scratch references that playItem fills first for the previous row and then for the new one.
     */
    private YouTubePlayerView playerView;
    private ImageView thumbnailView;
    private LinearLayout blockLayout;
    // 11: scrolled by the user, 22: scrolled after a click, 33: scrolled after a video ended
    private int scrollSource;
    /**
     * Static so the static nested VideoFragment can write them; they are shared by every instance
     * of this activity.
     */
    private static boolean isFullscreen = false;
    private static YouTubePlayer player;
    /**
     * Adapter position of the playing row, starting at 0; onScrolled also uses it as a child index
     * of the layout manager.
     */
    private int playingIndex = 0;
    /**
     * Set by the state listener's onLoading and cleared by the next onPlaying, so each load is
     * timed and counted once.
     */
    private boolean isLoading = false;
    private long loadStartTime = 0L;
    /**
     * Videos that reached playback after loading; logged in onDestroy.
     */
    private int watchedCount;
    private VideoFragment videoFragment;
    /**
     * True when the where extra is search; back then only finishes instead of opening
     * MainActivity.
     */
    private boolean fromSearch = false;
    /**
     * Lets onBindViewHolder schedule autoplay once, on the first bind of row 0.
     */
    private boolean mFirstPlay = true;
    /**
     * Delay in milliseconds before the first autoplay message is handled, giving the list time to
     * lay out.
     */
    private static final int SCROLL_DELAY_TIME = 300;


    /**
     * Message 0 plays whichever view is the first child of the layout manager when the message
     * runs, not necessarily adapter position 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                View view = recyclerView.getLayoutManager().getChildAt(0);
                playItem(view);
            }
        }
    };

    /**
     * Binds views, sets up the list and refresh texts, reads the intent's extras, then starts the
     * first feed request or shows the error view when no video came in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_video);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The ad flag is read once and reused for the full-screen ad shown on a notification
        // entry.
        boolean adEnabled = SharedPreferencesUtils.isAdEnabled(this);
        if (adEnabled) {
            AdUtil.preloadFullScreenAd(getApplicationContext());
        }
        ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(this);
        scrollSpeedLinearLayoutManger.applyScrollSpeed();
        recyclerView.setLayoutManager(scrollSpeedLinearLayoutManger);
        adapter = new MyAdapter(this);
        recyclerView.setAdapter(adapter);
        // When the entity extra is missing, currentVideo stays null and the else branch below
        // shows the error view.
        if (intent != null) {
            currentVideo = (YouTubeAPIResultItem) intent.getSerializableExtra("entity");
            String where = intent.getStringExtra("where");
            if (where != null) {
                if (where.equals("notification")) {
                    // The time codes 11, 22 and 33 each log their own event; any other value logs
                    // only the click time below.
                    int time = intent.getIntExtra("time", 0);
                    switch (time) {
                        case 11:
                            Firebase.getInstance(this).logEvent("云通知进入", "云通知", "morning");
                            break;
                        case 22:
                            Firebase.getInstance(this).logEvent("云通知进入", "云通知", "noon");
                            break;
                        case 33:
                            Firebase.getInstance(this).logEvent("云通知进入", "云通知", "afternoon");
                            break;
                    }
                    String resultNow = TimeUntil.formatTime(System.currentTimeMillis());
                    Firebase.getInstance(this).logEvent("云通知点击", "进入时间", resultNow);
                    // Only a notification entry can show the full-screen ad, which was preloaded
                    // above when ads are on.
                    if (adEnabled) {
                        AdUtil.showFullScreenAdIfDue("播放相关视频界面");
                    }
                }else if (where.equals("search")){
                    fromSearch = true;
                }
            }
        }
        refreshLayout.setDelegate(this);
        // The true argument enables the load-more footer of the refresh layout.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        String refreshTxt = getResources().getString(R.string.refresh_text);
        String loadMoreTxt = getResources().getString(R.string.load_more_text);
        String releaseTxt = getResources().getString(R.string.release_to_refresh_text);
        String pullTxt = getResources().getString(R.string.pull_to_refresh_text);
        refreshViewHolder.setReleaseRefreshText(releaseTxt);
        refreshViewHolder.setPullDownRefreshText(pullTxt);
        refreshViewHolder.setRefreshingText(refreshTxt);
        refreshViewHolder.setLoadingMoreText(loadMoreTxt);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        if (currentVideo != null) {
            // onLoaded and onEmpty branch on loadMode, which is set to 44 just below.
            GrabVideoRssFeedHelper4.getInstance().loadFeed(this, 44, currentVideo.videoId);
            Log.e("RelatedVideoActivity", "onCreate: fetch");
        } else {
            // Without a video there is nothing to fetch, so only the error view stays visible.
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.INVISIBLE);
            Log.e("RelatedVideoActivity", "onCreate: failure");
        }
        loadMode = 44;
        // Keeps currentPosition up to date and, when a user scroll settles, picks the row to
        // autoplay.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                 // Holders are looked up by adapter position and are
                                                 // null for rows not laid out, so both are checked
                                                 // before use.
                                                 RecyclerView.ViewHolder viewHolder = RelatedVideoActivity2.this.recyclerView.findViewHolderForAdapterPosition(currentPosition);
                                                 RecyclerView.ViewHolder nextHolder = RelatedVideoActivity2.this.recyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                                                 int currentState = recyclerView.getScrollState();
                                                 // Scrolls started by a tap (22) or an ended video
                                                 // (33) skip this check because those paths call
                                                 // playItem themselves.
                                                 if (scrollSource == 11 && currentState == RecyclerView.SCROLL_STATE_IDLE) {
                                                     if (viewHolder != null && viewHolder.itemView != null) {
                                                         // A row counts as the current one while at most half
                                                         // of it is above the top edge. With a height of 500,
                                                         // top -200 plays this row and top -300 plays the
                                                         // next one. Autoplay only happens when NetUtils
                                                         // reports Wi-Fi.
                                                         if (viewHolder.itemView.getTop() >= -(viewHolder.itemView.getMeasuredHeight() / 2)) {
                                                             if (NetUtils.getNetworkType(VLCApplication.getContext()) == NetUtils.NETWORK_WIFI) {
                                                                 Log.e("AAA", "onScrolled: play2");
                                                                 playItem(viewHolder.itemView);
                                                             }
                                                         } else if (viewHolder.itemView.getTop() < -(viewHolder.itemView.getMeasuredHeight() / 2)) {
                                                             if (nextHolder != null && nextHolder.itemView != null) {
                                                                 if (NetUtils.getNetworkType(VLCApplication.getContext()) == NetUtils.NETWORK_WIFI) {
                                                                     Log.e("AAA", "onScrolled: play3");
                                                                     playItem(nextHolder.itemView);
                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                                 // Every idle state resets the source to 11, so after
                                                 // a tap- or end-driven scroll settles, the next
                                                 // settle is treated as a user scroll again.
                                                 if (currentState == RecyclerView.SCROLL_STATE_IDLE) {
                                                     scrollSource = 11;

                                                 }
                                                 super.onScrollStateChanged(recyclerView, newState);
                                             }

                                             @Override
                                             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                 // Row height comes from the child at playingIndex,
                                                 // else the first child, else 251 dp, so the division
                                                 // below never divides by zero.
                                                 int scrollOffset = recyclerView.computeVerticalScrollOffset();
                                                 View view = recyclerView.getLayoutManager().getChildAt(playingIndex);

                                                 int itemHeight = view == null ? (view = recyclerView.getLayoutManager().getChildAt(0)) == null ? 0 : view.getMeasuredHeight() : view.getMeasuredHeight();
                                                 if (itemHeight == 0) {
                                                     itemHeight = Util.dpToPx(251);
                                                 }
                                                 // Integer division gives the top row: an offset of
                                                 // 1300 with 500-pixel rows gives currentPosition 2.
                                                 currentPosition = scrollOffset / itemHeight;
                                                 super.onScrolled(recyclerView, dx, dy);
                                             }
                                         }
        );
        // Starts in user-scroll mode so that the first settle after a user scroll can autoplay.
        scrollSource = 11;
        Util.initActivity(this);
    }

    /**
     * Forwards resume to the ad helper only when ads are enabled, matching the call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferencesUtils.isAdEnabled(this)) {
            AdAppHelper.getInstance(getApplicationContext()).onResume();
        }
    }

    /**
     * Display height in pixels; the tap and end-of-video paths divide it by a row height to get
     * how many rows fit on screen.
     */
    public int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * Pull-to-refresh fetches the related feed again; loadMode 44 makes onLoaded replace the rows
     * and put the opening video back at row 0.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadMode = 44;
        GrabVideoRssFeedHelper4.getInstance().loadFeed(RelatedVideoActivity2.this, 44, currentVideo.videoId);
    }


    /**
     * loadMode becomes 33 in both cases; returning false while a load-more is running tells the
     * layout that no new load started.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMode = 33;
        boolean loadStarted = true;
        if (!refreshLayout.isLoadingMore()) {
            GrabVideoRssFeedHelper4.getInstance().loadFeed(RelatedVideoActivity2.this, 33, currentVideo.videoId);
            loadStarted = true;
        } else {
            loadStarted = false;
        }
        return loadStarted;
    }

    /**
     * Ends whichever indicator is running, then replaces the rows for loadMode 44 or appends them
     * for 33.
     */
    @Override
    public void onLoaded(ArrayList<YouTubeAPIResultItem> items) {
        refreshLayout.endRefreshing();
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        }
        if (loadMode == 44) {
            // Changes the passed list in place so that the opening video becomes row 0.
            items.add(0, currentVideo);
            // setItems clears the adapter's own list and copies these items into it.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            errorLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            Firebase.getInstance(this).logEvent("RelatedVideoActivity", "初始化数据", "成功");
            Log.e("AAA", "onSuccess: setData");
        } else if (loadMode == 33) {
            // Load more appends after the existing rows and redraws the whole list.
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
            Firebase.getInstance(this).logEvent("RelatedVideoActivity", "加载更多", "成功");
            Log.e("RelatedVideoActivity", "onSuccess: addData");
        }
    }

    /**
     * A request that yields nothing after an initial load or refresh hides the list behind the
     * error view; after a load more it only logs, and the rows stay.
     */
    @Override
    public void onEmpty() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        }
        refreshLayout.endRefreshing();
        if (loadMode == 44) {
            Log.e("RelatedVideoActivity", "onFailure: REFRESH_LOAD");
            Firebase.getInstance(this).logEvent("RelatedVideoActivity", "下拉刷新", "失败");
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.INVISIBLE);
        } else if (loadMode == 33) {
            Firebase.getInstance(this).logEvent("RelatedVideoActivity", "加载更多", "失败");
        }
    }

    /**
     * Pauses the shared player; an IllegalStateException from a player that can no longer be used
     * is ignored so the pause still completes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            try {
                player.pause();
            } catch (IllegalStateException e) {

            }
        }
        if (SharedPreferencesUtils.isAdEnabled(RelatedVideoActivity2.this)) {
            AdAppHelper.getInstance(getApplicationContext()).onPause();
        }
    }

    /**
     * Moves playback to the given row: it restores the row at playingIndex, shows the player area
     * on the new row, moves playerContainer into it and cues the row's video on the fragment,
     * attaching fresh listeners each time.
     */
    private void playItem(View view) {
        Log.e("AAA", "play: ");
        // This is a no-op when the same row view is already playing (a row view bound to another
        // item is playing no more, see onBindViewHolder). Otherwise the previous row goes back to
        // its thumbnail and block state before the new row shows the player.
        if (playingView != view) {
            playingView = view;
            // The bounds check skips the restore when playingIndex is -1 or lies past the end of a
            // shorter list.
            if (playingIndex >= 0 && playingIndex < adapter.getItemCount()) {
                RecyclerView.ViewHolder lastViewHolder = recyclerView.findViewHolderForAdapterPosition(playingIndex);
                if (lastViewHolder != null) {
                    View lastPlayer = lastViewHolder.itemView;
                    if (lastPlayer != null) {
                        playerView = (YouTubePlayerView) lastPlayer.findViewById(R.id.youtube_video_item);
                        thumbnailView = (ImageView) lastPlayer.findViewById(R.id.thumbnail_iv_video_item);
                        blockLayout = (LinearLayout) lastPlayer.findViewById(R.id.block_video);
                        if (playerView != null) {
                            playerView.setVisibility(View.INVISIBLE);
                            playerView = null;
                        }
                        if (thumbnailView != null) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            thumbnailView = null;
                        }
                        if (blockLayout != null) {
                            blockLayout.setVisibility(View.VISIBLE);
                            blockLayout = null;
                        }
                    }
                }
            }
            // getChildAdapterPosition returns -1 for a view without an adapter position; the
            // bounds check above then skips that index on the next call.
            playingIndex = recyclerView.getChildAdapterPosition(view);
            playerView = (YouTubePlayerView) view.findViewById(R.id.youtube_video_item);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_iv_video_item);
            blockLayout = (LinearLayout) view.findViewById(R.id.block_video);
            playerView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
            // The row's tag is the item set in onBindViewHolder.
            YouTubeAPIResultItem youTubeAPIResultItem = (YouTubeAPIResultItem) view.getTag();
            // Clearing the remembered id lets cueVideo load the next id even when it matches the
            // last one, for example when the same video is played again in another row.
            if (videoFragment != null) {
                videoFragment.clearVideoId();
            }
            // A view can have only one parent, so the container is removed first; without this,
            // addView throws IllegalStateException.
            ViewGroup viewParent = ((ViewGroup) RelatedVideoActivity2.this.playerContainer.getParent());
            if (viewParent != null) {
                viewParent.removeView(RelatedVideoActivity2.this.playerContainer);
            }
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            ViewGroup parentView = (ViewGroup) view;
            // The container takes the player view's layout params and is appended to the row,
            // which must be a ViewGroup.
            parentView.addView(playerContainer, layoutParams);
            playerContainer.setVisibility(View.VISIBLE);
            // The fragment's player may still be null before it initializes; cueVideo then only
            // stores the id, and onInitializationSuccess loads it.
            videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.fragment_hot);
            if (videoFragment != null) {
                videoFragment.cueVideo(youTubeAPIResultItem.videoId);
                // The playback listener is attached only when the player exists, whereas the state
                // listener below is kept by the fragment and applied once the player initializes.
                if (videoFragment.player != null) {
                    videoFragment.player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            Log.e("AAA", "onPlaying: ");
                            // Only the first onPlaying after onLoading counts; later pauses and
                            // resumes do not add to watchedCount.
                            if (isLoading) {
                                watchedCount++;
                                long loadTime = System.currentTimeMillis() - loadStartTime;
                                Firebase.getInstance(VLCApplication.getContext()).logEvent("用户加载视频时间", "单位是毫秒值", loadTime);
                                Log.e("AAA", "onPlaying: 用户加载视频时间" + loadTime);
                                isLoading = false;
                                Firebase.getInstance(RelatedVideoActivity2.this).logEvent("用户加载在线视频", "成功");
                            }
                        }

                        @Override
                        public void onPaused() {
                        }

                        @Override
                        public void onStopped() {

                        }

                        @Override
                        public void onBuffering(boolean b) {

                        }

                        @Override
                        public void onSeekTo(int i) {

                        }
                    });
                }
                videoFragment.setStateListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                        loadStartTime = System.currentTimeMillis();
                        isLoading = true;
                        Log.e("AAA", "onLoading: ");
                    }

                    @Override
                    public void onLoaded(String s) {

                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    // When a next row exists, marks the scroll as end-driven and scrolls to it. If
                    // its holder is already laid out, it then scrolls half a screen of rows
                    // further and, on Wi-Fi, plays that row.
                    @Override
                    public void onVideoEnded() {
                        Log.e("AAA", "onVideoEnded: ");
                        if (playingIndex + 1 < adapter.getItemCount()) {
                            scrollSource = 33;
                            if (recyclerView != null) {
                                recyclerView.smoothScrollToPosition(playingIndex + 1);
                                if (recyclerView != null) {
                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(playingIndex + 1);
                                    if (viewHolder != null) {
                                        if (viewHolder.itemView != null) {
                                            View view = viewHolder.itemView;
                                            int nextViewHeight = view.getMeasuredHeight();
                                            // counts is rows per screen: a 1920-pixel screen with
                                            // 480-pixel rows gives 4, so the list scrolls to
                                            // position + 2 when that index exists.
                                            int counts = getScreenHeight() / nextViewHeight;
                                            YouTubeAPIResultItem nextItem = (YouTubeAPIResultItem) view.getTag();
                                            // The position comes from indexOf on the tagged item,
                                            // so an item listed twice resolves to its first index.
                                            int position = adapter.getItemPosition(nextItem);
                                            if (position + counts / 2 < adapter.getItemCount()) {
                                                recyclerView.smoothScrollToPosition(position + counts / 2);
                                            }
                                            if (NetUtils.getNetworkType(VLCApplication.getContext()) == NetUtils.NETWORK_WIFI) {
                                                Log.e("AAA", "onVideoEnded: play 4 结束自动播放");
                                                playItem(view);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {

                    }
                });
            }
        }
    }

    /**
     * With a player in fullscreen, back only leaves fullscreen. Otherwise a search entry just
     * finishes, and any other entry opens MainActivity on its Hot section before finishing.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            if (isFullscreen) {
                player.setFullscreen(false);
            } else {
                if (fromSearch){
                    finish();
                }else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("Which", "Hot");
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            if (fromSearch){
                finish();
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Which", "Hot");
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Logs the watched count, releases the shared static player and drops pending autoplay
     * messages so the handler does not act on the destroyed list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Firebase.getInstance(this).logEvent("RelatedVideoActivity", "观看的视频个数", watchedCount + "");
        if (player != null) {
            player.release();
        }
        if (playerView != null) {
            playerView = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Builds a watch URL from the id and offers it through the system chooser; when no app can
     * handle it, the exception is printed instead of crashing.
     */
    private void shareVideo(String videoId) {
        Firebase.getInstance(this).logEvent("视频", "分享点击");
        Intent share = new Intent(Intent.ACTION_SEND);
        String videoUrl = "https://www.youtube.com/watch?v=" + videoId;
        share.putExtra(Intent.EXTRA_TEXT, videoUrl);
        share.setType("text/plain");
        try {
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner adapter, so its binds and click handlers can reach the activity's player state and
     * playItem; every row uses the same layout.
     */
    public class MyAdapter extends RecyclerView.Adapter {
        ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
        private Context context;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns -1 for an empty list or a null item; otherwise the result of indexOf, which is
         * also -1 when the item is absent.
         */
        public int getItemPosition(YouTubeAPIResultItem item) {
            return (items == null || items.isEmpty()) || item == null ? -1 : items.indexOf(item);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null root, so the RecyclerView's layout manager supplies the row's
            // layout params.
            View view = View.inflate(context, R.layout.item_video_youtube, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An empty list binds nothing.
            if (items == null || items.isEmpty()) {
                return;
            }
            Log.e("AAA", "onBindViewHolder: ");
            YouTubeAPIResultItem entity = items.get(position);
            // The playing row bound to another item plays no more: the player it holds is hidden,
            // so the old video does not go on over the new item, and a tap or autoplay of the new
            // item plays it.
            if (holder.itemView == playingView && holder.itemView.getTag() != entity) {
                playingView = null;
                playerContainer.setVisibility(View.GONE);
            }
            // Tags the row and its share button with the item for the click handlers and playItem.
            // Every bind then resets the row to the thumbnail state; only playItem shows the
            // player again.
            holder.itemView.setTag(entity);
            ((ViewHolder) holder).shareView.setTag(entity);
            ((ViewHolder) holder).playerView.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).thumbnailView.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).blockLayout.setVisibility(View.VISIBLE);
            Glide.with(VLCApplication.getContext())
                    .load(entity.thumbnail)
                    .placeholder(R.drawable.iv_moren_related_video)
                    .centerCrop()
                    .into(((ViewHolder) holder).thumbnailView);
            // mFirstPlay never goes back to true, so later refreshes do not schedule another first
            // autoplay.
            if (position == 0 && mFirstPlay) {
                handler.sendEmptyMessageDelayed(0, SCROLL_DELAY_TIME);
                Log.e("AAA", "onBindViewHolder: mFirstPlay");
                mFirstPlay = false;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the rows with the contents of newItems; a null newItems makes addAll throw
         * NullPointerException.
         */
        public void setItems(ArrayList<YouTubeAPIResultItem> newItems) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            items.addAll(newItems);
        }

        /**
         * Appends without any check, so items already in the list appear twice.
         */
        public void addItems(ArrayList<YouTubeAPIResultItem> newItems) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(newItems);
        }

        /**
         * Caches the row's views; a row tap scrolls the list and plays the row, and the share text
         * passes the row's video id to shareVideo.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            YouTubePlayerView playerView;
            TextView shareView;
            ImageView thumbnailView;
            LinearLayout blockLayout;

            ViewHolder(View view) {
                super(view);
                playerView = (YouTubePlayerView) view.findViewById(R.id.youtube_video_item);
                shareView = (TextView) view.findViewById(R.id.share_video_item);
                thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_iv_video_item);
                blockLayout = (LinearLayout) view.findViewById(R.id.block_video);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("AAA", "onClick: play");

                        // Marks the scroll as tap-driven so the scroll listener does not autoplay
                        // a different row when it settles.
                        scrollSource = 22;
                        // With a 2000-pixel screen and 500-pixel rows, counts is 4, so tapping row
                        // 3 while it sits below the top scrolls to position 5 when that index
                        // exists.
                        int itemHeight = v.getMeasuredHeight();
                        int counts = getScreenHeight() / itemHeight;
                        int top = v.getTop();
                        YouTubeAPIResultItem item = (YouTubeAPIResultItem) v.getTag();
                        int currentPosition = adapter.getItemPosition(item);
                        // A row at or above the top edge is scrolled to directly; a lower row
                        // scrolls the list half a screen of rows past it.
                        if (top <= 0) {
                            recyclerView.smoothScrollToPosition(currentPosition);
                        } else if (top > 0) {
                            if (currentPosition + counts / 2 < adapter.getItemCount()) {
                                recyclerView.smoothScrollToPosition(currentPosition + counts / 2);
                            }
                        }
                        // Plays right away, without waiting for the scroll to finish.
                        playItem(v);
                    }
                });
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set on every bind, so it names the item the row currently
                        // shows.
                        YouTubeAPIResultItem youTubeAPIResultItem = (YouTubeAPIResultItem) v.getTag();
                        shareVideo(youTubeAPIResultItem.videoId);
                    }
                });
            }
        }
    }

    /**
     * Static nested fragment that the activity finds by R.id.fragment_hot; it keeps its own player
     * and remembered video id, and it also publishes the player to the activity's static field.
     */
    public static final class VideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {
        private YouTubePlayer player;
        private boolean isRestored;
        private String videoId;
        private YouTubePlayer.PlayerStateChangeListener stateListener;

        /**
         * Starts player initialization; the result arrives in onInitializationSuccess or
         * onInitializationFailure.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize("YOUR_YOUTUBE_API_KEY", this);
        }

        /**
         * Stores the listener so onInitializationSuccess can apply it when the player is not ready
         * yet.
         */
        public void setStateListener(YouTubePlayer.PlayerStateChangeListener listener) {
            stateListener = listener;
            if (player != null) {
                player.setPlayerStateChangeListener(stateListener);
            }
        }

        /**
         * Releases the fragment's own player before the fragment is torn down.
         */
        @Override
        public void onDestroy() {
            if (player != null) {
                player.release();
            }
            super.onDestroy();
        }

        /**
         * Forgets the remembered id so the next cueVideo with the same id is not skipped.
         */
        public void clearVideoId() {
            if (videoId != null) {
                videoId = null;
            }
        }

        /**
         * Skips null and the remembered id. The new id is stored even when the player is not
         * ready, so initialization can load it; with a restored player it is stored but not loaded
         * here.
         */
        public void cueVideo(String videoId) {
            if (videoId == null || videoId.equals(this.videoId)) {
                return;
            }
            this.videoId = videoId;

            if (player == null) {
                return;
            }
            Log.e("AAA", "setVideoId: 1");
            if (!isRestored) {
                Log.e("AAA", "setVideoId: 2");
                // An IllegalStateException from loadVideo or play is swallowed, leaving the id
                // stored.
                try {
                    player.loadVideo(videoId);
                    player.play();
                } catch (IllegalStateException e) {

                }

            }
        }

        /**
         * Keeps the player both on the fragment and in the activity's static field. A fresh,
         * non-restored player loads any id cued before initialization, and then the stored state
         * listener is attached.
         */
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean restored) {
            this.player = player;
            RelatedVideoActivity2.player = player;
            isRestored = restored;
            Log.e("AAA", "onInitializationSuccess: 1");
            // Records the fullscreen state for onBackPressed and resumes playback after each
            // switch.
            player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean fullscreen) {
                    isFullscreen = fullscreen;
                    if (RelatedVideoActivity2.player != null) {
                        Log.e("AAA", "onFullscreen: onFullscreen");
                        RelatedVideoActivity2.player.play();
                    }
                }
            });
            if (!restored && videoId != null) {
                Log.e("AAA", "onInitializationSuccess:2 ");
                player.loadVideo(videoId);
                player.play();
            }
            if (stateListener != null) {
                player.setPlayerStateChangeListener(stateListener);
            }
        }

        /**
         * The player stays null, so cueVideo only records ids and playItem attaches no playback
         * listener.
         */
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            player = null;
            Log.e("AAA", "onInitializationFailure: ");
        }
    }
}
