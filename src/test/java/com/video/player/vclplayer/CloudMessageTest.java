/*
 * Drives the messaging service with hand-built MESSAGING_EVENT intents against a stub feed server,
 * which is started before each test and stopped after it. deliver builds one message and starts
 * the service for it. nextNotification polls for the result under notification id 787. tap fires a
 * notification's content intent and returns the activity it started, which videoId checks is
 * FunnyVideoActivity. A hots message starts a popup activity instead of posting a notification, so
 * those tests wait on the started-activity queue.
 */
package com.video.player.vclplayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.RemindActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.VideoRssFeedEntity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud messages, built here and handed to the messaging service the manifest names for
 * MESSAGING_EVENT, give the notification or popup of their route, and a tap opens the message's
 * own video.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageTest {

    private static final String EVENT = "com.google.firebase.MESSAGING_EVENT";

    private StubServer server;
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Delivers a message from the sender with the video of that id, as FCM hands it over. A
     * message with no sender carries its picture in notificationUrl.
     */
    private void deliver(String from, String videoId, String flag) {
        // The thumbnail is served by the stub server under /vi/<id>/hqdefault.jpg.
        deliver(from, videoId, flag, server.getUrl() + "/vi/" + videoId + "/hqdefault.jpg");
    }

    private void deliver(String from, String videoId, String flag, String image) {
        Intent message = new Intent(EVENT).setPackage(app.getPackageName());
        // A null sender leaves the extra out entirely rather than storing null.
        if (from != null) {
            message.putExtra("from", from);
        }
        message.putExtra("notificationTitle", "Title " + videoId)
                .putExtra("notificationMessage", "Message " + videoId)
                .putExtra("notificationUrl", from == null ? image : "https://www.youtube.com/watch?v=" + videoId)
                .putExtra("notificationContent", image)
                .putExtra("flag", flag);
        // Resolving through the package manager fails the test if the manifest stops routing
        // MESSAGING_EVENT to MyFirebaseMessagingService.
        String service = app.getPackageManager().queryIntentServices(message, 0).get(0).serviceInfo.name;
        assertEquals(MyFirebaseMessagingService.class.getName(), service);
        // The service is created and started directly, with flags 0 and start id 1. Its visible
        // result comes later, so callers wait for it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Waits for the cloud notification (id 787) other than the one given. */
    private Notification nextNotification(final Notification previous) throws Exception {
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Notification shown = shadowOf(manager).getNotification(787);
                // Comparing by identity lets a repost under the same id count as new, while the
                // given notification itself does not.
                return shown != null && shown != previous;
            }
        });
        return shadowOf(manager).getNotification(787);
    }

    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Idling the main looper lets the started activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // returned once.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String videoId(Intent watch) {
        assertEquals(FunnyVideoActivity.class.getName(), watch.getComponent().getClassName());
        return ((YouTubeAPIResultItem) watch.getSerializableExtra("entity")).videoId;
    }

    @Test
    public void eachRouteShowsItsNotificationOrPopup() throws Exception {
        deliver(null, "cmdyBaby001", null);
        Intent hot = tap(nextNotification(null));
        assertEquals(MainActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("Hot", hot.getStringExtra("Which"));
        // Cleared so that the later nextNotification(null) cannot return this hot notification.
        manager.cancelAll();

        deliver("/topics/hots", "cmdyPets002", null);
        // The hots route starts the popup instead of posting a notification; peek waits for it
        // without taking it from the queue.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(popup.getSerializableExtra("entity") instanceof VideoRssFeedEntity);
        assertEquals("notification", popup.getStringExtra("from"));
        assertNotNull(popup.getParcelableExtra("image"));
        // Building the popup from the captured intent checks that its extras are enough to show
        // the title and open the video.
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, popup).setup().get();
        assertEquals("Title cmdyPets002", ((TextView) remind.findViewById(R.id.remind_title)).getText().toString());
        remind.findViewById(R.id.remind_image).performClick();
        assertEquals("cmdyPets002", videoId(shadowOf(app).getNextStartedActivity()));

        deliver("/topics/news", "cmdyPrnk003", "m");
        Intent watch = tap(nextNotification(null));
        assertEquals("cmdyPrnk003", videoId(watch));
        // Unlike the sender-less route, a news tap goes straight to FunnyVideoActivity rather than
        // MainActivity.
        assertEquals("notification", watch.getStringExtra("where"));
    }

    @Test
    public void hotsPopupOfALargePhotoFitsTheBinderLimit() throws Exception {
        File photo = new File(app.getCacheDir(), "large.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Decoded, this photo needs 3000 × 2000 × 4 = 24,000,000 bytes. The popup passes only if
        // the service shrinks it below 1,048,576 bytes.
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        // The image is a local file path, handed over in notificationContent.
        deliver("/topics/hots", "cmdyPets002", null, photo.getAbsolutePath());
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // A binder transaction, which carries the popup's intent, holds at most 1 MB.
        Bitmap image = shadowOf(app).getNextStartedActivity().getParcelableExtra("image");
        // The message shows the size the service chose.
        assertTrue(image.getWidth() + "x" + image.getHeight(), image.getByteCount() < 1024 * 1024);
    }

    @Test
    public void secondMessageOpensSecondVideo() throws Exception {
        deliver("/topics/news", "cmdyBaby001", null);
        Notification first = nextNotification(null);
        deliver("/topics/news", "cmdyPets002", null);
        // Both notifications share id 787, so the second replaces the first.
        Notification second = nextNotification(first);
        assertEquals("cmdyPets002", videoId(tap(second)));
        // The replaced notification's content intent must still carry its own video, not the later
        // one's.
        assertEquals("cmdyBaby001", videoId(tap(first)));
    }

    @Test
    public void news4ShowsOncePerFlagADay() throws Exception {
        deliver("/topics/news4", "cmdyBaby001", "m");
        nextNotification(null);
        // Cleared so that a second notification for the same flag would show as non-null below.
        manager.cancelAll();
        deliver("/topics/news4", "cmdyPets002", "m");
        // Runs for about 3 seconds, sleeping between steps and idling the main looper 50 ms at a
        // time, so a notification that was going to appear has time to.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(shadowOf(manager).getNotification(787));
        // A different flag on the same day is still shown.
        deliver("/topics/news4", "cmdyPrnk003", "n");
        assertEquals("cmdyPrnk003", videoId(tap(nextNotification(null))));
    }
}
