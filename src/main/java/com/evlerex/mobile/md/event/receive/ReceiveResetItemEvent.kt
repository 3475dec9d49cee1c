/*
 * Nullable batch sequence then item id, the reverse order of ResetItemEvent.
 */
package com.evlerex.mobile.md.event.receive

class ReceiveResetItemEvent(val operBatchSeq: String?, val itemId: String?)
