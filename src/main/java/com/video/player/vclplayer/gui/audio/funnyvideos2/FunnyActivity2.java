/*
 * Shows a two-column grid of videos for a category picked by the "flag" extra, filled first from a
 * per-category ACache entry or, if that is empty, from a GetTagHelper fetch. Pull-down refresh and
 * pull-up load-more both call GetTagHelper, and the shared requestType field tells the callbacks
 * whether to replace or append and which refresh indicator to stop. The inner adapter turns the
 * fetched videos into a header row, video rows and, when ads are enabled, interleaved ad rows.
 * Tapping a video opens either the in-app web player or the related-video screen, depending on
 * remote config and whether the YouTube app is installed.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.ACache;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.StatusColorUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;

public class FunnyActivity2 extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, GetTagHelper.TrendCallback {


    @BindView(R.id.recyclerView_funny)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout_funny)
    BGARefreshLayout refreshLayout;
    @BindView(R.id.empty_funny)
    LinearLayout emptyView;

    @BindView(R.id.loading_funny)
    LinearLayout loadingView;
    private MyAdapater adapter;
    /**
     * Which fetch is outstanding: 44 means a refresh whose results replace the list, 33 means
     * load-more whose results are appended. It is a single field, so whichever request started
     * last decides how onItemsLoaded and onLoadFailed treat the next callback.
     */
    private int requestType;
    /**
     * Used only to fill the first screen from the cache without waiting for a network call.
     */
    private YouTubeAPIResultList cachedResult;
    private ActionBar actionBar;

    /**
     * The toolbar title and the cache key follow this value: 12 news, 11 funny, 13 game, 14 sport.
     */
    private int category = 11; //默认加载搞笑数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny);
        ButterKnife.bind(this);
        StatusColorUtils.setStatusBarColor(this);
        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getIntExtra("flag", 11);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_video_funny);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        ACache cache = ACache.get(VLCApplication.getContext());

        // Any other flag value matches no branch, so the title stays unset and cachedResult stays
        // null, which sends onCreate down the fetch path below.
        if (category == 12) {
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.news_button));
            }
            cachedResult = (YouTubeAPIResultList) cache.getAsObject("news_key");
        }
        else if (category == 11) {
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.funny_button));
            }
            cachedResult = (YouTubeAPIResultList) cache.getAsObject("funny_key");
        } else if (category == 13) {
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.game_button));
            }
            cachedResult = (YouTubeAPIResultList) cache.getAsObject("game_key");
        } else if (category == 14) {
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.sport_button));
            }
            cachedResult = (YouTubeAPIResultList) cache.getAsObject("sport_key");
        }
        adapter = new MyAdapater(this);
        recyclerView.setAdapter(adapter);
        // A missing or empty cache starts a refresh-type fetch (44), so its results are handled by
        // the replace branch of onItemsLoaded.
        if (cachedResult == null || cachedResult.items == null || cachedResult.items.isEmpty()) {
            GetTagHelper.getInstance().fetchTags(category, this, 44);
            Log.e("AAA", "onCreate: 没有数据");
        } else {
            // setItems rebuilds the rows around the cached videos and also sets each cached item's
            // type to 0.
            adapter.setItems(cachedResult.items);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            Log.e("AAA", "onCreate: 有数据");
        }

        refreshLayout.setDelegate(this);
        Firebase.getInstance(FunnyActivity2.this).logEvent("funny", "进入");
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        String refreshText = getResources().getString(R.string.refresh_text);
        String loadMoreText = getResources().getString(R.string.load_more_text);
        String releaseText = getResources().getString(R.string.release_to_refresh_text);
        String pullToRefresh = getResources().getString(R.string.pull_to_refresh_text);

        refreshViewHolder.setReleaseRefreshText(releaseText);
        refreshViewHolder.setPullDownRefreshText(pullToRefresh);
        refreshViewHolder.setRefreshingText(refreshText);
        refreshViewHolder.setLoadingMoreText(loadMoreText);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Two columns; the span lookup below lets each video take one column while header and ad
        // rows take the full width.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //视频条目占一列,其余占两列
                boolean isVideo = (adapter.getItemViewType(position) == 0);
                return isVideo ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        // This is set after the initial fetch has been started, but the callbacks read it, so the
        // first results take the replace path as long as they arrive after onCreate returns.
        requestType = 44;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -1 and 0 both select the default bar color and status bar color 0; any other themeId
        // indexes actionBarBackgrounds and statusBarColors directly, so it must lie within both
        // arrays.
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
        if (themeId == -1 || themeId == 0) {
            int color = getResources().getColor(R.color.color_25393D);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            Util.setStatusBarColor(this, Util.statusBarColors[themeId]);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Firebase.getInstance(FunnyActivity2.this).logEvent("funny", "刷新");
        // A pull-down refresh always fetches again with type 44, and on success the whole list is
        // replaced.
        requestType = 44;
        GetTagHelper.getInstance().fetchTags(category, this, 44);
    }


    //上拉加载数据
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A request is started only if the layout is not already loading more, and true is
        // returned only in that case.
        if (!refreshLayout.isLoadingMore()) {
            requestType = 33;
            Firebase.getInstance(FunnyActivity2.this).logEvent("funny", "加载更多");
            GetTagHelper.getInstance().fetchTags(category, this, 33);
            return true;
        }
        return false;
    }

    class MyAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<YouTubeAPIResultItem> items;
        /**
         * Counts ad rows as they are bound; its parity picks the ad type, and starting at 1 makes
         * the first bound ad use type 3.
         */
        private int adRotation = 1;

        public MyAdapater(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is a video card, 1 the header and 2 an ad container; these are the only types
            // setItems and appendItems produce.
            RecyclerView.ViewHolder holder = null;
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(FunnyActivity2.this).inflate(R.layout.item_video_feed1, null);
                holder = new MyViewHolder2(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(FunnyActivity2.this).inflate(R.layout.hot_title, null);
                holder = new MyViewHolder1(view);
            } else if (viewType == 2) {
                view = LayoutInflater.from(FunnyActivity2.this).inflate(R.layout.item_video_ad, null);
                holder = new MyViewHolder3(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is stored on each item by setItems or appendItems, so the view type comes
            // from the data, not from the position.
            return items.get(position).getType();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            YouTubeAPIResultItem item = items.get(position);
            int type = getItemViewType(position);
            if (type == 0) {
                Glide.with(VLCApplication.getContext()).load(item.thumbnail).placeholder(R.drawable.iv_moren).into(((MyViewHolder2) holder).thumbnail);
                ((MyViewHolder2) holder).titleLabel.setText(item.title);
                ((MyViewHolder2) holder).descriptionLabel.setText(item.description);
                // onClick reads this tag to find out which video was tapped.
                holder.itemView.setTag(item);
            } else if (type == 1) {
                //标题
            } else if (type == 2) {
                // Whether ads are enabled is checked again at bind time, so a row inserted as an
                // ad shows nothing if ads have been turned off since.
                if (SharedPreferencesUtils.isAdEnabled(FunnyActivity2.this.getApplicationContext())) {
                    //广告类型在2和3之间交替
                    int adType = 2 + adRotation % 2;
                    // 1.加载广告
                    AdUtil.loadAdIfNeeded(context.getApplicationContext(), 4);

                    //2.展示广告
                    try {
                        ((MyViewHolder3) holder).adContainer.removeAllViews();
                        AdUtil.showNativeAd(((MyViewHolder3) holder).adContainer, adType);
                    } catch (Exception e) {
                    }
                    adRotation++;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Rebuilds the whole list. If the input is null or empty, the list is left with no rows at
         * all, not even the header, and the empty-view checks depend on that.
         */
        public void setItems(ArrayList<YouTubeAPIResultItem> itemList) {
            items.clear();
            if (itemList != null && !itemList.isEmpty()) {
                YouTubeAPIResultItem hotItem = new YouTubeAPIResultItem("", "", "", "");
                hotItem.setType(1);
                items.add(hotItem);
                // An ad row goes in before a video whenever the counter is a multiple of 4, and
                // the counter moves only while ads are enabled. Starting at 6, the first ad comes
                // before video 2, then before videos 6, 10 and so on, at list indices 3, 8, 13
                // with the header at 0. With ads disabled, no ad rows are added.
                int position = 6;
                for (int i = 0; i < itemList.size(); i++) {
                    if (SharedPreferencesUtils.isAdEnabled(FunnyActivity2.this.getApplicationContext())) {
                        if (position % 4 == 0) {
                            YouTubeAPIResultItem ad = new YouTubeAPIResultItem("", "", "", "");
                            ad.setType(2);
                            items.add(ad);
                        }
                        position++;
                    }
                    YouTubeAPIResultItem item = itemList.get(i);
                    item.setType(0);
                    items.add(item);
                }
            }
        }

        public ArrayList<YouTubeAPIResultItem> getItems() {
            return items;
        }

        /**
         * Builds the new rows in a separate list and appends them without a header. The counter
         * restarts at 7 on every call instead of carrying on from the existing rows, so within
         * each page the ads come before videos 1, 5, 9 and so on. Null or empty input appends
         * nothing.
         */
        public void appendItems(ArrayList<YouTubeAPIResultItem> itemList) {
            ArrayList<YouTubeAPIResultItem> list = new ArrayList<>();
            int position = 7;
            if (itemList != null && !itemList.isEmpty()) {
                for (int i = 0; i < itemList.size(); i++) {
                    if (SharedPreferencesUtils.isAdEnabled(FunnyActivity2.this.getApplicationContext())) {
                        if (position % 4 == 0) {
                            YouTubeAPIResultItem ad = new YouTubeAPIResultItem("", "", "", "");
                            ad.setType(2);
                            list.add(ad);
                        }
                        position++;
                    }
                    YouTubeAPIResultItem item = itemList.get(i);
                    item.setType(0);
                    list.add(item);
                }
            }
            if (items != null) {
                items.addAll(list);
            }
        }

        class MyViewHolder1 extends RecyclerView.ViewHolder {

            public MyViewHolder1(View itemView) {
                super(itemView);


            }
        }

        class MyViewHolder2 extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleLabel;
            TextView descriptionLabel;
            TextView hotTag;

            public MyViewHolder2(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_hot);
                hotTag = (TextView) itemView.findViewById(R.id.tv_item_hot);
                titleLabel = (TextView) itemView.findViewById(R.id.title_item_hot);
                descriptionLabel = (TextView) itemView.findViewById(R.id.message_item_hot);
                // Every video card uses the activity as its click handler, which reads the item
                // from the tag set in onBindViewHolder.
                itemView.setOnClickListener(FunnyActivity2.this);
            }
        }

        class MyViewHolder3 extends RecyclerView.ViewHolder {
            FrameLayout adContainer;

            MyViewHolder3(View itemView) {
                super(itemView);
                adContainer = (FrameLayout) itemView.findViewById(R.id.ad_hot);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button closes the screen; the event is still passed on to super.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        YouTubeAPIResultItem item = (YouTubeAPIResultItem) v.getTag();
        Firebase.getInstance(FunnyActivity2.this).logEvent("用户", "点击funny视频个数");

        // The remote config value "use_webview_play" defaults to "1" and forces the in-app web
        // player. Any other value plays through RelatedVideoActivity2 when the YouTube app is
        // installed, and falls back to the web player when it is not.
        String value = AdAppHelper.getInstance(this).getConfig("use_webview_play", "1");
        if (value.equals("1")) {
            Intent intent = new Intent(this, FunnyVideoActivity.class);
            // FunnyVideoActivity reads the item back from the "entity" key with
            // getSerializableExtra.
            intent.putExtra("entity", item);
            Firebase.getInstance(getApplicationContext()).logEvent("用户", "强制使用网页播放视频");
            startActivity(intent);

        } else {


            //判断是否有安装youtube
            boolean appInstalled = isAppInstalled("com.google.android.youtube");
            if (appInstalled) {
                Intent intent = new Intent(this, RelatedVideoActivity2.class);
                intent.putExtra("entity", item);
                Firebase.getInstance(FunnyActivity2.this).logEvent("用户", "youtube应用安装");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, FunnyVideoActivity.class);
                intent.putExtra("entity", item);
                Firebase.getInstance(FunnyActivity2.this).logEvent("用户", "youtube应用未安装");
                startActivity(intent);
            }
        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that is
            // mapped to false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onItemsLoaded(ArrayList<YouTubeAPIResultItem> items) {
        Firebase.getInstance(FunnyActivity2.this).logEvent("funny", "获取数据成功");
        Log.e("AAA", "onSuccess: ");
        // An empty result stops whichever indicator matches requestType and leaves the current
        // rows as they are; the empty view appears only if nothing had been loaded before.
        if (items == null || items.isEmpty()) {
            if (requestType == 33) {
                refreshLayout.endLoadingMore();
                Log.e("AAA", "onSuccess: 5");
            } else if (requestType == 44) {
                refreshLayout.endRefreshing();
                Log.e("AAA", "onSuccess: 6");
            }
            ArrayList<YouTubeAPIResultItem> result = adapter.getItems();
            if (result == null || result.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                Log.e("AAA", "onSuccess: 8");
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                Log.e("AAA", "onSuccess: 7");
            }
        } else {
            // Load-more appends and refresh replaces; in both cases notifyDataSetChanged redraws
            // everything, because neither adapter method reports which rows changed.
            if (requestType == 33) {
                refreshLayout.endLoadingMore();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
                Log.e("AAA", "onSuccess: 1");
            } else if (requestType == 44) {
                refreshLayout.endRefreshing();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                Log.e("AAA", "onSuccess: 2");
            }
            ArrayList<YouTubeAPIResultItem> result = adapter.getItems();
            if (result == null || result.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                Log.e("AAA", "onSuccess: 4");
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                Log.e("AAA", "onSuccess: 3");
            }
        }
    }

    /**
     * A failure keeps whatever is already shown: it stops the matching indicator and falls back to
     * the empty view only when the adapter has no rows.
     */
    @Override
    public void onLoadFailed() {
        Firebase.getInstance(FunnyActivity2.this).logEvent("funny", "获取数据失败");
        Log.e("AAA", "onFailure: 1");
        if (requestType == 33) {
            refreshLayout.endLoadingMore();
            Log.e("AAA", "onFailure: 2");
        } else if (requestType == 44) {
            refreshLayout.endRefreshing();
            Log.e("AAA", "onFailure: 3");
        }
        ArrayList<YouTubeAPIResultItem> result = adapter.getItems();
        if (result == null || result.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            Log.e("AAA", "onFailure: 5");
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            Log.e("AAA", "onFailure: 4");
        }
    }
}
