/*
 * A popup that lets the user search for a vendor, pick one from a list, and hand the chosen id and
 * name to a listener. Searches go through reqVend, either from loadData or from the input's editor
 * action, and its success callback fills the adapter. A search with a blank key also stores its
 * result as the full list, which the delete key later restores. Tapping a row records the
 * selection and copies its name into the input, and the finish button passes the selection on only
 * once one exists.
 */
package com.evlerex.mobile.md.window

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter
import com.evlerex.mobile.md.module.VendBo
import com.evlerex.mobile.md.util.popwindow.CommonPopupWindow

import es.dmoral.toasty.Toasty

class ReceiveVendPopWindow(
        context: Activity,
        layoutRes: Int,
        weight: Int,
        height: Int,
        val personId: String,
        val beId: String,
        val storeId: String,
        val token: String,
        val appInfo: AppBo,
        val loadingDialog: MaterialDialog,
        val androidIdSecure: String
) : CommonPopupWindow(context, layoutRes, weight, height) {

    /**
     * Optional receiver of the confirmed choice; if it is null, finish just dismisses.
     */
    var mOnReceiveVendPopWindowListener: OnReceiveVendPopWindowListener? = null
    /**
     * Stays null until a row is tapped and gates the finish button; a new search does not clear
     * it.
     */
    private var selectedVendId: String? = null
    private var selectedVendName: String? = null

    /**
     * Assigned in initEvent, so loadData or reqVend must not run before initEvent or access
     * throws.
     */
    private lateinit var adapter: ReceiveVendAdapter

    override fun initView() {

    }

    override fun initEvent() {
        mInstance.animationStyle = R.style.md_animTranslate
        // Runs however the popup closes (cancel, finish or outside), resetting alpha to 1 and
        // clearing the dim flag so the activity is not left dimmed.
        this.mInstance.setOnDismissListener {
            val params = activity.window.attributes
            params.alpha = 1f
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity.window.attributes = params
        }

        adapter = ReceiveVendAdapter(activity)
        // childPosition indexes adapter.vends, the list currently shown, which may be a filtered
        // search result.
        adapter.setOnChildClickListener { _, _, _, childPosition ->
            val bo = adapter.vends[childPosition]
            val vendName = bo.vendName
            val vendId = bo.vendId
            contentView.findViewById<EditText>(R.id.md_vend_pop_input).setText(vendName)
            selectedVendId = vendId
            selectedVendName = vendName
        }
        contentView.findViewById<RecyclerView>(R.id.md_vend_pop_recycle_view).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        contentView.findViewById<RecyclerView>(R.id.md_vend_pop_recycle_view).adapter = adapter

        // Returning false lets the EditText still handle the key, so the character is actually
        // deleted.
        contentView.findViewById<EditText>(R.id.md_vend_pop_input).setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                Log.d("ScreenDialog", "keyCode:$keyCode, event:$event")
                // Deleting input restores the full vendor list
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Every delete key-up resets the list, even when text remains in the input.
                    adapter.setVends(adapter.allVends)
                    adapter.notifyDataChanged()
                }
            }

            false
        }
        contentView.findViewById<EditText>(R.id.md_vend_pop_input).setOnEditorActionListener { _, _, event ->
            val s = contentView.findViewById<EditText>(R.id.md_vend_pop_input).text.toString()

            // Soft-keyboard action buttons deliver a null event, and a hardware Enter arrives as
            // ACTION_DOWN; both start a search and are consumed.
            if (event == null) {
                reqVend(s)
                true
            } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                reqVend(s)
                true
            } else {
                false
            }
        }
        contentView.findViewById<TextView>(R.id.md_vend_pop_cancel).setOnClickListener {
            mInstance.dismiss()
        }

        contentView.findViewById<TextView>(R.id.md_vend_pop_finish).setOnClickListener {
            // For example, confirming before any row is tapped shows the warning and keeps the
            // popup open.
            if (selectedVendId != null) {
                mInstance.dismiss()
                mOnReceiveVendPopWindowListener?.onConfirm(selectedVendId, selectedVendName)
            } else {
                Toasty.warning(activity, "未选择供应商").show()
            }
        }
    }

    fun loadData(keyCode: String?) {
        reqVend(keyCode)
    }

    private fun reqVend(keyCode: String?) {
        val jsonObject = JSONObject()
        jsonObject["beId"] = beId
        jsonObject["storeId"] = storeId
        jsonObject["keyCode"] = keyCode
        // Only page 1 of size 20 is requested, and no further pages are ever fetched.
        jsonObject["pageSize"] = "20"
        jsonObject["page"] = "1"
        jsonObject["modelId"] = "ReceiveVendPopWin"
        jsonObject["personId"] = personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"

        // tag(this) groups the request under this popup so OkGo can cancel it by tag.
        OkGo.post<V3Response<List<VendBo>>>("${appInfo.appUrl}/${appInfo.app}/mobile/index/getvends")
                .tag(this)
                .headers("Authorization", token)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<List<VendBo>>>(activity, object : TypeReference<V3Response<List<VendBo>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<VendBo>>>?) {
                        super.onSuccess(response)
                        val body = if (response != null) (response.body() as V3Response<*>) else null
                        val returnObject = body?.returnObject as List<*>?

                        @Suppress("UNCHECKED_CAST")
                        if (returnObject != null && body!!.result == "SUCCESS") {
                            adapter.setVends(body.returnObject as List<VendBo>)
                            // A blank search keeps the result as the full list
                            if (keyCode.isNullOrBlank()) {
                                // Example: loadData(null) fills both lists; a later search for
                                // "abc" changes only vends, so delete brings back the earlier
                                // blank-search list.
                                adapter.setAllVends(body.returnObject as List<VendBo>)
                            }
                            adapter.notifyDataChanged()
                        } else {
                            Toasty.warning(activity, body?.returnTag
                                    ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Implemented by the caller to receive the selected id and name when finish is pressed with a
     * selection.
     */
    interface OnReceiveVendPopWindowListener {
        fun onConfirm(selectedVendId: String?, selectedVendName: String?)
    }
}
