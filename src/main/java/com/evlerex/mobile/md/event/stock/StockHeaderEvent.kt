/*
 * Wraps one non-null ResHeaderBo, the type the loss and replenish header events also hold.
 */
package com.evlerex.mobile.md.event.stock

import com.evlerex.mobile.md.module.ResHeaderBo

class StockHeaderEvent(val resStockHeader: ResHeaderBo)
