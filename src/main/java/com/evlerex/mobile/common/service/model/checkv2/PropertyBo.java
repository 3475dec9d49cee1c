package com.evlerex.mobile.common.service.model.checkv2;

/** One named property of an item as the item lookups send it. */
public class PropertyBo {
    private String key;
    private String value;
    private Integer count;

    public PropertyBo() {
    }

    public PropertyBo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public PropertyBo(String key, String value, Integer count) {
        this(key, value);
        this.count = count;
    }

    /** Columns the property spans in a property grid. */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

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
