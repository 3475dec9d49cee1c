/*
 * Pairs a header text and a key with a list of cart lines. All three are set at construction and
 * can be replaced through setters. The list is stored by reference, so edits made through
 * getCartCells also change the caller's list.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/** The cart lines of one promotion, under its header. */
public class CartGroup {
    private String header;
    private String key;
    private List<CartCell> cartCells;

    public CartGroup(String header, String key, List<CartCell> cartCells) {
        this.header = header;
        this.key = key;
        this.cartCells = cartCells;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<CartCell> getCartCells() {
        return cartCells;
    }

    public void setCartCells(List<CartCell> cartCells) {
        this.cartCells = cartCells;
    }
}
