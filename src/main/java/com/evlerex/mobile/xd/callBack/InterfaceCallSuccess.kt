package com.evlerex.mobile.xd.callBack

/**
 * Hands the returnObject of a successful call back to the screen that made it.
 */
interface InterfaceCallSuccess {
    fun onSuccess(data: Any)
}
