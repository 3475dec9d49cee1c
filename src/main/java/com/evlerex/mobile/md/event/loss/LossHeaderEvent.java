/*
 * Holds the ResHeaderBo it is given by reference, set once in the constructor.
 */
package com.evlerex.mobile.md.event.loss;

import com.evlerex.mobile.md.module.ResHeaderBo;

public class LossHeaderEvent {
    private final ResHeaderBo resHeader;

    public LossHeaderEvent(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }

    public ResHeaderBo getResHeader() {
        return resHeader;
    }
}
