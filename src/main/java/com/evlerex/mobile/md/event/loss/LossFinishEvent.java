/*
 * Immutable pair of a type string and a confirm flag, both set once in the constructor.
 */
package com.evlerex.mobile.md.event.loss;

public class LossFinishEvent {
    private final String type;
    private final boolean confirm;

    public LossFinishEvent(String type, boolean confirm) {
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
