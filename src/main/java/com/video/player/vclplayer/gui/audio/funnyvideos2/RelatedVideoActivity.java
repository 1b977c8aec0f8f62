/*
 * Shows a list of videos related to a source video passed in the launching Intent and plays one
 * row at a time in an embedded YouTube player. onCreate asks GrabVideoRssFeedHelper4 for a feed
 * keyed by the source video's id, and the result comes back through onLoaded or onEmpty, which
 * read requestMode to decide whether to replace the list or append to it. Scroll callbacks
 * estimate visiblePosition. When the list comes to rest with scrollMode at 11 on Wi-Fi, playVideo
 * moves the player to that row. playVideo resets the previously playing row and shows the player
 * in the new one; its player listeners time each load, count plays and advance to the next row
 * when a video ends.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseYouTubeActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.util.NetUtils;
import com.video.player.vclplayer.util.TimeUntil;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;

public class RelatedVideoActivity extends BaseYouTubeActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate, YouTubePlayer.OnFullscreenListener,
        GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback {
    /**
     * Adapter position of the row that holds, or last held, the player. playVideo reads it to
     * reset that row before switching, and onVideoEnded uses it plus one as the next row. It
     * starts at 0 so the row-0 check in onScrolled can start the first playback.
     */
    private int playingPosition = 0;
    /**
     * Set when the Intent's "where" extra is "search"; onBackPressed then only finishes instead of
     * opening MainActivity.
     */
    private boolean fromSearch = false;

    private MyAdapter adapter;

    /**
     * Views of one row found by playVideo: they first point at the old row while it is reset, then
     * at the newly playing row.
     */
    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    private ImageView thumbnailView;
    private LinearLayout blockLayout;
    /**
     * Item from the "entity" extra. Its videoId keys every feed request, and it is inserted at
     * index 0 on each refresh. If it is null, onCreate shows the failure layout and sends no
     * request.
     */
    private YouTubeAPIResultItem sourceVideo;
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * Row index estimated in onScrolled from the scroll offset and read by onScrollStateChanged
     * when scrolling stops.
     */
    private int visiblePosition;
    /**
     * Updated by onFullscreen; while true, a back press leaves fullscreen instead of leaving the
     * screen.
     */
    private boolean isFullscreen;
    /**
     * 44 replaces the list with a fresh feed, 33 appends to it. onLoaded and onEmpty read it to
     * decide what to do with the result.
     */
    private int requestMode;
    /**
     * Counts each first onPlaying after a load, and onDestroy logs the total.
     */
    private int playedCount;
    /**
     * 11 lets an idle scroll start playback. A tap on a row sets 22 and a finished video sets 33;
     * both call playVideo themselves, so the next idle state skips auto-play once and then sets 11
     * again.
     */
    private int scrollMode;

    /**
     * Set together in onLoading and consumed by the first onPlaying, so the logged time spans from
     * load start to playback.
     */
    private long loadStartTime = 0;
    private boolean waitingForPlay = false;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.srl_video_list)
    BGARefreshLayout refreshLayout;

    @BindView(R.id.recycler_view_video_list)
    RecyclerView recyclerView;

    @BindView(R.id.fail_layout)
    LinearLayout failureLayout;

    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_video);
        // bind must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        //加载全屏广告
        AdUtil.preloadFullScreenAd(this);

        layoutManager = new ScrollSpeedLinearLayoutManger(this);
        // Applied before the manager is attached, so smoothScrollToPosition calls below use its
        // scroll speed.
        layoutManager.applyScrollSpeed();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter(this);
        recyclerView.setAdapter(adapter);
        if (intent != null) {
            // The extra is cast to YouTubeAPIResultItem; a missing extra gives null and leads to
            // the failure branch below.
            sourceVideo = (YouTubeAPIResultItem)intent.getSerializableExtra("entity");
            String where = intent.getStringExtra("where");

            if (where != null) {
                // An entry from a notification logs the click time and may show the preloaded
                // full-screen ad.
                if (where.equals("notification")) {
                    String clickTime = TimeUntil.formatTime(System.currentTimeMillis());
                    Firebase.getInstance(this).logEvent("云通知点击","进入时间",clickTime);
                    AdUtil.showFullScreenAdIfDue("播放界面");
                } else if (where.equals("search")) {
                    fromSearch = true;
                }
            }
        }
        refreshLayout.setDelegate(this);
        // The holder carries the four localized texts shown while pulling, releasing, refreshing
        // and loading more.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        String refreshText = this.getResources().getString(R.string.refresh_text);
        String loadMoreText = this.getResources().getString(R.string.load_more_text);
        String releaseText = this.getResources().getString(R.string.release_to_refresh_text);
        String pullText = this.getResources().getString(R.string.pull_to_refresh_text);
        refreshViewHolder.setReleaseRefreshText(releaseText);
        refreshViewHolder.setPullDownRefreshText(pullText);
        refreshViewHolder.setRefreshingText(refreshText);
        refreshViewHolder.setLoadingMoreText(loadMoreText);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        // The initial request uses mode 44, the same as a pull-down refresh.
        if (sourceVideo != null) {
            GrabVideoRssFeedHelper4.getInstance().loadFeed(this, 44, sourceVideo.videoId);
            Log.e("RelatedVideoActivity", "onCreate: fetch");
        } else {
            // Without a source video there is nothing to query, so only the failure layout is
            // shown.
            failureLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.INVISIBLE);
            Log.e("RelatedVideoActivity", "onCreate: failure");
        }
        // The first load counts as a refresh, so onLoaded puts the source video first.
        requestMode = 44;
        scrollMode = 11;

        //记录recyclerview滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Either holder is null when that adapter position is not laid out, and the nested
                // checks below then do nothing.
                RecyclerView.ViewHolder viewHolder = RelatedVideoActivity.this.recyclerView.findViewHolderForAdapterPosition(visiblePosition);
                RecyclerView.ViewHolder nextHolder = RelatedVideoActivity.this.recyclerView.findViewHolderForAdapterPosition(visiblePosition+1);

                int scrollState = recyclerView.getScrollState();
                // Only the idle state acts; dragging and settling states fall through with no
                // change.
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //正在播放的上半部分离开屏幕,总是播放其下面的第一个view
                        if (RelatedVideoActivity.this.scrollMode == 11) {
                            if (viewHolder != null) {
                                if (viewHolder.itemView != null) {
                                    // The row counts as still showing if at most half of it is
                                    // above the top. For example, with a height of 500, a top of
                                    // -200 passes (-250 <= -200) and that row plays, while a top
                                    // of -300 fails and the row below plays.
                                    if (-(viewHolder.itemView.getMeasuredHeight() / 2) <= viewHolder.itemView.getTop()) {
                                        // Auto-play happens only when NetUtils reports Wi-Fi.
                                        if (NetUtils.getNetworkType(RelatedVideoActivity.this) == NetUtils.NETWORK_WIFI) {
                                            playVideo(viewHolder.itemView);
                                            Log.e("AAA", "onScrolled: play2");
                                        }
                                    } else if (-(viewHolder.itemView.getMeasuredHeight() / 2) > viewHolder.itemView.getTop()) {
                                        if (nextHolder != null) {
                                            if (nextHolder.itemView != null) {
                                                if (NetUtils.getNetworkType(RelatedVideoActivity.this) == NetUtils.NETWORK_WIFI) {
                                                    playVideo(nextHolder.itemView);
                                                    Log.e("AAA", "onScrolled: play3");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reaching rest re-enables auto-play, so a tap or a finished video
                        // suppresses it for one scroll only.
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            RelatedVideoActivity.this.scrollMode = 11;
                        }
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollYDistance = recyclerView.computeVerticalScrollOffset();

                // getChildAt indexes the views currently attached, so this takes the height of
                // attached child number playingPosition, else the first attached child, else
                // 251dp.
                View playingChild = recyclerView.getLayoutManager().getChildAt(playingPosition);
                int itemHeight;
                if (playingChild == null) {
                    View firstChild = recyclerView.getLayoutManager().getChildAt(0);
                    if (firstChild != null) {
                        itemHeight = firstChild.getMeasuredHeight();
                    } else {
                        itemHeight = 0;
                    }
                } else {
                    itemHeight = playingChild.getMeasuredHeight();
                }
                if (itemHeight == 0) itemHeight = Util.dpToPx(251);

                // For example, a scroll offset of 1200 with rows 500 high gives visiblePosition 2.
                visiblePosition = scrollYDistance / itemHeight;

                //停在第0个时自动播放第0个
                // Only while row 0 does not show the player yet: scroll frames come one after
                // another, and each playVideo would initialize and load the player again.
                if (visiblePosition == 0 && playingPosition == 0 && scrollMode == 11) {
                    // Row 0 is the first attached child here because visiblePosition 0 means the
                    // list is at or near its top.
                    View itemView = recyclerView.getLayoutManager().getChildAt(0);
                    if (NetUtils.getNetworkType(VLCApplication.getContext()) == NetUtils.NETWORK_WIFI
                            && itemView.findViewById(R.id.youtube_video_item).getVisibility() != View.VISIBLE) {
                        Log.e("AAA", "onScrolled: play1");
                        playVideo(itemView);
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the ad helper; onPause forwards the matching pause.
        AdAppHelper.getInstance(this.getApplicationContext()).onResume();
    }

    /**
     * Used to work out how many rows fit on screen when centring a row after a tap or a finished
     * video.
     */
    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down refresh reloads the feed for the same source video with replace mode.
        requestMode = 44;
        GrabVideoRssFeedHelper4.getInstance().loadFeed(this, requestMode, sourceVideo.videoId);
    }

    /**
     * Load-more handler. It sends a request only when refreshLayout.isLoadingMore() is false and returns
     * whether it did.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean loadStarted = false;
        // The mode is set even when no request starts, so a load-more already in flight is still
        // handled as an append.
        requestMode = 33;
        if (!refreshLayout.isLoadingMore()) {
            GrabVideoRssFeedHelper4.getInstance().loadFeed(this, requestMode, sourceVideo.videoId);
            loadStarted = true;
        }
        return loadStarted;
    }

    @Override
    public void onLoaded(ArrayList<YouTubeAPIResultItem> result) {
        // Both indicators are stopped before the list changes, whichever request finished.
        refreshLayout.endRefreshing();
        if (refreshLayout.isLoadingMore())
            refreshLayout.endLoadingMore();
        if (requestMode == 44) {
            //下拉刷新，当前视频放在第一条
            result.add(0, sourceVideo);
            // setItems clears and refills the adapter's own list, so the adapter keeps its list
            // object.
            adapter.setItems(result);
            adapter.notifyDataSetChanged();

            failureLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);


            Firebase.getInstance(this).logEvent("RelatedVideoActivity","初始化数据","成功");
            Log.e("RelatedVideoActivity", "onSuccess: setData");
        } else if (requestMode == 33) {
            //加载更多的数据
            adapter.addItems(result);
            adapter.notifyDataSetChanged();
            Firebase.getInstance(this).logEvent("RelatedVideoActivity","加载更多","成功");
            Log.e("RelatedVideoActivity", "onSuccess: addData");
        }
    }

    @Override
    public void onEmpty() {
        //Fail
        if (refreshLayout.isLoadingMore())
            refreshLayout.endLoadingMore();

        refreshLayout.endRefreshing();
        // A failed refresh hides the list behind the failure layout. A failed load-more only logs,
        // and the loaded rows stay visible.
        if (requestMode == 44) {
            Log.e("RelatedVideoActivity", "onFailure: REFRESH_LOAD");
            Firebase.getInstance(this).logEvent("RelatedVideoActivity","下拉刷新","失败");
            failureLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else if (requestMode == 33) {
            Firebase.getInstance(this).logEvent("RelatedVideoActivity","加载更多","失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // The exception is caught so that a player the library no longer accepts does not
            // break the pause.
            try {
                player.pause();
            } catch (IllegalStateException e) {

            }
        }
        AdAppHelper.getInstance(this.getApplicationContext()).onPause();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Playback is resumed after each fullscreen toggle, so entering or leaving fullscreen does
        // not leave the video stopped.
        isFullscreen = fullscreen;
        if (player != null) {
            Log.e("AAA", "onFullscreen: onFullscreen");
            player.play();
        }
    }

    /**
     * Moves playback to itemView. itemView must be an attached row whose tag was set in
     * onBindViewHolder and which holds the player, thumbnail and block views. The previous row is
     * reset first, then the player is shown and initialized in the new one.
     */
    private void playVideo(View itemView) {
        // Puts the previous row back to its thumbnail state. The fields are nulled because they
        // are reassigned to the new row below.
        if (playingPosition >= 0 && playingPosition < adapter.getItemCount()) {
            RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (viewHolder != null) {
                View playingItemView = viewHolder.itemView;
                if (playingItemView != null) {
                    playerView = (YouTubePlayerView)playingItemView.findViewById(R.id.youtube_video_item);
                    thumbnailView = (ImageView)playingItemView.findViewById(R.id.thumbnail_iv_video_item);
                    blockLayout = (LinearLayout)playingItemView.findViewById(R.id.block_video);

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
        // getChildAdapterPosition returns -1 for a view that is not attached; the range check
        // above then skips the reset on the next call.
        playingPosition = recyclerView.getChildAdapterPosition(itemView);

        playerView = (YouTubePlayerView)itemView.findViewById(R.id.youtube_video_item);
        thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnail_iv_video_item);
        blockLayout = (LinearLayout)itemView.findViewById(R.id.block_video);

        final YouTubeAPIResultItem resultItem = (YouTubeAPIResultItem)itemView.getTag();

        // Showing the player and hiding the thumbnail and block overlay is what marks a row as
        // playing.
        playerView.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.GONE);
        blockLayout.setVisibility(View.GONE);

        YouTubePlayer.OnInitializedListener onInitializedListener = new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {

                // Kept so onPause, onFullscreen, onBackPressed and onDestroy can reach the most
                // recently initialized player.
                RelatedVideoActivity.this.player = youTubePlayer;
                // A restored player already has its video, so only a fresh one loads the row's id.
                if (!restored)
                    youTubePlayer.loadVideo(resultItem.videoId);
                youTubePlayer.play();

                youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onPlaying() {

                        // The flag makes only the first onPlaying after each load count, so
                        // resuming after a pause neither counts again nor logs a new load time.
                        if (waitingForPlay) {
                            playedCount++;
                            long time = System.currentTimeMillis() - loadStartTime;
                            Firebase.getInstance(VLCApplication.getContext()).logEvent("用户加载视频时间", "单位是毫秒值", time);

                            Log.e("AAA", "onPlaying: 用户加载视频时间" + time);
                            waitingForPlay = false;
                            Firebase.getInstance(RelatedVideoActivity.this).logEvent("用户加载在线视频","成功");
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


                youTubePlayer.setOnFullscreenListener(RelatedVideoActivity.this);

                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {

                        // Starts the timer that the next onPlaying turns into a load time.
                        loadStartTime = System.currentTimeMillis();
                        waitingForPlay = true;
                        Log.e("AAA", "onLoading: ");
                    }

                    @Override
                    public void onLoaded(String s) {
                        Log.e("AAA", "onLoaded: ");
                    }

                    @Override
                    public void onAdStarted() {
                        Log.e("AAA", "onAdStarted: ");
                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {
                        Log.e("AAA", "onVideoEnded: ");
                        // Nothing happens after the last row, so playback stops at the end of the
                        // list.
                        if (playingPosition + 1 < adapter.getItemCount()) {
                            // Mode 33 keeps the idle handler from also starting playback when this
                            // scroll ends.
                            scrollMode = 33;
                            if (recyclerView != null) {
                                recyclerView.smoothScrollToPosition(playingPosition + 1);
                                if (recyclerView != null) {
                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(playingPosition+1);
                                    if (viewHolder != null) {
                                        if (viewHolder.itemView != null) {
                                            View itemView = viewHolder.itemView;
                                            int viewHeight = itemView.getMeasuredHeight();
                                            // For example, a 1920-pixel screen and 600-pixel rows
                                            // give viewNum 3, so the list scrolls to one row past
                                            // the next one, which leaves the next row nearer the
                                            // middle.
                                            int viewNum = getScreenHeight() / viewHeight ;
                                            YouTubeAPIResultItem resultItem = (YouTubeAPIResultItem)itemView.getTag();
                                            //下一条view在整个list中的位置
                                            int viewPosition = adapter.getItemPosition(resultItem);
                                            if (viewPosition + viewNum / 2  < adapter.getItemCount()) {
                                                recyclerView.smoothScrollToPosition(viewPosition + viewNum / 2);
                                            }

                                            // Auto-advance happens only on Wi-Fi; otherwise the
                                            // list scrolls but the next row keeps its thumbnail.
                                            if (NetUtils.getNetworkType(VLCApplication.getContext()) == NetUtils.NETWORK_WIFI) {
                                                Log.e("AAA", "onVideoEnded: play 4 结束自动播放");
                                                playVideo(itemView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                        Firebase.getInstance(RelatedVideoActivity.this).logEvent("用户加载在线视频","失败");
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // Recoverable errors show the library's dialog with request code 909; others show
                // a toast with the result text formatted into player_error.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog(RelatedVideoActivity.this, 909).show();
                } else {
                    String errorMessage = String.format(
                            RelatedVideoActivity.this.getString(R.string.player_error),
                            youTubeInitializationResult.toString()
                    );
                    Toast.makeText(RelatedVideoActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Each call initializes the player view of the new row, and the listener above attaches
        // all event handling.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", onInitializedListener);
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // Back first leaves fullscreen. Otherwise a search entry simply finishes, and every
            // other entry opens MainActivity with "Which" set to "Hot" before finishing. The
            // branch without a player takes the same non-fullscreen path.
            if (isFullscreen) {
                player.setFullscreen(false);
            } else {
                if (fromSearch) {
                    finish();
                } else {
                    Intent intent = new Intent(this,MainActivity.class);
                    intent.putExtra("Which","Hot");
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            if (fromSearch) {
                finish();
            } else {
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("Which","Hot");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count of videos played is logged as text when the screen is destroyed.
        Firebase.getInstance(this).logEvent("RelatedVideoActivity","观看的视频个数","" + playedCount);
        if (player != null) {
            player.release();
        }
        if (playerView != null) {
            playerView = null;
        }

    }

    /**
     * Holds the rows shown in the list. The tap handler and onVideoEnded use getItemPosition to
     * find a row's index in this list from the item stored in its tag.
     */
    public class MyAdapter extends RecyclerView.Adapter {
        ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns -1 for an empty list or null item. Otherwise indexOf matches by equals, and an
         * item not in the list also gives -1.
         */
        public int getItemPosition(YouTubeAPIResultItem item) {
            if (items == null || items.isEmpty() || item == null) {
                return -1;
            }
            return items.indexOf(item);
        }

        public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the layout's root parameters are not
            // applied from the RecyclerView.
            View view = View.inflate(context, R.layout.item_video_youtube,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against a bind with no items.
            if (items == null || items.isEmpty()) {
                return;
            }
            Log.e("AAA", "onBindViewHolder: ");
            final YouTubeAPIResultItem item = items.get(position);
            // The item is stored on both the row and its share button, so playVideo, the tap
            // handler and the share handler read it back from the view they receive.
            holder.itemView.setTag(item);
            ((ViewHolder) holder).shareButton.setTag(item);
            ((ViewHolder) holder).playerView.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).thumbnailView.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).blockLayout.setVisibility(View.VISIBLE);
            Glide.with(VLCApplication.getContext())
                    .load(item.thumbnail)
                    .placeholder(R.drawable.iv_moren_related_video)
                    .centerCrop()
                    .into(((ViewHolder)holder).thumbnailView);

        }



        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the contents in place; a null list is recreated first.
         */
        public void setItems(ArrayList<YouTubeAPIResultItem> results) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            items.addAll(results);
        }

        /**
         * Appends without clearing; the caller must call notifyDataSetChanged afterwards.
         */
        public void addItems(ArrayList<YouTubeAPIResultItem> results) {
            if (items == null)
                items = new ArrayList<>();
            items.addAll(results);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        /**
         * Looks up the row's views once, so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            YouTubePlayerView playerView;
            TextView shareButton;
            ImageView thumbnailView;
            LinearLayout blockLayout;

            ViewHolder(View itemView) {
                super(itemView);
                playerView = (YouTubePlayerView)itemView.findViewById(R.id.youtube_video_item);
                shareButton = (TextView)itemView.findViewById(R.id.share_video_item);
                thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnail_iv_video_item);
                blockLayout = (LinearLayout)itemView.findViewById(R.id.block_video);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Mode 22 keeps the idle handler from starting a second playback when the
                        // scroll below ends.
                        RelatedVideoActivity.this.scrollMode = 22;
                        int viewHeight = v.getMeasuredHeight();
                        int viewNum = getScreenHeight() / viewHeight;
                        int distance = v.getTop();
                        YouTubeAPIResultItem resultItem = (YouTubeAPIResultItem)v.getTag();
                        int viewPosition = adapter.getItemPosition(resultItem);
                        // A row whose top is at or above the list top is scrolled to directly. A
                        // lower row is scrolled past by half the rows per screen, so it moves
                        // toward the middle. For example, row 4 with three rows per screen scrolls
                        // to row 5.
                        if (distance <= 0) {
                            recyclerView.smoothScrollToPosition(viewPosition);
                        } else if (distance > 0) {
                            if (viewPosition + viewNum / 2 < adapter.getItemCount()) {
                                recyclerView.smoothScrollToPosition(viewPosition + viewNum / 2);
                            }
                        }
                        // A tap plays the row on any network, unlike the Wi-Fi-only auto-play
                        // paths.
                        playVideo(v);
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YouTubeAPIResultItem resultItem = (YouTubeAPIResultItem)v.getTag();
                        // Shares the row's video id through the item stored on the button.
                        shareVideo(resultItem.videoId);
                    }
                });

            }
        }



    }

    /**
     * Sends a plain-text YouTube watch URL built from the id through a chooser. If no app can
     * handle it, the exception is only printed.
     */
    private void shareVideo(String videoId) {
        Firebase.getInstance(this).logEvent("视频","分享点击");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + videoId);
        share.setType("text/plain");

        try {
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
