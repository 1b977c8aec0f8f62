/*
 * Reads every image row from the media store, newest first, and groups the rows by the folder that
 * holds each file. init must run before getImageBuckets, which otherwise has no context to query
 * with. Each readable row becomes a type 6 PhotoUpImageItem, and the first item seen for a folder
 * creates that folder's bucket and sets its date. Buckets keep the order in which their folders
 * first appear.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from the media store and groups them by album (the folder that
 * holds them). Reads the columns that MediaVaultUtil writes back on undo.
 */
public class PhotoUpAlbumHelper {

    /**
     * Created eagerly and shared by every caller, so the context set by init is shared as well.
     */
    private static final PhotoUpAlbumHelper instance = new PhotoUpAlbumHelper();
    private Context context;

    public static PhotoUpAlbumHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so this long-lived helper holds on to no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * One bucket per folder, in the order the media store returns them. Runs a query, so callers
     * call it off the main thread.
     */
    public List<PhotoUpImageBucket> getImageBuckets() {
        LinkedHashMap<String, PhotoUpImageBucket> buckets = new LinkedHashMap<String, PhotoUpImageBucket>();
        // A null projection asks for every column. Sorting by DATE_TAKEN descending makes each
        // bucket's date the date of its newest photo, and puts the bucket with the newest photo
        // first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        // The query may return no cursor; callers then get an empty list, not null.
        if (cursor == null) {
            return new ArrayList<PhotoUpImageBucket>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.Images.ImageColumns.DATA);
                // Rows with no file path cannot be grouped or shown, so they are skipped.
                if (path == null) {
                    continue;
                }
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImagePath(path);
                item.setID(getLong(cursor, MediaStore.Images.ImageColumns._ID));
                item.setTitle(getString(cursor, MediaStore.Images.ImageColumns.TITLE));
                item.setDisPlayName(getString(cursor, MediaStore.Images.ImageColumns.DISPLAY_NAME));
                item.setPhotoDis(getString(cursor, MediaStore.Images.ImageColumns.DESCRIPTION));
                item.setPicasaId(getString(cursor, MediaStore.Images.ImageColumns.PICASA_ID));
                // Any nonzero IS_PRIVATE value marks the photo as compressed.
                item.setCompressed(getLong(cursor, MediaStore.Images.ImageColumns.IS_PRIVATE) != 0);
                item.setDate(getLong(cursor, MediaStore.Images.ImageColumns.DATE_TAKEN));
                item.setType(6);
                // The folder is the grouping key: "/sdcard/DCIM/Camera/a.jpg" goes into the bucket
                // for "/sdcard/DCIM/Camera".
                String album = new File(path).getParent();
                PhotoUpImageBucket bucket = buckets.get(album);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucket.setDate(item.getDate());
                    buckets.put(album, bucket);
                }
                bucket.getImageList().add(item);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<PhotoUpImageBucket>(buckets.values());
    }

    /**
     * A column missing from the cursor gives null here and 0 in getLong, so one absent column
     * leaves a field empty and the row is still read.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
