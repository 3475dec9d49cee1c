/*
 * Carries one bar type string, fixed at construction with no setter.
 */
package com.evlerex.mobile.md.event.item;

public class NewItemEvent {
    private final String barType;

    public NewItemEvent(String barType) {
        this.barType = barType;
    }

    public String getBarType() {
        return barType;
    }
}
