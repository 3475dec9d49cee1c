/*
 * Holds one posItem row as AddItemService.getItem builds it. Each field is one column and is kept
 * as text, price and capacity included. Fields are filled through setters without checks, so any
 * may be null when the back end sent none.
 */
package com.evlerex.mobile.common.service.model.db;

/** An item of the store's master data as the device keeps it (table posItem of the service's database). */
public class PosItem {
    private String storeId;
    /**
     * itemId together with storeId is the table's primary key; a later row with the same pair
     * replaces the earlier one.
     */
    private String itemId;
    private String itemCode;
    /**
     * barCode and itemCode are the two columns that a scanned code is matched against.
     */
    private String barCode;
    private String itemName;
    private String capacity;
    private String model;
    private String stockUnit;
    /**
     * price stays the string as stored, so it must be parsed before any arithmetic.
     */
    private String price;
    /**
     * DataService fills this from the back end's vendId field, not from a field named vendCode.
     */
    private String vendCode;
    private String vendName;
    private String brandCode;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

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

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVendCode() {
        return vendCode;
    }

    public void setVendCode(String vendCode) {
        this.vendCode = vendCode;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

}
