/*
 * Lists groups of similar photos in a three-column grid and lets the user delete them or, when
 * none are shown, go on to a compression screen. onCreate logs entry events, binds the views and
 * wires the delete layout. A tap on that layout either runs the Snackbar and handler delete flow
 * or hands the photo list to ComprssionActivity, chosen by hasSimilarPhotos. findSimilarPhotos
 * filters the photos on a worker thread, calls SimilarPhoto.findSimilar and posts the resulting
 * buckets back to the UI thread. onResume also sets the visibility and the flag from photoItems,
 * so whichever of the two ran last wins.
 */
package com.video.player.vclplayer.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.photo.PhotoList;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageBucket;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.gui.audio.photo.SimilarPhoto;

import java.util.ArrayList;

public class DeleteSimilarPhotoActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.save_text)
    TextView saveText;
    @BindView(R.id.empty_text)
    TextView emptyText;
    private PhotoDeleteAdapter1 adapter;
    private ArrayList<PhotoUpImageItem> photoItems;
    /**
     * Measured height of the delete layout in pixels; 0 until measured, and then the slide
     * animations only fade.
     */
    private int deleteHeight;
    /**
     * Chooses what a tap on the delete layout does: run the delete flow when true, move to the
     * compression screen when false.
     */
    private boolean hasSimilarPhotos;
    /**
     * Launching intent kept from onCreate so that onBackPressed can read its "notifivation" extra
     * later.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_similar);
        // This event is logged on every creation; a second event follows only when the Flag_where
        // extra matches the fixed value below.
        Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","进入");
        ButterKnife.bind(this);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toobar_delete);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        intent=getIntent();
        if(intent!=null){
           String flagWhere= intent.getStringExtra("Flag_where");
           // getStringExtra returns null when the key is absent, so this check must come before
           // equals is called on the value.
           if(flagWhere!=null){
               if(flagWhere.equals("tongzhilan")){
                   Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","通知栏进入");
               }
           }
        }
        adapter=new PhotoDeleteAdapter1(this);

        // Reads the measured height before every draw; returning true lets the draw proceed, and
        // the listener stays attached for later size changes.
        deleteLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                deleteHeight=deleteLayout.getMeasuredHeight();
                return true;
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With groups on screen, undo posts message 60, message 70 is queued for 5000 ms
                // later and message 50 is sent now, all to the adapter's handler.
                if(hasSimilarPhotos){
                    Snackbar.make(v, "Has been successfully deleted", Snackbar.LENGTH_LONG).setAction("Revoked", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","地步删除撤销按钮");
                            adapter.handler.sendEmptyMessage(60);
                        }
                    }).setActionTextColor(getResources().getColor(R.color.red)).show();
                    Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","地步删除按钮");
                    adapter.handler.sendEmptyMessageDelayed(70,5000);
                    adapter.handler.sendEmptyMessage(50);
                }else {
                    // Otherwise the photos are handed over through the PhotoList singleton: its
                    // list is fetched, the singleton is cleared, then each of photoItems is
                    // appended to the fetched list before the next screen starts and this one
                    // finishes.
                    Intent intent=new Intent(DeleteSimilarPhotoActivity.this,ComprssionActivity.class);
                    ArrayList<PhotoUpImageItem> photoItemLists = PhotoList.getInstance().getPhotoItems();
                    PhotoList.getInstance().clearList();
                    if(photoItems!=null&&photoItemLists!=null){
                        for (PhotoUpImageItem item : photoItems) {
                            photoItemLists.add(item);
                        }
                    }
                    Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","跳转DeleteSimilarPhotoActivity");
                    startActivity(intent);
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Three columns: view type 5 spans all three and fills a row, while any other type takes
        // one cell, so three photos share a row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position)== 5?3:1;
            }
        });
    }

    /**
     * A plain thread does the comparison so the UI thread is not blocked. Only the final step,
     * which touches views and the adapter, runs back on the UI thread.
     */
    public void findSimilarPhotos() {
        new Thread() {
            @Override
            public void run() {
                // Items whose type is 5 are left out before comparison; a null or empty photoItems
                // gives an empty input list.
                ArrayList<PhotoUpImageItem> photoItemList = new ArrayList<>();
                if (photoItems != null && photoItems.size() > 0) {
                    for (PhotoUpImageItem item : photoItems) {
                        if(item.getType()!= 5){
                            photoItemList.add(item);
                        }
                    }
                }
                ArrayList<PhotoUpImageBucket> found = SimilarPhoto.findSimilar(DeleteSimilarPhotoActivity.this, photoItemList);
                // Final copy that is never null, so the UI Runnable can capture it; it stays empty
                // when findSimilar returns null or no buckets.
                final ArrayList<PhotoUpImageBucket> similarList = new ArrayList<>();
                if (found != null && found.size() > 0) {
                    similarList.clear();
                    similarList.addAll(found);
                }
                // Views and the adapter may only be changed on the UI thread, so the result is
                // posted there, and hasSimilarPhotos is set alongside the visibility.
                DeleteSimilarPhotoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setBuckets(similarList);
                        if (similarList != null && similarList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            hasSimilarPhotos = true;
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            hasSimilarPhotos=false;
                            emptyText.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Message code that makes the handler start findSimilarPhotos. As a final field with a
     * constant initializer, it can serve as a switch case label.
     */
    private final int loadMessage = 22;

    /**
     * Created during construction on the main thread, so its messages, and the thread start in
     * findSimilarPhotos, run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    findSimilarPhotos();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Runs after the default back handling: when launched with "notifivation" set to true, the
        // main screen is started instead of finishing; otherwise the activity finishes.
        super.onBackPressed();
        Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","onBackPressed");
        if(intent.getBooleanExtra("notifivation",false)){
            Intent intent=new Intent(DeleteSimilarPhotoActivity.this,MainActivity.class);
            startActivity(intent);
        }else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                Firebase.getInstance(DeleteSimilarPhotoActivity.this).logEvent("VLC/DeleteSimilarPhotoActivity","点击事件","menu_back");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chooses between the grid and the empty view from photoItems alone, and resets
        // hasSimilarPhotos to match, each time the activity resumes.
        if(photoItems!=null&&photoItems.size()>0){
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            hasSimilarPhotos=true;
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            hasSimilarPhotos=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wraps the text with no added space, e.g. "3 MB" becomes "(Save3 MB)".
     */
    public void setSaveText(String text) {
        saveText.setText("(Save"+text+")");
    }

    /**
     * true shows the layout and slides it up from deleteHeight pixels below while fading alpha
     * from 0 to 1 over 500 ms; false slides it down by deleteHeight while fading from 1 to 0.
     */
    public void animateDeleteButton(boolean isAnimate){
            if(isAnimate){
                deleteLayout.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation=new TranslateAnimation(0,0,deleteHeight,0);
                translateAnimation.setDuration(500);
                AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
                alphaAnimation.setDuration(500);
                AnimationSet animationSet=new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                deleteLayout.startAnimation(animationSet);
            }else {
                // The layout stays visible during the slide-out; GONE is set only from this
                // translate's end callback.
                TranslateAnimation translateAnimation=new TranslateAnimation(0,0,0,deleteHeight);
                translateAnimation.setDuration(500);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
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
                AnimationSet animationSet=new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                deleteLayout.startAnimation(animationSet);
            }

    }
}
