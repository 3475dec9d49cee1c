package com.evlerex.mobile.md.event.stock

import com.evlerex.mobile.md.module.stock.ResStockDetailBo

/** A stock-check detail the server answered with after a line was saved. */
class StockLoadBillEvent(val resStockDetail: ResStockDetailBo)
