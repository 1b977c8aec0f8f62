/*
 * Plays videos full screen from a playlist held in static fields. Callers fill playlist and
 * currentIndex through startFromList or startAtItem and then start the activity, while an intent
 * that carries a data Uri replaces the playlist with that single item. onCreate finishes at once
 * when there is nothing to play. Otherwise it injects the views, sets up playerView for the
 * current item and installs callbacks, some of which move on through playNext. playPrevious and
 * playNext change currentIndex and reload playerView with the path from getPathFromUri, and
 * playNext finishes the activity after the last item.
 */
package com.video.player.vclplayer.player.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.player.listener.OnTransitionListener;
import com.video.player.vclplayer.player.listener.SampleListener;
import com.video.player.vclplayer.player.utils.MyOrientationUtils;
import com.video.player.vclplayer.player.view.VideoPlayExistAdView;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.util.ArrayList;

public class PlayerActivity extends BaseActivity {


    /**
     * Static because the starting intent carries no list; the start methods set it before calling
     * startActivity, and it outlives the activity, so a later start with no data and no new list
     * plays the previous playlist again.
     */
    private static ArrayList<MediaWrapper> playlist = null;

    /**
     * Index of the item now loaded into playerView; it moves only through playPrevious, playNext
     * and the start paths.
     */
    private static int currentIndex;

    VideoPlayExistAdView playerView;

    MyOrientationUtils orientationUtils;

    private boolean useTransition;
    private Transition sharedTransition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        AdUtil.loadAdIfNeeded(getApplicationContext(), 5);
        Uri uri = getIntent().getData();
        if (uri != null) {
            playlist = new ArrayList<>();
            MediaWrapper media = new MediaWrapper(uri);
            // The title comes from the file name of the resolved path; when no path resolves, the
            // media keeps whatever title MediaWrapper gives it.
            String path = getPathFromUri(uri, getContentResolver());
            if (path != null) {
                String name = new File(path).getName();
                media.setTitle(name);
            }
            playlist.add(media);
            currentIndex = 0;
        }

        // Guards against a missing or empty playlist and a negative index before any view is
        // touched.
        if (playlist == null || playlist.size() == 0 || currentIndex < 0) {
            finish();
            return;
        }

        // Injection comes after setContentView and after the early finish, so playerView stays
        // null when onCreate finished early.
        ButterKnife.inject(this);
        // The TRANSITION extra selects the shared-element path in setupTransition and the back
        // behaviour in onBackPressed.
        useTransition = getIntent().getBooleanExtra("TRANSITION", false);
        CommonUtil.hideSupportActionBar(this, true, true);
        CommonUtil.hideNavKey(this);
        setupPlayer();

