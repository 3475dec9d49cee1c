/*
 * Holds bill, delivery, operation batch, vendor, cross type and tack identifiers together with an
 * AnalysisRowCodeBo, all through plain getters and setters. toString renders the whole object as
 * JSON through fastjson.
 */
package com.evlerex.mobile.md.module;

import com.alibaba.fastjson.JSON;
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo;

public class ItemInfo {
    private String billId;        // 单据id
    private String billNo;        // 单据号码
    /**
     * No rule here links deliverNo to billNo or billId; each is set on its own and may be null.
     */
    private String deliverNo;
    private String operBatchId;

    /**
     * Stored by reference; the getter returns the same object, so changes made through it show
     * here too.
     */
    private AnalysisRowCodeBo analysisRowCode;
    private String vendId;
    private String vendName;
    private String crossType;

    // tack
    private String tackId;
    private String tackNo;

    public String getTackId() {
        return tackId;
    }

    public void setTackId(String tackId) {
        this.tackId = tackId;
    }

    public String getTackNo() {
        return tackNo;
    }

    public void setTackNo(String tackNo) {
        this.tackNo = tackNo;
    }

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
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

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public AnalysisRowCodeBo getAnalysisRowCode() {
        return analysisRowCode;
    }

    public void setAnalysisRowCode(AnalysisRowCodeBo analysisRowCode) {
        this.analysisRowCode = analysisRowCode;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters and by default skips null properties, so with
        // only billNo set to B1 the result is {"billNo":"B1"}; a set analysisRowCode is written as
        // a nested object.
        return JSON.toJSONString(this);
    }
}
