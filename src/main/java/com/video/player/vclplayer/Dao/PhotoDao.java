package com.video.player.vclplayer.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo table in SQLite: one row per photo path.
 */
public class PhotoDao {

    private static final String TABLE = "photo";
    private final SQLiteOpenHelper helper;

    public PhotoDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "photo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, id INTEGER, is_compressed TEXT, is_uploaded TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<PhotoTableItem> queryByPath(String path) {
        List<PhotoTableItem> items = new ArrayList<PhotoTableItem>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "url = ?", new String[]{path}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PhotoTableItem item = new PhotoTableItem();
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                item.URL = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                item.isCompressed = cursor.getString(cursor.getColumnIndexOrThrow("is_compressed"));
                item.isUploaded = cursor.getString(cursor.getColumnIndexOrThrow("is_uploaded"));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public void insert(PhotoTableItem item) {
        helper.getWritableDatabase().insert(TABLE, null, values(item));
    }

    public void update(PhotoTableItem item) {
        helper.getWritableDatabase().update(TABLE, values(item), "url = ?", new String[]{item.URL});
    }

    private ContentValues values(PhotoTableItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("url", item.URL);
        values.put("is_compressed", item.isCompressed);
        values.put("is_uploaded", item.isUploaded);
        return values;
    }
}
