package com.video.player.vclplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device's media store. scanMediaItems reads them on the calling thread and
 * replaces the held list when done; stop() ends a running scan early, keeping the previous list.
 */
public class MediaLibrary {

    private static MediaLibrary instance;

    private final ArrayList<MediaWrapper> items = new ArrayList<MediaWrapper>();
    private volatile boolean working = false;
    private volatile boolean stopRequested = false;

    public static synchronized MediaLibrary getInstance() {
        if (instance == null)
            instance = new MediaLibrary();
        return instance;
    }

    public void scanMediaItems() {
        working = true;
        stopRequested = false;
        ArrayList<MediaWrapper> found = new ArrayList<MediaWrapper>();
        ContentResolver resolver = VLCApplication.getContext().getContentResolver();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DESCRIPTION,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            while (cursor != null && cursor.moveToNext() && !stopRequested) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).isFile())
                    continue;
                long dateAdded = cursor.getLong(5);
                long dateTaken = cursor.getLong(6);
                // Rows without DATE_TAKEN fall back to DATE_ADDED, which is in seconds.
                found.add(new MediaWrapper(Uri.fromFile(new File(path)), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4), dateAdded,
                        dateTaken > 0 ? dateTaken : dateAdded * 1000, cursor.getLong(7)));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        synchronized (items) {
            if (!stopRequested) {
                items.clear();
                items.addAll(found);
            }
        }
        working = false;
    }

    public boolean isWorking() {
        return working;
    }

    public void stop() {
        stopRequested = true;
    }

    /**
     * The held list itself, so a caller may remove a deleted video from it.
     */
    public List<MediaWrapper> getMediaItems() {
        return items;
    }

    /**
     * A copy of the held list less the videos whose file is no longer there.
     */
    public ArrayList<MediaWrapper> getVideoItems() {
        ArrayList<MediaWrapper> videos = new ArrayList<MediaWrapper>();
        synchronized (items) {
            for (MediaWrapper media : items) {
                if (new File(media.getUri().getPath()).isFile())
                    videos.add(media);
            }
        }
        return videos;
    }
}
