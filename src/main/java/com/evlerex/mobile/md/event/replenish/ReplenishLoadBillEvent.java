/*
 * ReplenishDetailDialog hands this constructor to post, so a parsed ResDetailBillBo becomes this
 * event.
 */
package com.evlerex.mobile.md.event.replenish;

import com.evlerex.mobile.md.module.ResDetailBillBo;

public class ReplenishLoadBillEvent {
    private final ResDetailBillBo resDetail;

    public ReplenishLoadBillEvent(ResDetailBillBo resDetail) {
        this.resDetail = resDetail;
    }

    public ResDetailBillBo getResDetail() {
        return resDetail;
    }
}
