/*
 * Chains the app-entry popups. When the snowflake animation reports its end, a coin flip may show
 * the new-video dialog. Leaving that dialog leads to a full-screen ad and, when offline, a
 * no-network dialog whose own dismissal tries the ad again. The adShown flag is shared by every ad
 * path: once an ad is shown while reported ready, later ad calls from this instance return early.
 * Nothing starts until listenForFlakesEnd is called, and dismissDialogs closes whatever dialogs
 * are still held.
 */
package com.video.player.vclplayer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.video.player.vclplayer.gui.dialogs.GuideFunctionDialog;
import com.video.player.vclplayer.gui.dialogs.GuideFunctionTVDialog;
import com.video.player.vclplayer.gui.dialogs.GuideNewVideoDialog;
import com.video.player.vclplayer.gui.dialogs.NoNetworkDialog;
import com.video.player.vclplayer.util.ad.AdUtil;
import com.video.player.vclplayer.widget.SnowFlakesLayout;

import java.util.Random;

public class CheckDialogUtils {

    private Context context;
    private FragmentManager fragmentManager;
    private Handler handler;
    private GuideFunctionDialog guideFunctionDialog;
    private GuideFunctionTVDialog guideFunctionTVDialog;
    private GuideNewVideoDialog guideNewVideoDialog;
    private NoNetworkDialog noNetworkDialog;
    private SnowFlakesLayout snowFlakesLayout;
    private ViewPager viewPager;
    /**
     * Drives the 50/50 choice in maybeShowNewVideoDialog.
     */
    private Random random = new Random();
    /**
     * Becomes true only when AdUtil reports a full-screen ad ready at show time; once true, both
     * ad methods return at once and showAdByNetwork can only offer the no-network dialog.
     */
    private boolean adShown = false;

    public CheckDialogUtils(Context context, SnowFlakesLayout snowFlakesLayout, FragmentManager fragmentManager, Handler handler, ViewPager viewPager) {
        this.context = context;
        this.snowFlakesLayout = snowFlakesLayout;
        this.fragmentManager = fragmentManager;
        this.handler = handler;
        this.viewPager = viewPager;
    }

    /**
     * With a null layout no listener is registered, so no entry popup chain ever starts.
     */
    public void listenForFlakesEnd() {
        if (snowFlakesLayout != null) {
            snowFlakesLayout.setFlakesEndListener(new SnowFlakesLayout.FlakesEndListener() {
                @Override
                public void onFlakesEnd() {
                    maybeShowNewVideoDialog();
                }
            });
        }
    }

    /**
     * 随机显示新视频弹窗
     */
    private void maybeShowNewVideoDialog() {
        if (fragmentManager == null) return;

        // nextInt(2) yields 0 or 1, so the dialog shows on about half of the flake ends; 0 falls
        // to default and nothing is shown.
        switch (random.nextInt(2)) {
            case 1:
                showNewVideoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示新视频弹窗
     */
    private void showNewVideoDialog() {
        // The returned dialog is kept so dismissDialogs can close it; dismissal and back both
        // enter the ad flow with the same log tag.
        guideNewVideoDialog = GuideNewVideoDialog.show(fragmentManager, new GuideNewVideoDialog.OnClickListener() {
            @Override
            public void onPrimary() {

            }

            @Override
            public void onSecondary() {
            }

            @Override
            public void onDismissed() {
                showAdByNetwork("应用进入_功能弹窗");
            }

            @Override
            public void onBack() {
                showAdByNetwork("应用进入_功能弹窗");
            }
        });
    }

    /**
     * 显示无网络弹窗
     */
    private void showNoNetworkDialog() {
        if (fragmentManager == null) return;
        noNetworkDialog = NoNetworkDialog.show(fragmentManager, new NoNetworkDialog.OnClickListener() {

            @Override
            public void onPrimary() {
            }

            @Override
            public void onSecondary() {
                // Opens the system wireless settings, but only when a context was supplied;
                // otherwise the tap does nothing.
                if (context != null) {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }

            @Override
            public void onDismissed() {
                // Both ways out of this dialog try the ad without checking the network again.
                showAdUnchecked("应用进入_无网弹窗");
            }

            @Override
            public void onBack() {
                showAdUnchecked("应用进入_无网弹窗");
            }
        });
    }

    /**
     * 判断网络状态显示在应用进入时广告
     *
     * @param logFrom 广告渠道位置场记录
     */
    private void showAdByNetwork(String logFrom) {
        // Example: first call offline with no ad ready, so adShown stays false, no ad is requested
        // and the no-network dialog shows; leaving it calls showAdUnchecked. Online,
        // showAdUnchecked runs directly. Once adShown is true, offline calls only show the
        // no-network dialog and online calls do nothing.
        boolean isNetworkAvailable = NetUtils.isNetworkAvailable(context);

        if (adShown) {
            if (!isNetworkAvailable) {
                //无网显示一次无网弹窗
                showNoNetworkDialog();
            }
            return;
        }

        if (!isNetworkAvailable) {
            //广告就绪时显示一次广告
            showAdOnceIfAllowed(logFrom);
            //显示无网弹窗
            showNoNetworkDialog();
        } else {
            //显示一次广告
            showAdUnchecked(logFrom);
        }
    }

    /**
     * 广告就绪时显示一次广告
     *
     * @param logFrom 广告渠道位置场记录
     */
    private void showAdOnceIfAllowed(String logFrom) {
        // Unlike showAdUnchecked, nothing is requested from AdUtil unless it reports an ad ready,
        // and the flag is set before the ad call.
        if (adShown) return;
        if (!AdUtil.isFullScreenReady()) return;

        adShown = true;
        AdUtil.showFullScreenAd(logFrom);
    }

    /**
     * 显示一次广告
     *
     * @param logFrom 广告渠道位置场记录
     */
    private void showAdUnchecked(String logFrom) {
        if (adShown) return;

        // showFullScreenAd is called whether or not an ad is ready, but adShown flips only when
        // one is, so a not-ready call leaves later calls free to try again.
        if (AdUtil.isFullScreenReady()) {
            adShown = true;
        }
        AdUtil.showFullScreenAd(logFrom);
    }


    /**
     * 销毁不需要显示的弹窗
     */
    public void dismissDialogs() {
        // Each reference is cleared after dismissing, so a repeated call finds nothing to close.
        if (guideFunctionDialog != null) {
            guideFunctionDialog.dismiss();
            guideFunctionDialog = null;
        }

        if (guideFunctionTVDialog != null) {
            guideFunctionTVDialog.dismiss();
            guideFunctionTVDialog = null;
        }

        if (guideNewVideoDialog != null) {
            guideNewVideoDialog.dismiss();
            guideNewVideoDialog = null;
        }

        if (noNetworkDialog != null) {
            noNetworkDialog.dismiss();
            noNetworkDialog = null;
        }
    }
}
