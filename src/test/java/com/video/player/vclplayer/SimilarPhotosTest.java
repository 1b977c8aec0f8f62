/*
 * Builds three JPEGs in the media store, two drawn from the same horizontal colour ramp and one
 * from a vertical ramp, opens the similar-photos screen through the start the main menu makes, and
 * in setup presses delete and hands the resulting start to a DeleteService built by hand. Each
 * test then moves the main looper's clock six seconds on: one taps Undo first and delivers the
 * second DeleteService start, the other checks which files remain. The static helpers photo,
 * settle, fromMainMenu and deleteServiceStart are shared with SimilarVideosTest.
 */
package com.video.player.vclplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.player.vclplayer.gui.DeleteSimilarPhotoActivity1;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Similar photos are found by their pixels, the preselected copy is deleted after 5 s, and
 * Undo keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotosTest {

    /**
     * first and copy come from identical pixels, while other is the vertical ramp; the tests tell
     * them apart only by whether each file still exists.
     */
    private File first;
    private File copy;
    private File other;
    private DeleteSimilarPhotoActivity1 screen;
    /**
     * Built once in setup and given the first delete start with startId 1; the undo test sends its
     * second start to the same instance.
     */
    private DeleteService service;

    /** A JPEG of a horizontal (or vertical) colour ramp. */
    static File photo(String name, boolean horizontal) throws Exception {
        // A 64 by 64 image is enough for the pixel comparison and quick to encode.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // v runs from 0 to 252 in steps of 4 along x (or y), so red rises and green falls
                // across the picture; at x = 10 a horizontal pixel is rgb(40, 215, 40).
                int v = (horizontal ? x : y) * 4;
                bitmap.setPixel(x, y, Color.rgb(v, 255 - v, horizontal ? 40 : 220));
            }
        }
        // The name decides the file, so two calls with one name would overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    static void settle() throws Exception {
        // 40 rounds of 50 ms give other threads about two seconds of real time, and each round
        // runs what they posted to the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the main screen and returns the start that its menu item makes. */
    static Intent fromMainMenu(int menuItemId) {
        // setup() takes the activity through onCreate to onResume, so its menu can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItemId);
        // Returns the intent the menu item started, which callers pass unchanged to the screen
        // they build.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The next start of DeleteService, skipping the services the app starts itself. */
    static Intent deleteServiceStart(android.app.Activity activity) {
        Intent intent;
        // Skips every started service until one names DeleteService.
        do {
            intent = shadowOf(activity).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DeleteService.class.getName()));
        return intent;
    }

    @Before
    public void deleteTheCopy() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        first = photo("first.jpg", true);
        copy = photo("copy.jpg", true);
        other = photo("other.jpg", false);
        store.addImage(first, 3000);
        store.addImage(copy, 2000);
        store.addImage(other, 1000);
        Intent similarPhotos = fromMainMenu(R.id.menu_similar_photos);
        screen = Robolectric.buildActivity(DeleteSimilarPhotoActivity1.class, similarPhotos).setup().get();
        // Lets the screen's comparison finish and its result reach the list before the row count
        // is checked.
        settle();
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Pressing delete acts on what the screen has preselected; the resulting service start is
        // picked up below.
        screen.findViewById(R.id.delete_layout).performClick();
        settle();
        service = Robolectric.buildService(DeleteService.class).create().get();
        service.onStartCommand(deleteServiceStart(screen), 0, 1);
    }

    @Test
    public void undoKeepsTheDeletedCopy() throws Exception {
        // Undo is the Snackbar's action button, found through the window's decor view.
        View undo = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        undo.performClick();
        settle();
        // The start sent after Undo goes to the same service with startId 2.
        service.onStartCommand(deleteServiceStart(screen), 0, 2);
        // Six seconds passes the five-second delay, so a deletion still scheduled would have run
        // by now.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        settle();
        assertTrue(copy.exists());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theCopyIsGoneAfterFiveSeconds() throws Exception {
        assertTrue(first.exists());
        // Without Undo, six seconds on only the copy is gone and both other photos remain.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(copy.exists());
        assertTrue(first.exists());
        assertTrue(other.exists());
    }
}
