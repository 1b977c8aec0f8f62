/*
 * Checks BackService's morning remind popup end to end. setUp starts the stub feed server and
 * moves the JVM default time zone so that the local hour is 10, inside the 9-11 window; tearDown
 * restores both. The test starts the service, waits for RemindActivity to be launched with a feed
 * item, runs that activity through destroy, then starts the service again. For the rest of the
 * time it watches for a second launch that must not come.
 */
package com.video.player.vclplayer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.video.player.vclplayer.gui.RemindActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the morning remind window, with the app in the background, BackService loads the funny
 * feed and opens RemindActivity with one of its videos, once: a second check in the same window
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindPopupTest {

    private StubServer server;
    private TimeZone zone;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test and stopped in tearDown, so that the feed BackService loads
        // comes from this server.
        server = FeedServer.start();
        app = RuntimeEnvironment.getApplication();
        // The default zone is JVM-wide, so the original is saved here to be restored after the
        // test.
        zone = TimeZone.getDefault();
        // A zone in which it is now 10 o'clock, inside the 9-11 window.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Shifting by (34 - utcHour) mod 24 lands on hour 10 local. For example, at 03 UTC this
        // gives GMT+7, so 03 + 7 = 10; at 23 UTC it gives GMT+11, so 23 + 11 = 34, which is 10.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (34 - utcHour) % 24));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    @Test
    public void dueWindowOpensRemindPopupOnce() throws Exception {
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        // The feed loads off the main thread, so this polls until the application has recorded an
        // activity start.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), popup.getComponent().getClassName());
        // A "where" of 1 marks a popup opened by the morning check; the default of 0 would mean
        // the extra is missing.
        assertEquals(1, popup.getIntExtra("where", 0));
        assertTrue(popup.getSerializableExtra("entity") instanceof YouTubeAPIResultItem);
        // Runs the popup through its full lifecycle before the second check, so that the second
        // check runs after it has closed.
        Robolectric.buildActivity(RemindActivity.class, popup).setup().pause().stop().destroy();

        // Same service instance, same window: this second start must open nothing.
        service.startCommand(0, 2);
        // For 4 s of wall time, each pass sleeps 10 ms and advances the looper by 50 ms, giving
        // background loads time to post any start.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Null means that no activity was started since the popup was consumed above.
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }
}
