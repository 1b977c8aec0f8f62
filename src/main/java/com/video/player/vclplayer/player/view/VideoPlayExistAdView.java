/*
 * Extends the standard GSY player with aspect-mode cycling, 90-degree rotation steps, a mirror or
 * flip transform, and an optional native-ad countdown before playback starts. setUp resolves the
 * url, sending it through the HTTP cache proxy when caching applies, and then hands off to
 * startAdOrPlay. That method either shows the ad panel with a timer that ends in startPlayLogic or
 * starts playback at once. The display fields are copied into the fullscreen player when it opens
 * and back out when it closes. updateShowType and applyTransform then re-apply them to the texture
 * view.
 */
package com.video.player.vclplayer.player.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.player.listener.SampleListener;
import com.video.player.vclplayer.player.model.SwitchVideoModel;
import com.video.player.vclplayer.player.utils.MyOrientationUtils;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.NetUtils;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayExistAdView extends StandardGSYVideoPlayer {

    private ImageView moreScaleButton;
    private TextView switchSizeText;
    private ImageView rotateButton;
    private ImageView transformButton;
    private ImageView fullscreenIcon;
    /**
     * setUpFromList reads this list at playIndex. The fullscreen player is given this same list
     * reference rather than a copy.
     */
    private List<SwitchVideoModel> switchVideoList = new ArrayList<>();
    /**
     * Aspect mode from 0 to 4, cycled by onSwitchSizeClick and mapped to a GSYVideoType show type
     * in updateShowType.
     */
    private int showTypeIndex = 0;
    /**
     * 0 means no transform, 1 mirrors left-right and 2 flips upside down, as applied in
     * applyTransform.
     */
    private int transformIndex = 0;
    private int playIndex = 0;
    private String switchSizeLabel = "标准";
    private MyOrientationUtils orientationUtils;
    public VideoPlayExistAdView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
    public VideoPlayExistAdView(Context context) {
        super(context);
    }
    public VideoPlayExistAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void init(Context context) {
        super.init(context);
        initView();
    }

    private void initView() {
        moreScaleButton = (ImageView) findViewById(R.id.moreScale);
        switchSizeText = (TextView) findViewById(R.id.switchSize);
        rotateButton = (ImageView) findViewById(R.id.change_rotate);
        transformButton = (ImageView) findViewById(R.id.change_transform);
        fullscreenIcon = (ImageView) findViewById(R.id.fullscreen);
        // The ad views declared further down are looked up here too, so startAdOrPlay depends on
        // init having run.
        flAd = (FrameLayout) findViewById(R.id.fl_ad);
        rlAd = (RelativeLayout) findViewById(R.id.rl_ad);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llSkipAd = (LinearLayout) findViewById(R.id.ll_skip_ad);
        moreScaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwitchSizeClick();
            }
        });
        switchSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwitchSizeTextClick();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change(view);
            }
        });
        transformButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change(view);
            }
        });
        llSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipAdClick();
            }
        });
        setVideoAllCallBack(new SampleListener());
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
        // The mirror matrix takes its pivot from the texture view, so it is rebuilt after every
        // size change.
        applyTransform();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // A new surface needs the rotation and transform applied again. Rotation is skipped until
        // mHadPlay is true.
        applyRotation();
        applyTransform();
    }

    private void applyRotation() {
        if (mHadPlay) {
            mTextureView.a(mRotate);
            mTextureView.a();
        }
    }

    public void setMyOrientationUtils( MyOrientationUtils orientationUtils){
         this.orientationUtils = orientationUtils;
    }
    @Override
    public int getLayoutId() {
        return R.layout.view_videoplay_exist_ad;
    }
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes the library builds the fullscreen player as this class. Copying the
        // indexes and label lets fullscreen open with the same aspect mode, transform, source and
        // label, and updateShowType applies them.
        VideoPlayExistAdView fullPlayer = (VideoPlayExistAdView) super.startWindowFullscreen(context, actionBar, statusBar);
        fullPlayer.playIndex=playIndex;
        fullPlayer.showTypeIndex=showTypeIndex;
        fullPlayer.transformIndex=transformIndex;
        fullPlayer.switchVideoList=switchVideoList;
        fullPlayer.switchSizeLabel=switchSizeLabel;
        fullPlayer.updateShowType();
        return fullPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // gsyVideoPlayer is the fullscreen player being closed, and its indexes and label are
        // copied back because they may have changed there. switchVideoList needs no copy because
        // both players share one list.
        if (gsyVideoPlayer != null) {
           VideoPlayExistAdView fullPlayer = (VideoPlayExistAdView) gsyVideoPlayer;
            playIndex=fullPlayer.playIndex;
            showTypeIndex=fullPlayer.showTypeIndex;
            transformIndex=fullPlayer.transformIndex;
            switchSizeLabel = fullPlayer.switchSizeLabel;
            // This reruns setUp, and so startAdOrPlay, on the current entry. An ad can therefore
            // show again unless addPlayedAdUrl recorded that url.
            setUpFromList(switchVideoList, this.mCache, this.mCachePath, this.mTitle);
            if (orientationUtils!=null){
                // setUpFromList has already called toggleOrientation once. Since that call leaves
                // the flag alone, this second call requests the same orientation.
                orientationUtils.toggleOrientation();
            }
            updateShowType();
        }

    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Keeps the bottom bar, start button and lock button visible while the video prepares.
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLockScreen, VISIBLE);
    }



    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        // These are stored before the early-return check, so they are kept even when setUp returns
        // false.
        this.mCache = cacheWithPlay;
        this.mCachePath = cachePath;
        this.mOriginUrl = url;
        // A null url returns false. So does a call made within 2000 ms of mSaveChangeViewTIme
        // while this player is the current media listener. Neither case touches state or the ad.
        if (url == null || (isCurrentMediaListener() && (System.currentTimeMillis() - mSaveChangeViewTIme) < 2000L))
            return false;

        mCurrentState = CURRENT_STATE_NORMAL;

        if ( cacheWithPlay && url.startsWith("http") &&!url.contains("127.0.0.1")&&!url.contains(".m3u8") ) {
            HttpProxyCacheServer proxy = getProxy(getActivityContext().getApplicationContext(), cachePath);
            if (proxy != null) {
                url = proxy.a(url);
                // A result that no longer starts with http is treated as a cached file. Otherwise
                // the manager's cache listener is passed to the proxy together with the original
                // url.
                mCacheFile = (!url.startsWith("http"));
                if (!mCacheFile && getGSYVideoManager() != null) {
                    proxy.a(getGSYVideoManager().getCacheListener(), mOriginUrl);
                }
            }
        }else if (!cacheWithPlay && !url.startsWith("http") && !url.startsWith("rtmp") && !url.startsWith("rtsp")&&!url.contains(".m3u8")){
            // Without caching, any url that is not http, rtmp, rtsp or .m3u8, such as a local
            // path, is flagged as a cache file.
            mCacheFile = true;
        }
        mUrl = url;
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        // The possibly proxied url is what goes on here, so playedAdUrls is checked against that
        // form rather than mOriginUrl.
        startAdOrPlay(url);
        return true;
    }

    @Override
    protected int getBrightnessLayoutId() {
        return R.layout.layout_video_brightness;
    }

    void change(View view) {
        // Rotation and transform clicks do nothing before the first playback.
        if (!mHadPlay) {
            return;
        }
        switch (view.getId()) {
            case R.id.change_rotate:
                // When b() is 270 above mRotate, mRotate is passed back; otherwise b() plus 90 is
                // passed. For example, with mRotate 90 and b() 360, 360 minus 90 is 270, so 90 is
                // passed.
                if ((mTextureView.b()-mRotate)==270){
                    mTextureView.a(mRotate);
                    mTextureView.a();
                } else {
                    mTextureView.a(mTextureView.b()+90);
                    mTextureView.a();
                }
                AnalysisUtils.logEvent("视频播放界面", "点击旋转播放角度");
                break;
            case R.id.change_transform:
                // Cycles 0, 1, 2 and back to 0. Any other value stays as it is, and applyTransform
                // does nothing for it.
                switch (transformIndex) {
                    case 0:
                        transformIndex=1;
                        break;
                    case 1:
                        transformIndex=2;
                        break;
                    case 2:
                        transformIndex=0;
                        break;
                }
                applyTransform();
                AnalysisUtils.logEvent("视频播放界面", "点击镜像旋转");
                break;
        }
    }

    void onSkipAdClick() {
        // The timer is cancelled first so that its onFinish cannot call startPlayLogic a second
        // time.
        cancelAdTimer();
        startPlayLogic();
        rlAd.setVisibility(GONE);
        AnalysisUtils.logEvent("视频播放界面", "点击跳过广告");
    }

    @Override
    protected void clickStartIcon() {
        // With no url the click only logs an error.
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(R.string.no_url));
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            // A non-file url while off Wi-Fi shows the Wi-Fi dialog first when mNeedShowWifiTip is
            // set. Otherwise playback starts through startButtonLogic.
            if (!mUrl.startsWith("file") && !CommonUtil.isWifiConnected(getContext()) && mNeedShowWifiTip) {
                showWifiDialog();
            } else {
                startButtonLogic();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            try {
                // A failed pause is only printed; the state still moves to paused below.
                getGSYVideoManager().getMediaPlayer().pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each pause click gives AdUtil.showFullScreenAdIfDue a chance to run, with this
            // click's label.
            AdUtil.showFullScreenAdIfDue("点击暂停按钮");
            setStateAndUi(CURRENT_STATE_PAUSE);
            // Callbacks fire only while this player is the current media listener. Fullscreen and
            // normal mode call different callback methods.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.f(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.e(mOriginUrl, mTitle, this);
                }
            }

        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            // On resume the callback runs before the player starts, whereas on pause it runs
            // after.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.h(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.g(mOriginUrl, mTitle, this);
                }
            }
            try {
                getGSYVideoManager().getMediaPlayer().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            // Other states, such as preparing, fall through with no action.
            startButtonLogic();
        }
    }

    private void updateShowType() {
        // Before the first playback nothing is applied, so values copied in by
        // startWindowFullscreen wait until a later call.
        if (!mHadPlay) {
            return;
        }
        /*判断更多尺寸的布局*/
        if (showTypeIndex == 1) {
            // Mode 1 is 16:9, 2 is 4:3, 3 is full, 4 is match-full and 0 is default. setShowType
            // is static, so it sets the library-wide show type, not only this player's.
            moreScaleButton.setImageResource(R.drawable.icon_v2_play_16_9);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
        } else if (showTypeIndex == 2) {
            moreScaleButton.setImageResource(R.drawable.icon_v2_play_4_3);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
        } else if (showTypeIndex == 3) {
            moreScaleButton.setImageResource(R.drawable.icon_v2_play_fullsc);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        } else if (showTypeIndex == 4) {
            moreScaleButton.setImageResource(R.drawable.icon_v2_play_sfullsc);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        } else if (showTypeIndex == 0) {
            moreScaleButton.setImageResource(R.drawable.icon_v2_play_default);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.a();
        }
        // switchSizeLabel is carried between the normal and fullscreen players by the copies
        // above.
        switchSizeText.setText(switchSizeLabel);
    }

    void onSwitchSizeClick() {
        if (!mHadPlay) {
            return;
        }
        /*判断更多尺寸的布局*/
        if (showTypeIndex == 0) {
            // Cycles 0, 1, 2, 3, 4 and back to 0. A value outside 0 to 4 stays unchanged.
            showTypeIndex = 1;
        } else if (showTypeIndex == 1) {
            showTypeIndex = 2;
        } else if (showTypeIndex == 2) {
            showTypeIndex = 3;
        } else if (showTypeIndex == 3) {
            showTypeIndex = 4;
        } else if (showTypeIndex == 4) {
            showTypeIndex = 0;
        }
        updateShowType();
        AnalysisUtils.logEvent("视频播放界面", "点击切换尺寸");
    }

    private void onSwitchSizeTextClick() {}

    /**
     * list must be non-null and hold an entry at playIndex; an empty list with playIndex 0 throws
     * from get. toggleOrientation runs whatever setUp returns.
     */
    public boolean setUpFromList(List<SwitchVideoModel> list, boolean cacheWithPlay, File cachePath, String title) {
        this.switchVideoList = list;
        boolean state=setUp(switchVideoList.get(playIndex).getUrl(), cacheWithPlay, cachePath,
                title);
        if (orientationUtils!=null){
            orientationUtils.toggleOrientation();
        }
        return state;
    }

    protected void applyTransform() {
        switch (transformIndex) {
            case 0:
                Matrix matrix= new Matrix();
                // A scale of 1, 1 is the identity, which clears any earlier mirror or flip.
                matrix.setScale(1,1,mTextureView.d()/2,0);
                mTextureView.a(matrix);
                transformButton.setImageLevel(0);
                mTextureView.c();
                break;
            case 1:
                matrix= new Matrix();
                // Scaling x by -1 about half of d() mirrors left-right. With d() of 1080 the pivot
                // is 540, so x 0 maps to 1080.
                matrix.setScale(-1,1,mTextureView.d()/2,0);
                mTextureView.a(matrix);
                transformButton.setImageLevel(0);
                mTextureView.c();
                break;
            case 2:
                matrix= new Matrix();
                // Scaling y by -1 about half of e() turns the picture upside down. Only this mode
                // sets the button image level to 1.
                matrix.setScale(1,-1,0,mTextureView.e()/2);
                mTextureView.a(matrix);
                transformButton.setImageLevel(1);
                mTextureView.c();
                break;
        }
    }

    /*******************广告**********************/
    private TextView tvTime;
    /**
     * flAd receives the native ad, rlAd is the panel shown during the countdown, tvTime shows the
     * seconds left and llSkipAd skips the countdown.
     */
    private FrameLayout flAd;
    private RelativeLayout rlAd;

    private LinearLayout llSkipAd;
    // 播放广告所需的最短视频时长
    public long minAdDuration = 300000L;
    // 广告播放时长
    private long adDuration = 4 * 1000;
    // 视频时长
    private long videoDuration;
    // 广告倒计时
    private CountDownTimer adCountDownTimer;
    // 当前视频播放环节是否需要播放广告
    private boolean adEnabled;
    // 视频播放的话广告播放记录
    private List<String> playedAdUrls = new ArrayList<String>();
    /**
     * 满足广告规则时先展示广告倒计时，否则直接播放
     */
    private void startAdOrPlay(String url) {
        // Ad slot 5 is checked here and is also the slot shown into flAd below.
        adEnabled = NetUtils.isNetworkAvailable(getContext()) && AdUtil.isAdLoaded(5);
        if (adEnabled) {
            // Defaults are restored before parsing, so a bad config value keeps the default. If
            // only play_ad_duration fails to parse, minAdDuration keeps its parsed value and
            // adDuration stays 4000.
            minAdDuration = 300000;
            adDuration = 4 * 1000;
            try {
                minAdDuration = Long.parseLong(AdUtil.getAdString("video_min_playad_duration", "300000"));
                adDuration = Long.parseLong(AdUtil.getAdString("play_ad_duration", "4000"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // videoDuration defaults to 0, so setVideoDuration must be called before setUp for an
            // ad to qualify. Each url gets at most one ad while it remains in playedAdUrls.
            adEnabled = videoDuration >= minAdDuration && playedAdUrls != null && !playedAdUrls.contains(url);
        }
        // Any earlier countdown is cancelled so that a repeated setUp cannot leave two timers,
        // each calling startPlayLogic.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
            adCountDownTimer = null;
        }
        if (adEnabled) {
            AdUtil.showNativeAd(flAd, 5);
            rlAd.setVisibility(VISIBLE);
            // Ticks every 1000 ms. Seconds are truncated, so a remaining time just under 4000 ms
            // shows 3; onFinish then starts playback and hides the panel.
            adCountDownTimer = new CountDownTimer(adDuration, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int second = (int) (millisUntilFinished / 1000);
                    tvTime.setText(second + "");
                }

                @Override
                public void onFinish() {
                    startPlayLogic();
                    rlAd.setVisibility(GONE);
                }
            };
            adCountDownTimer.start();
        } else {
            // No ad qualifies, so playback starts at once and the panel stays hidden.
            startPlayLogic();
            rlAd.setVisibility(GONE);
        }
    }
    /**
     * 设置当前视频时长
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }


    /**
     * 记录播放广告的视频链接,防止重复播放广告
     */
    public void addPlayedAdUrl(String url) {
        // A url is recorded only while adEnabled is true, that is, when the last startAdOrPlay
        // chose to show an ad. A url already in the list is not added again.
        if (url != null && adEnabled) {
            if (playedAdUrls == null) {
                playedAdUrls = new ArrayList<String>();
            }
            if (!playedAdUrls.contains(url)) {
                playedAdUrls.add(url);
            }
        }
    }
    public void cancelAdTimer() {
        // Calling this twice does nothing the second time. It neither hides rlAd nor starts
        // playback.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
            adCountDownTimer = null;
        }
    }

    /**
     * Called when the activity is destroyed: stops the ad countdown and releases the player.
     */
    public void onActivityDestroy() {
        cancelAdTimer();
        // The shared manager is released only when this player is the current listener, so
        // destroying an idle view leaves another player's playback running.
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().release();
        }
    }
}
