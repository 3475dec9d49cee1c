/*
 * Carries one history record as plain strings with getters and setters and no logic. Every field
 * starts null, and nothing here parses quantities, prices or dates or checks them against each
 * other.
 */
package com.evlerex.mobile.md.module;

/**
 * No equals or hashCode is defined, so two records with the same values compare equal only when
 * they are the same object.
 */
public class HistoryBo {
    private String storageGroupName;
    /**
     * Quantities and price are kept as text, so callers parse them and must handle null or
     * non-numeric values themselves.
     */
    private String qty;
    private String price;
    private String pcs;
    /**
     * Dates are strings in whatever form they arrive; nothing here checks or converts them.
     */
    private String indate;
    private String odd;
    private String yielddate;
    private String batchNo;
    private String createdDate;

    /**
     * Fields from here on are left out of toString.
     */
    private String operator;
    private String freeQty;
    private String remark;
    private String bizType;
    private String storageGroup;
    private String locCode;
    private String operBatchSeq;
    private String stockUnit;

    public String getOperator() {
        return operator;
    }

    /**
     * Setters store the given value as is, including null or empty text.
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getFreeQty() {
        return freeQty;
    }

    public void setFreeQty(String freeQty) {
        this.freeQty = freeQty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getOperBatchSeq() {
        return operBatchSeq;
    }

    public void setOperBatchSeq(String operBatchSeq) {
        this.operBatchSeq = operBatchSeq;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStorageGroupName() {
        return storageGroupName;
    }

    public void setStorageGroupName(String storageGroupName) {
        this.storageGroupName = storageGroupName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPcs() {
        return pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getOdd() {
        return odd;
    }

    public void setOdd(String odd) {
        this.odd = odd;
    }

    public String getYielddate() {
        return yielddate;
    }

    public void setYielddate(String yielddate) {
        this.yielddate = yielddate;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    @Override
    public String toString() {
        // Builds the text from the nine fields declared first, storageGroupName through
        // createdDate; unset fields print as null, so with only qty set to 3 the result starts
        // HistoryBo{storageGroupName='null', qty='3', price='null'.
        return "HistoryBo{" +
                "storageGroupName='" + storageGroupName + '\'' +
                ", qty='" + qty + '\'' +
                ", price='" + price + '\'' +
                ", pcs='" + pcs + '\'' +
                ", indate='" + indate + '\'' +
                ", odd='" + odd + '\'' +
                ", yielddate='" + yielddate + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", createdDate='" + createdDate + '\'' +
                '}';
    }
}
