/*
 * Reads items from table posItem, which DataService fills, matching one code against barcode or
 * item code within one store. The constructor creates the tables first, so a lookup made before
 * any master-data update finds an empty table instead of failing.
 */
package com.evlerex.mobile.common.service.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlerex.mobile.common.service.model.db.PosItem;

import java.util.ArrayList;

/** Looks items up in the device's item store that DataService fills. */
public class AddItemService {
    private final SQLiteDatabase db;

    public AddItemService(SQLiteDatabase db) {
        this.db = db;
        DataService.createTables(db);
    }

    /** The store's items whose barcode or item code is the given code. */
    public ArrayList<PosItem> getItem(String code, String storeId) {
        ArrayList<PosItem> out = new ArrayList<>();
        // The code is bound twice, to barCode and to itemCode, so one item matching by barcode and
        // another by item code both come back; the list is empty when nothing matches.
        try (Cursor c = db.rawQuery("SELECT storeId, itemId, itemCode, barCode, itemName, capacity, model, stockUnit, price,"
                + " vendCode, vendName, brandCode FROM posItem WHERE storeId = ? AND (barCode = ? OR itemCode = ?)",
                new String[]{storeId, code, code})) {
            while (c.moveToNext()) {
                PosItem p = new PosItem();
                p.setStoreId(c.getString(0));
                p.setItemId(c.getString(1));
                p.setItemCode(c.getString(2));
                p.setBarCode(c.getString(3));
                p.setItemName(c.getString(4));
                p.setCapacity(c.getString(5));
                p.setModel(c.getString(6));
                p.setStockUnit(c.getString(7));
                p.setPrice(c.getString(8));
                p.setVendCode(c.getString(9));
                p.setVendName(c.getString(10));
                p.setBrandCode(c.getString(11));
                out.add(p);
            }
        }
        return out;
    }
}
