package com.evlerex.mobile.common.service.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlerex.mobile.common.model.FieldBo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Choice lists of the near-expiry promotion form, read from the store's settings kept on the device (table
 * storeConfig of ConfigService): the rows of one key, each a value (regValue) and its name (regName).
 */
public class RfCheckService {
    private final SQLiteDatabase db;

    public RfCheckService(SQLiteDatabase db) {
        this.db = db;
        DataService.createTables(db);
    }

    private LinkedHashMap<String, String> rows(String key, String valueName) {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        String sql = "SELECT regValue, regName FROM storeConfig WHERE regKey = ?" + (valueName == null ? "" : " AND valueName = ?");
        try (Cursor c = db.rawQuery(sql, valueName == null ? new String[]{key} : new String[]{key, valueName})) {
            while (c.moveToNext()) out.put(c.getString(0), c.getString(1));
        }
        return out;
    }

    public ArrayList<FieldBo> getConfigListByKeyDB(String key) {
        ArrayList<FieldBo> out = new ArrayList<>();
        for (java.util.Map.Entry<String, String> e : rows(key, null).entrySet()) out.add(new FieldBo(e.getKey(), e.getValue()));
        return out;
    }

    public LinkedHashMap<String, String> getConfigMapByKeyDB(String key) {
        return rows(key, null);
    }

    /** Sales channels of a promotion. */
    public LinkedHashMap<String, String> getDPromDc() {
        return rows("dpromDc", null);
    }

    /** Levels of one sales channel. */
    public LinkedHashMap<String, String> getDPromDcGrade(String dc) {
        return rows("dpromDcGrade", dc);
    }
}
