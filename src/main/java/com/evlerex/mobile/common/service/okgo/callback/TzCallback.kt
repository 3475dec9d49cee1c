/*
 * Adds to OkGo's Callback one hook per server result state; only the success hook carries a parsed
 * object, typed by the second type parameter, and the others get a message.
 */
package com.evlerex.mobile.common.service.okgo.callback

import com.lzy.okgo.callback.Callback

interface TzCallback<T, T2> : Callback<T> {
    fun onTzSuccess(obj: T2?)
    fun onTzFail(msg: String?)
    fun onTzException(requestMsg: String, responseMsg:String)
    fun onTzDestroy(msg: String?)
    fun onTzPending(msg: String?)
    fun onTzSessionTimeOut(msg: String?)
}
