package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.video.player.vclplayer.R;

import java.io.File;

/**
 * Stand-in for GSYVideoPlayer's player views (its GSYVideoView, GSYVideoControlView and
 * GSYBaseVideoPlayer in one): a plain FrameLayout that inflates the subclass's getLayoutId(),
 * shows the picture in a GSYRenderView inside surface_container and plays through
 * GSYVideoManager's android.media.MediaPlayer. The layout holds the ids surface_container, start,
 * title, back, fullscreen, layout_top, layout_bottom and lock_screen.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static HttpProxyCacheServer proxy;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mHadPlay;
    protected boolean mCache;
    protected boolean mCacheFile;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget;
    protected int mRotate;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected int mDismissControlTime = 2500;
    protected long mSaveChangeViewTIme;
    protected File mCachePath;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;

    protected GSYRenderView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mLockScreen;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    private Surface surface;
    private boolean pausedByActivity;
    private boolean locked;
    private final Runnable dismissControls = new Runnable() {
        @Override
        public void run() {
            changeUiToClear();
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mLockScreen = (ImageView) findViewById(R.id.lock_screen);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mBackButton = (ImageView) findViewById(R.id.back);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mTextureView = new GSYRenderView(context);
        mTextureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(mTextureView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        // A tap on the picture hides the controls, or shows them again unless they are locked.
        mTextureViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                } else if (!locked) {
                    setStateAndUi(mCurrentState);
                }
                setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                mLockScreen.setImageLevel(locked ? 1 : 0);
                if (locked) {
                    changeUiToClear();
                    setViewShowState(mLockScreen, VISIBLE);
                }
            }
        });
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, (File) null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        if (setUp(url, cacheWithPlay, cachePath, title, true)) {
            mTitleTextView.setText(title);
            return true;
        }
        return false;
    }

    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        if (url == null) {
            return false;
        }
        mUrl = cacheWithPlay && url.startsWith("http") ? getProxy(getContext(), cachePath).a(url) : url;
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /**
     * Prepares mUrl; it starts playing once prepared.
     */
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.a(mOriginUrl, mTitle, this);
        }
        getGSYVideoManager().prepare(mUrl, this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void startButtonLogic() {
        startPlayLogic();
    }

    /**
     * This stub never calls showWifiDialog or mVideoAllCallBack on a click. The library first asks
     * with that dialog when off Wi-Fi with mNeedShowWifiTip set, and reports onClickStop and
     * onClickResume on pause and resume.
     */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            startButtonLogic();
        }
    }

    protected void showWifiDialog() {
        new AlertDialog.Builder(getActivityContext())
                .setMessage("You are not on Wi-Fi. Play anyway?")
                .setPositiveButton("Play", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNeedShowWifiTip = false;
                        startPlayLogic();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onCompletion(MediaPlayer mp) {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.k(mOriginUrl, mTitle, this);
        }
    }

    public void onError(MediaPlayer mp, int what, int extra) {
        getGSYVideoManager().release();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.s(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        mTextureView.setVideoSize(width, height);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            getGSYVideoManager().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            pausedByActivity = true;
        }
    }

    public void onVideoResume() {
        if (pausedByActivity && mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            getGSYVideoManager().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        pausedByActivity = false;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PREPAREING) {
            changeUiToPreparingShow();
        } else {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
        // The start button's drawable shows play at level 0 and pause at level 1.
        ((ImageView) mStartButton).setImageLevel(state == CURRENT_STATE_PLAYING ? 1 : 0);
        removeCallbacks(dismissControls);
        if (state == CURRENT_STATE_PLAYING) {
            postDelayed(dismissControls, mDismissControlTime);
        }
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    public void changeUiToClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void changeTextureViewShowType() {
        mTextureView.requestLayout();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        onSurfaceAvailable(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(null);
        }
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    protected void onSurfaceAvailable(Surface surface) {
        getGSYVideoManager().setDisplay(surface);
    }

    protected void onSurfaceSizeChanged(Surface surface, int width, int height) {
        mTextureView.requestLayout();
    }

    /**
     * Shows a fullscreen copy of this player over the activity's content; it takes over the
     * playing video.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        mSaveChangeViewTIme = System.currentTimeMillis();
        ViewGroup content = (ViewGroup) ((Activity) getActivityContext()).findViewById(android.R.id.content);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.mSaveChangeViewTIme = mSaveChangeViewTIme;
        full.mOriginUrl = mOriginUrl;
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mHadPlay = mHadPlay;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mTitleTextView.setText(mTitle);
        full.setStateAndUi(mCurrentState);
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(full);
        }
        return full;
    }

    /**
     * Removes the fullscreen copy oldF from vp and takes the playing video back.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        vp.removeView(oldF);
        if (gsyVideoPlayer != null) {
            mCurrentState = gsyVideoPlayer.mCurrentState;
            if (gsyVideoPlayer.isCurrentMediaListener()) {
                getGSYVideoManager().setListener(this);
            }
        }
        setStateAndUi(mCurrentState);
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected HttpProxyCacheServer getProxy(Context context, File cachePath) {
        // This stub ignores context and cachePath and builds one proxy for the whole process. The
        // library builds it from the application context and makes one for a given cache folder.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer();
        }
        return proxy;
    }

    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : getContext();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * Gives 0 until setEnlargeImageRes is called, so OrientationUtils then clears the fullscreen
     * button's image. The library falls back to its own enlarge drawable instead, and
     * getShrinkImageRes works the same way.
     */
    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        mIfCurrentIsFullscreen = fullscreen;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /**
     * Only stored here, because this stub has no swipe gestures. In the library the flag turns
     * seek, volume and brightness swipes on or off outside fullscreen.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }
}
