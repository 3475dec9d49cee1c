/*
 * Holds one item's label values, all as strings, so prices and dates arrive already formatted and
 * no parsing or arithmetic happens here. Each field starts null and is only set and read through
 * its accessors.
 */
package com.evlerex.mobile.md.module.print;

/** What one label card prints: the item's name, prices, barcode and the other fields a template may place. */
public class ResPrintInfo {
    /**
     * Null until set, like every field here; no field is checked for emptiness.
     */
    private String regionName;
    private String capacity;
    private String packsize;
    private String stockUnit;
    private String itemName;
    private String itemCode;
    private String importItem;
    /**
     * norPrice and promPrice are separate strings; nothing here compares them or picks which one
     * to print.
     */
    private String norPrice;
    private String promPrice;
    /**
     * peDate and psDate are kept as text with no format check, so whatever form the setter
     * receives reaches the label unchanged.
     */
    private String peDate;
    private String psDate;
    /**
     * Kept as a string, so leading zeros in a code survive, which a numeric type would drop.
     */
    private String barCode;
    private String grade;
    private String taceCode;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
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

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getImportItem() {
        return importItem;
    }

    public void setImportItem(String importItem) {
        this.importItem = importItem;
    }

    public String getNorPrice() {
        return norPrice;
    }

    public void setNorPrice(String norPrice) {
        this.norPrice = norPrice;
    }

    public String getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(String promPrice) {
        this.promPrice = promPrice;
    }

    public String getPeDate() {
        return peDate;
    }

    public void setPeDate(String peDate) {
        this.peDate = peDate;
    }

    public String getPsDate() {
        return psDate;
    }

    public void setPsDate(String psDate) {
        this.psDate = psDate;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTaceCode() {
        return taceCode;
    }

    public void setTaceCode(String taceCode) {
        this.taceCode = taceCode;
    }
}
