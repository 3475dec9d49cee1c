/*
 * Handles the reply to a HIS barcode request for one item. A SUCCESS reply with a payload adds
 * every "code" from the payload's hisBarcodeList array to the list passed in by the caller. Any
 * other reply shows a warning toast with the whole body. onFinish then passes the item, that list
 * and the raw code to the activity's showNewDialog, so the dialog is still opened when nothing was
 * added.
 */
package com.evlerex.mobile.md.activity.dprom

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.module.dprom.DpromOutItemRes

import es.dmoral.toasty.Toasty

/**
 * 请求-His码回调
 */
class HisBarcodeCallback constructor(
        private val activity: MdDPromActivity,
        private val hisBarcodeList: ArrayList<String>,
        private val dPromItemRes: DpromOutItemRes,
        private val rawCode: String,
        context: Context,
        token: TypeReference<V3Response<Any>>,
        loadDialog: MaterialDialog?
) : TzJsonCallback<V3Response<Any>>(context, token, loadDialog) {
    override fun onSuccess(response: Response<V3Response<Any>>?) {
        super.onSuccess(response)
        val body = response?.body()
        // A null body fails the returnObject check, and a null result fails equals, so both go to
        // the warning branch.
        if (body?.returnObject != null && body.result.equals("SUCCESS")) {
            val returnObject = JSONObject.parseObject(body.returnObject.toString())
            val hisBarcodes: JSONArray = returnObject.getJSONArray("hisBarcodeList")
            for (code in hisBarcodes) {
                // Each element is written back to JSON and parsed again so it can be read as a
                // JSONObject whatever type fastjson gave it; {"code":"A1"} adds "A1".
                val str = JSONObject.toJSONString(code)
                val jsonCode = JSONObject.parseObject(str)
                hisBarcodeList.add(jsonCode.getString("code"))
            }
        } else {
            Toasty.warning(activity, "iscs返回 ${JSONObject.toJSONString(body)}").show()
        }
    }

    override fun onFinish() {
        super.onFinish()
        // The list may be empty here if the reply failed or carried no codes.
        activity.showNewDialog(dPromItemRes, hisBarcodeList, rawCode)
    }
}
