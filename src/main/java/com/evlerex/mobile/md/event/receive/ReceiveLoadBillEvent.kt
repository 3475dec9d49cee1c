package com.evlerex.mobile.md.event.receive

import com.evlerex.mobile.md.module.ResDetailBo

/** A receive detail the server answered with after a line was saved. */
class ReceiveLoadBillEvent(val receiveObject: ResDetailBo)
