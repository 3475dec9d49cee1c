/*
 * Fills table posItem for a store from the back end a page at a time on a worker thread. It also
 * owns the table definitions that the other local services create in their constructors; CREATE IF
 * NOT EXISTS makes those repeated calls harmless. A full update collects every page in memory and
 * writes them in one go, so a failure on any page leaves the old items untouched. A partial update
 * writes each page as it arrives.
 */
package com.evlerex.mobile.common.service.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Master-data update ("更新主档"): fetches the store's items a page at a time (mobile/index/getitems) into the
 * device's item store (table posItem), which the md screens read through AddItemService. Progress goes to the
 * callback as status "1" started, "2" progress text, "3" done, "4" failed (with the reason).
 */
public class DataService {

    public interface UpDataCallback {
        void onStatus(String status, String message);
    }

    static final int PAGE_SIZE = 100;

    private final Context context;
    private final SQLiteDatabase db;

    public DataService(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
        createTables(db);
    }

    /**
     * storeConfig has no key, so ConfigService deletes a store's rows before inserting new ones;
     * posItem rows are keyed by store and itemId.
     */
    static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS posItem (storeId TEXT, itemId TEXT, itemCode TEXT, barCode TEXT, itemName TEXT,"
                + " capacity TEXT, model TEXT, stockUnit TEXT, price TEXT, vendCode TEXT, vendName TEXT, brandCode TEXT,"
                + " PRIMARY KEY (storeId, itemId))");
        db.execSQL("CREATE TABLE IF NOT EXISTS storeConfig (storeId TEXT, regKey TEXT, valueName TEXT, regValue TEXT, regName TEXT)");
    }

    /** Updates the store's items in the background; all = replace the whole store's list, else add and change only. */
    public void upDataItem(final String storeId, final boolean all, final UpDataCallback callback) {
        new Thread(() -> {
            callback.onStatus("1", "更新主档中");
            try {
                int page = 1;
                int done = 0;
                int total;
                JSONArray fetched = new JSONArray();
                // Example with total 250: pages 1, 2 and 3 bring 100, 100 and 50 items, done
                // reaches 250, and the loop stops. total is read again from each page.
                do {
                    JSONObject body = new JSONObject();
                    body.put("storeId", storeId);
                    body.put("page", page);
                    body.put("pageSize", PAGE_SIZE);
                    body.put("termType", "M");
                    body.put("version", "1");
                    JSONObject res = (JSONObject) MdHttp.post(context, "/mobile/index/getitems", body);
                    total = res.getIntValue("total");
                    JSONArray items = res.getJSONArray("items");
                    if (all) fetched.addAll(items); else saveItems(storeId, items, false);
                    done += items.size();
                    callback.onStatus("2", "已更新" + done + "/" + total);
                    page++;
                    // An empty page ends the loop even when done is still below total, so a total
                    // larger than what the server delivers does not loop forever.
                    if (items.isEmpty()) break;
                } while (done < total);
                if (all) saveItems(storeId, fetched, true);
                callback.onStatus("3", "更新完成，共" + done + "个商品");
            } catch (Exception e) {
                callback.onStatus("4", String.valueOf(e.getMessage()));
            }
        }).start();
    }

    private void saveItems(String storeId, JSONArray items, boolean replaceAll) {
        db.beginTransaction();
        try {
            if (replaceAll) db.delete("posItem", "storeId = ?", new String[]{storeId});
            for (int i = 0; i < items.size(); i++) {
                JSONObject it = items.getJSONObject(i);
                ContentValues v = new ContentValues();
                v.put("storeId", storeId);
                for (String k : new String[]{"itemId", "itemCode", "barCode", "itemName", "capacity", "model",
                        "stockUnit", "price", "vendName", "brandCode"}) {
                    v.put(k, it.getString(k));
                }
                // The vendCode column is filled from the JSON's vendId, not from a vendCode key.
                v.put("vendCode", it.getString("vendId"));
                // A row with the same store and itemId is replaced, so an item repeated across the
                // fetched pages keeps its last version.
                db.insertWithOnConflict("posItem", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
