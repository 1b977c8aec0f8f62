/*
 * Shows the videos or photos whose creation day matches an eight-digit year-month-day query passed
 * in the launching intent, in a grid whose layout depends on whether the "title" extra is "Video"
 * or "Photo". onCreate sets up the grid, then initAdapter creates the matching adapter and
 * loadByType filters media by comparing each item's formatDate output with the query. Videos are
 * filtered synchronously from MediaLibrary; photos are filtered on a worker thread that hands its
 * result back through runOnUiThread. When nothing matches, the empty layout is shown and, if ads
 * are enabled, a native ad is placed in the ad frame. The delete bar and its snackbar undo talk to
 * the active adapter through its handler and to DeleteService, while pickDay builds the query from
 * a date picker and opens this screen.
 */
package com.video.player.vclplayer.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.AndroidUtil;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.PhotoDeleteList;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.VideoDeleteList;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.photo.PhotoSearchAdapter;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpAlbumHelper;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageBucket;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.gui.audio.video.VideoSearchAdapter;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.StatusColorUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 搜索的所有内容的alubm, list的UI
 */
public class SearchActivity extends BaseActivity {
    /**
     * Only one of the two adapters is created, chosen by type in initAdapter; the other stays
     * null, so every use is guarded by the same type check.
     */
    private VideoSearchAdapter videoAdapter;
    private PhotoSearchAdapter photoAdapter;
    /**
     * Source of the video list scanned in loadVideos.
     */
    private MediaLibrary mediaLibrary;
    /**
     * Kept for onStart, which recolors the action bar for the current theme.
     */
    private ActionBar actionBar;
    /**
     * Bound to the same view that onCreate also looks up into searchToolbar.
     */
    @BindView(R.id.toobar_search)
    Toolbar toolbar;

    @BindView(R.id.rv_media_grid)
    RecyclerView recyclerView;

    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;

    @BindView(R.id.save_bar_bottom)
    TextView saveTextView;

    @BindView(R.id.delete_relativelayout)
    LinearLayout deleteBar;

    @BindView(R.id.office_text_bottom)
    TextView footerText;

    /**
     * Made visible and slid in by showLoading, only on the empty-result path while ads are
     * enabled.
     */
    @BindView(R.id.loadingLayout)
    FrameLayout loadingLayout;

    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    /**
     * Container for the native ad on the empty-result path.
     */
    @BindView(R.id.ADView_search)
    FrameLayout adFrame;

