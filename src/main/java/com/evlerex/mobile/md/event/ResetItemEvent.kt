/*
 * Carries a nullable item id then a batch sequence, the reverse order of ReceiveResetItemEvent.
 */
package com.evlerex.mobile.md.event

class ResetItemEvent(val itemId: String?, val operBatchSeq: String?)
