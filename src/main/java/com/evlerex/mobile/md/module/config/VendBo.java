/*
 * Keeps a vendor's id and display name as two plain strings, both null until their setters run.
 */
package com.evlerex.mobile.md.module.config;

/** A vendor: id and name. */
public class VendBo {
    private String vendId;
    private String vendName;

    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }
}
