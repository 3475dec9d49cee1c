/*
 * Turns an OkGo string response whose JSON carries a result field into calls on the Tz status
 * hooks, parsing returnObject into T2 through the stored TypeReference on success and showing a
 * Toasty message by default for the other states. convertResponse reads the body into a String and
 * closes the OkHttp response before onSuccess inspects it. onStart and onFinish open and dismiss a
 * MaterialDialog around the request, but only when a message was given. HTTP-level failures arrive
 * in onError instead, while the EXCEPTION state builds a text dump of the request for
 * onTzException.
 */
package com.evlerex.mobile.common.service.okgo.callback

import android.content.Context
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.IOUtils
import com.lzy.okgo.utils.OkLogger
import com.evlerex.mobile.common.service.GlobalDefines

import es.dmoral.toasty.Toasty

import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.Locale

import okhttp3.MediaType
import okhttp3.Request

import okio.Buffer

abstract class TzV3ResponseCallback<T2>() : TzAbsCallBack2<String, T2>() {
    private var loading: MaterialDialog? = null

    /**
     * Both lateinit, so a callback built with the no-argument constructor throws
     * UninitializedPropertyAccessException if a hook runs before context and type are set.
     */
    lateinit var context: Context
    /**
     * A non-null message turns on the loading dialog in showLoading and hideLoading; null means no
     * dialog at all.
     */
    var message: String? = null

    private val UTF8 = Charset.forName("UTF-8")
    lateinit var type: TypeReference<T2>

    constructor(type: TypeReference<T2>, context: Context) : this() {
        this.type = type
        this.context = context
        this.message = null
    }

    constructor(type: TypeReference<T2>, context: Context, message: String?) : this() {
        this.type = type
        this.context = context
        this.message = message
    }

    private var convert: StringConvert = StringConvert()
    override fun convertResponse(response: okhttp3.Response): String {
        // The body is read into a String first, so closing the response afterwards loses nothing.
        val list = convert.convertResponse(response)
        response.close()
        return list
    }

    override fun onSuccess(response: Response<String>?) {
        try {
            if (response != null) {
                val jsonObject = JSONObject.parseObject(response.body())
                // A result value that is missing or not listed here matches no branch, and no hook
                // is called.
                when (jsonObject.getString("result")) {
                    "DESTROY" -> {
                        onTzDestroy(getErrorMsg(jsonObject))
                    }
                    "SUCCESS" -> {
                        // getString yields the field as text, so its first character tells an
                        // object from an array: {"id":1} goes to the object branch, [1,2] to the
                        // array branch, and a plain value such as 5 gives onTzSuccess(null).
                        val returnObject = jsonObject.getString("returnObject")
                        if (returnObject != null) {
                            when {
                                returnObject.startsWith("{") -> {
                                    //针对对象的解析
                                    val string = jsonObject.getJSONObject("returnObject").toJSONString()

                                    // Serialising the node and parsing it again with this.type
                                    // lets fastjson build the generic T2 that the TypeReference
                                    // describes.
                                    onTzSuccess(JSONObject.parseObject(string, this.type))
                                }
                                returnObject.startsWith("[") -> {
                                    //针对集合的解析
                                    val string = jsonObject.getJSONArray("returnObject").toJSONString()

                                    onTzSuccess(JSONObject.parseObject(string, this.type))
                                }
                                else -> {
                                    onTzSuccess(null)
                                }
                            }
                        } else {
                            onTzSuccess(null)
                        }
                    }
                    "EXCEPTION" -> {
                        val requestMsg = logForRequest(response.rawResponse.request())
                        val responseMsg = JSONObject.toJSONString(jsonObject, true)
                        onTzException(requestMsg, responseMsg)
                    }
                    "FAIL" -> {
                        onTzFail(getErrorMsg(jsonObject))
                    }
                    "PENDING" -> {
                        onTzPending(getErrorMsg(jsonObject))
                    }
                    "SESSIONTIMEOUT" -> {
                        onTzSessionTimeOut(getErrorMsg(jsonObject))
                    }
                }
            } else {
                onTzFail("response is null")
            }
        } catch (e: Exception) {
            // Any exception from parsing, or thrown by a subclass hook called above, ends here as
            // an error toast and is not rethrown.
            Toasty.error(context, e.message.toString()).show()
        }
    }

    /**
     * Returns the request line plus the body text, or an empty string when there is no raw
     * request.
     */
    private fun getRequestBody(response: Response<String>?): String {
        val request = response?.rawResponse?.request()
        request?.let {
            return "--> ${request.method()} ${request.url()}\n${bodyToString(request)}"
        }
        return ""
    }

    /**
     * Picks the text for the non-success hooks: returnObject as text, with an object re-serialised
     * to compact JSON, else returnTag when returnObject is null or blank, else an empty string.
     * For example, returnObject "" with returnTag "E01" gives E01.
     */
    private fun getErrorMsg(jsonObject: JSONObject): String {
        var returnObject = jsonObject.getString("returnObject")
        if (returnObject != null) {
            if (returnObject.startsWith("{")) {
                    returnObject = JSONObject.toJSONString(jsonObject.getJSONObject("returnObject"))
            }
        }
        val resultTag = jsonObject.getString("returnTag") ?: ""

        if (returnObject.isNullOrBlank()) {
            return resultTag
        }

        return returnObject
    }

