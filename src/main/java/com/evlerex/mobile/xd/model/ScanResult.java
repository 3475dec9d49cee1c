/*
 * Holds an item's identifiers, name and packing data as plain strings, null until set, and is the
 * base class that Item extends with survey fields. Being Serializable, an instance can be passed
 * between screens as one object.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** An item of the catalogue found by a scanned code. */
public class ScanResult implements Serializable {
    private String itemId;
    private String itemCode;
    /**
     * Text, so leading zeros and long codes keep their exact form, which a numeric type would
     * lose.
     */
    private String barcode;
    private String itemName;
    /**
     * capacity, packsize and unit are separate unparsed strings; no unit conversion happens here.
     */
    private String capacity;
    private String packsize;
    private String unit;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getPacksize() {
        return packsize;
    }

    public void setPacksize(String packsize) {
        this.packsize = packsize;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


}
