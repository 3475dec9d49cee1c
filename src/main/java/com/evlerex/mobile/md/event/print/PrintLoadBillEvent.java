/*
 * Its one-argument constructor lets PrintDetailDialog pass PrintLoadBillEvent::new to post,
 * turning a parsed ResPrintDetailBo into this event.
 */
package com.evlerex.mobile.md.event.print;

import com.evlerex.mobile.md.module.print.ResPrintDetailBo;

public class PrintLoadBillEvent {
    private final ResPrintDetailBo resPrintDetail;

    public PrintLoadBillEvent(ResPrintDetailBo resPrintDetail) {
        this.resPrintDetail = resPrintDetail;
    }

    public ResPrintDetailBo getResPrintDetail() {
        return resPrintDetail;
    }
}
