/*
 * Finds groups of similar photos and lets the user delete them, with an undo snackbar after
 * deletion. Photos come either from the shared PhotoList at once, or, when started with the
 * "notification" extra, from a worker thread that walks every album bucket and then posts to
 * loadHandler. Either way findSimilarPhotos runs the similarity search on another worker thread
 * and then, on the UI thread, shows either the grid of groups or an empty state with ads. The
 * adapter reports deletion progress through onProgressChanged. When deletion completes, undo
 * queues the deleted items in PhotoDeleteList and starts DeleteService, whose local broadcasts
 * drive progressReceiver.
 */
package com.video.player.vclplayer.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.PhotoDeleteList;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.photo.PhotoList;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpAlbumHelper;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageBucket;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.gui.audio.photo.SimilarPhoto;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the adapter in onCreate as its progress listener and removed in onDestroy, so
 * the adapter's deletion progress reaches onProgressChanged.
 */
public class DeleteSimilarPhotoActivity1 extends BaseActivity implements PhotoDeleteAdapter1.ProgressListener {

    /**
     * Set only on normal entry, from the PhotoList singleton; it is only read here, and its items
     * are copied into photoItems.
     */
    private ArrayList<PhotoUpImageItem> allPhotoItems;
    /**
     * Written by the worker thread in findSimilarPhotos; the UI thread works on a local copy of it
     * instead.
     */
    private ArrayList<PhotoUpImageBucket> similarBuckets;

    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.save_text)
    TextView saveText;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.delete_progress)
    ProgressBar deleteProgress;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.ADView_delete)
    FrameLayout adContainer;
    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;
    @BindView(R.id.placeholder_text)
    TextView placeholderText;

    /**
     * Message code loadHandler reacts to; loadAllPhotos sends it once its worker thread has filled
     * photoItems.
     */
    private final int loadedMessageWhat=22;

    /**
     * Source list for the similarity scan. It is filled from PhotoList on normal entry, or from
     * the album helper on notification entry. It is written on a worker thread and read by
     * findSimilarPhotos only after loadHandler passes control on.
     */
    private ArrayList<PhotoUpImageItem> photoItems=new ArrayList<>();
    /**
     * Height of the delete button in pixels, refreshed before every draw; it is the slide distance
     * in animateDeleteButton.
     */
    private int deleteHeight;

    /**
     * True only while similar groups are on screen; it decides whether a click on the button
     * deletes or navigates away.
     */
    private boolean deleteEnabled;
    private ActionBar actionBar;
    private Intent launchIntent;

    /**
     * Set for notification entry; it makes Back and Up start MainActivity before finishing.
     */
    private boolean openedFromNotification=false;


    private PhotoDeleteAdapter1 adapter;


    /**
     * Built during construction on the main thread, so its messages run there; it passes control
     * from the loader thread into findSimilarPhotos.
     */
    private Handler loadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case loadedMessageWhat:
                    findSimilarPhotos();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {

        super.onStart();

        // A stored id of -1 or 0 takes the default branch, which uses the skin_bg_main color and
        // index 0 of Util's arrays. Any other id indexes Util's theme arrays directly, so it must
        // lie within them. actionBar is ready here because onCreate always runs before onStart.
        int id= PreferUtils.getThemeId(VLCApplication.getContext());

        if(id!=-1&&id!=0){

            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[id]));
            emptyText.setTextColor(Util.themeTextColors[id]);
            saveText.setTextColor(Util.themeTextColors[id]);
            placeholderText.setTextColor(Util.themeTextColors[id]);
            Util.setStatusBarColor(this, Util.statusBarColors[id]);

        }else{

            int blueColor= getResources().getColor(R.color.skin_bg_main);
            ColorDrawable drawable=new ColorDrawable(blueColor);
            actionBar.setBackgroundDrawable(drawable);
            emptyText.setTextColor(Util.themeTextColors[0]);
            saveText.setTextColor(Util.themeTextColors[0]);
            placeholderText.setTextColor(Util.themeTextColors[0]);
            Util.setStatusBarColor(this,Util.statusBarColors[0]);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_similar);
        ButterKnife.bind(this);

        // The ad flag is read once and reused at the end of onCreate to decide on the full-screen
        // ad.
        boolean show = SharedPreferencesUtils.isAdEnabled(this);
        if(show){
            AdUtil.loadAdIfNeeded(this,4);
            AdUtil.preloadFullScreenAd(this);
        }



        Toolbar toolbar = (Toolbar) findViewById(R.id.toobar_delete);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept so onStart can recolor the toolbar-backed action bar.
        actionBar=getSupportActionBar();

        launchIntent=getIntent();

        // The adapter exists before either loading path starts, so findSimilarPhotos always has it
        // to fill.
        adapter=new PhotoDeleteAdapter1(this);
        adapter.setProgressListener(this);

        // Notification entry loads every album asynchronously, and the scan starts later from
        // loadHandler. Normal entry copies PhotoList's items at once and scans immediately.
        boolean fromNotification=launchIntent.getBooleanExtra("notification",false);
        if(fromNotification){

            loadAllPhotos();
            openedFromNotification=true;

            Firebase.getInstance(this).logEvent("VLC/DeleteSimilarPhotoActivity", "进入", "通知栏进入");

        }else{



            Firebase.getInstance(this).logEvent("VLC/DeleteSimilarPhotoActivity", "进入", "普通进入");
            allPhotoItems= PhotoList.getInstance().getPhotoItems();

            // A null or empty shared list leaves photoItems empty, so the scan finds nothing and
            // the empty state is shown.
            if(allPhotoItems!=null&&!allPhotoItems.isEmpty()){
                photoItems.addAll(allPhotoItems);
            }

            findSimilarPhotos();
        }


        ViewTreeObserver observer = deleteLayout.getViewTreeObserver();

        // This listener is never removed and returns true so drawing goes on. It keeps deleteHeight
        // equal to the current height for the slide animations.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                deleteHeight = deleteLayout.getMeasuredHeight();
                return true;
            }
        });


        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // With groups shown, the click posts message 50 to the adapter's handler, which
                // carries out the delete request there.
                if(deleteEnabled){
                    adapter.handler.sendEmptyMessage(50);
                    Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","地步删除按钮");
                }else{

                    if(launchIntent!=null){

                        // With nothing to delete, the button opens ComprssionActivity, tagged
                        // "Delete", and finishes this screen. If this screen was itself opened
                        // from "Compression", the click does nothing.
                        String fommer=launchIntent.getStringExtra("Fommer");

                        if(fommer==null||!fommer.equals("Compression")){
                            Intent intent=new Intent(DeleteSimilarPhotoActivity1.this,ComprssionActivity.class);
                            intent.putExtra("Fommer", "Delete");
                            Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","跳转ComprssionActivity");
                            startActivity(intent);
                            finish();
                        }

                    }


                }
            }
        });


        recyclerView.setAdapter(adapter);

        GridLayoutManager manager=new GridLayoutManager(DeleteSimilarPhotoActivity1.this,3);

        recyclerView.setLayoutManager(manager);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A view type of 5 takes all 3 columns as a full-width row, and every other item
                // takes one cell. So a group row followed by five photos fills one row, then rows
                // of 3 and 2 cells.
                return adapter.getItemViewType(i)==5?3:1;
            }
        });

        if(launchIntent!=null){

            String fommer=launchIntent.getStringExtra("Fommer");

            // The full-screen ad is only offered when ads are on and this screen was not reached
            // from the compression screen.
            if(fommer==null||!fommer.equals("Compression")){
                if(show){
                    AdUtil.showFullScreenAdIfDue("删除相似界面");
                }
            }

        }
    }



    /**
     * Called when the hide animation starts, so the list grows into the space the departing button
     * leaves.
     */
    private void fillRecyclerHeight() {
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list fills the whole frame while the delete button is hidden.
        params.height= FrameLayout.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(params);
        recyclerView.invalidate();
    }

    /**
     * Sets the list to its parent's current height minus 48 dp. For example, with density 3.0 and
     * a parent 1800 px tall, 48 dp is 144 px, so the list becomes 1656 px.
     */
    private void setRecyclerHeightWithoutButton() {

        int buttonHeight=48;
        int pixelHeight=(int) (getResources().getDisplayMetrics().density*buttonHeight);
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        View view= (View) recyclerView.getParent();
        int viewHeight=view.getHeight();
        int resultHeight=viewHeight-pixelHeight;
        params.height=resultHeight;
        recyclerView.setLayoutParams(params);
        recyclerView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean show = SharedPreferencesUtils.isAdEnabled(this);
        if(show) {
            AdAppHelper.getInstance(DeleteSimilarPhotoActivity1.this).onPause();
        }
    }


    /**
     * Runs on a worker thread. It clears photoItems, adds every image of every bucket the album
     * helper returns, then hands off to the UI thread through loadHandler.
     */
    private void loadAllPhotos(){

        new Thread(){
            @Override
            public void run() {

                photoItems.clear();

                PhotoUpAlbumHelper helper=PhotoUpAlbumHelper.getInstance();

                helper.init(DeleteSimilarPhotoActivity1.this);

                List<PhotoUpImageBucket> buckets=helper.getImageBuckets();

                for(PhotoUpImageBucket bucket:buckets){

                    ArrayList<PhotoUpImageItem> images=bucket.getImageList();

                    if(images!=null&&!images.isEmpty()){

                        for(PhotoUpImageItem item:images){
                            // Every loaded item is tagged type 6, so the type-5 filter in
                            // findSimilarPhotos drops none of them.
                            item.setType(6);
                            photoItems.add(item);
                        }
                    }
                }

                loadHandler.sendEmptyMessage(loadedMessageWhat);
            }
        }.start();

    }

    /**
     * Copies the items whose type is not 5 into a fresh list and runs SimilarPhoto.findSimilar off
     * the main thread. It then switches the views on the UI thread: the grid and the enabled
     * button when groups were found, and otherwise the empty state, the ads and the button as a
     * link.
     */
    public void findSimilarPhotos(){

        new Thread(){

            @Override
            public void run() {

                ArrayList<PhotoUpImageItem> allItems=new ArrayList<PhotoUpImageItem>();

                if(photoItems!=null&&!photoItems.isEmpty()){

                    for(PhotoUpImageItem item:photoItems){

                        if(item.getType()!=5)
                        allItems.add(item);
                    }
                }

                similarBuckets= SimilarPhoto.findSimilar(DeleteSimilarPhotoActivity1.this,allItems);

                // A local copy keeps the UI runnable from reading similarBuckets, which a later
                // scan would overwrite. It stays empty when the search returns null or nothing.
                final ArrayList<PhotoUpImageBucket> similarFileFolder=new ArrayList<PhotoUpImageBucket>();

                if(similarBuckets != null && similarBuckets.size() > 0){
                    similarFileFolder.clear();
                    similarFileFolder.addAll(similarBuckets);
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The copy is never null, so only its size picks the branch.
                        if(similarFileFolder!=null&&similarFileFolder.size()>0){

                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            deleteEnabled = true;
                            adapter.setBuckets(similarFileFolder);
                            adapter.notifyDataSetChanged();
                            // Leaves room at the bottom of the list for the delete button.
                            setRecyclerHeightWithoutButton();

                        }else{
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            deleteEnabled = false;

                            boolean show = SharedPreferencesUtils.isAdEnabled(DeleteSimilarPhotoActivity1.this);
                            if(show){

                                // If native ad slot 4 is ready, it is rendered into the container,
                                // hidden, then revealed by the slide-in. Any exception there is
                                // swallowed, so a failing ad leaves the empty state as it is.
                                if(AdAppHelper.getInstance(getApplicationContext()).isNativeAdReady(4)){
                                    Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("广告","广告准备好","photo删除相似界面");

                                    try{
                                        FrameLayout frameLayout= (FrameLayout) findViewById(R.id.ADView_delete);
                                        AdUtil.showNativeAd(frameLayout,4);
                                        frameLayout.setVisibility(View.INVISIBLE);
                                        showDeleteAnimation();
                                    }catch (Exception e){

                                    }

                                }else{
                                    Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("广告","广告未准备好","photo删除相似界面");
                                    // Otherwise a native ad view from the helper, if any, replaces
                                    // the container's contents, centered, and slides in.
                                    View view=AdAppHelper.getInstance(getApplicationContext()).getNativeAdView();
                                    if(view!=null){
                                        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                                        FrameLayout frameLayout= (FrameLayout) findViewById(R.id.ADView_delete);
                                        frameLayout.removeAllViews();
                                        frameLayout.addView(view,params);
                                        showDeleteAnimation();
                                    }
                                }

                            }

                            String fommer=launchIntent.getStringExtra("Fommer");

                            // Reached from the compression screen, the empty text and the button
                            // are hidden, so there is no link back. Otherwise both stay visible.
                            if(fommer!=null&&fommer.equals("Compression")){

                                emptyText.setVisibility(View.GONE);
                                deleteLayout.setVisibility(View.GONE);
                            }else{
                                emptyText.setVisibility(View.VISIBLE);
                                deleteLayout.setVisibility(View.VISIBLE);
                            }
                            contentLayout.setVisibility(View.GONE);

                        }


                    }
                });

            }
        }.start();
    }

    /**
     * Reveals the ad container, sliding it up from 1692 px below its place while fading it from
     * half to full opacity, both over 1.5 s.
     */
    private void showDeleteAnimation(){
        adContainer.setVisibility(View.VISIBLE);

        TranslateAnimation animation=new TranslateAnimation(0,0,1692,0);
        animation.setDuration(1500);

        AlphaAnimation alphaAnimation=new AlphaAnimation(0.5f,1);
        alphaAnimation.setDuration(1500);

        AnimationSet set=new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);

        adContainer.startAnimation(set);
    }


    /**
     * Builds an undo snackbar for the adapter's group-deleted items. Tapping it queues those
     * items, starts DeleteService with action "cancle" and type "photo", then posts message 80 to
     * the adapter after one second.
     */
    public void showSnackBar(View view){

        String noticeString=getResources().getString(R.string.notice_snack_bar_delete);
        String cancelString=getResources().getString(R.string.snack_bar_action);

        Snackbar.make(view, noticeString, Snackbar.LENGTH_LONG)
                .setAction(cancelString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<PhotoUpImageItem> items = adapter.getGroupDeletedItems();

                        // Cleared first so the queue DeleteService reads holds only this undo
                        // batch.
                        PhotoDeleteList.getInstance().clear();

                        ArrayList<PhotoUpImageItem> deleteList = PhotoDeleteList.getInstance().getList();

                        if (items != null && !items.isEmpty()) {

                            for (PhotoUpImageItem item : items) {
                                deleteList.add(item);
                            }

                            Intent intent = new Intent(DeleteSimilarPhotoActivity1.this, DeleteService.class);
                            intent.setAction("cancle");
                            intent.putExtra("type", "photo");
                            startService(intent);

                            adapter.handler.sendEmptyMessageDelayed(80, 1000);
                        }
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.red))
                .show();
    }

    /**
     * From a notification entry, MainActivity is started before finishing; otherwise the activity
     * just finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("VLC/DeleteSimilarPhotoActivity", "onBackPressed");

        if (openedFromNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            finish();
        }else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up follows the same rule as Back: notification entry goes to MainActivity, and any
            // other entry just finishes.
            case android.R.id.home:
                Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("VLC/DeleteSimilarPhotoActivity", "menu_back");
                if (openedFromNotification) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);

                    finish();
                }else{
                    finish();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean show = SharedPreferencesUtils.isAdEnabled(this);
        if(show) {
            AdAppHelper.getInstance(DeleteSimilarPhotoActivity1.this).onResume();
        }

    }

    /**
     * Wraps the saved-space text in parentheses after the "save" string; for example, "12 MB"
     * becomes "(Save 12 MB)" if that string reads "Save".
     */
    public void setSaveText(String s){
        String save= getResources().getString(R.string.save);
        this.saveText.setText("("+save+" "+s+")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the adapter from calling back into a destroyed activity.
        // The receiver, registered only on undo, is unregistered here too.
        adapter.setProgressListener(null);

        if(progressReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        }
    }


    /**
     * true slides the button up by deleteHeight px and fades it in, then shortens the list. false
     * first grows the list, then slides the button down, fades it out and removes it. Both take
     * 500 ms.
     */
    public void animateDeleteButton(boolean canAnimation){

        if(canAnimation){

            deleteLayout.setVisibility(View.VISIBLE);
            // Starts deleteHeight pixels below its place, so the button rises from just off its
            // own bottom edge.
            TranslateAnimation animation=new TranslateAnimation(0,0,deleteHeight,0);
            animation.setDuration(500);

            AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
            alphaAnimation.setDuration(500);

            AnimationSet set=new AnimationSet(true);
            set.addAnimation(animation);
            set.addAnimation(alphaAnimation);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The list shrinks only after the button has fully slid in.
                    setRecyclerHeightWithoutButton();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            deleteLayout.startAnimation(set);

        }else{

            // The listener sits on the translate part of the set. At the start it lets the list
            // fill the frame, and at the end it removes the button from layout, so the fade never
            // leaves an invisible gap.
            TranslateAnimation animation=new TranslateAnimation(0,0,0,deleteHeight);
            animation.setDuration(500);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fillRecyclerHeight();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
            alphaAnimation.setDuration(500);

            AnimationSet set=new AnimationSet(true);
            set.addAnimation(animation);
            set.addAnimation(alphaAnimation);

            deleteLayout.startAnimation(set);

        }
    }


    /**
     * Listens for "update_reverse_progress" only after undo is tapped. A missing extra gives -1,
     * which just hides the bar. Progress below the bar's max updates it, and progress at or above
     * max hides it and posts message 60 after 500 ms. With a max of 4, values 0 to 3 move the bar
     * and 4 ends it.
     */
    private BroadcastReceiver progressReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int progress= intent.getIntExtra("progress",-1);

            if(progress!=-1){

                if(progress<deleteProgress.getMax()){    //删除进度没有完成
                    deleteProgress.setProgress(progress);
                }else{                  //删除进度完成
                    deleteProgress.setVisibility(View.GONE);
                    adapter.handler.sendEmptyMessageDelayed(60,500);
                }
            }else{
                deleteProgress.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void onProgressChanged(int itemCount,int progress) {

        // The bar's max is reset to itemCount on every call, so each report is shown against the
        // current total.
        deleteProgress.setVisibility(View.VISIBLE);
        deleteProgress.setMax(itemCount);
        deleteProgress.setProgress(progress);


        // Completion is exact equality; for example, 3 of 3 shows the undo snackbar. A call with 0
        // items and progress 0 counts as done at once.
        if(itemCount==progress){
            deleteProgress.setVisibility(View.GONE);

            String noticeString=getResources().getString(R.string.notice_snack_bar_delete);
            String cancelString=getResources().getString(R.string.snack_bar_action);

            Snackbar.make(deleteLayout, noticeString, Snackbar.LENGTH_LONG)
                    .setAction(cancelString, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Firebase.getInstance(DeleteSimilarPhotoActivity1.this).logEvent("VLC/DeleteSimilarPhotoActivity", "点击事件","地步删除撤销按钮");

                            // Undo takes everything the adapter deleted, unlike showSnackBar,
                            // which takes only the group-deleted items.
                            final ArrayList<PhotoUpImageItem> items = adapter.getDeletedItems();

                            PhotoDeleteList.getInstance().clear();

                            final ArrayList<PhotoUpImageItem> deleteList = PhotoDeleteList.getInstance().getList();

                            if (items != null && !items.isEmpty()) {

                                deleteProgress.setVisibility(View.VISIBLE);
                                deleteProgress.setMax(items.size());

                                // Unregistering first means a second undo tap leaves a single
                                // registration.
                                if(progressReceiver!=null){
                                    LocalBroadcastManager.getInstance(DeleteSimilarPhotoActivity1.this).unregisterReceiver(progressReceiver);
                                }

                                LocalBroadcastManager.getInstance(DeleteSimilarPhotoActivity1.this).registerReceiver(progressReceiver,new IntentFilter("update_reverse_progress"));

                                // The items are queued on a worker thread, and the service starts
                                // on the UI thread only after the queue is full.
                                new Thread(){
                                    @Override
                                    public void run() {

                                        for (PhotoUpImageItem item : items) {
                                            deleteList.add(item);
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(DeleteSimilarPhotoActivity1.this, DeleteService.class);
                                                intent.setAction("cancle");
                                                intent.putExtra("type", "photo");
                                                startService(intent);
                                            }

                                        });
                                    }
                                }.start();

                            }

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.red))
                    .show();
        }

    }

}
