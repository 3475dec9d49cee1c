/*
 * Holds one storeConfig row as getConfig reads it; the fields match the table's columns one to one
 * and are filled by setters, so any of them may be null.
 */
package com.evlerex.mobile.common.service.model.db;

/** A setting of the store as the device keeps it (table storeConfig): regKey/valueName name it, regValue holds it. */
public class ConfigRow {
    private String storeId;
    private String regKey;
    /**
     * Names the row within its key; RfCheckService filters on it with a channel's value when it
     * reads a level list.
     */
    private String valueName;
    private String regValue;
    private String regName;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getRegKey() {
        return regKey;
    }

    public void setRegKey(String regKey) {
        this.regKey = regKey;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getRegValue() {
        return regValue;
    }

    public void setRegValue(String regValue) {
        this.regValue = regValue;
    }

    public String getRegName() {
        return regName;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }

}
