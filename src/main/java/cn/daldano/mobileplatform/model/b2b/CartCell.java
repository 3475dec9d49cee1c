/*
 * Holds one cart line as strings and CodeAndName values, with no logic beyond getters and setters.
 * Quantity and price stay text, so readers such as OrderProductAdapter parse them to compute a
 * line total. Order summaries and order previews use this same type for their lines.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/** One line of the store's cart. */
public class CartCell implements Serializable {
    /**
     * In order rows this appears after the barcode, as "barcode / code".
     */
    private String code;
    private String cartId;
    /**
     * Must be whole-number text where OrderProductAdapter computes a total, because that adapter
     * parses it with Integer.parseInt.
     */
    private String qty;
    /**
     * Parsed as a double for totals but displayed as received. "12.5" stays "12.5", and only the
     * computed total gets two decimals.
     */
    private String price;
    private String selectionFlag;
    private String nameFullCn;
    private String barcode;
    private String oddFlag;
    private CodeAndName validity;
    private CodeAndName type;
    /**
     * This holds a single promotion, while promotions holds a list. Nothing here keeps this value
     * inside that list.
     */
    private CodeAndName joinedPromotion;
    private CodeAndName provider;
    private List<CodeAndName> promotions;
    /**
     * Both pack fields use Product's nested Pack type, so a change to that type also changes what
     * cart lines carry.
     */
    private Product.Pack packM;
    private Product.Pack packS;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(String selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    public String getNameFullCn() {
        return nameFullCn;
    }

    public void setNameFullCn(String nameFullCn) {
        this.nameFullCn = nameFullCn;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getOddFlag() {
        return oddFlag;
    }

    public void setOddFlag(String oddFlag) {
        this.oddFlag = oddFlag;
    }

    public CodeAndName getValidity() {
        return validity;
    }

    public void setValidity(CodeAndName validity) {
        this.validity = validity;
    }

    public CodeAndName getType() {
        return type;
    }

    public void setType(CodeAndName type) {
        this.type = type;
    }

    public CodeAndName getJoinedPromotion() {
        return joinedPromotion;
    }

    public void setJoinedPromotion(CodeAndName joinedPromotion) {
        this.joinedPromotion = joinedPromotion;
    }

    public CodeAndName getProvider() {
        return provider;
    }

    public void setProvider(CodeAndName provider) {
        this.provider = provider;
    }

    public List<CodeAndName> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<CodeAndName> promotions) {
        this.promotions = promotions;
    }

    public Product.Pack getPackM() {
        return packM;
    }

    public void setPackM(Product.Pack packM) {
        this.packM = packM;
    }

    public Product.Pack getPackS() {
        return packS;
    }

    public void setPackS(Product.Pack packS) {
        this.packS = packS;
    }
}
