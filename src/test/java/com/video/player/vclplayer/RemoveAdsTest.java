package com.video.player.vclplayer;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.gui.GotoVideoAdsActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;
import com.video.player.vclplayer.util.ad.AdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's remove-ads screen shows a rewarded video; after the reward, full-screen and
 * native ads stay away for the configured hours (2 by default) and the screen shows the time left.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @Test
    public void rewardStopsAdsForTheConfiguredHours() {
        MediaStoreProvider.register();
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clickMenuItem(R.id.menu_remove_ads);
        GotoVideoAdsActivity ads = (GotoVideoAdsActivity) AppStart.follow(main);
        assertEquals("Watch a video to remove ads for 2 hours.", ((TextView) ads.findViewById(R.id.tv_videos_remove)).getText().toString());

        // The first tap starts loading the video; once it has loaded, the next tap shows it.
        ads.findViewById(R.id.tv_watch_videos).performClick();
        ShadowLooper.idleMainLooper();
        ads.findViewById(R.id.tv_watch_videos).performClick();
        TextView left = ads.findViewById(R.id.tv_ad_display);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(left.getText().toString(), left.getText().toString().matches("Ads are off for (2h0m|1h59m) more."));

        AdAppHelper helper = AdAppHelper.getInstance(ads);
        helper.y();
        helper.b(0);
        ShadowLooper.idleMainLooper();
        AdUtil.showFullScreenAdIfDue("test");
        FrameLayout nativeAd = new FrameLayout(ads);
        AdUtil.showNativeAd(nativeAd, 0);
        assertEquals(0, helper.E());
        assertEquals(0, nativeAd.getChildCount());
    }
}
