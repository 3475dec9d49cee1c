/*
 * Holds the ResHeaderBo it is given; LossHeaderEvent wraps the same type.
 */
package com.evlerex.mobile.md.event.replenish;

import com.evlerex.mobile.md.module.ResHeaderBo;

public class ReplenishHeaderEvent {
    private final ResHeaderBo resHeader;

    public ReplenishHeaderEvent(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }

    public ResHeaderBo getResHeader() {
        return resHeader;
    }
}
