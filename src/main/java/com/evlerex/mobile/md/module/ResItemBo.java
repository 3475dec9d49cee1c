/*
 * Holds one item row as a mutable bean: identification, tax code, ordering and stocking
 * quantities, dates, barcode and vendor data, plus nested history and property lists. Every scalar
 * is kept as a String, so parsing numbers or dates is left to whoever fills or reads the object.
 * The accessors only read and write fields, with no checks or conversion. The list getters hand
 * back the stored list itself, so changes made through them alter this object. Fastjson maps the
 * two vendor fields to JSON keys whose names differ from the field names.
 */
package com.evlerex.mobile.md.module;

import com.alibaba.fastjson.annotation.JSONField;
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo;

import java.util.ArrayList;

public class ResItemBo {
    private String itemId;             //货品编号
    private String itemName;           //货品名称
    private String vat;                //税码
    /**
     * Held as text, so a value such as "12" must be parsed before any arithmetic; nothing here
     * checks that it is numeric.
     */
    private String qty;                //货品转换箱装数
    private String orderFreeQty;       //进货转换箱装数
    private String excessFlag;          //FREIGHT超单标志
    private String pcs;                //订货单位数量
    private String indate;             //订购日期
    private String odd;                //订单号码
    /**
     * Order history entries for this item; null until set, as no default list is created.
     */
    private ArrayList<HistoryBo> history;
    private String yielddate;          //需求日期
    private String packsize;           //订货单位
    private String barCode;             //條碼
    private String barType;             //條碼類型
    private String capacity;            //容量
    private String model;               //款式
    private String price;              //参考售价
    private String stockUnit;          //库存单位
    private String shelfLifeDay;       //保质期天数
    /**
     * Item properties; like history it starts as null, and setProperties replaces it with the
     * given list rather than copying it.
     */
    private ArrayList<PropertyBo> properties;
    private String totalQty;
    private String tackQty;
    private String existFlag;

    /**
     * With this annotation Fastjson reads and writes the field under the JSON key dvendorName, not
     * vendorName.
     */
    @JSONField(name = "dvendorName")
    private String vendorName;//供应商名称

    /**
     * Same mapping as vendorName: the JSON key is dvendorCode.
     */
    @JSONField(name = "dvendorCode")
    private String vendorCode;//供应商编码

    /**
     * Starts as "N", so an item built without setting it reads as not requiring input; only
     * setIsInputYield changes it, and that setter accepts any string, null included.
     */
    private String isInputYield="N";//是否录入 收货日期：Y/N

    /**
     * 店铺所属门店调整范围
     */
    private  String groupStruCode;

    public String getIsInputYield() {
        return isInputYield;
    }

    public void setIsInputYield(String isInputYield) {
        this.isInputYield = isInputYield;
    }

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

    /**
     * Declared among the accessors but behaves like the other plain String fields: null until
     * setOrderBillSeq is called.
     */
    private String orderBillSeq;
    public String getOrderBillSeq() {
        return orderBillSeq;
    }

    public void setOrderBillSeq(String orderBillSeq) {
        this.orderBillSeq = orderBillSeq;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object.
     */
    public ArrayList<PropertyBo> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<PropertyBo> properties) {
        this.properties = properties;
    }

    /**
     * Same sharing as getProperties: the caller gets the live history list.
     */
    public ArrayList<HistoryBo> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<HistoryBo> history) {
        this.history = history;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getOrderFreeQty() {
        return orderFreeQty;
    }

    public void setOrderFreeQty(String orderFreeQty) {
        this.orderFreeQty = orderFreeQty;
    }

    public String getExcessFlag() {
        return excessFlag;
    }

    public void setExcessFlag(String excessFlag) {
        this.excessFlag = excessFlag;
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

    public String getPacksize() {
        return packsize;
    }

    public void setPacksize(String packsize) {
        this.packsize = packsize;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBarType() {
        return barType;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getShelfLifeDay() {
        return shelfLifeDay;
    }

    public void setShelfLifeDay(String shelfLifeDay) {
        this.shelfLifeDay = shelfLifeDay;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getTackQty() {
        return tackQty;
    }

    public void setTackQty(String tackQty) {
        this.tackQty = tackQty;
    }

    /**
     * Returns the raw string with no interpretation; whatever values count as a flag are decided
     * by the code that sets it.
     */
    public String getExistFlag() {
        return existFlag;
    }

    public void setExistFlag(String existFlag) {
        this.existFlag = existFlag;
    }

    public String getGroupStruCode() {
        return groupStruCode;
    }

    public void setGroupStruCode(String groupStruCode) {
        this.groupStruCode = groupStruCode;
    }
}
