/*
 * Same fields as StockDeleteHistoryEvent; only the class tells them apart.
 */
package com.evlerex.mobile.md.event.stock

class StockDeleteItemEvent(val operBatchSeq: String?, val itemId: String, val delete: Boolean)
