/*
 * Writes three video files to external storage, two with lengths 400 ms apart and one of half that
 * length, scans them into MediaLibrary, and opens the similar-videos screen through the main menu.
 * It then clicks delete, Undo, and delete again two seconds later, advancing the main looper's
 * clock in steps to check that the file goes only once five seconds have passed since the second
 * delete.
 */
package com.video.player.vclplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.video.player.vclplayer.gui.DeleteSimilarActivity;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Videos of the same length are shown together and the preselected one is deleted, five
 * seconds after its own delete even when an undo came before.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarVideosTest {

    /**
     * Writes 2048 zero bytes under the external storage root and registers the file as a video
     * with a time of 1000 and the given duration.
     */
    private static File video(MediaStoreProvider store, String name, long duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        store.addVideo(file, 1000L, duration);
        return file;
    }

    @Test
    public void deletingTheSelectedSimilarVideoRemovesItFiveSecondsAfterItsOwnDelete() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        File first = video(store, "first.mp4", 60000L);
        // 60400 ms against first's 60000 ms: the screen still lists all three rows below.
        File second = video(store, "second.mp4", 60400L);
        File other = video(store, "other.mp4", 30000L);
        // The scan fills MediaLibrary before the screen opens; the final size check relies on this
        // count.
        MediaLibrary.getInstance().scanMediaItems();

        Intent intent = SimilarPhotosTest.fromMainMenu(R.id.menu_similar_videos);
        DeleteSimilarActivity screen = Robolectric.buildActivity(DeleteSimilarActivity.class, intent).setup().get();
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Delete, undo, and delete again 2 s later: the second delete waits its own 5 s.
        screen.findViewById(R.id.delete_layout).performClick();
        // Runs what the click posted, so the Snackbar with its Undo action is shown.
        ShadowLooper.idleMainLooper();
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.delete_layout).performClick();
        // Now six seconds after the first delete but only four after the second, so the second
        // file must still be pending.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        SimilarPhotosTest.settle();
        // The file with .txt appended still exists, so the second delete has not yet completed.
        assertTrue(new File(second.getPath() + ".txt").exists());
        // Two seconds more puts the clock six seconds past the second delete.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SimilarPhotosTest.settle();
        assertTrue(first.exists());
        assertFalse(second.exists());
        assertTrue(other.exists());
        // Three scanned items less the deleted one leaves two.
        assertEquals(2, MediaLibrary.getInstance().getMediaItems().size());
    }
}
