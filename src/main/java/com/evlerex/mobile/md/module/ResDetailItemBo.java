/*
 * Holds one item's row data as strings plus a boolean selection flag, with getters and setters and
 * no logic. Quantities are text with no checks, and only the selection flag has a non-null
 * default.
 */
package com.evlerex.mobile.md.module;

public class ResDetailItemBo {
    // 入库单详情子item
    private String capacity;        // 规格
    private String barCode;
    /**
     * qty, receiveQty and totalQty are independent text fields; nothing here sums them or checks
     * receiveQty against qty, so callers parse and compare them.
     */
    private String qty;
    private String itemName;
    private String receiveQty;
    private String totalQty;
    /**
     * excessFlag is text; its accepted values are not checked here.
     */
    private String excessFlag;
    private String itemId;
    private String operBatchSeq;
    private String stockUnit;
    private String orderBillSeq;
    private String operator;

    /**
     * Primitive, so it starts false and cannot be null. Because the accessors are isSelected and
     * setSelected, JavaBeans-style tools see the property as selected, not isSelected.
     */
    private boolean isSelected;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOrderBillSeq() {
        return orderBillSeq;
    }

    public void setOrderBillSeq(String orderBillSeq) {
        this.orderBillSeq = orderBillSeq;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter is named selected, so the plain assignment reaches the field without this.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getReceiveQty() {
        return receiveQty;
    }

    public void setReceiveQty(String receiveQty) {
        this.receiveQty = receiveQty;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getExcessFlag() {
        return excessFlag;
    }

    public void setExcessFlag(String excessFlag) {
        this.excessFlag = excessFlag;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOperBatchSeq() {
        return operBatchSeq;
    }

    public void setOperBatchSeq(String operBatchSeq) {
        this.operBatchSeq = operBatchSeq;
    }

    @Override
    public String toString() {
        // Covers the first eight fields, capacity through itemId; operBatchSeq, stockUnit,
        // orderBillSeq, operator and the selection flag are left out, and unset fields print as
        // null.
        return "ResDetailItemBo{" +
                "capacity='" + capacity + '\'' +
                ", barCode='" + barCode + '\'' +
                ", qty='" + qty + '\'' +
                ", itemName='" + itemName + '\'' +
                ", receiveQty='" + receiveQty + '\'' +
                ", totalQty='" + totalQty + '\'' +
                ", excessFlag='" + excessFlag + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
