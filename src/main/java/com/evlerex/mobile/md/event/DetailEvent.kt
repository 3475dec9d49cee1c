package com.evlerex.mobile.md.event

import com.evlerex.mobile.md.module.ResDetailBo

/** A vendor-return detail the server answered with after a line was saved. */
class DetailEvent(val resDetailBo: ResDetailBo)
