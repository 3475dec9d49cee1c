package com.evlerex.mobile.md.module;

import java.util.List;

/** One source bill of a receive or vendor-return operation with its item lines. */
public class ResDetailBillBo {
    private String billNo;
    private boolean expend;
    private List<ResDetailItemBo> items;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public List<ResDetailItemBo> getItems() {
        return items;
    }

    public void setItems(List<ResDetailItemBo> items) {
        this.items = items;
    }

}
