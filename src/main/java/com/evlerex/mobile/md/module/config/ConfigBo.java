/*
 * Gathers the lookup data of one configuration: app information, lists of categories, DCs,
 * divisions, regions and vendors, a tax object, and many option lists of FieldBo entries for
 * flags, reasons and types. It is a passive bean and no field is given a default, so any list that
 * was never set reads as null rather than empty. Getters return the stored references and setters
 * replace them outright. A caller that edits a returned list therefore edits the configuration
 * itself.
 */
package com.evlerex.mobile.md.module.config;

import com.evlerex.mobile.common.service.model.AppBo;
import com.evlerex.mobile.common.model.FieldBo;

import java.util.ArrayList;

public class ConfigBo {
    private AppBo app;
    private ArrayList<CateBo> cate;
    private ArrayList<DcBo> dc;
    private ArrayList<FieldBo> deliverNoBlank; //是否允许验收单输入送货单号

    private ArrayList<DivisionBo> division;
    /**
     * The flag lists below share one type, FieldBo, and are independent: each has its own getter
     * and setter, and none is derived from another.
     */
    private ArrayList<FieldBo> flagDanger;
    private ArrayList<FieldBo> flagDiffSalPrice;
    private ArrayList<FieldBo> flagFragile;
    private ArrayList<FieldBo> flagPP;
    private ArrayList<FieldBo> flagSP;
    private ArrayList<FieldBo> flagWeight;
    /**
     * Capacity labels are bare strings rather than FieldBo entries, unlike the neighbouring option
     * lists.
     */
    private ArrayList<String> labCapacity;
    private ArrayList<FieldBo> labReason;
    /**
     * Tax is a single TaxBo object, not a list.
     */
    private TaxBo tax;
    private ArrayList<FieldBo> lossType;
    private ArrayList<FieldBo> reqTyp;
    /**
     * Region entries use their own RegionBo type, just as division, category and DC use
     * DivisionBo, CateBo and DcBo.
     */
    private ArrayList<RegionBo> region;
    private ArrayList<FieldBo> rtnReason;
    private ArrayList<FieldBo> rtnType;
    /**
     * A single VendBo, separate from the vend list declared further down; setting one does not
     * affect the other.
     */
    private VendBo rtnVend;

    /**
     * Loss reasons are plain strings, while lossType next to it uses FieldBo, so the two are read
     * differently.
     */
    private ArrayList<String> lossReason;
    private ArrayList<FieldBo> replenishReason;
    private ArrayList<FieldBo> specType;
    private ArrayList<FieldBo> supplyType;

    /**
     * Full vendor list; it holds VendBo objects as rtnVend does, but as a list.
     */
    private ArrayList<VendBo> vend;
    private ArrayList<FieldBo> temperature;

    /**
     * Hands back the stored list; with no default it may be null, so callers should check it
     * before iterating.
     */
    public ArrayList<String> getLossReason() {
        return lossReason;
    }

    public void setLossReason(ArrayList<String> lossReason) {
        this.lossReason = lossReason;
    }

    public ArrayList<FieldBo> getLabReason() {
        return labReason;
    }

    public void setLabReason(ArrayList<FieldBo> labReason) {
        this.labReason = labReason;
    }

    public ArrayList<FieldBo> getLossType() {
        return lossType;
    }

    public void setLossType(ArrayList<FieldBo> lossType) {
        this.lossType = lossType;
    }

    public ArrayList<String> getLabCapacity() {
        return labCapacity;
    }

    public void setLabCapacity(ArrayList<String> labCapacity) {
        this.labCapacity = labCapacity;
    }

    public TaxBo getTax() {
        return tax;
    }

    public void setTax(TaxBo tax) {
        this.tax = tax;
    }

    public ArrayList<FieldBo> getSpecType() {
        return specType;
    }

    public void setSpecType(ArrayList<FieldBo> specType) {
        this.specType = specType;
    }

    public ArrayList<FieldBo> getReqTyp() {
        return reqTyp;
    }

    public void setReqTyp(ArrayList<FieldBo> reqTyp) {
        this.reqTyp = reqTyp;
    }

