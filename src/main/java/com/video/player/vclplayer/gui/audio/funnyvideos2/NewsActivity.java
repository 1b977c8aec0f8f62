/*
 * Shows a two-column grid of video news items loaded through GrabVideoRssFeedHelper5, with
 * pull-to-refresh and load-more driven by a BGARefreshLayout. Each request stores its code in
 * currentRequestCode: 44 for a refresh and 33 for a load-more. When results come back, that code
 * decides whether the adapter's list is replaced or extended. The inner adapter inserts ad rows
 * (type 2) among video rows (type 0), and the span lookup makes every non-video row fill both
 * columns. Tapping a video opens one of two activities, depending on whether the YouTube app is
 * installed.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;

/**
 * Acts as the click listener for video rows, the refresh-layout delegate and the feed callback, so
 * every request and result passes through this one instance.
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, GrabVideoRssFeedHelper5.GrabVideoRssFeedResultCallback {
    private MyAdapater adapter;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.refresh)
    BGARefreshLayout refreshLayout;

    @Bind(R.id.empty_view)
    LinearLayout emptyView;

    @Bind(R.id.ll_fail_layout)
    LinearLayout errorView;

    private ActionBar actionBar;

    /**
     * Code of the most recent request, either 44 or 33, read by onLoaded and onEmpty after a
     * result arrives; it is 0 until onCreate sets it.
     */
    private int currentRequestCode;

    @Override
    protected void onStart() {
        super.onStart();
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
        if (themeId == -1 || themeId == 0){
            int bgColor = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable color = new ColorDrawable(bgColor);
            actionBar.setBackgroundDrawable(color);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        }else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            Util.setStatusBarColor(this,Util.statusBarColors[themeId]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_video_news);
        setSupportActionBar(toolbar);
        // Kept in a field so onStart can recolour the bar for the current theme.
        actionBar = getSupportActionBar();
        adapter = new MyAdapater(this);
        recyclerView.setAdapter(adapter);
        // The first load uses the refresh code, so its results replace the empty list rather than
        // being appended.
        GrabVideoRssFeedHelper5.getInstance().loadNews(this, 44);
        refreshLayout.setDelegate(this);
        Firebase.getInstance(this).logEvent("News", "进入");
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        String refreshText = getResources().getString(R.string.refresh_text);
        String loadMoreText = getResources().getString(R.string.load_more_text);
        String releaseToRefreshText = getResources().getString(R.string.release_to_refresh_text);
        String pullToRefreshText = getResources().getString(R.string.pull_to_refresh_text);
        refreshViewHolder.setReleaseRefreshText(releaseToRefreshText);
        refreshViewHolder.setPullDownRefreshText(pullToRefreshText);
        refreshViewHolder.setRefreshingText(refreshText);
        refreshViewHolder.setLoadingMoreText(loadMoreText);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Two columns: a video row takes one column, while ad and title rows take both. For
        // example, the list video, video, ad, video lays out as two videos side by side, then a
        // full-width ad, then a single video.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span is read from the adapter's current list, so that list must match what
                // the RecyclerView has been told through notifyDataSetChanged.
                boolean isVideo = adapter.getItemViewType(position) == 0;
                if (!isVideo) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        currentRequestCode = 44;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen; the event is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Firebase.getInstance(this).logEvent("News", "刷新");
        GrabVideoRssFeedHelper5.getInstance().loadNews(this, 44);
        currentRequestCode = 44;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean result = false;
        // A load-more request starts only when refreshLayout.isLoadingMore() returns false. The return value
        // tells the layout whether a load began.
        if(!refreshLayout.isLoadingMore()) {
            Firebase.getInstance(this).logEvent("News", "加载更多");
            GrabVideoRssFeedHelper5.getInstance().loadNews(this, 33);
            currentRequestCode = 33;
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onLoaded(ArrayList<YouTubeAPIResultItem> items) {
        Firebase.getInstance(this).logEvent("News", "获取数据成功");
        if (items != null && !items.isEmpty()) {
            // Code 33 is paired with endLoadingMore() and code 44 with endRefreshing(). All three
            // callbacks use the same pairing.
            if (currentRequestCode == 33) {
                refreshLayout.endLoadingMore();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            } else if (currentRequestCode == 44) {
                refreshLayout.endRefreshing();
                adapter.replaceItems(items);
                adapter.notifyDataSetChanged();
            }
            // Visibility depends on the adapter's whole list, not on this batch, so an empty
            // load-more after earlier pages keeps the grid visible. The error view is hidden on
            // every path.
            ArrayList<YouTubeAPIResultItem> videoItems = adapter.getItems();
            if (videoItems != null && !videoItems.isEmpty()) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        } else {
            if (currentRequestCode == 33) {
                refreshLayout.endLoadingMore();
            } else if (currentRequestCode == 44) {
                refreshLayout.endRefreshing();
            }
            ArrayList<YouTubeAPIResultItem> videoItems = adapter.getItems();
            if (videoItems != null && !videoItems.isEmpty()) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEmpty() {
        Firebase.getInstance(this).logEvent("News", "获取数据失败");
        if (currentRequestCode == 33) {
            refreshLayout.endLoadingMore();
        } else if (currentRequestCode == 44) {
            refreshLayout.endRefreshing();
        }
        ArrayList<YouTubeAPIResultItem> videoItems = adapter.getItems();
        if (videoItems != null && !videoItems.isEmpty()) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only video rows register this listener, and onBindViewHolder tags each one with its
        // item, so the tag here is a video item.
        YouTubeAPIResultItem entity = (YouTubeAPIResultItem) v.getTag();
        Firebase.getInstance(this).logEvent("用户", "点击News视频个数");
        boolean isInstall = isPackageInstalled("com.google.android.youtube");//安装YouTube为true  ,没有安装为false
        // Both targets receive the tapped item under the "entity" extra; only the destination
        // activity and the logged event differ.
        if (isInstall) {
            Intent intent = new Intent(this, RelatedVideoActivity2.class);
            intent.putExtra("entity", entity);
            Firebase.getInstance(this).logEvent("用户", "youtube应用安装");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FunnyVideoActivity.class);
            intent.putExtra("entity", entity);
            Firebase.getInstance(this).logEvent("用户", "youtube应用未安装");
            startActivity(intent);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false; the GET_ACTIVITIES flag only affects the info returned.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager=getPackageManager();
        try {
            packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Owns the list of display rows, meaning videos plus inserted ad placeholders. getItems
     * returns that same list object, so the activity's empty checks see the live rows.
     */
    class MyAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<YouTubeAPIResultItem> items;
        /**
         * Incremented on each ad bind so that successive ad rows alternate between ad types 3 and
         * 2.
         */
        private int adIndex = 1;

        public MyAdapater(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The rows built by replaceItems and appendItems carry only type 0 or type 2; type 1
            // uses the title layout.
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View itemView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.item_video_feed1, null);
                holder = new MyViewHolder2(itemView);
            } else if (viewType == 1) {
                View itemView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.item_video_title, null);
                holder = new MyViewHolder1(itemView);
            } else if (viewType == 2) {
                View itemView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.item_video_ad, null);
                holder = new MyViewHolder3(itemView);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is stored on the item itself; replaceItems and appendItems set it on each
            // row they add.
            return items.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so it changes whenever rows shift.
            return position;
        }

        /**
         * adCounter starts at 6 and an ad is inserted whenever it is divisible by 4, which places
         * an ad before input items 2, 6, 10 and so on. For 7 items the result is v v A v v v v A
         * v. The incoming items are changed in place to type 0.
         */
        public void replaceItems(ArrayList<YouTubeAPIResultItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                int adCounter = 6;
                for (int i = 0; i < items.size(); i++) {
                    if (adCounter % 4 == 0) {
                        YouTubeAPIResultItem resultItem = new YouTubeAPIResultItem("","","","");
                        resultItem.setType(2);
                        this.items.add(resultItem);
                    }
                    adCounter ++;
                    YouTubeAPIResultItem resultItem = items.get(i);
                    resultItem.setType(0);
                    this.items.add(resultItem);
                }
            }
        }

        public ArrayList<YouTubeAPIResultItem> getItems() {
            return items;
        }

        /**
         * Works like replaceItems, but the new rows are built in a separate list and then added to
         * the end. adCounter restarts at 6 for every batch, so ads are placed relative to the
         * batch, not to the rows already present.
         */
        public void appendItems(ArrayList<YouTubeAPIResultItem> items) {
            ArrayList<YouTubeAPIResultItem> rows = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                int adCounter = 6;
                for (int i = 0; i < items.size(); i++) {
                    if (adCounter % 4 == 0) {
                        YouTubeAPIResultItem resultItem = new YouTubeAPIResultItem("","","","");
                        resultItem.setType(2);
                        rows.add(resultItem);
                    }
                    adCounter ++;
                    YouTubeAPIResultItem resultItem = items.get(i);
                    resultItem.setType(0);
                    rows.add(resultItem);
                }
            }
            if (this.items != null) {
                this.items.addAll(rows);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows are blank items with four empty strings; only their type is used here.
            YouTubeAPIResultItem entity = items.get(position);
            int type = getItemViewType(position);
            if (type == 0) {
                // The thumbnail is loaded through the application context with a placeholder
                // image, and the tag set below is what onClick reads.
                Glide.with(VLCApplication.getContext()).load(entity.thumbnail).placeholder(R.drawable.iv_moren).into(((MyViewHolder2) holder).thumbnail);
                ((MyViewHolder2) holder).titleView.setText(entity.title);
                ((MyViewHolder2) holder).messageView.setText(entity.description);
                holder.itemView.setTag(entity);
            } else if (type == 2) {
                // When ads are disabled, nothing is loaded or added to the container, and adIndex
                // does not advance.
                if (SharedPreferencesUtils.isAdEnabled(NewsActivity.this)) {
                    // Worked values: adIndex 1 gives 1%2+2=3, then 2 gives 2, then 3 again. It
                    // counts binds rather than positions, so the same row can get the other type
                    // when it is rebound after scrolling.
                    int adType = adIndex % 2 + 2;
                    AdUtil.loadAdIfNeeded(context.getApplicationContext(), adType);
                    try {
                        ((MyViewHolder3) holder).adContainer.removeAllViews();
                        AdUtil.showNativeAd(((MyViewHolder3) holder).adContainer, adType);
                    } catch (Exception e) {
                    }
                    adIndex ++;
                }
            }
        }

        /**
         * Holder for the title layout (type 1); onBindViewHolder sets nothing on these fields.
         */
        class MyViewHolder1 extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;

            MyViewHolder1(View view) {
                super(view);
                this.iconView = (ImageView) view.findViewById(R.id.icon_hot);
                this.titleView = (TextView) view.findViewById(R.id.title_hot);
            }
        }

        class MyViewHolder2 extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleView;
            TextView messageView;
            TextView hotTag;

            /**
             * The click listener is attached once, when the holder is created; each bind refreshes
             * the tag that tells onClick which item was tapped.
             */
            MyViewHolder2(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.iv_item_hot);
                this.hotTag = (TextView) view.findViewById(R.id.tv_item_hot);
                this.titleView = (TextView) view.findViewById(R.id.title_item_hot);
                this.messageView = (TextView) view.findViewById(R.id.message_item_hot);
                view.setOnClickListener(NewsActivity.this);
            }
        }

        class MyViewHolder3 extends RecyclerView.ViewHolder {
            FrameLayout adContainer;

            MyViewHolder3(View view) {
                super(view);
                // Container into which AdUtil places the native ad view on each bind.
                adContainer = (FrameLayout) view.findViewById(R.id.ad_hot);
            }
        }
    }
}
