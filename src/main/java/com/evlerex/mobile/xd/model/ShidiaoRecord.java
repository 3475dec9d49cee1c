/*
 * Serializable record holding a creation date, a stor name and address and a list of Item values,
 * each stored exactly as given.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShidiaoRecord implements Serializable {
    private String createDate;
    private  String storAddress;

    /**
     * Starts null until setItems is called, and serializing a record with a non-empty list needs
     * Item to be Serializable as well.
     */
    private  ArrayList<Item> items;

    private String storName;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getStorAddress() {
        return storAddress;
    }

    public void setStorAddress(String storAddress) {
        this.storAddress = storAddress;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStorName() {
        return storName;
    }

    public void setStorName(String storName) {
        this.storName = storName;
    }
}
