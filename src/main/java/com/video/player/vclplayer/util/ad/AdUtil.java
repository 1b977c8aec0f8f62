/*
 * Static helpers that put the AdAppHelper ad plugin behind two gates: a cap on full-screen ads
 * read from plugin config, and a cool-down of no_ad_time hours counted from the time stored by
 * SharedPreferencesUtils.getAdVideoTime. The no_ad_time and show_enter_full values come from
 * Remote Config through CustomCtrlControl. Several checks log Firebase events as they run. initAds
 * fills the plugin's static j and h fields and registers its listeners, and the ready callback
 * leads to showGuideOutDialog.
 */
package com.video.player.vclplayer.util.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdType;
import com.bestgo.adsplugin.ads.listener.AdReadyListener;
import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.NotificationService;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.GuideOutDialogActivity;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

public class AdUtil {

    /**
     * Read once when the class loads; isInNoAdTime uses it for the stored time even when a
     * different context is passed in.
     */
    static Context appContext = VLCApplication.getContext();

    /**
     * One hour in ms, which is multiplied by no_ad_time. Below the cap, showFullScreenAd turns a
     * null logFrom into an empty string for event labels, calls c(position) when t() is true and
     * y() otherwise, and logs one more event either way.
     */
    private static Long adIntervalMs = 3600000l;public static void showFullScreenAd(String logFrom) {
        if (!isFullScreenLimitReached()) {
            boolean isReady = false;
            String position = logFrom == null ? "" : logFrom;
            AdAppHelper helper = AdAppHelper.getInstance(appContext);
            isReady = helper.t();
            if (isReady) {
                Firebase.getInstance(appContext).logEvent("全屏广告", "准备成功", position + "_全屏");
                AdAppHelper.getInstance(appContext).c(position);
            } else {
                Firebase.getInstance(appContext).logEvent("全屏广告", "准备失败", position + "_全屏");
                AdAppHelper.getInstance(appContext).y();
            }
            Firebase.getInstance(appContext).logEvent("全屏广告", position + "_全屏");
        }
    }public static void showNativeAd(FrameLayout nativeAdLayout, int index) {
        // Inside the cool-down the method returns before touching the layout, so earlier content
        // stays. For example, with no_ad_time 2 and the stored time 30 minutes ago, 1,800,000 ms
        // is below 7,200,000 ms.
        if (nativeAdLayout != null) {
            if (System.currentTimeMillis() - SharedPreferencesUtils.getAdVideoTime(appContext) < CustomCtrlControl.getNoAdTime(appContext) * 60 * 60 * 1000) {
                return;
            }
            if (nativeAdLayout.getChildCount() > 0) {
                nativeAdLayout.removeAllViews();
            }
            nativeAdLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // Plugin exceptions are printed and swallowed, leaving the layout visible.
            try {
                AdAppHelper.getInstance(appContext).a(index, nativeAdLayout, lp, "native");
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAdLoaded(int index) {
        return AdAppHelper.getInstance(appContext).isNativeAdReady(index);
    }

    public static boolean isFullScreenReady() {
        return AdAppHelper.getInstance(appContext).t();
    }

    public static int getFullScreenCount() {
        return AdAppHelper.getInstance(appContext).E();
    }

    /**
     * full_max_count defaults to 5 when it is missing or does not parse. The test is
     * greater-or-equal, so with "3" a getFullScreenCount of 3 already counts as reached.
     */
    public static boolean isFullScreenLimitReached() {
        String countStr = AdAppHelper.getInstance(appContext).getConfig("full_max_count", "5");
        int count = 5;
        try {
            if (null != countStr) {
                count = Integer.parseInt(countStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdUtil.getFullScreenCount() >= count;
    }

    /**
     * && stops at the first false, so a call inside the cool-down logs only one event. b(adType)
     * runs only when that slot has no ready native ad.
     */
    public static void loadAdIfNeeded(Context context, int adType) {
        if (isAdAllowed(context) && !isInNoAdTime(context) && !AdAppHelper.getInstance(context).isNativeAdReady(adType)) {
            AdAppHelper.getInstance(context).b(adType);
        }
    }

    public static void initAds() {
        FacebookSdk.sdkInitialize(appContext);
        AppEventsLogger.activateApp(appContext);

        // Each entry gets the screen width in dp minus 10: a 1080-pixel screen at density 3.0
        // gives 360 dp, so each entry is 350.
        AdAppHelper.j = new int[4];
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        int pWidth = (int) (outSize.x/ dm.density);
        for (int i = 0; i < AdAppHelper.j.length; i++) {
            AdAppHelper.j[i] = pWidth - 10;
        }
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).a("YOUR_ADS_PLUGIN_KEY");

        AdAppHelper.h = Firebase.getInstance(FacebookSdk.getApplicationContext());
        // Only the a(int) callback acts; the other callbacks and the state listener are empty.
        AdAppHelper.getInstance(appContext).a(new AdReadyListener() {
            @Override
            public void a(int adPosition) {
                AdUtil.showGuideOutDialog();
            }

            @Override
            public void b(int position) {

            }

            @Override
            public void a() {

            }

            @Override
            public void c(int position) {

            }
        });
        AdAppHelper.getInstance(appContext).a(new AdStateListener() {
            @Override
            public void a(AdType adType, int position, String pkgName) {

            }
        });
    }

    public static void showGuideOutDialog() {
        // Opens only when D() is true, NotificationService.isScreenOff is false, appStopped is
        // true, and more than 60,000 ms have passed since AppSetting's last recorded show.
        if (AdAppHelper.getInstance(appContext).D()
                && !NotificationService.isScreenOff
                && VLCApplication.getInstance().appStopped
                && System.currentTimeMillis() - AppSetting.getLastShowOutDialogTime() > 60 * 1000) {
            Intent intent = new Intent(appContext, GuideOutDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    public static String getAdString(String id, String defaultValue) {
        if (id != null) {
            return AdAppHelper.getInstance(appContext).getConfig(id, defaultValue);
        }
        return defaultValue;
    }

    /**
     * After both gates, showFullScreenAd still applies its cap. With no_ad_time 2 and the stored
     * time three hours ago, 10,800,000 ms exceeds 7,200,000 ms, so it proceeds.
     */
    public static void showFullScreenAdIfDue(String from) {
        // getNoAdTime falls back to 2 hours when the value is empty or not a number. The window
        // check uses a strict greater-than.
        if (CustomCtrlControl.isShowEnterFull(appContext) && (System.currentTimeMillis() - SharedPreferencesUtils.getAdVideoTime(appContext)) > CustomCtrlControl.getNoAdTime(appContext) * adIntervalMs) {
            AdUtil.showFullScreenAd(from);
        }
    }

    /**
     * y() runs only when the switch is on, the cool-down is over and t() is false.
     */
    public static void preloadFullScreenAd(Context context) {
        if (isEnterFullEnabled(context) && !isInNoAdTime(context) && !AdAppHelper.getInstance(context).t()) {
            AdAppHelper.getInstance(context).y();
        }
    }

    public static boolean isInNoAdTime(Context context) {
        if (System.currentTimeMillis() - SharedPreferencesUtils.getAdVideoTime(appContext) < CustomCtrlControl.getNoAdTime(context) * adIntervalMs) {
            Firebase.getInstance(context).logEvent("激励视频", "无广告时间");
            return true;
        }
        return false;
    }

    public static boolean isEnterFullEnabled(Context context) {
        if (CustomCtrlControl.isShowEnterFull(appContext)) {
            Firebase.getInstance(context).logEvent("全屏广告", "打开");
            return true;
        }
        return false;
    }

    public static boolean isAdAllowed(Context context) {
        return !isInNoAdTime(context);
    }
}
