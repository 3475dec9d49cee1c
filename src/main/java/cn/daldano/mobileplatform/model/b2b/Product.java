/*
 * Holds one catalogue product as plain get/set properties, with the nested Pack, Spec, Promotion
 * and Vendor types for its structured parts. Every scalar value, including price, quantities,
 * dates and weight, is kept as a String exactly as it was set. Any arithmetic, comparison or date
 * handling therefore happens in callers after they parse the value. The product and each nested
 * type implement Serializable, so the whole object graph serializes together. No method validates
 * or derives anything: each getter returns the stored reference, and each setter replaces it.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A product of the b2b catalogue as the products endpoints answer it. */
public class Product implements Serializable {
    private String code;
    private String nameFullCn;
    /**
     * Kept as text, not a number, so summing or comparing prices needs parsing first. A null or
     * non-numeric value passes through untouched.
     */
    private String price;
    /**
     * qtyExisted, minPoQty and supplyPackSize are Strings as well, and nothing here checks that
     * they are numeric or non-negative.
     */
    private String qtyExisted;
    private String oddFlag;
    private String minPoQty;
    private String supplyPackSize;
    /**
     * psDate and peDate are stored as unparsed text, in whatever format the setter was given.
     */
    private String psDate;
    private String peDate;
    private String barcode;
    private String brand;
    private String origin;
    private String grossWeight;
    /**
     * type, provider and delivery share the CodeAndName shape, and each is replaced as a whole
     * reference.
     */
    private CodeAndName type;
    private CodeAndName provider;
    private CodeAndName delivery;
    /**
     * packM and packS are two separate Pack values, each a size and name pair. Vendor repeats the
     * same pair for its own offer.
     */
    private Pack packM;
    private Pack packS;
    /**
     * Unlike vendors, the lists avatar, description, specs and promotions start as null, so
     * callers must null-check them before iterating.
     */
    private List<String> avatar;
    private List<String> description;
    private List<Spec> specs;
    private List<Promotion> promotions;
    /**
     * This is the only field with a default: an empty ArrayList, so a product never given vendors
     * iterates as empty instead of throwing. setVendors(null) still replaces it with null.
     */
    private List<Vendor> vendors = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameFullCn() {
        return nameFullCn;
    }

    public void setNameFullCn(String nameFullCn) {
        this.nameFullCn = nameFullCn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQtyExisted() {
        return qtyExisted;
    }

    public void setQtyExisted(String qtyExisted) {
        this.qtyExisted = qtyExisted;
    }

    public String getOddFlag() {
        return oddFlag;
    }

    public void setOddFlag(String oddFlag) {
        this.oddFlag = oddFlag;
    }

    public String getMinPoQty() {
        return minPoQty;
    }

    public void setMinPoQty(String minPoQty) {
        this.minPoQty = minPoQty;
    }

    public String getSupplyPackSize() {
        return supplyPackSize;
    }

    public void setSupplyPackSize(String supplyPackSize) {
        this.supplyPackSize = supplyPackSize;
    }

    public String getPsDate() {
        return psDate;
    }

    public void setPsDate(String psDate) {
        this.psDate = psDate;
    }

    public String getPeDate() {
        return peDate;
    }

    public void setPeDate(String peDate) {
        this.peDate = peDate;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(String grossWeight) {
        this.grossWeight = grossWeight;
    }

    public CodeAndName getType() {
        return type;
    }

    public void setType(CodeAndName type) {
        this.type = type;
    }

    public CodeAndName getProvider() {
        return provider;
    }

    public void setProvider(CodeAndName provider) {
        this.provider = provider;
    }

    public CodeAndName getDelivery() {
        return delivery;
    }

    public void setDelivery(CodeAndName delivery) {
        this.delivery = delivery;
    }

    public Pack getPackM() {
        return packM;
    }

    public void setPackM(Pack packM) {
        this.packM = packM;
    }

    public Pack getPackS() {
        return packS;
    }

    public void setPackS(Pack packS) {
        this.packS = packS;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    public void setAvatar(List<String> avatar) {
        this.avatar = avatar;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<Spec> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Spec> specs) {
        this.specs = specs;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this product.
     */
    public List<Vendor> getVendors() {
        return vendors;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this product.
     */
    public void setVendors(List<Vendor> vendors) {
        this.vendors = vendors;
    }

    /**
     * A size and name pair, used by packM and packS of both Product and Vendor. size is text, not
     * a count.
     */
    public static class Pack implements Serializable {
        private String size;
        private String name;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One name/value row of the product's specs list, kept in list order.
     */
    public static class Spec implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A promotion attached to the product. deadline is unparsed text, so any expiry check needs
     * the caller to parse it.
     */
    public static class Promotion implements Serializable {
        private String code;
        private String name;
        private String deadline;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }
    }

    /**
     * One vendor's offer of this product, carrying its own price, oddFlag and packs alongside the
     * product-level ones. Nothing here keeps the two sets in step.
     */
    public static class Vendor implements Serializable {
        private String code;
        private String name;
        private String price;
        private String oddFlag;
        private Pack packM;
        private Pack packS;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOddFlag() {
            return oddFlag;
        }

        public void setOddFlag(String oddFlag) {
            this.oddFlag = oddFlag;
        }

        public Pack getPackM() {
            return packM;
        }

        public void setPackM(Pack packM) {
            this.packM = packM;
        }

        public Pack getPackS() {
            return packS;
        }

        public void setPackS(Pack packS) {
            this.packS = packS;
        }
    }

}
