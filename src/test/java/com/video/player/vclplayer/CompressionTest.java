/*
 * Seeds a registered MediaStore provider with noisy JPEGs in the app's external files folder, then
 * drives the compression screens from the main menu. compressesPhotosAndASecondRunFindsNothing
 * follows the estimate, progress and finish screens and checks that the files shrank.
 * theButtonWaitsForTheEstimate holds the media store in an open transaction to show that the
 * action button starts nothing until the scan is done.
 */
package com.video.player.vclplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.video.player.vclplayer.gui.CompressionProgressActivity;
import com.video.player.vclplayer.gui.ComprssionActivity;
import com.video.player.vclplayer.gui.ProgrssFinishActivity;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Photos are compressed, marked, and a second run finds nothing left to compress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressionTest {

    private static File noisyPhoto(String name, Random random) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // A random colour per pixel makes the file large at quality 100, so recompressing
                // it shrinks it.
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /**
     * Opens the compression screen with the main menu's intent and lets its estimate finish before
     * returning.
     */
    private static ComprssionActivity estimate() throws Exception {
        Intent compression = SimilarPhotosTest.fromMainMenu(R.id.menu_compress_photos);
        ComprssionActivity screen = Robolectric.buildActivity(ComprssionActivity.class, compression).setup().get();
        SimilarPhotosTest.settle();
        return screen;
    }

    @Test
    public void compressesPhotosAndASecondRunFindsNothing() throws Exception {
        // A fixed seed gives the same two photos, and so the same sizes, on every run.
        Random random = new Random(7);
        File one = noisyPhoto("one.jpg", random);
        File two = noisyPhoto("two.jpg", random);
        // Sizes before compression, compared once the progress screen finishes.
        long before = one.length() + two.length();
        MediaStoreProvider store = MediaStoreProvider.register();
        store.addImage(one, 2000);
        store.addImage(two, 1000);

        ComprssionActivity screen = estimate();
        screen.findViewById(R.id.action_button).performClick();
        Intent progress = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompressionProgressActivity.class.getName(), progress.getComponent().getClassName());

        CompressionProgressActivity compression = Robolectric.buildActivity(CompressionProgressActivity.class, progress).setup().get();
        SimilarPhotosTest.settle();
        // After settling, the progress screen has finished and has started the finish screen
        // itself.
        Intent finish = shadowOf(compression).getNextStartedActivity();
        assertEquals(ProgrssFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(one.length() + two.length() < before);
        ProgrssFinishActivity done = Robolectric.buildActivity(ProgrssFinishActivity.class, finish).setup().get();
        // The finish text opens with the count of compressed photos, here both of them.
        assertTrue(((TextView) done.findViewById(R.id.finish_text)).getText().toString().startsWith("2 "));

        ComprssionActivity secondRun = estimate();
        // A fresh estimate over the same two photos; this test takes a visible result_layout to
        // mean nothing is left to compress.
        assertEquals(android.view.View.VISIBLE, secondRun.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void theButtonWaitsForTheEstimate() throws Exception {
        File one = noisyPhoto("one.jpg", new Random(7));
        MediaStoreProvider store = MediaStoreProvider.register();
        store.addImage(one, 2000);
        Intent compression = SimilarPhotosTest.fromMainMenu(R.id.menu_compress_photos);
        // A slow media store: the screen's scan waits for it while the button is tapped.
        SQLiteDatabase media = ReflectionHelpers.getField(store, "db");
        // The open transaction blocks the screen's query of the media store, so the tap below
        // lands while the estimate is still running.
        media.beginTransaction();
        ComprssionActivity screen = Robolectric.buildActivity(ComprssionActivity.class, compression).setup().get();
        screen.findViewById(R.id.action_button).performClick();
        // No screen is started: the tap is ignored until the estimate is in.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Ending without marking the transaction successful rolls it back, but nothing was
        // written, so the store is unchanged.
        media.endTransaction();

        SimilarPhotosTest.settle();
        // The same tap, made after the estimate, starts CompressionProgressActivity.
        screen.findViewById(R.id.action_button).performClick();
        Intent progress = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompressionProgressActivity.class.getName(), progress.getComponent().getClassName());
    }
}