        // Records an analytics event each time a player screen is created.
        AnalysisUtils.trackEvent("自定义活跃", "视频播放界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onVideoResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        // playerView is null when onCreate finished before injection; onPause and onResume are not
        // reached then, because finishing inside onCreate goes straight to onDestroy.
        if (playerView != null) {
            playerView.onActivityDestroy();
        }
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, back acts as the fullscreen button, whose listener calls
            // resolveByClick, instead of leaving the screen.
            playerView.getFullscreenButton().performClick();
        } else {
            // This detaches the listener set in setupPlayer, whose handlers call playNext, before
            // the shared GSYVideoManager is released.
            playerView.setVideoAllCallBack(null);
            GSYVideoManager.instance().release();

            if (useTransition && Build.VERSION.SDK_INT >= 21) {
                // Default back handling finishes the activity and lets the shared-element return
                // transition run.
                super.onBackPressed();
            } else {
                // Without a transition, the screen finishes after 500 ms with a fade in place of
                // the default animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // orientationUtils is created in setupPlayer and is null if onCreate finished early.
        if (orientationUtils != null) {
            //如果旋转了就全屏
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationUtils.applyLandscapeUi();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationUtils.applyPortraitUi();
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_previous:
                // playPrevious shows its own toast at the first item.
                playPrevious();
                AnalysisUtils.trackEvent("视频播放界面", "点击上一个");
                break;
            case R.id.iv_next:
                // On the last item only a toast is shown; otherwise playNext advances
                // to the next one.
                if (playlist != null && currentIndex >= playlist.size() - 1) {
                    showToast(getString(R.string.no_videos_can_play));
                } else {
                    playNext();
                }
                AnalysisUtils.trackEvent("视频播放界面", "点击下一个");
                break;
        }
    }

    private void setupPlayer() {

        //播放器相关
        playerView.setEnlargeImageRes(R.drawable.icon_v2_playing_full2);
        playerView.setShrinkImageRes(R.drawable.icon_v2_playing_full1);
        playerView.setIfCurrentIsFullscreen(true);
        playerView.setNeedLockFull(true);
        playerView.setDismissControlTime(5000);

        //seekBar改变颜色
        Drawable volumeProgress = getResources().getDrawable(R.drawable.video_seek_progress_volume);
        if (null != volumeProgress) {
            playerView.setDialogVolumeProgressBar(volumeProgress);
        }

        Drawable progress = getResources().getDrawable(R.drawable.video_seek_progress_white_red);
        if (null != progress) {
            playerView.setDialogProgressBar(progress);
        }

        playerView.setDialogProgressColor(getResources().getColor(R.color.confirm_color), getResources().getColor(R.color.white));
        // The same orientationUtils is given to playerView and used by onBackPressed,
        // onConfigurationChanged and the fullscreen button.
        orientationUtils = new MyOrientationUtils(this, playerView);
        orientationUtils.setEnable(false);

        playerView.setMyOrientationUtils(orientationUtils);

        // The duration is set before setUp, the same order used in playPrevious and playNext.
        String path = getPathFromUri(playlist.get(currentIndex).getUri(), getContentResolver());

        playerView.setVideoDuration(playlist.get(currentIndex).getLength());
        playerView.setUp(path, false, playlist.get(currentIndex).getTitle());

        //增加title
        playerView.getFullscreenButton().setImageResource(R.drawable.icon_v2_playing_full2);
        playerView.getTitleTextView().setVisibility(View.VISIBLE);
        playerView.getBackButton().setVisibility(View.VISIBLE);

        //设置全屏按键功能
        playerView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                AnalysisUtils.trackEvent("视频播放界面", "点击全屏");
            }
        });

        //是否可以滑动调整
        playerView.setIsTouchWiget(true);
        playerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                AnalysisUtils.trackEvent("视频播放界面", "点击返回");
            }
        });

        // The a override only defers to super, k records the url through addPlayedAdUrl before
        // advancing, and s and d show a toast and then advance.
        playerView.setVideoAllCallBack(new SampleListener() {

            @Override
            public void a(String url, Object... objects) {
                super.a(url, objects);
            }

            @Override
            public void k(String url, Object... objects) {
                super.k(url, objects);
                // The url is recorded first, then playNext either loads the next item or finishes
                // after the last one.
                playerView.addPlayedAdUrl(url);
                playNext();
            }

            @Override
            public void s(String url, Object... objects) {
                super.s(url, objects);
                // If the toast throws, playNext is skipped and the exception is only
                // printed.
                try {
                    Toast.makeText(getApplicationContext(), R.string.play_error, Toast.LENGTH_SHORT).show();
                    playNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void d(String url, Object... objects) {
                // Handled the same way as s.
                super.d(url, objects);
                try {
                    Toast.makeText(getApplicationContext(), R.string.play_error, Toast.LENGTH_SHORT).show();
                    playNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setupTransition();
    }

    private void setupTransition() {
        // Only on API 21 and later, and only when the TRANSITION extra was true.
        if (useTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            // For the shared view to animate, this name must equal the transition name the
            // starting screen gave its view.
            ViewCompat.setTransitionName(playerView, "IMG_TRANSITION");
            addTransitionListener();
            // Postponing and starting again right away lets the name and listener be set before
            // the enter transition runs.
            startPostponedEnterTransition();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        // Returns whether the window has a shared-element enter transition to listen to.
        sharedTransition = getWindow().getSharedElementEnterTransition();

        if (sharedTransition != null) {
            sharedTransition.addListener(new OnTransitionListener() {

                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    // The listener removes itself, so it runs for one transition only.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }


    private void playPrevious() {
        if (playlist == null) {
            return;
        }

        // At index 0 there is nothing earlier, so only a toast is shown; for example, index 2
        // drops to 1 and item 1 is loaded.
        if (currentIndex <= 0) {
            showToast(getString(R.string.no_videos_can_play));
        } else {
            currentIndex--;
            if (currentIndex < playlist.size()) {
                MediaWrapper mediaWrapper = playlist.get(currentIndex);
                Uri uri = mediaWrapper.getUri();
                String path = getPathFromUri(uri, getContentResolver());

                playerView.setVideoDuration(playlist.get(currentIndex).getLength());
                playerView.setUp(path, false, mediaWrapper.getTitle());
            }
        }
    }

    public void playNext() {
        if (playlist == null) {
            return;
        }
        // At the last index the activity finishes, so the callbacks that call playNext close the
        // player after the final video; for example, with 3 items and index 2, 2 >= 2 finishes.
        if (currentIndex >= playlist.size() - 1) {
            finish();
        } else {
            currentIndex++;

            MediaWrapper mediaWrapper = playlist.get(currentIndex);

            Uri uri = mediaWrapper.getUri();
            String path = getPathFromUri(uri, getContentResolver());
            playerView.setVideoDuration(playlist.get(currentIndex).getLength());
            playerView.setUp(path, false, mediaWrapper.getTitle());

            // The fullscreen icon follows the current orientation: the shrink image in landscape
            // and the enlarge image in portrait.
            int currentOrientation = this.getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerView.getFullscreenButton().setImageResource(playerView.getShrinkImageRes());
            } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                playerView.getFullscreenButton().setImageResource(playerView.getEnlargeImageRes());
            }
        }
    }

    public void showToast(String toastText) {

        // Any exception from showing the toast is printed and not passed on.
        try {
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void startFromList(FragmentActivity activity, ArrayList<MediaWrapper> mediaWrapperArrayList, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Header and ad rows of a grouped list are not videos: only the videos are kept, and
        // position moves back by the rows dropped before it.
        playlist = new ArrayList<>();
        // For example, with [header, v1, ad, v2, v3] and position 3, the header and ad before it
        // take the index to 1, which is v2 in [v1, v2, v3]; rows dropped at or after position
        // leave the index unchanged.
        currentIndex = position;
        for (int i = 0; i < mediaWrapperArrayList.size(); i++) {
            MediaWrapper item = mediaWrapperArrayList.get(i);
            if (!item.isHeader() && !item.isAd()) {
                playlist.add(item);
            } else if (i < position) {
                currentIndex--;
            }
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        activity.startActivity(intent);
    }

    public static void startAtItem(AppCompatActivity activity, MediaWrapper mediaWrapper, ArrayList<MediaWrapper> mediaWrapperArrayList) {
        // The item must be present in a non-empty list, or nothing starts.
        if (activity == null || activity.isFinishing() || mediaWrapper == null || mediaWrapperArrayList == null || mediaWrapperArrayList.size() <= 0 || !mediaWrapperArrayList.contains(mediaWrapper)) {
            return;
        }
        // indexOf takes the first element equal to mediaWrapper.
        int position = mediaWrapperArrayList.indexOf(mediaWrapper);
        // The caller's list is used as is, not filtered or copied, so header or ad rows in it stay
        // in the playlist and later changes to it reach the player.
        playlist = mediaWrapperArrayList;
        currentIndex = position;
        Intent intent = new Intent(activity, PlayerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Get a file path from a Uri, looking up the data column for content Uris.
     *
     * @param uri            {@link Uri}
     * @param contentResolver
     *            {@link ContentResolver}
     * @return {@link String} path, or null on failure
     */

    public String getPathFromUri(final Uri uri, final ContentResolver contentResolver) {
        String path = null;
        try {
            // For content Uris the DATA column of the first row is the path.
            if ("content".equals(uri.getScheme())) {
                final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                final Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    path = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            } else {
                // A Uri with no scheme or the file scheme yields only its path part, and any other
                // scheme, such as rtsp, yields the whole Uri string.
                path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            }
        } catch (Exception e) {
            // Any exception during the lookup, including from the query or the cursor, is printed
            // and leaves path null.
            e.printStackTrace();
        }
        return path;
    }

}
