/*
 * Holds one row of the item-discount pop-up list: item id and code, stock, prices, tax, supplier
 * and store, all as strings with unchecked getters and setters. Several fields share names and
 * types with DpromModel fields, so matching accessors can copy a row's values across. This class
 * has no barcode, name or date fields, and unlike DpromModel it does not implement Serializable.
 */
package com.evlerex.mobile.md.module.dprom;

/**
 *商品折扣弹出列表数据
 */
public class DpromOutItemRes {

    /**商品ID*/
    private String itemId;
    /**商品编码*/
    private String itemCode;
    /**库存*/
    private String stockQty;
    /**当前原价含税*/
    private String saleNetPrice;
    /**当前售价不含税*/
    private String salePrice;
    /**规格类型*/
    private String specType;
    /**供应商类型*/
    private String suppType;
    /**供应商ID*/
    private String vendId;
    /**供应商信息*/
    private String vendInfo;
    /**本店当前进价含税*/
    private String curPurPrice;
    /**本店当前售价不含税*/
    private String curCostPrice;
    /**税率*/
    private String tax;
    /**门店Id*/
    private String storId;

    /**
     * Tax rate as text; the tax-included and untaxed prices below are stored independently, so
     * changing tax recomputes nothing.
     */
    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    /**
     * Per the field notes, curPurPrice includes tax while curCostPrice does not; each setter
     * writes only its own field.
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
     * Supplier id and a supplier info string; DpromModel keeps vendCode and vendName instead, so
     * mapping between the two forms is left to the caller.
     */
    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }

    public String getVendInfo() {
        return vendInfo;
    }

    public void setVendInfo(String vendInfo) {
        this.vendInfo = vendInfo;
    }

    public String getSuppType() {
        return suppType;
    }

    public void setSuppType(String suppType) {
        this.suppType = suppType;
    }

    public String getSpecType() {
        return specType;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Per the field notes, saleNetPrice includes tax and salePrice does not; neither setter reads
     * the other field, so the two can disagree.
     */
    public String getSaleNetPrice() {
        return saleNetPrice;
    }

    public void setSaleNetPrice(String saleNetPrice) {
        this.saleNetPrice = saleNetPrice;
    }

    public String getStockQty() {
        return stockQty;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Store id, with the same name and type as DpromModel's storId.
     */
    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }
}
