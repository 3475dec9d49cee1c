/*
 * Mutable bean for a bill: number, id, operation batch id, title, vendor id and name, an expend
 * flag and its ResDetailItemBo lines. The items list is stored and returned by reference, so
 * changes made through getItems show up in this bill.
 */
package com.evlerex.mobile.md.module;

import java.util.ArrayList;

/** One source bill of a receive or vendor-return operation with its item lines. */
public class ResDetailBillBo {
    private String billNo;
    private String billId;
    private String operBatchId;
    private String title;
    private String vendId;
    private String vendName;
    /**
     * Starts false; it is read through isExpend, following boolean bean naming.
     */
    private boolean expend;
    /**
     * Null until setItems is called, so callers check it before iterating.
     */
    private ArrayList<ResDetailItemBo> items;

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

    public ArrayList<ResDetailItemBo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ResDetailItemBo> items) {
        this.items = items;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
