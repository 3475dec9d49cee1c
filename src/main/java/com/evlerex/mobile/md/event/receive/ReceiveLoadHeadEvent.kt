/*
 * Wraps one non-null ResReceiveBillBo given at construction.
 */
package com.evlerex.mobile.md.event.receive

import com.evlerex.mobile.md.module.receive.ResReceiveBillBo

class ReceiveLoadHeadEvent(val resReceiveBill: ResReceiveBillBo)
