/*
 * Robolectric routes ContentResolver calls for MediaStore Uris to this provider, because register
 * creates it under the media authority. The video and images tables share one column list. Every
 * operation maps its Uri to a table through table(), and where() adds a row id when the Uri
 * carries one. addVideo and addImage build their rows with row() and pass through the public
 * insert, so they send the same change notifications as app inserts. The database exists only
 * inside this provider instance, so each register starts with empty tables.
 */
package com.video.player.vclplayer.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The host's part of the device media store under Robolectric: serves the video and image rows
 * of MediaStore.Video.Media.EXTERNAL_CONTENT_URI and MediaStore.Images.Media.EXTERNAL_CONTENT_URI
 * (also by row id) from an in-memory SQLite database. Insert, query, update and delete take the
 * caller's selection as it is, and each change is notified to the observers of its Uri.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * The columns use MediaStore column names. AUTOINCREMENT keeps row ids rising and never reuses
     * an id after a delete.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " _size INTEGER, mime_type TEXT, title TEXT, description TEXT, date_added INTEGER,"
            + " date_modified INTEGER, datetaken INTEGER, duration INTEGER, bucket_id TEXT,"
            + " bucket_display_name TEXT, width INTEGER, height INTEGER, orientation INTEGER,"
            + " isprivate INTEGER, picasa_id TEXT, latitude REAL, longitude REAL, resolution TEXT";

    private SQLiteDatabase db;

    /**
     * Registers a fresh, empty media store with Robolectric and returns it.
     */
    public static MediaStoreProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // create(info) runs onCreate, so the tables exist before the provider is returned.
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
    }

    /**
     * Adds a row for a video file taken at the given time (ms) and lasting duration ms.
     */
    public Uri addVideo(File file, long takenAt, long duration) {
        ContentValues values = row(file, "video/mp4", takenAt);
        // Only video rows get a duration; image rows leave it null.
        values.put(MediaStore.Video.Media.DURATION, duration);
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Adds a row for an image file taken at the given time (ms).
     */
    public Uri addImage(File file, long takenAt) {
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(file, "image/jpeg", takenAt));
    }

    /**
     * DATE_ADDED is stored in seconds and datetaken in ms: a takenAt of 86400000 gives date_added
     * 86400. bucket_id is the hash of the parent path as text, so files in one folder share a
     * bucket. The file must have a parent directory, and its length is read at insert time.
     */
    private static ContentValues row(File file, String mimeType, long takenAt) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, takenAt / 1000);
        values.put("datetaken", takenAt);
        values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        return values;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        return true;
    }

    /**
     * content://media/external/video/media[/id] and content://media/external/images/media[/id].
     */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(1);
        if (!table.equals("video") && !table.equals("images"))
            throw new IllegalArgumentException("not served here: " + uri);
        return table;
    }

    /**
     * Four or more segments means a row id ends the Uri. The caller's selection is put in
     * parentheses so an OR inside it cannot widen the match: "a=1 OR b=2" on row 7 becomes "(a=1
     * OR b=2) AND _id=7".
     */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4)
            return selection;
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        // Registers the cursor on the queried Uri, so notifyChange on that Uri, or on a row
        // beneath it, reaches the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports no MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and
        // notifies no one.
        if (id < 0)
            return null;
        Uri row = ContentUris.withAppendedId(uri, id);
        // The notification names the new row, for example .../video/media/3.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), selectionArgs);
        // Observers hear of a change only when at least one row was removed, and on the Uri given.
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, where(uri, selection), selectionArgs);
        // Observers hear of a change only when at least one row was changed, as with delete.
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
