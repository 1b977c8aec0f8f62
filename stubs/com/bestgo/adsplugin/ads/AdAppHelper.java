package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.listener.AdReadyListener;
import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.bestgo.adsplugin.ads.listener.RewardedListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the bestgo ads plugin (not served by any registry; an ad service is not rebuilt).
 * Ads "load" when asked, reported later on the main thread as a load over the network would be,
 * and "show" by calling the app's listeners; a native ad is a plain placeholder view. The plugin's
 * remote config values come from system properties named adsplugin.<key>
 * (e.g. -Dadsplugin.use_webview_play=0); unset, getConfig answers the caller's default.
 * The short member names are those the app calls: t() full-screen ad ready, y() load
 * full-screen, c(String) show full-screen, E() full-screen ads shown, D() out-of-app ads allowed,
 * b(int) load native, a(int,ViewGroup,LayoutParams,String) show native, a(String) plugin key.
 */
public class AdAppHelper {

    /** Analytics hook the plugin logs its own events through. */
    public interface EventLogger {
        void logEvent(String category, String action, String label);
    }

    /** Native ad widths in dp, one per slot. */
    public static int[] j;
    public static EventLogger h;

    private static AdAppHelper instance;

    private final Context context;
    private boolean fullScreenLoaded;
    private int fullScreenShown;
    private boolean rewardedLoaded;
    private final Set<Integer> nativeLoaded = new HashSet<>();
    private AdReadyListener readyListener;
    private AdStateListener stateListener;
    private RewardedListener rewardedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdAppHelper(Context context) {
        this.context = context;
    }

    /** One helper per application (a new application, as in each test, starts afresh). */
    public static synchronized AdAppHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AdAppHelper(app);
        }
        return instance;
    }

    /** Sets the plugin key; the stand-in needs none. */
    public void a(String pluginKey) {
    }

    public String getConfig(String key, String defaultValue) {
        return System.getProperty("adsplugin." + key, defaultValue);
    }

    public void a(AdReadyListener listener) {
        readyListener = listener;
    }

    public void a(AdStateListener listener) {
        stateListener = listener;
    }

    public boolean t() {
        return fullScreenLoaded;
    }

    public void y() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fullScreenLoaded = true;
                if (readyListener != null) {
                    readyListener.a(0);
                }
            }
        });
    }

    public void c(String position) {
        if (!fullScreenLoaded) {
            return;
        }
        fullScreenLoaded = false;
        fullScreenShown++;
        log("full", position);
        if (stateListener != null) {
            stateListener.a(AdType.FULL_SCREEN, 0, context.getPackageName());
        }
    }

    public int E() {
        return fullScreenShown;
    }

    public boolean D() {
        return true;
    }

    public boolean isNativeAdReady(int index) {
        return nativeLoaded.contains(index);
    }

    public void b(final int index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeLoaded.add(index);
                if (readyListener != null) {
                    readyListener.b(index);
                }
            }
        });
    }

    public void a(int index, ViewGroup container, FrameLayout.LayoutParams params, String tag) {
        if (!nativeLoaded.contains(index)) {
            return;
        }
        container.addView(placeholder(), params);
        log(tag, String.valueOf(index));
        if (stateListener != null) {
            stateListener.a(AdType.NATIVE, index, context.getPackageName());
        }
    }

    /** A native ad view when any slot is loaded, else null. */
    public View getNativeAdView() {
        return nativeLoaded.isEmpty() ? null : placeholder();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedLoaded;
    }

    public void loadRewardedVideo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rewardedLoaded = true;
                if (readyListener != null) {
                    readyListener.a();
                }
            }
        });
    }

    public void showRewardedVideo() {
        if (!rewardedLoaded) {
            return;
        }
        rewardedLoaded = false;
        log("rewarded", "shown");
        if (rewardedListener != null) {
            rewardedListener.onRewarded();
        }
    }

    private View placeholder() {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setMinHeight(120);
        return view;
    }

    private void log(String action, String label) {
        if (h != null) {
            h.logEvent("adsplugin", action, label);
        }
    }
}