    public ArrayList<FieldBo> getFlagPP() {
        return flagPP;
    }

    public void setFlagPP(ArrayList<FieldBo> flagPP) {
        this.flagPP = flagPP;
    }

    public ArrayList<CateBo> getCate() {
        return cate;
    }

    public void setCate(ArrayList<CateBo> cate) {
        this.cate = cate;
    }

    public ArrayList<FieldBo> getFlagFragile() {
        return flagFragile;
    }

    public void setFlagFragile(ArrayList<FieldBo> flagFragile) {
        this.flagFragile = flagFragile;
    }

    public ArrayList<FieldBo> getFlagSP() {
        return flagSP;
    }

    public void setFlagSP(ArrayList<FieldBo> flagSP) {
        this.flagSP = flagSP;
    }

    public ArrayList<FieldBo> getFlagDanger() {
        return flagDanger;
    }

    public void setFlagDanger(ArrayList<FieldBo> flagDanger) {
        this.flagDanger = flagDanger;
    }

    public ArrayList<FieldBo> getFlagDiffSalPrice() {
        return flagDiffSalPrice;
    }

    public void setFlagDiffSalPrice(ArrayList<FieldBo> flagDiffSalPrice) {
        this.flagDiffSalPrice = flagDiffSalPrice;
    }

    public ArrayList<FieldBo> getFlagWeight() {
        return flagWeight;
    }

    public void setFlagWeight(ArrayList<FieldBo> flagWeight) {
        this.flagWeight = flagWeight;
    }

    public ArrayList<DivisionBo> getDivision() {
        return division;
    }

    public void setDivision(ArrayList<DivisionBo> division) {
        this.division = division;
    }

    public ArrayList<VendBo> getVend() {
        return vend;
    }

    public void setVend(ArrayList<VendBo> vend) {
        this.vend = vend;
    }

    public ArrayList<FieldBo> getSupplyType() {
        return supplyType;
    }

    public void setSupplyType(ArrayList<FieldBo> supplyType) {
        this.supplyType = supplyType;
    }

    public ArrayList<FieldBo> getTemperature() {
        return temperature;
    }

    public void setTemperature(ArrayList<FieldBo> temperature) {
        this.temperature = temperature;
    }

    public ArrayList<RegionBo> getRegion() {
        return region;
    }

    public void setRegion(ArrayList<RegionBo> region) {
        this.region = region;
    }

    public ArrayList<DcBo> getDc() {
        return dc;
    }

    public void setDc(ArrayList<DcBo> dc) {
        this.dc = dc;
    }

    public AppBo getApp() {
        return app;
    }

    /**
     * Stores the given reference as is, so later changes to that AppBo show through here.
     */
    public void setApp(AppBo app) {
        this.app = app;
    }

    public ArrayList<FieldBo> getRtnReason() {
        return rtnReason;
    }

    public void setRtnReason(ArrayList<FieldBo> rtnReason) {
        this.rtnReason = rtnReason;
    }

    public ArrayList<FieldBo> getRtnType() {
        return rtnType;
    }

    public void setRtnType(ArrayList<FieldBo> rtnType) {
        this.rtnType = rtnType;
    }

    public VendBo getRtnVend() {
        return rtnVend;
    }

    /**
     * Keeps the given VendBo reference; passing null clears it.
     */
    public void setRtnVend(VendBo rtnVend) {
        this.rtnVend = rtnVend;
    }

    public ArrayList<FieldBo> getReplenishReason() {
        return replenishReason;
    }

    public void setReplenishReason(ArrayList<FieldBo> replenishReason) {
        this.replenishReason = replenishReason;
    }

    /**
     * Returns the stored option list; a null result means setDeliverNoBlank was never called with
     * a list.
     */
    public ArrayList<FieldBo> getDeliverNoBlank() {
        return deliverNoBlank;
    }

    public void setDeliverNoBlank(ArrayList<FieldBo> deliverNoBlank) {
        this.deliverNoBlank = deliverNoBlank;
    }
}
