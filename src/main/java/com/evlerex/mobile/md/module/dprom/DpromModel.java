/*
 * Holds one discounted-item row, with every field a String, including prices, rates, quantities
 * and times, so any parsing or arithmetic falls to the caller. The fields above the marker line
 * describe the discount record, and those below it, per that line, come from the backend VO:
 * barcode, status name, print counts, supplier data and tax-included prices. Each field has a
 * getter and setter with no checks, and the class is Serializable so whole rows can be stored or
 * passed on.
 */
package com.evlerex.mobile.md.module.dprom;

import java.io.Serializable;

/**
 * 商品打折信息
 */
public class DpromModel implements Serializable {

    /*ID*/
    private String priceDisId;
    /*状态*/
    private String status;
    /*商品ID*/
    private String itemId;
    /*商品编码*/
    private String itemCode;
    /*商品名称*/
    private String itemName;
    /*商品规格*/
    private String capacity;
    /*商品分组ID*/
    private String groupStruCode;
    /*商品分组*/
    private String groupStruName;
    /*当前售价*/
    private String curCostPrice;
    /*商品数量*/
    private String stockQty;
    /*限购数量*/
    private String limitQty;
    /*本店当前进价*/
    private String curPurPrice;
    /*销售价*/
    private String saleAmtOff;
    /*折扣率*/
    private String dctRate;
    /*特价*/
    private String newPrice;
    /*现价*/
    private String priceOff;
    /*折扣*/
    private String amtOff;
    /*税率*/
    private String tax;
    /*开始时间*/
    private String beginDate;
    /*结束时间*/
    private String endDate;
    /*创建日期*/
    private String insTime;
    /*创建人*/
    private String insUser;
    /*修改时间*/
    private String lastTime;
    /*修改人*/
    private String lastUser;
    /*备注*/
    private String remark;
    //****************************以下为后台VO的数据******************************

    /** 条码*/
    private String barCode;
    /**状态名称*/
    private String statusName;
    /*库存批次号*/
    private String stockBatch;
    /**
     * Sale quantity, the one field in this block without a note; like stockQty and limitQty it is
     * text, and no method compares the three.
     */
    private String saleQty;
    /** 当前特价*/
    private String salePrice;
    /*原因*/
    private String dctReason;
    /*提交时间*/
    private String commitTime;
    /*折扣单据ID*/
    private String dcId;
    /*折扣单据明细ID*/
    private String dcGradeId;
    /*损溢类型*/
    private String stocktypeCode;
    /*打印配置张数*/
    private String printConfig;
    /*打印张数*/
    private String printTimes;
    /** 商品默认单位*/
    private String stockUnit;
    /**供应商编码*/
    private String vendCode;
    /**供应商名称*/
    private String vendName;

    /**规格类型*/
    private String specType;
    /**供应商类型*/
    private String suppType;
    /**销售价含税*/
    private String saleNetPrice;
    /**现价含税*/
    private String newNetPrice;

    /**
     * Store id, with no note of its own; DpromOutItemRes also declares a String storId, so a value
     * moves between them without conversion.
     */
    private String storId;

    /**
     * Configured number of print copies, kept as text; a check against printTimes must parse both,
     * because compared as strings "10" sorts before "9".
     */
    public String getPrintConfig() {
        return printConfig;
    }

    public void setPrintConfig(String printConfig) {
        this.printConfig = printConfig;
    }

    /**
     * Copies already printed; setPrintTimes replaces the value outright and nothing here
     * increments it.
     */
    public String getPrintTimes() {
        return printTimes;
    }

    public void setPrintTimes(String printTimes) {
        this.printTimes = printTimes;
    }

    /**
     * Display label for the status; setStatus and setStatusName are independent, so changing one
     * leaves the other stale unless both are set.
     */
    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getPriceDisId() {
        return priceDisId;
    }

    public void setPriceDisId(String priceDisId) {
        this.priceDisId = priceDisId;
    }

    /**
     * Status code of the discount record, accepted as any string; no method limits it to a set of
     * values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Item id and item code are separate fields; nothing here keeps them consistent with each
     * other or with barCode.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * Group code and group name form a pair that is set one field at a time, like status and
     * statusName.
     */
    public String getGroupStruCode() {
        return groupStruCode;
    }

    public void setGroupStruCode(String groupStruCode) {
        this.groupStruCode = groupStruCode;
    }

