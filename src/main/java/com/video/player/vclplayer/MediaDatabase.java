package com.video.player.vclplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's own database, opened at start-up (VLCApplication) and shared; one per application.
 */
public class MediaDatabase {

    private static final String DB_NAME = "vlc_database";
    private static final int DB_VERSION = 1;
    private static final String MRL_TABLE_NAME = "mrl_table";
    private static final String MRL_URI = "uri";
    private static final String MRL_DATE = "date";
    private static MediaDatabase instance;

    private final Context context;
    private final SQLiteDatabase database;

    private MediaDatabase(Context context) {
        this.context = context;
        database = new DatabaseHelper(context).getWritableDatabase();
    }

    public static synchronized MediaDatabase getInstance() {
        if (instance == null || instance.context != VLCApplication.getContext()) {
            instance = new MediaDatabase(VLCApplication.getContext());
        }
        return instance;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + MRL_TABLE_NAME + " (" + MRL_URI
                    + " TEXT PRIMARY KEY NOT NULL, " + MRL_DATE + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Keeps mrl as the newest entry of the network stream history; an mrl already there moves to
     * the top.
     */
    public synchronized void addMrlHistoryItem(String mrl) {
        ContentValues values = new ContentValues();
        values.put(MRL_URI, mrl);
        values.put(MRL_DATE, System.currentTimeMillis());
        database.replace(MRL_TABLE_NAME, null, values);
    }

    /**
     * The network stream history, newest first.
     */
    public synchronized ArrayList<String> getMrlHistory() {
        ArrayList<String> history = new ArrayList<>();
        Cursor cursor = database.query(MRL_TABLE_NAME, new String[]{MRL_URI}, null, null, null, null,
                MRL_DATE + " DESC, rowid DESC");
        while (cursor.moveToNext()) {
            history.add(cursor.getString(0));
        }
        cursor.close();
        return history;
    }

    public synchronized void deleteMrlHistoryItem(String mrl) {
        database.delete(MRL_TABLE_NAME, MRL_URI + "=?", new String[]{mrl});
    }
}
