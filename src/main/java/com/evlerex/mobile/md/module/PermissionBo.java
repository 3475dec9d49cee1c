/*
 * Mutable bean of five strings, each stored and returned as given, with no checks or defaults.
 */
package com.evlerex.mobile.md.module;

/** A server permission setting of the store (getpermission): regkey/valuename name it, regvalue holds it. */
public class PermissionBo {
    /**
     * Every field starts null and the setters accept null, so a reader of regvalue must allow for
     * it.
     */
    private String regkey;
    private String valuename;
    private String regvalue;
    private String valueparm;
    private String regname;

    public String getRegkey() {
        return regkey;
    }

    public void setRegkey(String regkey) {
        this.regkey = regkey;
    }

    public String getValuename() {
        return valuename;
    }

    public void setValuename(String valuename) {
        this.valuename = valuename;
    }

    public String getRegvalue() {
        return regvalue;
    }

    public void setRegvalue(String regvalue) {
        this.regvalue = regvalue;
    }

    public String getValueparm() {
        return valueparm;
    }

    public void setValueparm(String valueparm) {
        this.valueparm = valueparm;
    }

    public String getRegname() {
        return regname;
    }

    public void setRegname(String regname) {
        this.regname = regname;
    }

}