    public String getGroupStruName() {
        return groupStruName;
    }

    public void setGroupStruName(String groupStruName) {
        this.groupStruName = groupStruName;
    }

    /**
     * Sale price per its field note; it is stored apart from salePrice and saleNetPrice, and no
     * method derives one from another.
     */
    public String getSaleAmtOff() {
        return saleAmtOff;
    }

    public void setSaleAmtOff(String saleAmtOff) {
        this.saleAmtOff = saleAmtOff;
    }

    public String getStockQty() {
        return stockQty;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public String getLimitQty() {
        return limitQty;
    }

    public void setLimitQty(String limitQty) {
        this.limitQty = limitQty;
    }

    /**
     * Tax rate as text; no method applies it, so untaxed and tax-included prices must both be set
     * by the caller.
     */
    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    /**
     * Start and end times are free-form strings; no format is checked and nothing ensures the
     * start comes before the end.
     */
    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(String saleQty) {
        this.saleQty = saleQty;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Discount rate, special price, current price and discount are four separate strings; none is
     * derived from the others, so updating one leaves the rest unchanged.
     */
    public String getDctRate() {
        return dctRate;
    }

    public void setDctRate(String dctRate) {
        this.dctRate = dctRate;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getPriceOff() {
        return priceOff;
    }

    public void setPriceOff(String priceOff) {
        this.priceOff = priceOff;
    }

    public String getAmtOff() {
        return amtOff;
    }

    public void setAmtOff(String amtOff) {
        this.amtOff = amtOff;
    }

    /**
     * Barcode from the VO block; it is independent of itemCode.
     */
    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Current purchase price for this store; like the other prices it is text, so "12.50" and
     * "12.5" are different values to equals.
     */
    public String getCurPurPrice() {
        return curPurPrice;
    }

    public void setCurPurPrice(String curPurPrice) {
        this.curPurPrice = curPurPrice;
    }

    public String getCurCostPrice() {
        return curCostPrice;
    }

    public void setCurCostPrice(String curCostPrice) {
        this.curCostPrice = curCostPrice;
    }

    /**
     * Supplier code and name are set one at a time, so either can be null while the other holds a
     * value.
     */
    public String getVendCode() {
        return vendCode;
    }

    public void setVendCode(String vendCode) {
        this.vendCode = vendCode;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

    /**
     * Spec type and supplier type are codes kept as text with no validation.
     */
    public String getSpecType() {
        return specType;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    public String getSuppType() {
        return suppType;
    }

    public void setSuppType(String suppType) {
        this.suppType = suppType;
    }

    /**
     * Creation and last-change times and users are plain strings; no setter fills them in
     * automatically.
     */
    public String getInsTime() {
        return insTime;
    }

    public void setInsTime(String insTime) {
        this.insTime = insTime;
    }

    public String getInsUser() {
        return insUser;
    }

    public void setInsUser(String insUser) {
        this.insUser = insUser;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Tax-included sale and new prices per the field notes; they are not computed from the untaxed
     * prices and tax.
     */
    public String getSaleNetPrice() {
        return saleNetPrice;
    }

    public void setSaleNetPrice(String saleNetPrice) {
        this.saleNetPrice = saleNetPrice;
    }

    public String getNewNetPrice() {
        return newNetPrice;
    }

    public void setNewNetPrice(String newNetPrice) {
        this.newNetPrice = newNetPrice;
    }

    /**
     * Stock batch number, discount reason and commit time follow, each stored exactly as given.
     */
    public String getStockBatch() {
        return stockBatch;
    }

    public void setStockBatch(String stockBatch) {
        this.stockBatch = stockBatch;
    }

    public String getDctReason() {
        return dctReason;
    }

    public void setDctReason(String dctReason) {
        this.dctReason = dctReason;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    /**
     * Discount document id and its detail id; nothing here checks that a detail id belongs to the
     * document id.
     */
    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getDcGradeId() {
        return dcGradeId;
    }

    public void setDcGradeId(String dcGradeId) {
        this.dcGradeId = dcGradeId;
    }

    /**
     * Code for the stock loss-or-gain type named in the field note.
     */
    public String getStocktypeCode() {
        return stocktypeCode;
    }

    public void setStocktypeCode(String stocktypeCode) {
        this.stocktypeCode = stocktypeCode;
    }

    /**
     * Last accessor pair; storId has no default and stays null until set.
     */
    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }
}
