/*
 * Application entry point that starts crash reporting, Firebase, three background services, ads
 * and remote config, then watches every activity through one registered lifecycle callback. That
 * callback keeps a started-activity count that drives appStopped. It measures how long the app
 * stays in the foreground and adds that to a per-day total in shared preferences. It also keeps
 * the activities list of non-ad activities. The static instance set in onCreate backs
 * getInstance(), getContext(), getAppResources() and the lazily built executor of
 * runInBackground(), while static fields such as pendingResumeCheck and lastResumeTime carry
 * timing state between callbacks.
 */
package com.video.player.vclplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.activity.AdActivity;
import com.bestgo.adsplugin.ads.activity.RecommendAdActivity;
import com.bestgo.adsplugin.ads.activity.ScreenActivity;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.firebase.FirebaseApp;
import com.video.player.vclplayer.gui.GalleryService;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.util.BitmapCache;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;
import com.video.player.vclplayer.util.ad.RequestRemoteConfig;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VLCApplication extends MultiDexApplication {

    private static VLCApplication instance;
    /**
     * Non-ad activities in creation order; added in onActivityCreated and removed in
     * onActivityDestroyed by class simple name.
     */
    public List<Activity> activities = new ArrayList<>();
    private ThreadPoolExecutor executor;
    /**
     * True once every started activity has stopped, false again as soon as any activity starts.
     */
    public boolean appStopped;
    public static boolean isFirstLaunch = true;
    /**
     * Set when the app goes to the background; the next resume of any activity clears it and
     * starts a new stay-time session.
     */
    public static boolean pendingResumeCheck = false;
    /**
     * Wall-clock millis when the current foreground session began; subtracted from the stop time
     * to get the session length.
     */
    public static long lastResumeTime = 0;
    public static boolean isTrackingEnabled = true;
    public static Calendar todayCalendar = null;
    public static boolean isAdEnabled = true;
    /**
     * Assigned once by the static block when the class loads, before any instance exists.
     */
    public static boolean isCompatibleDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FirebaseApp.initializeApp(this);
        startServices();
        registerLifecycleCallbacks();
        // getInstance() and getContext() return null, and getAppResources() throws, for any code
        // that runs before this assignment.
        instance = this;
        MediaDatabase.getInstance();
        AdUtil.initAds();
        activities.clear();
        RequestRemoteConfig.fetchRemoteConfig();
        RequestRemoteConfig.startPeriodicFetch();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapCache.getInstance().clear();
    }

    /**
     * Each startService call only requests the start and returns before the service itself is
     * created.
     */
    private void startServices() {
        Intent intent = new Intent(this, NotificationService.class);
        startService(intent);
        Intent scanService = new Intent(this, GalleryService.class);
        startService(scanService);
        Intent startIntent = new Intent(this, BackService.class);
        startService(startIntent);
    }

    // Flagged as incompatible on API 22 for a few specific brands and devices
    static {
        // Values are lowercased before comparing, and the API level must be exactly 22, so the
        // same devices on any other level count as compatible.
        if (Build.VERSION.SDK_INT == 22
                && (Build.BRAND.toLowerCase().equals("xiaomi")
                || Build.DEVICE.toLowerCase().equals("a0001")
                || Build.DEVICE.toLowerCase().equals("mako"))) {
            isCompatibleDevice = false;
        } else {
            isCompatibleDevice = true;
        }
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new MyLifecycleHandler() {
            // Started minus stopped activities; when switching screens the next activity starts
            // before the previous one stops. Example: A started (1), B started (2), A stopped (1),
            // then Home and B stopped (0), so appStopped becomes true.
            int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                if (activity instanceof MainActivity) {
                    // Creating MainActivity always opens a fresh stay-time session, whether or not
                    // the app was in the background.
                    pendingResumeCheck = false;
                    lastResumeTime = System.currentTimeMillis();
                    // Reset the accumulated stay time when the last recorded day is not today
                    long lastTime = SharedPreferencesUtils.getStayDayRun(VLCApplication.this);
                    String lastTimeStr = formatDate(lastTime);
                    String toDayStr = formatDate(System.currentTimeMillis());
                    // Equal strings mean the same calendar day, e.g. a stored 23:50 yesterday
                    // against 00:10 today formats differently and the total resets to 0; if either
                    // string is null the total resets as well.
                    if (lastTimeStr != null && toDayStr != null) {
                        if (!lastTimeStr.equals(toDayStr)) {
                            SharedPreferencesUtils.setStayTimeRun(VLCApplication.this, 0);
                        }
                    } else {
                        SharedPreferencesUtils.setStayTimeRun(VLCApplication.this, 0);
                    }
                }
                trackActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                appStopped = false;
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // Runs only on the first resume after the app went to the background, so moving
                // between activities does not restart the session timer.
                if (pendingResumeCheck) {
                    pendingResumeCheck = false;
                    lastResumeTime = System.currentTimeMillis();
                    // Reset the accumulated stay time when the last recorded day is not today
                    long lastTime = SharedPreferencesUtils.getStayDayRun(VLCApplication.this);
                    String lastTimeStr = formatDate(lastTime);
                    String toDayStr = formatDate(System.currentTimeMillis());
                    if (lastTimeStr != null && toDayStr != null) {
                        if (!lastTimeStr.equals(toDayStr)) {
                            SharedPreferencesUtils.setStayTimeRun(VLCApplication.this, 0);
                        }
                    } else {
                        SharedPreferencesUtils.setStayTimeRun(VLCApplication.this, 0);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                startedCount--;
                // Clamping keeps the count from going negative if stops outnumber starts.
                if (startedCount <= 0) {
                    startedCount = 0;
                    appStopped = true;
                }
                if (activity instanceof MainActivity) {
                    if (SharedPreferencesUtils.isAdEnabled(VLCApplication.this) && Util.canShowAds()) {
                        final Context context = VLCApplication.getContext();
                        // The full-screen ad path runs only when the remote value is "0"; with the
                        // default "1" it is skipped.
                        String homeValue = AdAppHelper.getInstance(context).getConfig("show_home_full", "1");
                        if (homeValue.equals("0")) {
                            AdUtil.preloadFullScreenAd(getApplicationContext());
                            Firebase.getInstance(context).logEvent("广告", "home_广告");
                            Firebase.getInstance(context).logEvent("home全屏", "展示机会");
                            // Which success or failure pair is logged follows the result of
                            // AdAppHelper's t() call, made before showFullScreenAdIfDue.
                            if (AdAppHelper.getInstance(context).t()) {
                                Firebase.getInstance(context).logEvent("home全屏", "加载成功");
                                Firebase.getInstance(context).logEvent("广告", "准备成功", "home_广告");
                            } else {
                                Firebase.getInstance(context).logEvent("home全屏", "加载失败");
                                Firebase.getInstance(context).logEvent("广告", "准备失败", "home_广告");
                            }
                            AdUtil.showFullScreenAdIfDue("MainActivity");
                        }
                    }
                }

                // The app went to the background: add this session to the stay time
                if (!MyLifecycleHandler.isApplicationInForeground()) {
                    // Session length is now minus lastResumeTime, added to the stored total: with
                    // 60000 ms stored and a session from t to t+30000, the total becomes 90000.
                    // When the stored total is 0 both branches give the same result.
                    long stayTime = SharedPreferencesUtils.getStayTimeRun(VLCApplication.this);
                    if (stayTime == 0) {
                        SharedPreferencesUtils.setStayTimeRun(VLCApplication.this, (System.currentTimeMillis() - lastResumeTime));
                    } else {
                        SharedPreferencesUtils.setStayTimeRun(VLCApplication.this, stayTime + (System.currentTimeMillis() - lastResumeTime));
                    }
                    // Stamps the current time so the next session's day comparison can tell
                    // whether a new day has begun.
                    SharedPreferencesUtils.setStayDayRun(VLCApplication.this, System.currentTimeMillis());
                    // Makes the next onActivityResumed open a new session.
                    pendingResumeCheck = true;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Iterator<Activity> iterator = activities.iterator();
                while (iterator.hasNext()) {
                    Activity item = iterator.next();
                    // Matching is by class simple name, not by instance, and only the first match
                    // is removed, so with two live instances of one class the earlier-added one
                    // leaves the list.
                    if (item.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                        iterator.remove();
                        break;
                    }
                }
                super.onActivityDestroyed(activity);
            }
        });
    }

    /**
     * @return the main context of the Application
     */
    public static VLCApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * Run a runnable in background
     */
    public static void runInBackground(Runnable runnable) {
        // Built on first use with core size 0, at most 2 threads and an unbounded queue; the pool
        // starts one worker when it has none and queues further tasks instead of growing, so tasks
        // run one at a time and the idle worker ends after 2 seconds.
        if (instance.executor == null) {
            instance.executor = new ThreadPoolExecutor(0, 2, 2,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        instance.executor.execute(runnable);
    }

    private String formatDate(Long timestamp) {
        // getDateInstance() formats the date only, in the default locale, so any two times on the
        // same day give the same string.
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }

    private void trackActivity(Activity activity) {
        // Activities from the ad libraries are left out of the list.
        if (activity instanceof RecommendAdActivity
                || activity instanceof AdActivity
                || activity instanceof ScreenActivity
                || activity instanceof AudienceNetworkActivity
                || activity instanceof com.google.android.gms.ads.AdActivity) {
            return;
        }
        activities.add(activity);
    }
}
