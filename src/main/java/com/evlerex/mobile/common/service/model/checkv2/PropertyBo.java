package com.evlerex.mobile.common.service.model.checkv2;

/** One named property of an item as the item lookups send it. */
public class PropertyBo {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
