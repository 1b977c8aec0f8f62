/*
 * Drives GalleryService under Robolectric against a media store registered for each test, and
 * checks what the service does when media rows appear while it is created. Each test creates the
 * service first, adds a file through the store, then idles the main looper so the posted change
 * reaches the service before notifications or started activities are read from the shadows. The
 * photo test destroys one service and builds a second to compare an old image with a new one. The
 * guide test repeats four create, add and destroy rounds, counting the activities started with the
 * new-video extra.
 */
package com.video.player.vclplayer.gui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.testing.MediaStoreProvider;
import com.video.player.vclplayer.util.ad.AdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video added to the media store while GalleryService runs gives the new-video
 * notification, whose tap opens the Video tab; the "not locked" guide dialog shows at most three
 * times a period, also across service restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMediaWatcherTest {

    /**
     * The Robolectric application of the current test; files, system services and started
     * activities are all read through it.
     */
    private Application app;
    private MediaStoreProvider store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any service is built, so every service created in a test sees the same
        // store instance the test adds rows to.
        store = MediaStoreProvider.register();
    }

    /** AdUtil keeps the context of the process's first application; each test has its own. */
    private void pointAdsAtThisApplication() throws Exception {
        // The field is looked up by its exact name, so renaming it in AdUtil makes
        // getDeclaredField throw NoSuchFieldException; the null target works only because the
        // field is static.
        Field appContext = AdUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, app);
    }

    /** Records a new video in the media store, with a first frame the retriever can read. */
    private void addVideo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // The file only has to exist with some content; the frame the service reads comes from the
        // retriever shadow below, not from these 64 zero bytes.
        out.write(new byte[64]);
        out.close();
        // The frame is keyed by the absolute path, which must match the path the store records for
        // the same file, or the retriever shadow has nothing to return for it.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1,
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        store.addVideo(file, System.currentTimeMillis(), 1000);
        // Idling runs the queued change callbacks, so by the time addVideo returns the service has
        // handled the new row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG the service can decode for the new-photo notification. */
    private File photo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Written at JPEG quality 90, so the file holds a real image that a bitmap decoder can
        // open, unlike the zero-filled video file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void newVideoNotificationOpensTheVideoTab() throws Exception {
        // The service has to exist before addVideo, since the test expects the notification for a
        // row that appears while the service runs.
        Robolectric.buildService(GalleryService.class).create();
        addVideo("clip.mp4");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content text is the bare file name, not its path.
        assertEquals("clip.mp4", shadowOf(notification).getContentText());

        // Sending the content PendingIntent stands in for a tap; the looper is idled next so the
        // launch is recorded before it is read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Video", opened.getStringExtra("Which"));
        // After the tap no notification is left, so the one posted for the clip is gone.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void onlyAPhotoJustAddedGivesTheNewPhotoNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<GalleryService> service = Robolectric.buildService(GalleryService.class).create();
        // The image is dated 60 * 60 * 1000 = 3,600,000 ms, one hour, in the past, and the
        // assertion below expects it to give no notification.
        store.addImage(photo("old.jpg"), System.currentTimeMillis() - 60 * 60 * 1000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Destroyed before the second service is built, so only one service is running when the
        // new image arrives.
        service.destroy();

        Robolectric.buildService(GalleryService.class).create();
        store.addImage(photo("new.jpg"), System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("new.jpg", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void guideDialogShowsThreeTimesAPeriodAcrossRestarts() throws Exception {
        pointAdsAtThisApplication();
        // Set before the first round; the test counts guide launches under this stopped state of
        // the application.
        VLCApplication.getInstance().appStopped = true;
        int dialogs = 0;
        // Four rounds against an expected three dialogs: rounds one to three each show the guide,
        // and the fourth, in the same period and after three restarts, must not.
        for (int i = 0; i < 4; i++) {
            ServiceController<GalleryService> service = Robolectric.buildService(GalleryService.class).create();
            addVideo("clip" + i + ".mp4");
            service.destroy();
            // Drains every activity started in the round, so a launch is counted once and never
            // carried into the next round.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getBooleanExtra("extra_name_new_video", false)) {
                    dialogs++;
                }
            }
        }
        assertEquals(3, dialogs);
    }
}
