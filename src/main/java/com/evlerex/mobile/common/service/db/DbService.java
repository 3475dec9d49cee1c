/*
 * Opens the service's database file at version 1. onCreate runs only when the file is first made
 * and creates only the log table; the services create their own tables when they are constructed.
 * onUpgrade does nothing.
 */
package com.evlerex.mobile.common.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The service's SQLite database: a log of notable events, and the tables of the other local services.
 */
public class DbService extends SQLiteOpenHelper {
    public DbService(Context context) {
        super(context, "tzservice.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, tag TEXT, info TEXT, detail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveLog(String tag, String info, String detail) {
        ContentValues v = new ContentValues();
        // time is stored as milliseconds since the epoch.
        v.put("time", System.currentTimeMillis());
        v.put("tag", tag);
        v.put("info", info);
        v.put("detail", detail);
        getWritableDatabase().insert("log", null, v);
    }
}
