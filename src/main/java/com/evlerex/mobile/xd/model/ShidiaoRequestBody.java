/*
 * Holds one record's fields as mutable properties that can be written with Java serialization:
 * ids, store, item, price and remark as strings, plus the picture list. Setters store what they
 * are given with no checks or conversion, and each field stays null until it is set. Serializing
 * an instance needs each ShidiaoPicture in the list to be Serializable as well.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A surveyed item as it is saved. */
public class ShidiaoRequestBody implements Serializable {
    private String headerId;
    private String itemId;
    private String storName;
    private String storAddress;
    private String itemCode;
    private String itemName;
    private String barcode;
    private String capacity;
    private String packsize;
    /**
     * Price, like capacity and packsize, is kept as text, so its format is whatever the caller
     * set; turning it into a number is left to whoever reads it.
     */
    private String price;
    private String unit;
    private String remark;
    /**
     * Null until setPicture is called; null and an empty list are different states here.
     */
    private ArrayList<ShidiaoPicture> picture;

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getStorName() {
        return storName;
    }

    public void setStorName(String storName) {
        this.storName = storName;
    }

    public String getStorAddress() {
        return storAddress;
    }

    public void setStorAddress(String storAddress) {
        this.storAddress = storAddress;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<ShidiaoPicture> getPicture() {
        return picture;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getPicture.
     */
    public void setPicture(ArrayList<ShidiaoPicture> picture) {
        this.picture = picture;
    }


}
