/*
 * Mutable bean for an operation: batch id, vendor id and name, cross type, two bill strings, one
 * ItemInfo and a list of ResDetailBillBo. When DetailEvent only carries a bill, it builds an empty
 * instance through the no-argument constructor, so every field of that instance is null.
 */
package com.evlerex.mobile.md.module;

import java.util.List;

/** A receive or vendor-return operation bill as getdetails answers it. */
public class ResDetailBo {
    private String operBatchId;
    private String vendId;
    private String vendName;
    private String crossType;
    private String billString;
    private String billNoString;
    /**
     * Set as a whole and held by reference, not copied.
     */
    private ItemInfo itemInfo;
    /**
     * Null until setBills is called; the empty instance DetailEvent creates leaves it null.
     */
    private List<ResDetailBillBo> bills;

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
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

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public String getBillString() {
        return billString;
    }

    public void setBillString(String billString) {
        this.billString = billString;
    }

    public String getBillNoString() {
        return billNoString;
    }

    public void setBillNoString(String billNoString) {
        this.billNoString = billNoString;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public List<ResDetailBillBo> getBills() {
        return bills;
    }

    public void setBills(List<ResDetailBillBo> bills) {
        this.bills = bills;
    }

}
