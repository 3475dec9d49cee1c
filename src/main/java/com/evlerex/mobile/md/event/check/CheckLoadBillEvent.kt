package com.evlerex.mobile.md.event.check

import com.evlerex.mobile.md.module.check.ResCheckDetailBo

/** A stocktake detail the server answered with after a count was saved. */
class CheckLoadBillEvent(val receiveObject: ResCheckDetailBo)
