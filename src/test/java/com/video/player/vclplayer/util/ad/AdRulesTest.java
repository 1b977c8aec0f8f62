/*
 * These tests check AdUtil against the ad video time saved in SharedPreferencesUtils and a cap on
 * full-screen ads. setUp assigns AdUtil.appContext directly to the current Application. A
 * rewarded-video time one hour old blocks both the native ad and loadAdIfNeeded. A time 2 h 1 s
 * old lets both through, so the no-ad window ends somewhere between those two ages. Seven rounds
 * of preload, idle and show stop the full-screen count at 5.
 */
package com.video.player.vclplayer.util.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ad rules the remove-ads screen rests on: the no-ad window that a rewarded video opens,
 * with its length from remote config no_ad_time, and the cap on full-screen ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdUtil.appContext = app;
    }

    @Test
    public void rewardedVideoKeepsNativeAdsAwayForNoAdTimeHours() {
        AdAppHelper.getInstance(app).b(1);
        // Runs the work queued on the main looper before the first check.
        ShadowLooper.idleMainLooper();
        FrameLayout frame = new FrameLayout(app);

        // 60 * 60 * 1000 ms puts the ad video one hour back.
        SharedPreferencesUtils.setAdVideoTime(app, System.currentTimeMillis() - 60 * 60 * 1000L);
        AdUtil.showNativeAd(frame, 1);
        AdUtil.loadAdIfNeeded(app, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, frame.getChildCount());
        assertFalse(AdUtil.isAdLoaded(2));

        // 2 * 60 * 60 * 1000 + 1000 = 7201000 ms, just over two hours back.
        SharedPreferencesUtils.setAdVideoTime(app, System.currentTimeMillis() - 2 * 60 * 60 * 1000L - 1000);
        AdUtil.showNativeAd(frame, 1);
        AdUtil.loadAdIfNeeded(app, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, frame.getChildCount());
        assertTrue(AdUtil.isAdLoaded(2));
    }

    @Test
    public void fullScreenAdsStopAtTheConfiguredCount() {
        // There are more rounds than the cap, so rounds after the limit must neither show an ad
        // nor raise the count.
        for (int i = 0; i < 7; i++) {
            AdUtil.preloadFullScreenAd(app);
            ShadowLooper.idleMainLooper();
            AdUtil.showFullScreenAdIfDue("test");
        }
        assertEquals(5, AdUtil.getFullScreenCount());
        assertTrue(AdUtil.isFullScreenLimitReached());
    }
}
