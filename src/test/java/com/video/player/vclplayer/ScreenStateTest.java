/*
 * Checks NotificationService's reaction to screen broadcasts and its lock-screen theme change. The
 * first test points AdUtil's static context at this test's application, creates the service, and
 * sends screen-off and screen-on broadcasts, checking the static isScreenOff flag and the guide
 * launch. The second test creates and destroys the service three times, each creation being a
 * chance for the theme change: once with no network, once on Wi-Fi, and once more on Wi-Fi the
 * same day. tearDown resets isScreenOff, because static state outlives each test.
 */
package com.video.player.vclplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.video.player.vclplayer.gui.GuideOutDialogActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.ad.AdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NotificationService keeps isScreenOff current from the screen broadcasts (screen-on offers
 * the out-of-app guide while the app is stopped), and changes the lock-screen theme at most once
 * a day, on Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        NotificationService.isScreenOff = false;
    }

    @Test
    public void screenBroadcastsFlipIsScreenOffAndScreenOnOffersTheGuide() throws Exception {
        // AdUtil keeps the context of the process's first application; each test has its own.
        Field appContext = AdUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, app);
        // The guide is offered only while the app is stopped.
        VLCApplication.getInstance().appStopped = true;
        // The service is created but not started; creation alone is enough for it to receive the
        // broadcasts below.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast to the service's receiver before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotificationService.isScreenOff);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NotificationService.isScreenOff);
        // The screen-on broadcast, with the app stopped, launches the guide host.
        assertEquals(GuideOutDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void themeChangesOnceADayOnWifiOnly() {
        // The baseline theme is read before any creation of the service.
        int theme = PreferUtils.getBgLockscreenId(app);
        Robolectric.buildService(NotificationService.class).create().destroy();
        // Without an active Wi-Fi network, creating the service leaves the theme unchanged.
        assertEquals(theme, PreferUtils.getBgLockscreenId(app));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(NotificationService.class).create().destroy();
        int changed = PreferUtils.getBgLockscreenId(app);
        // Creating the service on Wi-Fi picks a different theme.
        assertTrue(changed != theme);
        Robolectric.buildService(NotificationService.class).create().destroy();
        // A second creation on the same day keeps the theme picked above.
        assertEquals(changed, PreferUtils.getBgLockscreenId(app));
    }
}