    @BindView(R.id.sicklayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.title_is_select)
    TextView titleText;
    /**
     * Last measured height of the delete bar in pixels, refreshed on each pre-draw pass;
     * animateSearchBar slides the bar by this distance.
     */
    private int listHeight;
    /**
     * The day to match, as an eight-digit string with no separators, read from the "querry" extra.
     */
    private String query;
    /**
     * Either "Video" or "Photo" selects grid, adapter and loader; it comes from the "title" extra
     * and must be present, because onCreate calls equals on it.
     */
    private String type;
    private Toolbar searchToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mediaLibrary = MediaLibrary.getInstance();
        // Binding must follow setContentView so the annotated fields find their views.
        ButterKnife.bind(this);
        StatusColorUtils.setStatusBarColor(this);
        searchToolbar = (Toolbar)findViewById(R.id.toobar_search);
        // getSupportActionBar below returns the bar backed by this toolbar only after this call.
        setSupportActionBar(searchToolbar);
        actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        Firebase.getInstance(SearchActivity.this).logEvent("搜索界面","进入");
        query = intent.getStringExtra("querry");
        type = intent.getStringExtra("title");
        // The query string itself serves as the toolbar title.
        searchToolbar.setTitle(query);
        // The listener returns true so drawing always proceeds; it only records the bar's height
        // for the slide animation.
        deleteBar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        listHeight = deleteBar.getMeasuredHeight();
                        return true;
                    }
                });
        // Pull-to-refresh reloads nothing: it stops the spinner at once, clears the adapter's
        // selection and hides the delete bar.
        swipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if(type.equals("Video")) {
                    videoAdapter.clearFlags();
                    videoAdapter.notifyDataSetChanged();
                }else if(type.equals("Photo")) {
                    photoAdapter.clearSelection();
                    photoAdapter.notifyDataSetChanged();
                }
                animateSearchBar(false);
            }
        });
        // Tapping the delete bar posts message 50 to the active adapter's handler right away and
        // shows a snackbar whose action undoes the delete.
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String barContent = getResources().getString(R.string.notice_snack_bar_delete);
                String barAction = getResources().getString(R.string.snack_bar_action);
                Snackbar.make(view, barContent, Snackbar.LENGTH_LONG)
                        .setAction(barAction, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Firebase.getInstance(SearchActivity.this).logEvent("SearchActivity","点击事件","底部删除撤销按钮");
                                if(type.equals("Video")){
                                    ArrayList<MediaWrapper> medialist;
                                    // The shared delete list is emptied first so it holds only
                                    // this undo's items; header entries are skipped.
                                    VideoDeleteList.getInstance().clear();
                                    medialist = VideoDeleteList.getInstance().getList();
                                    ArrayList<MediaWrapper> media = videoAdapter.getSelectedItems();
                                    if(media!=null && !media.isEmpty()){
                                        for (MediaWrapper mediaWrapper : media) {
                                            if(!mediaWrapper.isHeader()){
                                                medialist.add(mediaWrapper);
                                            }
                                        }
                                        // DeleteService gets the "cancle" action with the media
                                        // type, and the adapter gets message 60 half a second
                                        // later.
                                        Intent stopIntent = new Intent(SearchActivity.this, DeleteService.class);
                                        stopIntent.setAction("cancle");
                                        stopIntent.putExtra("type","video");
                                        startService(stopIntent);
                                        videoAdapter.handler.sendEmptyMessageDelayed(60,500);
                                    }
                                }else if(type.equals("Photo")){
                                    ArrayList<PhotoUpImageItem> removelist ;
                                    ArrayList<PhotoUpImageItem> itemlist = photoAdapter.getSelectedItems();
                                    PhotoDeleteList.getInstance().clear();
                                    removelist = PhotoDeleteList.getInstance().getList();
                                    if(itemlist!=null && !itemlist.isEmpty()){
                                        for (PhotoUpImageItem item : itemlist) {
                                            // View type 5 is the full-width row kind in the photo
                                            // grid, as the span lookup below shows, so such rows
                                            // are skipped.
                                            if(item.getType()!=5){
                                                removelist.add(item);
                                            }
                                        }
                                        Intent stopIntent = new Intent(SearchActivity.this, DeleteService.class);
                                        stopIntent.setAction("cancle");
                                        stopIntent.putExtra("type","photo");
                                        startService(stopIntent);
                                        photoAdapter.handler.sendEmptyMessageDelayed(60,500);
                                    }
                                }
                            }
                        }).setActionTextColor(getResources().getColor(R.color.red)).show();
                // This runs as soon as the snackbar is shown, before any undo tap.
                if(type.equals("Video")){
                    videoAdapter.handler.sendEmptyMessage(50);
                }else if(type.equals("Photo")){
                    photoAdapter.handler.sendEmptyMessage(50);
                }
                Firebase.getInstance(SearchActivity.this).logEvent("SearchActivity","点击事件","底部删除按钮");
            }
        });
        if (type.equals("Photo")) {
            // Photos use three columns; rows whose view type is 5 span all three.
            GridLayoutManager layoutManager = new GridLayoutManager(this,3);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return photoAdapter.getItemViewType(i) == 5 ? 3 : 1;
                }
            });
        }else if(type.equals("Video")){
            // Videos use two columns; view type 0 spans both.
            GridLayoutManager layoutManager = new GridLayoutManager(this,2);
            recyclerView.setLayoutManager(layoutManager);
            // The lookups read the adapters only during layout, so they can be registered before
            // initAdapter creates them.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return videoAdapter.getItemViewType(i) == 0 ? 2 : 1;
                }
            });
        }
        // Follows the layout-manager setup, since loading may attach the adapter to the
        // RecyclerView.
        initAdapter(type);
        // Preloads native ad slot 4, the slot the empty-result paths check with isNativeAdReady.
        if(SharedPreferencesUtils.isAdEnabled(this)){
            AdUtil.loadAdIfNeeded(getApplicationContext(), 4);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Theme ids -1 and 0 both use index 0 of the Util color arrays with a plain colored action
        // bar; any other id indexes the arrays directly, e.g. id 2 takes actionBarBackgrounds[2],
        // themeTextColors[2] and statusBarColors[2]. Running in onStart picks up a theme change on
        // return to this screen.
        int themeType = PreferUtils.getThemeId(VLCApplication.getContext());
        if (themeType == -1 || themeType == 0) {
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            titleText.setTextColor(Util.themeTextColors[0]);
            saveTextView.setTextColor(Util.themeTextColors[0]);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeType]));
            titleText.setTextColor(Util.themeTextColors[themeType]);
            saveTextView.setTextColor(Util.themeTextColors[themeType]);
            Util.setStatusBarColor(this, Util.statusBarColors[themeType]);
        }
    }

    @Override
    protected void onPause() {
        // Ad lifecycle calls are forwarded only when ads are enabled, matching onResume.
        super.onPause();
        if(SharedPreferencesUtils.isAdEnabled(this)){
            AdAppHelper.getInstance(getApplicationContext()).onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(SharedPreferencesUtils.isAdEnabled(this)){
            AdAppHelper.getInstance(getApplicationContext()).onResume();
        }
    }

    /**
     * Wraps the text in a fixed label with no space, e.g. "3" becomes "(Save3)".
     */
    public void setSaveText(String text) {
        saveTextView.setText("(Save"+text+")");
    }

    /**
     * Creates only the adapter for the given type and then starts loading; an unknown type creates
     * none and loadByType does nothing.
     */
    public void initAdapter(String type) {
        if (type.equals("Video")) {
            videoAdapter = new VideoSearchAdapter(this);
        }else if(type.equals("Photo")){
            photoAdapter = new PhotoSearchAdapter(this);
        }
        loadByType(type);
    }
    /**
     * helper.init runs on the calling thread before the worker reads buckets; each image is kept
     * when formatDate of its date equals the query exactly.
     */
    private void loadPhotos(final String queryString) {
        final PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getInstance();
        helper.init(this);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Bucket scanning happens off the UI thread; only the adapter and view updates
                // below are posted back.
                List<PhotoUpImageBucket> buckets = helper.getImageBuckets();
                final List<PhotoUpImageBucket> dayBuckets = new ArrayList<>();
                // All matches go into one bucket, so dayBuckets always holds exactly one bucket,
                // even when nothing matched. Emptiness is therefore checked on the adapter's items,
                // not on dayBuckets.
                PhotoUpImageBucket dayBucket = new PhotoUpImageBucket();
                final ArrayList<PhotoUpImageItem> imageItemArrayList = new ArrayList<>();
                for (PhotoUpImageBucket bucket : buckets) {
                    ArrayList<PhotoUpImageItem> images = bucket.getImageList();
                    if (images != null && !images.isEmpty()) {
                        for (PhotoUpImageItem imageItem : images) {
                            // getDate gives a boxed Long that is unboxed when formatDate builds
                            // its Date.
                            Long time = imageItem.getDate();
                            String itemDate = formatDate(time);
                            if (queryString.equals(itemDate)) {
                                imageItemArrayList.add(imageItem);
                            }
                        }
                    }
                }
                dayBucket.setImageList(imageItemArrayList);
                dayBuckets.add(dayBucket);
                // Views and the adapter are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoAdapter.setBuckets(dayBuckets);
                        // The adapter is attached even when there are no matches, unlike the video
                        // path.
                        recyclerView.setAdapter(photoAdapter);
                        // Emptiness comes from the adapter's item list after setBuckets, since the
                        // single bucket is always present.
                        final ArrayList<PhotoUpImageItem> dataList = photoAdapter.getItems();
                        if (dataList != null && !dataList.isEmpty()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            resetListHeight();
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            if(SharedPreferencesUtils.isAdEnabled(getApplicationContext())){
                                // The loading layout is animated in, then either slot 4's native
                                // ad is shown in the frame or, if it is not ready, any ad view the
                                // helper already holds replaces the frame's contents.
                                showLoading();
                                if(AdAppHelper.getInstance(getApplicationContext()).isNativeAdReady(4)){
                                    Firebase.getInstance(SearchActivity.this).logEvent("广告","广告准备好","搜索界面");
                                    try {
                                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                                        FrameLayout adFrame = (FrameLayout)findViewById(R.id.ADView_search);
                                        AdUtil.showNativeAd(adFrame, 4);
                                    } catch (Exception e) {

                                    }
                                }else{
                                    Firebase.getInstance(SearchActivity.this).logEvent("广告","广告未准备好","搜索界面");
                                    View adView = AdAppHelper.getInstance(getApplicationContext()).getNativeAdView();
                                    if(adView != null){
                                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                                        FrameLayout adFrame = (FrameLayout) findViewById(R.id.ADView_search);
                                        // Old children are removed first so the frame holds at
                                        // most one ad view.
                                        adFrame.removeAllViews();
                                        adFrame.addView(adView,adParams);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Formats the millisecond time as yyyy-MM-dd in the default time zone and locale, then drops
     * the dashes by splitting and concatenating, so a four-digit year, two-digit month and
     * two-digit day join into the same eight-character form as the query. A new SimpleDateFormat
     * is built per call, so the photo worker never shares an instance.
     */
    private String formatDate(Long time) {
        StringBuffer stringBuffer = new StringBuffer();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = simpleDateFormat.format(new Date(time));
        String[] date = dateString.split("-");
        for (int j = 0; j < date.length; j++) {
            stringBuffer.append(date[j]);
        }
        return stringBuffer.toString();
    }

    /**
     * Runs on the UI thread and checks every video in the library; formatDate treats
     * getTimeCreated as milliseconds.
     */
    private void loadVideos(final String queryString) {
        ArrayList<MediaWrapper> medialist = mediaLibrary.getVideoItems();
        ArrayList<MediaWrapper> itemlist = new ArrayList<MediaWrapper>();
        for (MediaWrapper mediaWrapper : medialist) {
            long videodate = mediaWrapper.getTimeCreated();
            String itemDate = formatDate(videodate);
            if(itemDate.equals(queryString)){
                itemlist.add(mediaWrapper);
            }
        }
        // Honeycomb and later add the matches in one call; older versions add them one at a time
        // and notify; both paths end in showSortedVideos.
        if (AndroidUtil.isHoneycombOrLater())
            showVideos(itemlist);
        else
            addVideos(itemlist);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showVideos(ArrayList<MediaWrapper> medialist){
        videoAdapter.clearItems();
        videoAdapter.addItems(medialist);
        showSortedVideos();
    }

    /**
     * Sorts the adapter's items, then either attaches the adapter and restores the full list
     * height or, when getItemsOrNull gives null or an empty list, shows the empty layout and the
     * ad path.
     */
    private void showSortedVideos() {
        videoAdapter.sortItems();
        ArrayList<MediaWrapper> media = videoAdapter.getItemsOrNull();
        if (media != null && !media.isEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The adapter is attached only when there are matches.
            recyclerView.setAdapter(videoAdapter);
            resetListHeight();
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if(SharedPreferencesUtils.isAdEnabled(this)){
                showLoading();
                if(AdAppHelper.getInstance(getApplicationContext()).isNativeAdReady(4)){
                    Firebase.getInstance(getApplicationContext()).logEvent("广告","广告准备好","搜索界面");
                    try {
                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                        FrameLayout adFrame = (FrameLayout)findViewById(R.id.ADView_search);
                        AdUtil.showNativeAd(adFrame, 4);
                    } catch (Exception e) {

                    }
                }else{
                    Firebase.getInstance(getApplicationContext()).logEvent("广告","广告未准备好","搜索界面");
                    View adView = AdAppHelper.getInstance(getApplicationContext()).getNativeAdView();
                    if(adView != null){
                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                        FrameLayout adFrame = (FrameLayout) findViewById(R.id.ADView_search);
                        adFrame.removeAllViews();
                        adFrame.addView(adView,adParams);
                    }
                }
            }
        }
    }

    private void addVideos(ArrayList<MediaWrapper> medialist){
        videoAdapter.clearItems();
        for(MediaWrapper media: medialist){
            videoAdapter.addItem(media);
        }
        videoAdapter.notifyDataSetChanged();
        showSortedVideos();
    }

    /**
     * Loads with the stored query rather than a parameter; any type other than the two known
     * strings loads nothing.
     */
    public void loadByType(String type){
        if(type.equals("Video")){
            loadVideos(query);
        }else if(type.equals("Photo")){
            loadPhotos(query);
        }

    }

    /**
     * Showing makes the bar visible, slides it up from listHeight pixels below while fading it in
     * over 500 ms, and only when that ends shortens the list with adjustListHeight, so the list
     * does not shrink before the bar arrives.
     */
    public void animateSearchBar(final boolean editMode) {
        if(editMode) {
            deleteBar.setVisibility(View.VISIBLE);
            TranslateAnimation tas = new TranslateAnimation(0, 0,listHeight,0);
            tas.setDuration(500);
            AlphaAnimation aas = new AlphaAnimation(0.0f, 1.0f);
            aas.setDuration(500);
            // Passing true makes both animations share the set's interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(tas);
            animationSet.addAnimation(aas);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adjustListHeight();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            deleteBar.startAnimation(animationSet);
        }else {

            // Hiding restores the list to full height as the slide starts, and the bar goes GONE
            // only when the slide ends, so it stays drawn while it slides down and fades out.
            TranslateAnimation tas = new TranslateAnimation(0, 0, 0, listHeight);
            tas.setDuration(500);
            tas.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    resetListHeight();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AlphaAnimation aas = new AlphaAnimation(1.0f, 0.0f);
            aas.setDuration(500);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(tas);
            animationSet.addAnimation(aas);
            deleteBar.startAnimation(animationSet);
        }
    }

    /**
     * Slides the loading layout up from 1692 pixels below its place while fading it from half to
     * full opacity over 1.5 seconds.
     */
    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        TranslateAnimation tas = new TranslateAnimation(0,0,1692,0);
        tas.setDuration(1500);
        AlphaAnimation aas = new AlphaAnimation(0.5f, 1.0f);
        aas.setDuration(1500);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(tas);
        animationSet.addAnimation(aas);
        loadingLayout.startAnimation(animationSet);
    }
    /**
     * Restores the content to MATCH_PARENT, undoing adjustListHeight; the cast requires
     * contentLayout to sit in a FrameLayout.
     */
    private void resetListHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout
                .getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(params);
        contentLayout.invalidate();
    }

    /**
     * Shrinks the content so it ends above the delete bar: at density 3.0 the offset is 144 px, so
     * a 1920 px parent gives a height of 1776 px. The parent must already be laid out, or
     * getHeight returns 0.
     */
    private void adjustListHeight() {
        // leave room for the 48dp delete bar
        int offset = (int) (getResources().getDisplayMetrics().density * 48.0F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout
                .getLayoutParams();
        params.height = ((View) contentLayout.getParent()).getHeight() - offset;
        contentLayout.setLayoutParams(params);
        contentLayout.invalidate();
    }
    /**
     * The home arrow enabled in onCreate finishes the screen; the item is still passed to the
     * superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a day, then opens this screen for that day's "Video" or "Photo" items.
     */
    public static void pickDay(final Activity activity, final String type) {
        // The picker opens on today's date.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // DatePicker months are zero-based, hence month + 1; Locale.US keeps ASCII digits,
                // and %04d%02d%02d yields the eight-digit form formatDate produces, e.g. month
                // index 2 and day 5 give "0305" after the year.
                intent.putExtra("querry", String.format(Locale.US, "%04d%02d%02d", year, month + 1, dayOfMonth));
                // The type goes in the "title" extra, which onCreate reads as the media kind.
                intent.putExtra("title", type);
                activity.startActivity(intent);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
