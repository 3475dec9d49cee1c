/*
 * Holds a category's code and name with a list of Category children. children starts as an empty
 * ArrayList, so a category with none iterates as empty. The getter returns the live list, and the
 * setter stores the given reference, null included.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.ArrayList;

/** A category with its direct children, as the categories endpoint answers for a parentCode. */
public class ProductCategory implements Serializable {
    private String code;
    private String name;
    private ArrayList<Category> children = new ArrayList<>();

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

    public ArrayList<Category> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }
}
