/*
 * Keeps the store's settings on the device: reqGetConfigHttp fetches them through MdHttp on a
 * worker thread and swaps the store's rows in table storeConfig, and getConfig reads one row back.
 * Both use the database handle passed in by the constructor, which creates the tables so that
 * reads work before any fetch. The callback runs on that worker thread, not on the main thread.
 */
package com.evlerex.mobile.common.service.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.common.service.model.db.ConfigRow;

/** The store's settings (its permission registry, mobile/index/getpermission) kept on the device (table storeConfig). */
public class ConfigService {

    public interface ConfigCallback {
        void onResult(Object result, Object message);
    }

    private final Context context;
    private final SQLiteDatabase db;

    public ConfigService(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
        DataService.createTables(db);
    }

    /** Fetches the store's settings in the background and replaces the kept ones; the callback gets true or false and a message. */
    public void reqGetConfigHttp(final String storeId, final ConfigCallback callback) {
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("storeId", storeId);
                body.put("termType", "M");
                body.put("version", "1");
                // A failed call, or a returnObject that is not a JSON array, throws here before
                // the transaction starts, so the kept rows stay and the callback gets false with
                // the message.
                JSONArray rows = (JSONArray) MdHttp.post(context, "/mobile/index/getpermission", body);
                db.beginTransaction();
                try {
                    // The delete and the inserts share one transaction, so the old set is replaced
                    // by the new one in a single step; a null list still deletes, which leaves the
                    // store with no settings.
                    db.delete("storeConfig", "storeId = ?", new String[]{storeId});
                    for (int i = 0; rows != null && i < rows.size(); i++) {
                        JSONObject r = rows.getJSONObject(i);
                        ContentValues v = new ContentValues();
                        v.put("storeId", storeId);
                        v.put("regKey", r.getString("regkey"));
                        v.put("valueName", r.getString("valuename"));
                        v.put("regValue", r.getString("regvalue"));
                        v.put("regName", r.getString("regname"));
                        db.insert("storeConfig", null, v);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                callback.onResult(true, "");
            } catch (Exception e) {
                callback.onResult(false, e.getMessage());
            }
        }).start();
    }

    /** The kept setting of the store with this key, or null. */
    public ConfigRow getConfig(String storeId, String key) {
        try (Cursor c = db.rawQuery("SELECT storeId, regKey, valueName, regValue, regName FROM storeConfig WHERE storeId = ? AND regKey = ?",
                new String[]{storeId, key})) {
            // Only the first matching row is read; storeConfig has no key, so one regKey can hold
            // several rows, for example one per valueName.
            if (!c.moveToFirst()) return null;
            ConfigRow row = new ConfigRow();
            row.setStoreId(c.getString(0));
            row.setRegKey(c.getString(1));
            row.setValueName(c.getString(2));
            row.setRegValue(c.getString(3));
            row.setRegName(c.getString(4));
            return row;
        }
    }
}
