package com.evlerex.mobile.common.service.model.checkv2;

import java.math.BigDecimal;
import java.util.Date;

/** A scanned code taken apart: the item code, and for weighed goods the quantity and the end date. */
public class AnalysisRowCodeBo {
    private String code;
    private BigDecimal qty;
    private Date endDate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

}
