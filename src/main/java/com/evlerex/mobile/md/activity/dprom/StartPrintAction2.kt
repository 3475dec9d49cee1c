/*
 * No-op callback object; invoking it does nothing at all.
 */
package com.evlerex.mobile.md.activity.dprom

internal object StartPrintAction2 : Function0<Unit> {
    override fun invoke() {

    }
}
