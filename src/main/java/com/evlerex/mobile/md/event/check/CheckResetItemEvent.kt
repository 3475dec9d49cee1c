/*
 * The batch sequence may be null, but itemId is non-null and required.
 */
package com.evlerex.mobile.md.event.check

class CheckResetItemEvent(val operBatchSeq: String?, val itemId: String)
