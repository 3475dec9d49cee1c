/*
 * Serializable holder of string values for one entry, used as the items of the contextValue lists
 * in Detail and NewDetail. Every field is a String that starts null and is only read or replaced
 * through its own getter and setter. No method checks or converts a value, so callers must parse
 * any number or flag stored here.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

public class ContextValue  implements Serializable {
    private  String vvalue;

    private  String vremark;
    private  String vflag;
    private  String vtype;
    private  String vlist;
    private  String vtitle;
    private  String visSum;

    /**
     * The vlabelList and seq fields are declared further down among the accessors, but they behave
     * like the other fields.
     */
    public String getVlabelList() {
        return vlabelList;
    }

    public void setVlabelList(String vlabelList) {
        this.vlabelList = vlabelList;
    }

    private  String vlabelList;

    private String vlabels;


    public String getVlabels() {
        return vlabels;
    }

    public void setVlabels(String vlabels) {
        this.vlabels = vlabels;
    }

    private String seq	;


    public String getVvalue() {
        return vvalue;
    }

    public void setVvalue(String vvalue) {
        this.vvalue = vvalue;
    }

    public String getVremark() {
        return vremark;
    }

    public void setVremark(String vremark) {
        this.vremark = vremark;
    }

    public String getVflag() {
        return vflag;
    }

    public void setVflag(String vflag) {
        this.vflag = vflag;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getVlist() {
        return vlist;
    }

    public void setVlist(String vlist) {
        this.vlist = vlist;
    }

    public String getVtitle() {
        return vtitle;
    }

    public void setVtitle(String vtitle) {
        this.vtitle = vtitle;
    }

    public String getVisSum() {
        return visSum;
    }

    public void setVisSum(String visSum) {
        this.visSum = visSum;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
