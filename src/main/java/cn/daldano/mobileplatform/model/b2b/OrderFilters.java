/*
 * Groups three option lists of CodeAndName used to filter orders. CodeAndName.toString returns the
 * name, so these lists can go straight into adapters that display toString. Each list is null
 * until set.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/** The options the order list can filter by. */
public class OrderFilters implements Serializable {
    private List<CodeAndName> orderTypes;
    private List<CodeAndName> generationTypes;
    private List<CodeAndName> paymentTypes;

    public List<CodeAndName> getOrderTypes() {
        return orderTypes;
    }

    public void setOrderTypes(List<CodeAndName> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public List<CodeAndName> getGenerationTypes() {
        return generationTypes;
    }

    public void setGenerationTypes(List<CodeAndName> generationTypes) {
        this.generationTypes = generationTypes;
    }

    public List<CodeAndName> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<CodeAndName> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }
}
