/*
 * A function object whose invoke does nothing when called.
 */
package com.evlerex.mobile.md.dialog.detail

object DPromNewDialogBeforeDismiss : () -> Unit {
    override fun invoke() {
    }
}
