/*
 * Holds a store's id, code, name and address as plain strings, each null until its setter runs;
 * ShopInfo extends it with punch-in and punch-out times.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** A store as the store lists send it. */
public class StoreInfo implements Serializable {
    /**
     * id and code are separate values, and nothing here checks either one or ties one to the
     * other.
     */
    private String id;
    private String code;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


}
