package com.evlerex.mobile.md.event

import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailBo

/** A vendor-return detail the server answered with after a line was saved. */
class DetailEvent(val resDetailBo: ResDetailBo) {
    /** A return application's bill the server answered with after a line was saved. */
    var resDetailBill: ResDetailBillBo? = null

    constructor(resDetailBill: ResDetailBillBo) : this(ResDetailBo()) {
        this.resDetailBill = resDetailBill
    }
}
