package com.evlerex.mobile.md.module.config;

/** A sales channel (dc) of the store config. */
public class DcBo {
    private String dcId;
    private String dcName;

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }
}
