/*
 * Handles the reply to an item lookup for a raw code. A SUCCESS reply with a payload is mapped
 * onto DpromOutItemRes. That item and the code are then passed to the activity's HIS barcode
 * request, and the code input field is hidden. A SUCCESS reply without a payload, or any other
 * result, only shows a warning toast that names the code. The code is read from a Ref.ObjectRef,
 * so it is whatever the holder contains when the reply arrives.
 */
package com.evlerex.mobile.md.activity.dprom

import android.content.Context
import android.view.View
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.dprom.DpromOutItemRes

import es.dmoral.toasty.Toasty

import kotlin.jvm.internal.Ref

/**
 * 请求-商品回调
 */
class ItemCallback constructor(
        private val activity: MdDPromActivity,
        private val rawCode: Ref.ObjectRef<String>,
        context: Context,
        token: TypeReference<V3Response<Any>>,
        loadDialog: MaterialDialog?
) : TzJsonCallback<V3Response<Any>>(context, token, loadDialog) {

    override fun onSuccess(response: Response<V3Response<Any>>?) {
        super.onSuccess(response)
        val body = response?.body()
        // A null body makes body?.result null, so it fails this test and reaches the last warning.
        if (body?.result == "SUCCESS") {
            if (body?.returnObject != null) {
                val res = JSONObject.parseObject(
                        body.returnObject.toString(),
                        DpromOutItemRes::class.java
                )
                // The next request is started before the input field is hidden.
                activity.reqHisBarcode(res, rawCode.element)
                val codeEditText = activity.findViewById<EditText>(R.id.md_t_prom_input_code_ed)
                // The field is hidden only once an item was found, so a failed lookup leaves it
                // visible for another entry.
                codeEditText.visibility = View.GONE
            } else {
                Toasty.warning(activity, "发送[${rawCode.element}]" +
                        " 没有商品数据").show()
            }
        } else {
            Toasty.warning(activity, "发送[${rawCode.element}]" +
                    " 返回 ${JSONObject.toJSONString(body)}").show()
        }
    }
}