    /**
     * The indeterminate, non-cancelable dialog is built once and reused on later requests, where
     * only its text is updated; errors while building or showing it are printed, not thrown.
     */
    private fun showLoading() {
        if (this.message != null) {
            try {
                if (this.loading == null) {
                    this.loading = MaterialDialog.Builder(context)
                            .content(message.toString())
                            .progress(true, -1).build()
                    this.loading?.setCancelable(false)
                    this.loading?.setCanceledOnTouchOutside(false)
                } else {
                    this.loading?.setContent(message.toString())
                }
                this.loading?.show()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Subclasses may override this; it dismisses the dialog only while it is showing and keeps the
     * instance for the next showLoading.
     */
    open fun hideLoading() {
        if (this.message != null) {
            try {
                if (this.loading != null) {
                    if (this.loading != null && this.loading?.isShowing == true) {
                        this.loading?.dismiss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStart(request: com.lzy.okgo.request.base.Request<String, out com.lzy.okgo.request.base.Request<Any, com.lzy.okgo.request.base.Request<*, *>>>?) {
        super.onStart(request)
        showLoading()
    }

    /**
     * The default failure-state hooks each show a toast prefixed with the state name, and
     * subclasses override them to react differently.
     */
    override fun onTzFail(msg: String?) {
        try {
            Toasty.warning(context, "FAIL $msg").show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTzException(requestMsg: String, responseMsg: String) {
        try {
            // The default shows only the pretty-printed response; requestMsg is not displayed
            // here.
            Toasty.error(context, responseMsg, Toast.LENGTH_LONG).show()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTzSessionTimeOut(msg: String?) {
        try {
            Toasty.error(context, "SESSIONTIMEOUT 登录超时，请重新登录 [$msg]").show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTzPending(msg: String?) {
        try {
            Toasty.error(context, "PENDING $msg").show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTzDestroy(msg: String?) {
        try {
            Toasty.error(context, "DESTROY $msg").show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFinish() {
        super.onFinish()
        hideLoading()
    }

    /**
     * A null response makes super.onError throw, and the catch prints that exception.
     */
    override fun onError(response: Response<String>?) {
        try {
            super.onError(response)

            val code = response?.code() ?: 0

            if (code == 404 || code >= 500) {
                val responseMsg = response!!.rawResponse.request().url().url().toString()
                Toasty.error(context, "$code $responseMsg", Toast.LENGTH_LONG).show()
            } else {
                if (response?.exception is SocketTimeoutException) {
                    val msg = "请求地址不存在:${response!!.exception.message}"
                    Toasty.error(context, msg, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends the request line, then the body pretty-printed as JSON when its type is textual. A
     * null body or non-JSON text throws before the body line is added, but the finally still adds
     * the END marker.
     */
    private fun logForRequest(request: Request): String {
        val requestBody = request.body()
        val sb = StringBuffer()
        try {
            sb.append("--> ${request.method()} ${request.url()}").append("\n")
            if (isPlaintext(requestBody!!.contentType())) {
                sb.append("\tbody:" + JSONObject.toJSONString(JSONObject.parseObject(bodyToString(request)), true)).append("\n")
            } else {
                sb.append("\tbody: maybe [binary body], omitted!").append("\n")
            }
        } catch (e: Exception) {
            OkLogger.printStackTrace(e)
        } finally {
            sb.append("--> END ${request.method()}").append("\n")
        }

        return sb.toString()
    }

    /**
     * The early returns build their string before the finally runs, so only the binary-body and
     * error paths end with the END marker. A binary body also has its status line saved through
     * saveLog when a dbService is present.
     */
    private fun logForResponse(response: okhttp3.Response): String {

        val clone = response.newBuilder().build()
        val responseBody = clone.body()
        val sb = StringBuffer()
        try {
            val info = "<-- ${clone.code()} ${clone.message()} ${clone.request().url()}"
            sb.append(info).append("\n")
            if (responseBody == null) return sb.toString()
            if (isPlaintext(responseBody.contentType())) {
                val bytes = IOUtils.toByteArray(responseBody.byteStream())
                val contentType = responseBody.contentType()
                val charset = getCharset(contentType)
                val body = String(bytes, charset)
                sb.append("\tbody:" + body).append("\n")
                return sb.toString()
            } else {
                sb.append("\tbody: maybe [binary body], omitted!").append("\n")

                val dbService = GlobalDefines.tzService?.dbService
                dbService?.saveLog("http<-",info,"")
            }
        } catch (e: Exception) {
            OkLogger.printStackTrace(e)
        } finally {
            sb.append("<-- END HTTP").append("\n")
        }
        return sb.toString()
    }

    /**
     * Writes the body into an okio Buffer and decodes it with the content-type charset; a missing
     * body or a write error gives an empty string.
     */
    private fun bodyToString(request: Request): String {
        try {
            val copy = request.newBuilder().build()
            val requestBody = copy.body()
            if (requestBody != null) {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val charset = getCharset(requestBody.contentType())
                return buffer.readString(charset)
            }
        } catch (e: Exception) {
            OkLogger.printStackTrace(e)
        }
        return ""
    }

    /**
     * "application/json; charset=GBK" gives GBK, while "application/json" with no charset, or a
     * null type, gives UTF-8.
     */
    private fun getCharset(contentType: MediaType?): Charset {
        return contentType?.charset(UTF8) ?: UTF8
    }

    private fun isPlaintext(mediaType: MediaType?): Boolean {
        mediaType ?: return false
        if (mediaType.type() != null && mediaType.type() == "text") {
            return true
        }
        var subtype = mediaType.subtype()
        if (subtype != null) {
            subtype = subtype.toLowerCase(Locale.ROOT)
            return (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
        }
        return false
    }
}
