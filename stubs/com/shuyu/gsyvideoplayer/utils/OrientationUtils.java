package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's orientation helper. isLand is 0 in portrait and 1 in landscape;
 * the screen type holds the ActivityInfo orientation last applied. While enabled, turning the
 * device follows the sensor, except while a click's choice and the sensor differ.
 */
public class OrientationUtils {
    private final Activity activity;
    private final GSYBaseVideoPlayer player;
    private final OrientationEventListener orientationListener;
    private int isLand;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean click;
    private boolean clickLand;
    private boolean clickPort;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.player = videoPlayer;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // This stub ignores the system auto-rotate setting and has no reverse landscape,
                // so tilts from 31 to 229 and from 311 to 329 degrees change nothing. The library
                // follows auto-rotate by default and turns to reverse landscape, with isLand 2,
                // near 90 degrees.
                int want = rotation >= 230 && rotation <= 310 ? 1
                        : (rotation >= 0 && rotation <= 30) || rotation >= 330 ? 0 : -1;
                if (want < 0 || (want == 1 && clickLand) || (want == 0 && clickPort)) {
                    return;
                }
                if (click) {
                    // A click chose the orientation; follow the sensor again once it agrees.
                    if (want == isLand) {
                        click = false;
                    }
                } else if (want != isLand) {
                    resolveByClick();
                    click = false;
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Switches between portrait and landscape.
     */
    public void resolveByClick() {
        click = true;
        if (isLand == 0) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(screenType);
            player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
            isLand = 1;
            clickLand = false;
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(screenType);
            player.getFullscreenButton().setImageResource(player.getEnlargeImageRes());
            isLand = 0;
            clickPort = false;
        }
    }

    public void setEnable(boolean enable) {
        if (enable) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public void releaseListener() {
        orientationListener.disable();
    }

    public int getIsLand() {
        return isLand;
    }

    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setClickLand(boolean clickLand) {
        this.clickLand = clickLand;
    }

    public void setClickPort(boolean clickPort) {
        this.clickPort = clickPort;
    }
}
