/*
 * Shows a list of media items, handed in through the launching intent, as a grid and lets the user
 * delete them. onCreate binds the views, reads the list and wires the bottom delete layout. A tap
 * on it shows a Snackbar with an undo action and posts numbered messages to the adapter's handler,
 * which carries out the work. deleteMediaWrapper removes a file in the background and drops its
 * item from the shared media library and from the adapter. animateDeleteButton slides the delete
 * layout in or out by deleteHeight, which a pre-draw listener keeps up to date.
 */
package com.video.player.vclplayer.gui;

import android.os.Bundle;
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

import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.util.Util;

import java.io.File;
import java.util.ArrayList;

public class DeleteSimilarActivity extends BaseActivity {

    /**
     * Shared media library instance; deleteMediaWrapper removes deleted items from its media list
     * as well as from the adapter.
     */
    private MediaLibrary library;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.save_text)
    TextView saveText;
    @BindView(R.id.placeholder_text)
    TextView placeholderText;
    private DeleteAdapter adapter;
    private ArrayList<MediaWrapper> mediaItems;
    /**
     * Measured height of the delete layout in pixels, refreshed before each draw; it stays 0 until
     * the layout has been measured, and then the slide animations move nothing and only fade.
     */
    private int deleteHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_similar);
        library = MediaLibrary.getInstance();
        ButterKnife.bind(this);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toobar_delete);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Unchecked cast of the serializable "data" extra; it is null when the extra is absent,
        // which onStart treats the same as an empty list.
        mediaItems= (ArrayList<MediaWrapper>)getIntent().getSerializableExtra("data");
        adapter=new DeleteAdapter(this);
        adapter.setData(mediaItems);
        // The listener is never removed, so deleteHeight follows any later size change; returning
        // true lets each draw go ahead.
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
                // The undo action posts message 60, while message 70 is queued for 5000 ms later
                // and message 50 is sent at once; what each code does is left to the adapter's
                // handler.
                Snackbar.make(v, "Has been successfully deleted", Snackbar.LENGTH_LONG)
                        .setAction("Revoked", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adapter.handler.sendEmptyMessage(60);
                            }
                        }).setActionTextColor(getResources().getColor(R.color.red)).show();
                adapter.handler.sendEmptyMessageDelayed(70,5000);
                adapter.handler.sendEmptyMessage(50);
            }
        });
        recyclerView.setAdapter(adapter);
        // Two-column grid: view type 0 takes both spans and fills a whole row, while every other
        // type takes one span, so two such items share a row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position)==0?2:1;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the grid only when at least one item arrived; a null or empty list shows the empty
        // layout instead.
        if(mediaItems!=null&&mediaItems.size()>0){
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null){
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
     * Wraps the text with no added space, e.g. "12 MB" becomes "(Save12 MB)".
     */
    public void setSaveText(String text) {
        saveText.setText("(Save"+text+")");
    }

    /**
     * The path is read before the hand-off, so the background task captures only a String. The
     * file is deleted on a background thread, but the item leaves the library list and the adapter
     * right away, without waiting for the deletion to finish.
     */
    public void deleteMediaWrapper(MediaWrapper wrapper){
        final String path=wrapper.getUri().getPath();
        VLCApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                Util.deleteFile(path);
            }
        });
        library.getMediaItems().remove(wrapper);
        adapter.removeItem(wrapper);
    }

    /**
     * true makes the layout visible, then slides it up from deleteHeight pixels below its place
     * while fading alpha from 0 to 1 over 500 ms; false slides it down by deleteHeight while
     * fading from 1 to 0.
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
                // The slide-out starts while the layout is still visible; GONE is set only from
                // this translate's end callback.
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
