/*
 * Opens or creates fusion_offline.db with the hybridmodules table. Its bundle_name column is
 * unique, so a package name has at most one row. A version change drops the table and recreates it
 * empty.
 */
package com.didi.onehybrid.resource.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of offline packages (table hybridmodules, one row per package name).
 */
public class FusionDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fusion_offline.db";
    /**
     * Raising this makes onUpgrade run on the next open, which discards every stored package row.
     */
    private static final int DB_VERSION = 1;

    public FusionDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS hybridmodules (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "bundle_name TEXT UNIQUE, origin_url TEXT, download_url TEXT, version TEXT, md5 TEXT, "
                + "state INTEGER, download_mode INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS hybridmodules");
        onCreate(db);
    }
}
