/*
 * Exercises the photo upload flow under Robolectric. setUp starts a feed server, points its upload
 * folder at a fresh temporary directory through a system property, registers a media store holding
 * three photos, and installs a package named com.google.android.gms. The main test walks from the
 * main menu through account choice to the upload list, selects two photos and compares the stored
 * files with them; the other tests fill PhotoUploadList directly and open the progress screen.
 * startUploads finds the service intent the progress screen sent and runs UploadServiceHttp from
 * it, and runUploads then waits for the finished view.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.video.player.vclplayer.PhotoTabTest;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.UploadServiceHttp;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.FeedServer;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the main menu, an account is picked and two of three photos go to Drive (the stand-in
 * server keeps their bytes); the upload screen then offers only the third. An empty selection is
 * refused, and with the server gone the finished view counts the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private StubServer server;
    private File uploads;
    private File[] photos;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start();
        uploads = Files.createTempDirectory("uploads").toFile();
        // Each test gets its own empty directory, so listing it afterwards shows only what that
        // test uploaded.
        System.setProperty("stubserver.uploads", uploads.getPath());
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        photos = new File[3];
        for (int i = 0; i < 3; i++) {
            photos[i] = PhotoTabTest.addPhoto(mediaStore, "camera/p" + i + ".jpg", 1000000L * (i + 1));
        }
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsExactlyTheChosenPhotos() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clickMenuItem(R.id.menu_upload);
        ChooseActivity choose = (ChooseActivity) AppStart.follow(main);
        choose.findViewById(R.id.go_google).performClick();
        // The account picker is answered with RESULT_OK and an account name under
        // AccountManager.KEY_ACCOUNT_NAME, the form the upload flow reads its account from.
        Intent picker = shadowOf(choose).getNextStartedActivityForResult().intent;
        shadowOf(choose).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        UploadActivity upload = (UploadActivity) AppStart.follow(choose);
        // Four rows for three photos: row 0 is not a photo, which the later check of two rows for
        // one remaining photo also bears out.
        final RecyclerView list = waitForRows(upload, 4);

        upload.findViewById(R.id.send_upload).performClick();
        // With nothing selected, tapping send is refused with this toast.
        assertEquals("Select the photos to upload first.", ShadowToast.getTextOfLatestToast());

        // newest first: rows 1 and 2 are photos 2 and 1
        tap(list, 1);
        tap(list, 2);
        // The selection counter reads "Selected( 2 )" after two taps, spacing included.
        assertEquals("Selected( 2 )", ((TextView) upload.findViewById(R.id.select_number_upload)).getText().toString());
        upload.findViewById(R.id.send_upload).performClick();
        // on a mobile network (the host's) the app asks first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirm button posted, so the progress screen's
        // start is recorded before follow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        UploadProgressActivity1 progress = (UploadProgressActivity1) AppStart.follow(upload);
        runUploads(progress);
        // A gone failure notice means every selected photo was uploaded.
        assertEquals(View.GONE, progress.findViewById(R.id.tv_notice_failure).getVisibility());

        File[] stored = uploads.listFiles();
        // Exactly two files: stored[0] is compared with photo 2 and stored[1] with photo 1, the
        // order rows 1 and 2 were tapped.
        assertEquals(2, stored.length);
        byte[][] sent = {Files.readAllBytes(stored[0].toPath()), Files.readAllBytes(stored[1].toPath())};
        assertArrayEquals(Files.readAllBytes(photos[2].toPath()), sent[0]);
        assertArrayEquals(Files.readAllBytes(photos[1].toPath()), sent[1]);

        // A fresh upload screen lists two rows, the non-photo row and photo 0, so the two uploaded
        // photos are no longer offered.
        UploadActivity again = Robolectric.buildActivity(UploadActivity.class).setup().get();
        waitForRows(again, 2);
    }

    @Test
    public void finishedViewCountsFailuresWithTheServerGone() throws Exception {
        // Stopping the server first makes the upload of the single queued photo fail.
        server.stop();
        PhotoUpImageItem photo = new PhotoUpImageItem();
        photo.setImagePath(photos[0].getPath());
        // PhotoUploadList is a single shared instance, so it is cleared before the one photo is
        // added; the progress screen uploads whatever it holds.
        PhotoUploadList.getInstance().clear();
        PhotoUploadList.getInstance().getList().add(photo);
        UploadProgressActivity1 progress = Robolectric.buildActivity(UploadProgressActivity1.class).setup().get();
        runUploads(progress);
        TextView failures = progress.findViewById(R.id.tv_notice_failure);
        assertEquals(View.VISIBLE, failures.getVisibility());
        // One failed photo gives the count 1 in the notice text.
        assertEquals("1 photos could not be uploaded.", failures.getText().toString());
    }

    @Test
    public void theSentPhotoShowsItsProgressUntilTheScreenCloses() throws Exception {
        // A Drive that takes the first photo and does not answer, so its upload stays under way.
        ServerSocket silentDrive = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // Port 0 lets the system pick a free port, and drive.api sends the app there; with a
        // backlog of 10 the connection is queued by the operating system while nothing accepts or
        // answers it.
        System.setProperty("drive.api", "http://127.0.0.1:" + silentDrive.getLocalPort());
        PhotoUploadList.getInstance().clear();
        for (File file : photos) {
            PhotoUpImageItem photo = new PhotoUpImageItem();
            photo.setImagePath(file.getPath());
            PhotoUploadList.getInstance().getList().add(photo);
        }
        ActivityController<UploadProgressActivity1> screen = Robolectric.buildActivity(UploadProgressActivity1.class).setup();
        final UploadProgressActivity1 progress = screen.get();
        UploadServiceHttp service = startUploads(progress);
        final RecyclerView grid = progress.findViewById(R.id.rv_upload_progress);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until all three photos have cells in the grid and the upload notice
                // mentions 3.
                return grid.getChildCount() == 3
                        && ((TextView) progress.findViewById(R.id.tv_notice_upload)).getText().toString().contains("3");
            }
        });
        // The first photo is being sent: a second's tick lifts its veil, with the other photos shown after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // progress is a private field of the first cell's uploading view; a value below 1 shows it
        // is still marked as in progress.
        View first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_uploading);
        assertTrue((Float) ReflectionHelpers.getField(first, "progress") < 1);

        // Leaving the screen stops the tick.
        Handler ticks = ReflectionHelpers.getField(progress, "progressHandler");
        // The handler is read before the screen is paused, stopped and destroyed; afterwards it
        // must have no message 222 queued, so no tick is left to run.
        screen.pause().stop().destroy();
        assertFalse(ticks.hasMessages(222));
        // Closing the socket ends the hanging connection, and joining the service's worker thread
        // for up to 30 seconds keeps it from running on into the next test.
        silentDrive.close();
        ((Thread) ReflectionHelpers.getField(service, "worker")).join(30000);
    }

    /** Starts the upload service the screen asked for. */
    private static UploadServiceHttp startUploads(UploadProgressActivity1 progress) {
        Intent service;
        do {
            // The screen can start other services too, so started-service intents are popped one
            // by one until one names UploadServiceHttp.
            service = shadowOf(progress).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(UploadServiceHttp.class.getName()));
        // Robolectric's service controller creates the service and calls onStartCommand with flags
        // 0 and start id 1; nothing else runs it during the test.
        return Robolectric.buildService(UploadServiceHttp.class, service).create().startCommand(0, 1).get();
    }

    /** Runs the upload service the screen started, until the screen shows its finished view. */
    private static void runUploads(final UploadProgressActivity1 progress) throws Exception {
        startUploads(progress);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The finished view counts as shown once linear_content_view is visible.
                return progress.findViewById(R.id.linear_content_view).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static RecyclerView waitForRows(UploadActivity upload, final int rows) throws Exception {
        final RecyclerView list = upload.findViewById(R.id.list_photo_upload);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs an exact count, so a list that ends up with more rows than
                // expected also times out.
                return list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rather than using an attached row, a fresh holder is created and bound for the position,
        // so the tap works whether or not that row is laid out and goes through the click listener
        // binding set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }
}
