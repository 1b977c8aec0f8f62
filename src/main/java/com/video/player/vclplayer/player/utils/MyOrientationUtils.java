/*
 * Switches the host activity between landscape and portrait and keeps the library's screen type,
 * its landscape flag and the player's fullscreen icon in step. resolveByClick flips the flag on
 * each call. toggleOrientation requests the orientation that the flag already records.
 * applyLandscapeUi and applyPortraitUi update only the screen type and icon, without asking the
 * activity for an orientation.
 */
package com.video.player.vclplayer.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class MyOrientationUtils extends OrientationUtils {
    private Activity mActivity;
    private GSYBaseVideoPlayer mPlayer;

    public MyOrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        super(activity, videoPlayer);
        mActivity = activity;
        mPlayer = videoPlayer;

    }

    @Override
    public void resolveByClick() {
        // The landscape screen type always goes with the shrink icon; the portrait one with the
        // enlarge icon.
        setClick(true);
        // A flag of 0 is read as portrait, so the click requests landscape and records 1. Any
        // other value takes the else branch and returns to portrait with 0.
        if (getIsLand() == 0) {
            setScreenType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.getFullscreenButton().setImageResource(mPlayer.getShrinkImageRes());
            setIsLand(1);
            setClickLand(false);
        } else {
            setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayer.getFullscreenButton().setImageResource(mPlayer.getEnlargeImageRes());
            setIsLand(0);
            setClickPort(false);
        }
    }

    /**
     * 按当前横竖屏状态重新设置屏幕方向
     */
    public void toggleOrientation() {
        setClick(true);
        // Unlike resolveByClick, the flag is read but never changed: 0 re-applies portrait and
        // anything else re-applies landscape. Two calls in a row therefore request the same
        // orientation both times.
        if (getIsLand() == 0) {
            setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayer.getFullscreenButton().setImageResource(mPlayer.getEnlargeImageRes());
            setClickPort(false);
        } else {
            setScreenType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.getFullscreenButton().setImageResource(mPlayer.getShrinkImageRes());
            setClickLand(false);
        }
    }

    /**
     * 恢复为横屏显示UI
     */
    public void applyLandscapeUi() {
        // The activity's requested orientation is left untouched; only the stored screen type, the
        // icon and the landscape click flag change.
        setScreenType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mPlayer.getFullscreenButton().setImageResource(mPlayer.getShrinkImageRes());
        setClickLand(false);
    }

    /**
     * 恢复为竖屏显示UI
     */
    public void applyPortraitUi() {
        setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPlayer.getFullscreenButton().setImageResource(mPlayer.getEnlargeImageRes());
        setClickPort(false);
    }
}
