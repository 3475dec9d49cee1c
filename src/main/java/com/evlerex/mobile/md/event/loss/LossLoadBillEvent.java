/*
 * Wraps one ResDetailBillBo, the same type ReplenishLoadBillEvent wraps, so only the class tells
 * receivers apart.
 */
package com.evlerex.mobile.md.event.loss;

import com.evlerex.mobile.md.module.ResDetailBillBo;

public class LossLoadBillEvent {
    private final ResDetailBillBo resDetail;

    public LossLoadBillEvent(ResDetailBillBo resDetail) {
        this.resDetail = resDetail;
    }

    public ResDetailBillBo getResDetail() {
        return resDetail;
    }
}
