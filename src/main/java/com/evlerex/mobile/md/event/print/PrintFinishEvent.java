/*
 * Immutable type string and confirm flag, both set once and read only through getters.
 */
package com.evlerex.mobile.md.event.print;

public class PrintFinishEvent {
    private final String type;
    private final boolean confirm;

    public PrintFinishEvent(String type, boolean confirm) {
        this.type = type;
        this.confirm = confirm;
    }

    public String getType() {
        return type;
    }

    public boolean getConfirm() {
        return confirm;
    }
}
