/*
 * Shows a two-column grid of video cards, with pull-to-refresh and load-more, fed by
 * GrabVideoRssFeedHelper4. Each refresh or load-more calls loadFeed with code 44 or 33 and stores
 * that code in requestType. The result comes back through onLoaded or onEmpty, which read
 * requestType to decide whether to replace or append rows and which spinner to stop. MyAdapater
 * keeps one flat list of row models and tags each row with a type: category row, title row, ad
 * slot or video card. The grid layout uses that type to size each row, and tapping a video card
 * opens a player screen chosen by remote config and by whether the YouTube app is installed.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.search.DrawableUtils;
import com.video.player.vclplayer.gui.audio.search.YhFlowLayout;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class FunnyVideosFragment7 extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback {
    /**
     * Set in onCreateView and used afterwards as the context for analytics, launching screens and
     * dp conversion, so it is null until the view has been created.
     */
    private FragmentActivity activity;
    private MyAdapater adapter;
    // 44 = refresh from the first page, 33 = load the next page
    private int requestType;
    /**
     * After every result loadingView is hidden, and exactly one of refreshLayout and emptyView is
     * shown, depending on whether the adapter holds any rows.
     */
    private LinearLayout loadingView, emptyView;
    private RecyclerView recyclerView;

    private BGARefreshLayout refreshLayout;


    public FunnyVideosFragment7() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * PackageManager.getPackageInfo throws NameNotFoundException for a package it cannot find, so
     * reaching the next line means the package was found.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebinding every row when the fragment becomes visible again re-reads the theme id and
        // the ad setting in onBindViewHolder, so the title icon and ad slots pick up changes made
        // elsewhere.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment5_funny_videos, container, false);
        activity = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_funny_videos);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout_hot);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_hot);
        loadingView = (LinearLayout) view.findViewById(R.id.loading_hot);
        adapter = new MyAdapater(activity);
        recyclerView.setAdapter(adapter);
        // The first load is requested as a refresh (44), so its result replaces the adapter
        // contents through populateItems.
        GrabVideoRssFeedHelper4.getInstance().loadFeed(this, 44);
        refreshLayout.setDelegate(this);
        Firebase.getInstance(activity).logEvent("hot", "进入");
        Log.e("BBB", "onCreateView: ");

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        String refreshText = getResources().getString(R.string.refresh_text);
        String loadMoreText = getResources().getString(R.string.load_more_text);
        String releaseText = getResources().getString(R.string.release_to_refresh_text);
        String pullToRefreshText = getResources().getString(R.string.pull_to_refresh_text);
        refreshViewHolder.setReleaseRefreshText(releaseText);
        refreshViewHolder.setPullDownRefreshText(pullToRefreshText);
        refreshViewHolder.setRefreshingText(refreshText);
        refreshViewHolder.setLoadingMoreText(loadMoreText);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Video rows (type 0) take one of the two columns; category, title and ad rows take both,
        // so they span the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                boolean isVideo = adapter.getItemViewType(i) == 0;
                return isVideo ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        requestType = 44;
        return view;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Firebase.getInstance(activity).logEvent("hot", "刷新");
        GrabVideoRssFeedHelper4.getInstance().loadFeed(this, 44);
        requestType = 44;
        Log.e("BBB", "onBGARefreshLayoutBeginRefreshing: ");

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean canLoadMore = false;
        // A next-page request is made only when isLoadingMore() returns false. The returned flag tells the
        // layout whether one was started.
        if (!refreshLayout.isLoadingMore()) {
            Firebase.getInstance(activity).logEvent("hot", "加载更多");
            GrabVideoRssFeedHelper4.getInstance().loadFeed(this, 33);
            canLoadMore = true;
            requestType = 33;
            Log.e("BBB", "onBGARefreshLayoutBeginLoadingMore: ");

        }
        return canLoadMore;

    }

    @Override
    public void onLoaded(ArrayList<YouTubeAPIResultItem> items) {
        Log.e("BBB", "FunnyVideosFragment6 onSuccess: response.size()" + items.size());
        Firebase.getInstance(activity).logEvent("hot", "获取数据成功");
        if (items != null && !items.isEmpty()) {
            // If requestType is neither 33 nor 44, no rows change and no spinner is stopped, but
            // the visibility switch below still runs.
            if (requestType == 33) {
                refreshLayout.endLoadingMore();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            } else if (requestType == 44) {
                refreshLayout.endRefreshing();
                // populateItems adds the category and title rows before the videos, so after a
                // non-empty refresh the check below always finds rows and shows the list.
                adapter.populateItems(items);
                adapter.notifyDataSetChanged();
            }
            ArrayList<YouTubeAPIResultItem> itemsList = adapter.getItems();
            if (itemsList == null || itemsList.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        } else {

            // An empty page leaves the existing rows in place and only stops the spinner, so an
            // empty load-more keeps the list on screen.
            if (requestType == 33) {
                refreshLayout.endLoadingMore();

            } else if (requestType == 44) {
                refreshLayout.endRefreshing();
            }
            ArrayList<YouTubeAPIResultItem> currentItems = adapter.getItems();
            if (currentItems == null || currentItems.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onEmpty() {
        Log.e("BBB", "FunnyVideosFragment6 onFailure:");
        Firebase.getInstance(activity).logEvent("hot", "获取数据失败");
        if (requestType == 33) {
            refreshLayout.endLoadingMore();

        } else if (requestType == 44) {
            refreshLayout.endRefreshing();
        }
        ArrayList<YouTubeAPIResultItem> currentItems = adapter.getItems();
        if (currentItems == null || currentItems.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {


        YouTubeAPIResultItem item = (YouTubeAPIResultItem) v.getTag();
        // The tap is logged with the current hour of day, from 0 to 23, as its value. Types 4 and
        // 5 are logged under separate events, and every tap is also counted once more below.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (item.getVideoType() == 4) {
            Firebase.getInstance(activity.getApplicationContext()).logEvent("用户", "点击funny视频次数", hour);
        } else if (item.getVideoType() == 5) {
            Firebase.getInstance(activity.getApplicationContext()).logEvent("用户", "点击news视频次数", hour);
        }
        Firebase.getInstance(activity.getApplicationContext()).logEvent("用户", "点击视频个数");

        try {
            // Remote config value with a default of "1". With "1", FunnyVideoActivity is always
            // used; any other value sends the item to RelatedVideoActivity2 when the YouTube app
            // is installed, and to FunnyVideoActivity otherwise.
            String flag = AdAppHelper.getInstance(getActivity()).getConfig("use_webview_play", "1");
            if (flag.equals("1")){
                Intent intent = new Intent(getContext(), FunnyVideoActivity.class);
                intent.putExtra("entity", item);
                Firebase.getInstance(activity.getApplicationContext()).logEvent("用户", "强制使用网页播放视频");

                startActivity(intent);
            }else {
                if (isAppInstalled("com.google.android.youtube")) {
                    Intent intent = new Intent(getContext(), RelatedVideoActivity2.class);
                    intent.putExtra("entity", item);
                    Firebase.getInstance(activity.getApplicationContext()).logEvent("搞笑视频","youtube应用安装");

                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getContext(), FunnyVideoActivity.class);
                    intent.putExtra("entity", item);
                    Firebase.getInstance(activity.getApplicationContext()).logEvent("用户", "youtube应用未安装");
                    startActivity(intent);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Adapter over one mixed list in which each element's type field picks its layout: 0 video
     * card, 1 title row, 2 ad slot, 6 category buttons.
     */
    class MyAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list object that getItems hands to the fragment; populateItems clears and
         * refills it, and appendItems adds to its end.
         */
        ArrayList<YouTubeAPIResultItem> items = null;
        Context context;
        /**
         * Counts ad binds rather than ad rows. It keeps rising each time an ad slot is rebound,
         * for example after scrolling back, and is never reset.
         */
        private int adCounter = 1;

        public MyAdapater(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_feed1, null);
                holder = new MyViewHolder2(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_title, null);
                holder = new MyViewHolder1(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_ad, null);
                holder = new MyViewHolder3(view);
            } else if (viewType == 6) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_title_new, null);
                holder = new MyViewHolder4(view);
            }
            return holder;

        }

        class MyViewHolder1 extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView titleView;

            MyViewHolder1(View view) {
                super(view);
                iconView = view.findViewById(R.id.icon_hot);
                titleView = view.findViewById(R.id.title_hot);
            }
        }

        class MyViewHolder2 extends RecyclerView.ViewHolder {

            ImageView thumbnailView;
            TextView titleView, tagView, descriptionView;

            public MyViewHolder2(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.iv_item_hot);
                tagView = (TextView) view.findViewById(R.id.tv_item_hot);
                titleView = view.findViewById(R.id.title_item_hot);
                descriptionView = view.findViewById(R.id.message_item_hot);
                // Only video cards forward taps to the fragment's onClick; title, ad and category
                // rows have no row-level click handler.
                view.setOnClickListener(FunnyVideosFragment7.this);
            }
        }

        class MyViewHolder4 extends RecyclerView.ViewHolder {
            YhFlowLayout flowLayout;
            LinearLayout newsButton;
            LinearLayout funnyButton;
            LinearLayout gifButton;
            LinearLayout sportButton;
            LinearLayout gameButton;

            MyViewHolder4(View view) {
                super(view);
                flowLayout = (YhFlowLayout) view.findViewById(R.id.flowlayout_funny);
                newsButton = view.findViewById(R.id.news_button_hot);
                funnyButton = (LinearLayout) view.findViewById(R.id.funny_button_hot);
                gifButton = (LinearLayout) view.findViewById(R.id.gif_button_hot);
                sportButton = (LinearLayout) view.findViewById(R.id.sports_button_hot);
                gameButton = (LinearLayout) view.findViewById(R.id.game_button_hot);

                // Each category button logs an event and opens FunnyActivity2 with its own flag
                // number (news 12, funny 11, sport 14, game 13). The GIF button opens GifActivity
                // instead, with no flag.
                newsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Firebase.getInstance(VLCApplication.getContext()).logEvent("News标签","点击事件","music");
                        Intent intent = new Intent(activity, FunnyActivity2.class);
                        intent.putExtra("flag", 12);
                        startActivity(intent);
                    }
                });
                funnyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Firebase.getInstance(VLCApplication.getContext()).logEvent("Funny标签","点击事件","funny");
                        Intent intent = new Intent(activity, FunnyActivity2.class);
                        intent.putExtra("flag", 11);
                        startActivity(intent);
                    }
                });
                gifButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Firebase.getInstance(VLCApplication.getContext()).logEvent("Gif标签","点击事件","gif");
                        Intent intent = new Intent(activity, GifActivity.class);
                        startActivity(intent);
                    }
                });
                sportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Firebase.getInstance(VLCApplication.getContext()).logEvent("Sport标签","点击事件","sport");
                        Intent intent = new Intent(activity, FunnyActivity2.class);
                        intent.putExtra("flag", 14);
                        startActivity(intent);
                    }
                });
                gameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Firebase.getInstance(VLCApplication.getContext()).logEvent("Game标签","点击事件","game");
                        Intent intent = new Intent(activity, FunnyActivity2.class);
                        intent.putExtra("flag", 13);
                        startActivity(intent);
                    }
                });
            }
        }

        class MyViewHolder3 extends RecyclerView.ViewHolder {
            FrameLayout adContainer;

            public MyViewHolder3(View view) {
                super(view);
                adContainer = (FrameLayout) view.findViewById(R.id.ad_hot);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            YouTubeAPIResultItem item = items.get(position);
            int viewType = getItemViewType(position);
            if (viewType == 0) {

                Glide.with(VLCApplication.getContext()).load(item.thumbnail).placeholder(R.drawable.iv_moren).into(((MyViewHolder2) holder).thumbnailView);
                ((MyViewHolder2) holder).titleView.setText(item.title);
                ((MyViewHolder2) holder).descriptionView.setText(item.description);
                // onClick reads this tag, so a video card that was bound without it would fail
                // when tapped.
                holder.itemView.setTag(item);
            } else if (viewType == 1) {
                int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
                // A theme id of -1 or 0 falls back to the first icon; any other id is used
                // directly as the index into Util.themeIcons.
                if (themeId == -1 || themeId == 0) {
                    ((MyViewHolder1) holder).iconView.setImageResource(Util.themeIcons[0]);

                } else {
                    ((MyViewHolder1) holder).iconView.setImageResource(Util.themeIcons[themeId]);
                }
            } else if (viewType == 2) {
                if (SharedPreferencesUtils.isAdEnabled(getActivity())) {
                    // The flag alternates with each ad bind: adCounter starts at 1, so the first
                    // bind passes 1%2+2 = 3, the next 2%2+2 = 2, then 3 again.
                    int adFlag = this.adCounter % 2 + 2;
                    try {
                        ((MyViewHolder3) holder).adContainer.removeAllViews();
                        AdUtil.showNativeAd(((MyViewHolder3) holder).adContainer, adFlag);
                    } catch (Exception e) {

                    }

                    // Only binds made while ads are enabled advance the counter, so disabling ads
                    // freezes the alternation.
                    this.adCounter++;
                }
            } else if (viewType == 6) {
                ((MyViewHolder4) holder).flowLayout.setSpacing(DrawableUtils.dpToPx(activity, 6), DrawableUtils.dpToPx(activity, 6));
                ((MyViewHolder4) holder).flowLayout.setPadding(DrawableUtils.dpToPx(activity, 5), DrawableUtils.dpToPx(activity, 10), DrawableUtils.dpToPx(activity, 5), DrawableUtils.dpToPx(activity, 10));
            }
        }


        @Override
        public int getItemCount() {
            // items is set in the constructor, so the null branch returns 0 only if the list is
            // replaced with null.
            return items != null ? items.size() : 0;
        }

        /**
         * Replaces every row with a category row, a title row and the given videos, retyped as 0.
         * When ads are enabled, an ad row goes in before each video whose counter value is
         * divisible by 4. An empty or null page leaves the list empty, which makes onLoaded show
         * the empty view.
         */
        public void populateItems(ArrayList<YouTubeAPIResultItem> items) {
            // Starting at 6 puts the first ad after two videos. The counter values 6, 7, 8 give an
            // ad before the third video (i = 2), then 12 gives one before i = 6, and after that
            // every four videos, so ads always land between full pairs of grid cells.
            int adCounter = 6;
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                // These placeholder rows carry only a type; their blank text fields are never
                // displayed by onBindViewHolder.
                YouTubeAPIResultItem categoryRow = new YouTubeAPIResultItem("", "", "", "");
                categoryRow.setType(6);
                YouTubeAPIResultItem titleRow = new YouTubeAPIResultItem("", "", "", "");
                titleRow.setType(1);
                this.items.add(categoryRow);
                this.items.add(titleRow);
                for (int i = 0; i < items.size(); i++) {
                    if (SharedPreferencesUtils.isAdEnabled(getActivity())) {
                        if (adCounter % 4 == 0) {
                            YouTubeAPIResultItem adRow = new YouTubeAPIResultItem("", "", "", "");
                            adRow.setType(2);
                            this.items.add(adRow);
                        }
                        adCounter++;
                    }
                    YouTubeAPIResultItem video = items.get(i);
                    video.setType(0);
                    this.items.add(video);

                }
            }

        }

        /**
         * Returns the live list rather than a copy, so the caller sees every later populate or
         * append.
         */
        public ArrayList<YouTubeAPIResultItem> getItems() {
            return items;
        }

        /**
         * Builds the new rows in a separate list and appends them in one step. Ads are interleaved
         * with the same counter rule as populateItems, and no category or title row is added.
         */
        public void appendItems(ArrayList<YouTubeAPIResultItem> page) {
            ArrayList<YouTubeAPIResultItem> rows = new ArrayList<>();
            // The counter restarts at 6 for every page, so each appended page gets its first ad
            // before its third video, whatever the earlier pages held.
            int adCounter = 6;
            if (page != null && !page.isEmpty()) {
                for (int i = 0; i < page.size(); i++) {
                    if (SharedPreferencesUtils.isAdEnabled(getActivity())) {
                        if (adCounter % 4 == 0) {
                            YouTubeAPIResultItem adRow = new YouTubeAPIResultItem("", "", "", "");
                            adRow.setType(2);
                            rows.add(adRow);
                        }
                        adCounter++;
                    }
                    YouTubeAPIResultItem video = page.get(i);
                    video.setType(0);
                    rows.add(video);

                }
            }
            if (this.items != null) {
                this.items.addAll(rows);
            }


        }
    }
}
