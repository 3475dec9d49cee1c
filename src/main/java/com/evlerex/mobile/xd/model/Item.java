/*
 * Extends the scanned-item fields of ScanResult with survey data: the header it belongs to, a
 * price and remark kept as text, the store's name and address, and its stored pictures. Through
 * ScanResult it is Serializable, and ItemPicture is Serializable too, so the picture list can be
 * serialised along with the item.
 */
package com.evlerex.mobile.xd.model;

import java.util.List;

/** A surveyed item of a store's market-survey record. */
public class Item extends ScanResult {
    private String headerId;
    private String price;
    private String remark;
    private String storName;
    private String storAddress;
    /**
     * Null until set; the getter returns the list itself, so changes made through it reach this
     * object.
     */
    private List<ItemPicture> picture;

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public List<ItemPicture> getPicture() {
        return picture;
    }

    public void setPicture(List<ItemPicture> picture) {
        this.picture = picture;
    }

}
