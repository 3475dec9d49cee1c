/*
 * Describes one category node: its id, name and level, a child list, and a checked flag that a
 * screen can toggle.
 */
package com.evlerex.mobile.md.module.config;

import java.util.ArrayList;

/** A category of one of the five levels; returnObject caches its children once loaded. */
public class CateBo {
    private String cateId;
    private String cateName;
    /**
     * Plain int, 0 until set; nothing here checks it against a range.
     */
    private int level;
    /**
     * Starts as an empty list rather than null, so iterating the children before any load runs
     * zero times; setReturnObject can still replace it with null.
     */
    private ArrayList<CateBo> returnObject = new ArrayList<>();
    private boolean myChecked;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<CateBo> getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(ArrayList<CateBo> returnObject) {
        this.returnObject = returnObject;
    }

    public boolean getMyChecked() {
        return myChecked;
    }

    public void setMyChecked(boolean myChecked) {
        this.myChecked = myChecked;
    }
}
