/*
 * Gives every lifecycle, progress and Tz status hook an empty default body except onError, which
 * prints the exception's stack trace, so a subclass need only implement onTzSuccess and the
 * conversion step.
 */
package com.evlerex.mobile.common.service.okgo.callback

import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.lzy.okgo.utils.OkLogger

abstract class TzAbsCallBack2<T, T2> : TzCallback<T, T2> {
    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {

    }

    override fun onCacheSuccess(response: Response<T>?) {

    }

    override fun onError(response: Response<T>?) {
        // Expects a non-null response; the !! throws NullPointerException when OkGo passes null.
        OkLogger.printStackTrace(response!!.exception)
    }

    override fun onFinish() {

    }

    override fun uploadProgress(progress: Progress?) {

    }

    override fun downloadProgress(progress: Progress?) {

    }

    override fun onTzFail(msg: String?) {

    }

    override fun onTzException(requestMsg: String, responseMsg: String) {

    }

    override fun onTzDestroy(msg: String?) {

    }

    override fun onTzPending(msg: String?) {

    }

    override fun onTzSessionTimeOut(msg: String?) {

    }

}
