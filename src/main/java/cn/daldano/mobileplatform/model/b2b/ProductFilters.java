/*
 * Groups three lists of code/name options: deliveries, promotions and temperatures. Each starts as
 * an empty ArrayList, so an option list never set reads as empty rather than null. Getters return
 * the live lists, and setters store the caller's reference, so passing null brings null back.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The options the product search can filter by. */
public class ProductFilters implements Serializable {
    private List<CodeAndName> deliveries = new ArrayList<>();
    private List<CodeAndName> promotions = new ArrayList<>();
    private List<CodeAndName> temperatures = new ArrayList<>();

    public List<CodeAndName> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(List<CodeAndName> deliveries) {
        this.deliveries = deliveries;
    }

    public List<CodeAndName> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<CodeAndName> promotions) {
        this.promotions = promotions;
    }

    public List<CodeAndName> getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(List<CodeAndName> temperatures) {
        this.temperatures = temperatures;
    }
}
