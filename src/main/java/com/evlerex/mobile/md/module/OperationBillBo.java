/*
 * Holds one operation bill row as strings: batch, business, vendor, status, amounts, times, type
 * codes and department fields, with getters and setters and no logic. fastjson maps it by property
 * name, except the two vendor fields whose JSON keys are fixed by JSONField.
 */
package com.evlerex.mobile.md.module;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * No equals or hashCode is defined, so instances compare by identity, and every field is null
 * until set.
 */
public class OperationBillBo {
    private String operBatchId;
    private String operBatchNo;
    /**
     * businessType and bizType are two separate fields with their own names, so a value in one is
     * not visible through the other.
     */
    private String businessType;
    private String businessName;
    /**
     * vendName and vendId are distinct from vendorName and vendorCode below, which are bound to
     * other JSON keys.
     */
    private String vendName;
    private String vendId;
    private String createdDate;
    private String status;
    private String statusName;
    private String itemName;
    /**
     * amt, count, qty, printNum and progress are text; callers parse them and must handle null or
     * non-numeric values.
     */
    private String amt;
    private String count;
    private String billType;
    private String progress;
    private String title;
    private String tackTitle;
    /**
     * Times and dates are kept as text in whatever form they arrive; none is parsed or compared
     * here.
     */
    private String operTime;
    private String tackTime;
    private String tackDate;
    /**
     * orderId is separate from operBatchId and billId; no link between them is kept here.
     */
    private String orderId;
    private String qty;
    private String printNum;
    private String billTypeName;
    private String reason;
    private String crossType;
    private String crossTypeName;
    private String redType;
    private String bizType;
    private String dyn1;
    private String type01;
    private String type02;

    /**
     * deptCode, deptName and billId, like vendorName and vendorCode, are left out of toString.
     */
    private String deptCode;
    private String deptName;
    private String billId;

    /**
     * fastjson reads the JSON key dvendorName into this field and writes it back under that same
     * key.
     */
    @JSONField(name = "dvendorName")
    private String vendorName;
    /**
     * Bound to the JSON key dvendorCode in both directions, like vendorName above.
     */
    @JSONField(name = "dvendorCode")
    private String vendorCode;

    /**
     * The getter and setter keep the Java name; only the JSON key differs, so code calls
     * getVendorName while the payload carries dvendorName.
     */
    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getType01() {
        return type01;
    }

    public void setType01(String type01) {
        this.type01 = type01;
    }

    public String getType02() {
        return type02;
    }

    public void setType02(String type02) {
        this.type02 = type02;
    }

    public String getCrossType() {
        return crossType;
    }

    /**
     * Setting crossType leaves crossTypeName untouched; a caller that changes the code must set
     * the name as well to keep them in step.
     */
    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public String getCrossTypeName() {
        return crossTypeName;
    }

    public void setCrossTypeName(String crossTypeName) {
        this.crossTypeName = crossTypeName;
    }

    public String getRedType() {
        return redType;
    }

    public void setRedType(String redType) {
        this.redType = redType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * dyn1, type01 and type02 are kept and returned as given, with no check on their content.
     */
    public String getDyn1() {
        return dyn1;
    }

    public void setDyn1(String dyn1) {
        this.dyn1 = dyn1;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBillTypeName() {
        return billTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        this.billTypeName = billTypeName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getTackDate() {
        return tackDate;
    }

    public void setTackDate(String tackDate) {
        this.tackDate = tackDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public String getOperBatchNo() {
        return operBatchNo;
    }

    public void setOperBatchNo(String operBatchNo) {
        this.operBatchNo = operBatchNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores status alone; statusName keeps its old value until set separately.
     */
    public void setStatus(String status) {
        this.status = status;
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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getBillType() {
        return billType;
    }

    /**
     * Same for billType and billTypeName: each setter writes only its own field.
     */
    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getTackTitle() {
        return tackTitle;
    }

    public void setTackTitle(String tackTitle) {
        this.tackTitle = tackTitle;
    }

    public String getTackTime() {
        return tackTime;
    }

    public void setTackTime(String tackTime) {
        this.tackTime = tackTime;
    }

    public String getPrintNum() {
        return printNum;
    }

    public void setPrintNum(String printNum) {
        this.printNum = printNum;
    }

    @Override
    public String toString() {
        // Lists the 31 fields from operBatchId through type02, each quoted, with unset ones
        // printed as null; with only operBatchNo set to A1 it starts
        // OperationBillBo{operBatchId='null', operBatchNo='A1'.
        return "OperationBillBo{" +
                "operBatchId='" + operBatchId + '\'' +
                ", operBatchNo='" + operBatchNo + '\'' +
                ", businessType='" + businessType + '\'' +
                ", businessName='" + businessName + '\'' +
                ", vendName='" + vendName + '\'' +
                ", vendId='" + vendId + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                ", itemName='" + itemName + '\'' +
                ", amt='" + amt + '\'' +
                ", count='" + count + '\'' +
                ", billType='" + billType + '\'' +
                ", progress='" + progress + '\'' +
                ", title='" + title + '\'' +
                ", tackTitle='" + tackTitle + '\'' +
                ", operTime='" + operTime + '\'' +
                ", tackTime='" + tackTime + '\'' +
                ", tackDate='" + tackDate + '\'' +
                ", orderId='" + orderId + '\'' +
                ", qty='" + qty + '\'' +
                ", printNum='" + printNum + '\'' +
                ", billTypeName='" + billTypeName + '\'' +
                ", reason='" + reason + '\'' +
                ", crossType='" + crossType + '\'' +
                ", crossTypeName='" + crossTypeName + '\'' +
                ", redType='" + redType + '\'' +
                ", bizType='" + bizType + '\'' +
                ", dyn1='" + dyn1 + '\'' +
                ", type01='" + type01 + '\'' +
                ", type02='" + type02 + '\'' +
                '}';
    }
}
