package com.evlerex.mobile.md.module;

/** One loss reason (a plain string of the store config) with its selection flag ("0"/"1"). */
public class StringStatusBo {
    private String str;
    private String status = "0";

    public StringStatusBo() {
    }

    public StringStatusBo(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
