/*
 * Shows how much storage compressing the device's photos would free, then sends the user on to
 * compression or to similar-photo deletion. On a normal entry the photos come from the shared
 * PhotoList. With the "notification" extra they come from a background scan of every image bucket,
 * which hands back to the main thread through refreshHandler. updateSizeDisplay sums, on a worker
 * thread, the file sizes of photos not marked compressed in photoDao and shows the total with 80%
 * and 20% estimates. The sizing flag ties these threads to the action button, whose target depends
 * on that total and the "Fommer" extra.
 */
package com.video.player.vclplayer.gui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.Dao.PhotoTableItem;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.photo.PhotoList;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpAlbumHelper;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageBucket;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComprssionActivity extends BaseActivity {

    @BindView(R.id.before_image)
    ImageView beforeImage;
    @BindView(R.id.after_image)
    ImageView afterImage;
    @BindView(R.id.total_size)
    TextView totalSizeView;
    @BindView(R.id.saved_space)
    TextView savedSpaceView;
    @BindView(R.id.compressed_size)
    TextView compressedSizeView;
    @BindView(R.id.action_button)
    Button actionButton;
    @BindView(R.id.result_layout)
    LinearLayout resultLayout;


    /**
     * Formatted 80% estimate, set together with the other size texts and passed on as the
     * "savedSpace" extra when compression starts.
     */
    private String savedSpaceText;
    /**
     * Path of the first photo whose type is not 5, shown in both the before and after previews;
     * stays null when no such photo exists.
     */
    private String firstImagePath;
    private String totalSizeText = "";

  
    /**
     * Sum in bytes of the photos still to compress; the worker thread in updateSizeDisplay adds to
     * it, and the main thread reads it for the display and the button choice.
     */
    private long totalBytes; 
    /**
     * Photos handed in through PhotoList on a normal entry; stays null when the activity scans for
     * photos itself.
     */
    private ArrayList<PhotoUpImageItem> pendingPhotos; 
    /**
     * Working list filled by the scan and extended by updateSizeDisplay with pendingPhotos; the
     * size sum and the button handler both read it.
     */
    private ArrayList<PhotoUpImageItem> photoItems = new ArrayList<PhotoUpImageItem>(); 
    /**
     * True from the start of the scan or the size sum until its total is shown; the action button
     * waits for it. Set and cleared on the main thread.
     */
    private boolean sizing;


    /**
     * Looks up per-path records whose isCompressed value decides whether a photo is counted and
     * passed on.
     */
    private PhotoDao photoDao; 
    private Intent launchIntent;
    /**
     * Taken from the "notification" extra; when true the activity scans photos itself, and leaving
     * it opens MainActivity.
     */
    private boolean openedFromNotification;

   
    /**
     * The message code refreshHandler reacts to; the scan thread sends it once when it is done.
     */
    private final int refreshMessage = 22;
    private ActionBar actionBar;
    private FrameLayout adContainer;


    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and updateSizeDisplay may touch views.
     */
    private Handler refreshHandler = new Handler() { 

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case refreshMessage:

                    updateSizeDisplay();

                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are handled only when the preference allows them.
        if (SharedPreferencesUtils.isAdEnabled(this)) {



            AdAppHelper.getInstance(this).onResume();

            // If the native ad for id 4 is ready, AdUtil renders it into the container; otherwise
            // any native view AdAppHelper already has is placed, centred, in the same container.
            if (AdAppHelper.getInstance(getApplicationContext()).isNativeAdReady(4)) {
                Firebase.getInstance(ComprssionActivity.this)
                        .logEvent("广告", "广告准备好", "photo压缩界面");
                try {

                    adContainer = (FrameLayout) findViewById(R.id.ADview_Compression);
                    AdUtil.showNativeAd(adContainer, 4);
                    // Hidden first so the container does not flash in place before
                    // slideInAd slides it in.
                    adContainer.setVisibility(View.INVISIBLE);
                    slideInAd();
                } catch (Exception e) {
                }
            } else {
                Firebase.getInstance(ComprssionActivity.this)
                        .logEvent("广告", "广告没有准备好", "photo压缩界面");
                View v = AdAppHelper.getInstance(getApplicationContext()).getNativeAdView();
                if (v != null) {
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    adContainer = (FrameLayout) findViewById(R.id.ADview_Compression);
                    // Emptied first so the container holds only this view after repeated resumes.
                    adContainer.removeAllViews();
                    adContainer.addView(v, fl);
                    slideInAd();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A value of -1 or 0 selects the default skin colour and the first entry of each Util
        // theme array; any other value is used directly as an index into those arrays.
        int themeId=PreferUtils.getThemeId(VLCApplication.getContext());

        if (themeId == -1||themeId==0) {
            int color=getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable=new ColorDrawable(color);
            // actionBar is assigned in onCreate, which runs before onStart.
            actionBar.setBackgroundDrawable(colorDrawable);
            actionButton.setTextColor(Util.themeTextColors[0]);
            Util.setStatusBarColor(this,
                    Util.statusBarColors[0]);

        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            actionButton.setTextColor(Util.themeTextColors[themeId]);
            Util.setStatusBarColor(this,
                    Util.statusBarColors[themeId]);
        }

    }

    /**
     * Makes the ad container visible and, over one second, moves it up from 1692 pixels below its
     * place while fading it from half to full opacity; the set is built with true, so both
     * animations share one interpolator.
     */
    private void slideInAd() {
        adContainer.setVisibility(View.VISIBLE);
        TranslateAnimation slideUp = new TranslateAnimation(
                0.0F,
                0.0F, 1692,
                0.0F);
        slideUp.setDuration(1000);
        AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setDuration(1000);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(slideUp);
        animSet.addAnimation(fadeIn);
        adContainer.startAnimation(animSet);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views must be bound before anything below reads the @BindView fields, updateSizeDisplay
        // included.
        setContentView(R.layout.activity_comprssion);
        ButterKnife.bind(this);
        boolean isAdEnabled = SharedPreferencesUtils.isAdEnabled(ComprssionActivity.this);
        if (isAdEnabled) {

            // Preloads the full-screen ad, and also the native ad for id 4 that onResume shows.
            AdUtil.preloadFullScreenAd(getApplicationContext());
              AdUtil.loadAdIfNeeded(getApplicationContext(), 4);
        }
        Firebase.getInstance(ComprssionActivity.this)
                .logEvent("VLC/ComprssionActivity", "进入");
        photoDao = new PhotoDao(this);
        //获取主页面传递过来的Intent
        launchIntent = getIntent();
        if (launchIntent != null) {
            String where = launchIntent.getStringExtra("Flag_where");
            if (where != null) {
                if (where.equals("tongzhilan")) {
                    Firebase.getInstance(ComprssionActivity.this)
                            .logEvent("VLC/ComprssionActivity", "通知栏进入");
                }
            }
        }
        openedFromNotification = launchIntent.getBooleanExtra("notification", false);
        // A notification entry brings no photo list, so sizing waits for the scan; otherwise the
        // shared PhotoList items are taken and measured at once.
        if (openedFromNotification) {
            //当是通知栏进入，需要自己扫瞄图片。
            scanPhotoBuckets();

        } else {

            pendingPhotos = PhotoList.getInstance().getPhotoItems();
            updateSizeDisplay();
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toobar_compression));
        actionBar = getSupportActionBar();
        if (launchIntent != null) {
            String form = launchIntent.getStringExtra("Fommer");
            // The full-screen ad is skipped only when the activity is reached with "Fommer" set to
            // "Delete".
            if ((form == null || !form.equals("Delete")) && isAdEnabled) {

                AdUtil.showFullScreenAdIfDue("压缩界面");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; for a notification entry MainActivity is also started, so
        // going back leads into the app.
        super.onBackPressed();
        if (openedFromNotification) {
            startActivity(new Intent(ComprssionActivity.this,
                    MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * 功能：当Activity从通知栏进入时，手动扫描图片文件，
     * 增加了photoItems
     */
    private void scanPhotoBuckets() {
        // Set before the thread starts so a tap during the scan is ignored; the size sum that
        // follows clears it.
        sizing = true;
        new Thread() {
            @Override
            public void run() {
                photoItems.clear();
                PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getInstance();
                helper.init(ComprssionActivity.this);
                // Flattens the images of every bucket into photoItems; null or empty image lists
                // are skipped.
                List<PhotoUpImageBucket> bucketList = helper.getImageBuckets();
                for (PhotoUpImageBucket bucket : bucketList) {
                    ArrayList<PhotoUpImageItem> imageList = bucket.getImageList();
                    if (imageList == null || imageList.isEmpty()) {
                        continue;
                    }
                    for (PhotoUpImageItem item : imageList) {
                        // Each scanned item is tagged type 6, so the type-5 checks in
                        // updateSizeDisplay never exclude it.
                        item.setType(6);
                        photoItems.add(item);
                    }
                }

                // Returns to the main thread through refreshHandler, which calls
                // updateSizeDisplay; pendingPhotos is null on this path, so only the scanned items
                // are measured.
                refreshHandler.sendEmptyMessage(refreshMessage);
            }
        }.start();
    }

    /**
     * 刷新数据：合并传入的图片，在后台统计未压缩图片的总大小，并显示估算结果。
     */
    private void updateSizeDisplay() {
        // Appends rather than replaces: pendingPhotos are added to whatever photoItems already
        // holds.
        if(pendingPhotos!=null){
            for(PhotoUpImageItem p:pendingPhotos){
                photoItems.add(p);
            }

        }
        // With photos, the sum runs on a worker thread whose figures replace, when it finishes,
        // the ones set at the end of this method; with none, the empty result is shown at once.
        if(photoItems!=null&&photoItems.size()>0){
            sizing = true;
            new Thread(){
                @Override
                public void run() {


                    // Preview source: the first item whose type is not 5.
                    for (PhotoUpImageItem photoItem : photoItems) {
                        if (photoItem.getType() != 5) {
                            firstImagePath = photoItem.getImagePath();
                            break;
                        }
                    }

                    // Items of type 5 are never counted; any other photo counts when photoDao has
                    // no record for its path or its first record is not marked "A". Example: files
                    // of 3 MB and 2 MB where only the second is marked "A" give a 3 MB total.
                    for (PhotoUpImageItem localItem : photoItems) {
                        if (localItem.getType() != 5) {
                            //需要判断已有的图片中有没有被压缩过的，有的话就不计入大小
                            List<PhotoTableItem> list = photoDao.queryByPath(localItem
                                    .getImagePath());
                            if (list!=null&&list.size() != 0) {
                                String isCompressed = list.get(0).isCompressed;
                                //如果这张图片被压缩过了则不计入大小。
                                if (isCompressed != null && isCompressed.equals("A")) {
                                    continue;
                                } else {
                                    //没有被压缩过
                                    String path = localItem.getImagePath();
                                    File file = new File(path);
                                    // File.length returns 0 for a path that no longer exists, so
                                    // such a photo adds nothing.
                                    totalBytes += file.length();

                                }
                            } else {
                                //数据表中还没有这张图片的信息，肯定是没有被压缩过。
                                String path = localItem.getImagePath();
                                File file = new File(path);
                                totalBytes += file.length();
                            }
                        }
                    }
                    // Views and sizing are updated on the main thread once the sum is final.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sizing = false;
                            // A zero total means nothing is left to compress. With "Fommer" set to
                            // "Delete" the button is hidden; otherwise it is relabelled toward
                            // similar-photo deletion, matching what onViewClicked does for a zero
                            // total.
                            if (totalBytes == 0) {
                                if (launchIntent != null) {
                                    String form = launchIntent.getStringExtra("Fommer");
                                    if (form != null && form.equals("Delete")) {
                                        actionButton.setVisibility(View.GONE);
                                    } else {
                                        String title = getResources()
                                                .getString(R.string.title_delete_similar);
                                        actionButton.setText(title);
                                    }
                                }
                                resultLayout.setVisibility(View.VISIBLE);
                            }
                            //以80%的比例估算压缩后可节省的空间。
                            totalSizeText= Formatter.formatFileSize(ComprssionActivity.this,totalBytes);
                            // Example: a totalBytes of 10,000,000 gives 8,000,000 bytes saved and
                            // 2,000,000 bytes after compression, each passed through
                            // Formatter.formatFileSize.
                            savedSpaceText = Formatter.formatFileSize(ComprssionActivity.this,(long)(totalBytes * 0.8f));
                            String compressedSizeText = Formatter.formatFileSize(ComprssionActivity.this,(long)(totalBytes * 0.2f));

                            totalSizeView.setText(totalSizeText);
                            savedSpaceView.setText(savedSpaceText);

                            compressedSizeView.setText(compressedSizeText);
                            Glide.with(getApplicationContext())
                                    .load(firstImagePath).centerCrop()
                                    .placeholder(R.drawable.iv_moren).into(beforeImage);
                            Glide.with(getApplicationContext())
                                    .load(firstImagePath).centerCrop()
                                    .placeholder(R.drawable.iv_moren).into(afterImage);
                        }
                    });
                }
            }.start();
        }else{
            // Nothing to measure, so the button can act at once.
            sizing = false;
            if (launchIntent != null) {
                String form = launchIntent.getStringExtra("Fommer");
                if (form != null && form.equals("Delete")) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    String title = getResources()
                            .getString(R.string.title_delete_similar);
                    actionButton.setText(title);
                }
            }
            resultLayout.setVisibility(View.VISIBLE);
        }
        // Runs on every call, right after any worker thread starts, so it shows totalBytes as it
        // stands at this moment; the worker's own update overwrites these texts later.
        totalSizeText= Formatter.formatFileSize(ComprssionActivity.this,totalBytes);
        savedSpaceText = Formatter.formatFileSize(ComprssionActivity.this,(long)(totalBytes * 0.8f));
        String compressedSizeText = Formatter.formatFileSize(ComprssionActivity.this,(long)(totalBytes * 0.2f));

        totalSizeView.setText(totalSizeText);
        savedSpaceView.setText(savedSpaceText);

        compressedSizeView.setText(compressedSizeText);
        Glide.with(getApplicationContext())
                .load(firstImagePath).centerCrop()
                .placeholder(R.drawable.iv_moren).into(beforeImage);
        Glide.with(getApplicationContext())
                .load(firstImagePath).centerCrop()
                .placeholder(R.drawable.iv_moren).into(afterImage);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Firebase.getInstance(ComprssionActivity.this)
                        .logEvent("VLC/ComprssionActivity", "点击事件", "menu_back");
                // Same exit as onBackPressed: a notification entry returns to MainActivity.
                if (openedFromNotification) {
                    startActivity(new Intent(ComprssionActivity.this,
                            MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Chooses the next screen. With no photos or a zero total, it opens
     * DeleteSimilarPhotoActivity1 only when "Fommer" is absent, hides the button when it is
     * "Delete", and does nothing for any other value; otherwise it starts
     * CompressionProgressActivity.
     */
    @OnClick({R.id.action_button,})
    public void onViewClicked(View view) {
        // Until the scan and the size sum are done, photoItems and totalBytes are incomplete.
        if (sizing) {
            return;
        }
        if(photoItems==null||photoItems.size()==0||totalBytes==0){
            if (launchIntent != null) {
                String form = launchIntent.getStringExtra("Fommer");
                if (form != null) {
                    if (form.equals("Delete")) {
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    Intent intent = new Intent(ComprssionActivity.this,
                            DeleteSimilarPhotoActivity1.class);
                    intent.putExtra("Fommer", "Compression");
                    // Photos reach the next screen through the list fetched from the PhotoList
                    // singleton, filled with photoItems after clearList; the intent carries only
                    // "Fommer".
                    ArrayList<PhotoUpImageItem> similarList = PhotoList.getInstance().getPhotoItems();
                    PhotoList.getInstance().clearList();
                    if (photoItems != null && similarList != null) {
                        for(PhotoUpImageItem p:photoItems){
                            similarList.add(p);
                        }
                    }
                    Firebase.getInstance(ComprssionActivity.this)
                            .logEvent("VLC/ComprssionActivity", "点击事件",
                                    "跳转DeleteSimilarPhotoActivity1");
                    startActivity(intent);
                    // finish removes this screen, so going back from the next one skips it.
                    finish();
                }
            }
        }else{

            Intent intent = new Intent(ComprssionActivity.this,
                    CompressionProgressActivity.class);
            ArrayList<PhotoUpImageItem> compressList = PhotoList.getInstance().getPhotoItems();
            PhotoList.getInstance().clearList();
            if (photoItems != null && compressList != null) {
                // Only photos not marked "A" in photoDao are added; unlike the size sum, items of
                // type 5 are not skipped here.
                for(PhotoUpImageItem p:photoItems){
                    List<PhotoTableItem> list = photoDao.queryByPath(p
                            .getImagePath());
                    if (list!=null&&list.size() != 0) {
                        String isCompressed = list.get(0).isCompressed;
                        //如果这张图片被压缩过了则不加入列表。
                        if (isCompressed != null && isCompressed.equals("A")) {
                            continue;
                        }

                    }
                    compressList.add(p);
                }
                // The 80% estimate from updateSizeDisplay goes along as a formatted string.
                intent.putExtra("savedSpace", savedSpaceText);
                Firebase.getInstance(ComprssionActivity.this)
                        .logEvent("VLC/ComprssionActivity", "点击事件",
                                "跳转CompressionProgressActivity");
                startActivity(intent);
                finish();
            } else if (launchIntent != null) {
                String form = launchIntent.getStringExtra("Fommer");
                if (form != null) {
                    if (form.equals("Delete")) {
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    Intent deleteIntent = new Intent(ComprssionActivity.this,
                            DeleteSimilarPhotoActivity1.class);
                    deleteIntent.putExtra("Fommer", "Compression");
                    ArrayList<PhotoUpImageItem> similarList = PhotoList.getInstance().getPhotoItems();
                    PhotoList.getInstance().clearList();
                    if (photoItems != null && similarList != null) {
                        for(PhotoUpImageItem p:photoItems){
                            similarList.add(p);
                        }
                    }
                    Firebase.getInstance(ComprssionActivity.this)
                            .logEvent("VLC/ComprssionActivity", "点击事件",
                                    "跳转DeleteSimilarPhotoActivity1");
                    startActivity(deleteIntent);
                    finish();
                }
            }
        }
    }
}
