package com.evlerex.mobile.common.model;

import java.util.ArrayList;
import java.util.List;

/** A node of the user's permission tree (getapptree); md checks tiles against the ids. */
public class AppTree {
    private String id;
    private String name;
    private List<AppTree> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AppTree> getChildren() {
        return children == null ? new ArrayList<AppTree>() : children;
    }

    public void setChildren(List<AppTree> children) {
        this.children = children;
    }

}
