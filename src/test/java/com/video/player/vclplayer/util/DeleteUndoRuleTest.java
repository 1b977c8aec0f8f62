/*
 * A single Robolectric test follows one empty file under the app's files directory through each
 * step. The file is registered in MediaStoreProvider, hidden by Util.deleteFile as a copy named
 * path plus ".txt" with its row removed, and restored by MediaVaultUtil with its row back. Two
 * further deletes then remove it entirely.
 */
package com.video.player.vclplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The rule the video and photo deletes with undo rest on: Util.deleteFile first hides a file and
 * drops its media row, MediaVaultUtil brings both back, and deleting a hidden file removes it for
 * good.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteUndoRuleTest {

    @Test
    public void deleteHidesThenUndoRestoresThenSecondDeleteRemoves() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // Creates an empty file so the delete has something to rename.
        new FileOutputStream(video).close();
        store.addVideo(video, 1000L, 5000L);
        // The hidden copy is expected at the original path with ".txt" appended.
        File hidden = new File(video.getPath() + ".txt");

        assertTrue(Util.deleteFile(video.getPath()));
        assertFalse(video.exists());
        assertTrue(hidden.exists());
        assertEquals(0, videoRows(resolver));

        // The wrapper holds only a file Uri; the restore has to bring back both the file and its
        // row from that.
        MediaVaultUtil.insertVideoToMediaStore(resolver, new MediaWrapper(Uri.fromFile(video)));
        assertTrue(video.exists());
        assertEquals(1, videoRows(resolver));

        Util.deleteFile(video.getPath());
        // The first call hides the restored file again; only the second removes both the file and
        // its hidden copy.
        Util.deleteFile(video.getPath());
        assertFalse(video.exists());
        assertFalse(hidden.exists());
    }

    /**
     * Counts every video row with no selection; the finally block closes the cursor even if
     * getCount throws.
     */
    private static int videoRows(ContentResolver resolver) {
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
