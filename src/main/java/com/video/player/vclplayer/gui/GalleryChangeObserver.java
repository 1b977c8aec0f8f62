/*
 * Watches the media store and reports freshly added media to the handler it is given. On a change,
 * it finds the newest image and then the newest video by DATE_ADDED. If either was added within
 * five seconds of now, it posts that file's path with code 332 for an image or 223 for a video.
 * Both queries run within the same onChange call. lastCheckTime is stamped only after both finish,
 * so any change arriving within two seconds of the end of a check is skipped.
 */
package com.video.player.vclplayer.gui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

public class GalleryChangeObserver extends ContentObserver {

    private Context context;
    private Handler handler;
    /**
     * Starts at 0, so the first change is always processed, because the current clock is far
     * beyond 2000 ms.
     */
    private long lastCheckTime = 0;

    public GalleryChangeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        //距上次检查不足2秒的变化不处理
        if (System.currentTimeMillis() - lastCheckTime > 2000) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = null;
            try {
                // Sorting by DATE_ADDED descending puts the newest row first, which is the one
                // moveToFirst selects.
                cursor = context.getContentResolver().query(uri, null,
                        null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long lastTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // DATE_ADDED is stored in seconds, so the clock is converted first; for
                    // example, 1,700,000,004,000 ms becomes 1,700,000,004 s. Only an image added
                    // within 5 seconds of now is reported.
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Math.abs also accepts rows dated slightly ahead of the clock. With now at
                    // 1,700,000,004, a row at 1,700,000,000 gives 4 and is reported, while one at
                    // 1,699,999,999 gives 5 and is not.
                    if (Math.abs(currentTime - lastTime) < 5) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        //发消息，通知栏弹出提醒
                        handler.obtainMessage(332, path).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            //视频
            Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor videoCursor = null;
            try {
                // The image DATE_ADDED constant names the same date_added column that videos share
                // through MediaStore.MediaColumns, so this query is still ordered newest video
                // first.
                videoCursor = context.getContentResolver().query(video, null,
                        null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                if (videoCursor != null && videoCursor.getCount() > 0) {
                    videoCursor.moveToFirst();
                    long lastTime = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (Math.abs(currentTime - lastTime) < 5) {
                        String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        handler.obtainMessage(223, path).sendToTarget();
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (videoCursor != null)
                    videoCursor.close();
            }
            // The stamp covers images and videos together, so one burst of changes yields at most
            // one report of each kind per window.
            lastCheckTime = System.currentTimeMillis();
        }
    }
}
