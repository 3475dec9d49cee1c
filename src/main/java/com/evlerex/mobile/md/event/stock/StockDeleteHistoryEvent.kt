/*
 * itemId and delete must be non-null here; only the batch sequence may be null.
 */
package com.evlerex.mobile.md.event.stock

class StockDeleteHistoryEvent(val operBatchSeq: String?, val itemId: String, val delete: Boolean)
