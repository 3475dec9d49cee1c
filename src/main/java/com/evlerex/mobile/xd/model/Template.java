package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** A patrol template. */
public class Template implements Serializable {
    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /** As the template drop-down names it; MySpinner shows the picked item's text. */
    @Override
    public String toString() {
        return code + "/" + name;
    }
}
