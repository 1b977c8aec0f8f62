package com.video.player.vclplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database, opened at start-up (VLCApplication) and shared; one per application.
 */
public class MediaDatabase {

    private static final String DB_NAME = "vlc_database";
    private static final int DB_VERSION = 1;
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
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
