/*
 * Print handler that reads the "barCode" extra, using an empty string when it is absent, and
 * passes it to reqQuickBill.
 */
package com.evlerex.mobile.md.activity.item

internal class PrintAction(private val activity: MdNewItemSuccessActivity) : () -> Unit {

    override fun invoke() {
        val extras = activity.intent.extras
        val barCode = extras?.getString("barCode", null) ?: ""

        activity.reqQuickBill(barCode)
    }
}
