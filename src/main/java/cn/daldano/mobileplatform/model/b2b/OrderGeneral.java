/*
 * Holds an order's summary as strings and CodeAndName values, plus its lines as CartCell objects.
 * It has no logic beyond getters and setters. Costs and the time stay text, so any arithmetic or
 * date handling happens in the reader. The lines use the cart's line type, which
 * OrderProductAdapter renders.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/** An order of the store as the order list shows it. */
public class OrderGeneral implements Serializable {
    private String orderNo;
    private String generatedTime;
    /**
     * Total and delivery cost are separate strings. Nothing here says whether the total already
     * includes delivery.
     */
    private String totalCost;
    private String deliveryCost;
    private String receiver;
    private String operator;
    /**
     * Each of these four values carries a code and a name, and toString on each gives the name.
     */
    private CodeAndName orderStatus;
    private CodeAndName orderType;
    private CodeAndName generationType;
    private CodeAndName paymentType;
    /**
     * Null until set. OrderProductAdapter treats a null list as zero rows.
     */
    private List<CartCell> products;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGeneratedTime() {
        return generatedTime;
    }

    public void setGeneratedTime(String generatedTime) {
        this.generatedTime = generatedTime;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(String deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public CodeAndName getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(CodeAndName orderStatus) {
        this.orderStatus = orderStatus;
    }

    public CodeAndName getOrderType() {
        return orderType;
    }

    public void setOrderType(CodeAndName orderType) {
        this.orderType = orderType;
    }

    public CodeAndName getGenerationType() {
        return generationType;
    }

    public void setGenerationType(CodeAndName generationType) {
        this.generationType = generationType;
    }

    public CodeAndName getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(CodeAndName paymentType) {
        this.paymentType = paymentType;
    }

    public List<CartCell> getProducts() {
        return products;
    }

    public void setProducts(List<CartCell> products) {
        this.products = products;
    }
}
