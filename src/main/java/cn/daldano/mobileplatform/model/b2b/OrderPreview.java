package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/** The selected cart lines and their total, on the way to an order. */
public class OrderPreview implements Serializable {
    private List<CartCell> products;
    private String totalCost;

    public List<CartCell> getProducts() {
        return products;
    }

    public void setProducts(List<CartCell> products) {
        this.products = products;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
}
