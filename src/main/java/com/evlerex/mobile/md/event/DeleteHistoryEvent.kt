/*
 * Carries a batch sequence, an item id and a delete flag, all nullable.
 */
package com.evlerex.mobile.md.event

class DeleteHistoryEvent(val operBatchSeq: String?, val itemId: String?, val delete: Boolean?)
