package com.evlerex.mobile.md.event

import com.evlerex.mobile.common.model.FieldBo

/** The vendor picked in RtnVendDialog: fieldValue = vendId, valueMean = vendName. */
class VendEvent(val field: FieldBo)
