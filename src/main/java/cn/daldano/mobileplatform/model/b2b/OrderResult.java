/*
 * Carries the outcome of an order request as plain strings and lists, with no logic. Order numbers
 * arrive as a list, so one request can produce several orders. Failure reasons are a separate
 * list. The class does not extend CodeAndDescriptionAndReason, although it also has a description
 * and reasons.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/** The answer to generating or paying orders: their numbers and totals, or the reasons of a failure. */
public class OrderResult implements Serializable {
    private String description;
    private String deliveryCost;
    private String totalCost;
    private List<String> orderNo;
    private List<String> reasons;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(String deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public List<String> getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(List<String> orderNo) {
        this.orderNo = orderNo;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
