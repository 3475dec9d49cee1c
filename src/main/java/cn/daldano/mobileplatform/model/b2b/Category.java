/*
 * One tree node with a code, a name, a selected flag and child nodes. The children list starts
 * empty, so a leaf needs no null check unless setChildren is given null.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.ArrayList;

/** One node of the three-level product category tree. */
public class Category implements Serializable {
    private String code;
    private String name;
    /**
     * Starts false. Setting it does not touch siblings or children, so any single-choice rule
     * across the tree is up to the caller.
     */
    private boolean selected;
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

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }
}
