/*
 * Mutable bean of one bill row: id and number, amount, delivery number, status and item names,
 * quantity, creation date and a selection flag. Every value is stored and returned unchanged with
 * no parsing or checks, so amt, qty and createdDate stay text until a caller converts them.
 */
package com.evlerex.mobile.md.module;

/** An open purchase order or return bill of a vendor, as the list screens show it. */
public class HeaderDetailBillBo {
    /**
     * All strings start null until they are set.
     */
    private String billId;
    private String billNo;
    private String amt;
    private String deliverNo;
    private String statusName;
    private String itemName;
    private String qty;
    private String createdDate;
    /**
     * The only non-string field; it starts false, so a new row is unselected until
     * setSelect(true).
     */
    private boolean select;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
