/*
 * Immutable type string and confirm flag, set once in the constructor.
 */
package com.evlerex.mobile.md.event.replenish;

public class ReplenishFinishEvent {
    private final String type;
    private final boolean confirm;

    public ReplenishFinishEvent(String type, boolean confirm) {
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
