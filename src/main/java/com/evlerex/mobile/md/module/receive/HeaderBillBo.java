/*
 * Groups the detail bills of one vendor under its id and name, and carries two view-state flags,
 * expanded and selected, that start false so a new group shows collapsed and unselected.
 */
package com.evlerex.mobile.md.module.receive;

import com.evlerex.mobile.md.module.HeaderDetailBillBo;

import java.util.ArrayList;

public class HeaderBillBo {
    private String vendId;
    private String vendName;
    /**
     * Null until setBills is called; the getter returns this same list, so changes made through it
     * alter this group.
     */
    private ArrayList<HeaderDetailBillBo> bills;
    private Boolean isExpend = false;//是否展开了
    private Boolean isSelect = false;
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

    public ArrayList<HeaderDetailBillBo> getBills() {
        return bills;
    }

    public void setBills(ArrayList<HeaderDetailBillBo> bills) {
        this.bills = bills;
    }

    public Boolean getExpend() {
        return isExpend;
    }

    public void setExpend(Boolean expend) {
        isExpend = expend;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
