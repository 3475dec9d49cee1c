/*
 * Wraps the app's server calls as OkGo requests that report results through InterfaceCallSuccess.
 * Each POST sends the beId header, the shared FinalDatas.TOKEN as Authorization and form-encoded
 * params. The body is parsed by a TzJsonCallback built from an anonymous TypeReference, which
 * keeps the full generic V3Response type despite erasure. A reply is usable only when result
 * equals "SUCCESS" and returnObject is non-null; then the payload goes to the callback, otherwise
 * a toast appears and the callback is not called. checkIsSign and getRecentRecords are thin layers
 * over getSignedStores and getRecords.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context

import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.model.Record
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail

import es.dmoral.toasty.Toasty

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

object HttpInterface {
    /**
     * The store list is passed to the callback typed as Any, so every caller has to cast it back
     * to a list before use.
     */
    fun getSignedStores(activity: Context, storeId: String, beId: String, callBack: InterfaceCallSuccess) {
        OkGo.post<V3Response<List<StoreInfo>>>(Urls.GET_SIGNED_STORES)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("objectType", "001")
                .params("storId", storeId)
                .execute(object : TzJsonCallback<V3Response<List<StoreInfo>>>(activity, object : TypeReference<V3Response<List<StoreInfo>>>() {}) {
                    override fun onSuccess(response: Response<V3Response<List<StoreInfo>>>?) {
                        super.onSuccess(response)
                        val v3Response: V3Response<List<StoreInfo>>? = response?.body()
                        // Both checks are required: a reply whose result is "SUCCESS" but whose
                        // returnObject is null still falls to the error toast. The callback
                        // therefore never receives null, which is why the non-null assertion on
                        // the next line holds.
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            callBack.onSuccess(v3Response.returnObject!!)
                        } else {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Queries with an empty storeId and reports true when at least one store comes back, so two
     * stores give true and an empty list gives false. When the reply fails the SUCCESS check, the
     * callback is never invoked, so a caller cannot rely on receiving a false answer.
     */
    fun checkIsSign(activity: Context, beId: String, callBack: InterfaceCallSuccess) {
        getSignedStores(activity, "", beId, object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                // The cast assumes the deserialized list is an ArrayList; any other List
                // implementation would throw ClassCastException here.
                val resultA = data as ArrayList<*>
                callBack.onSuccess(resultA.size > 0)
            }
        })
    }

    /**
     * Fetches the TemplateDetail rows for one headerId. The request is tagged with the Context, so
     * OkGo can cancel pending calls by that tag.
     */
    fun getDetails(activity: Context,headerId: String,beId: String, callBack: InterfaceCallSuccess) {
        OkGo.post<V3Response<ArrayList<TemplateDetail>>>(Urls.GET_EVENT_DETAILS)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", "1")
                .params("headerId", headerId)
                .execute(object : TzJsonCallback<V3Response<ArrayList<TemplateDetail>>>(activity,object : TypeReference<V3Response<ArrayList<TemplateDetail>>>() {}) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<TemplateDetail>>>?) {
                        super.onSuccess(response)
                        val v3Response: V3Response<ArrayList<TemplateDetail>>? = response?.body()
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            callBack.onSuccess(v3Response.returnObject!!)
                        } else {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
    /**
     * This plain GET sends no beId or Authorization headers, and the value delivered to the
     * callback is the returnObject string.
     */
    fun getUserMessage(context: Context, callBack: InterfaceCallSuccess){
        OkGo.get<V3Response<String>>("http://www.vendor.example/desktop/auth/login?user=demo_user&password=PASSWORD_PLACEHOLDER")
                .execute(object : TzJsonCallback<V3Response<String>>(context,object : TypeReference<V3Response<String>>() {}){
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val v3Response: V3Response<String>? = response?.body()
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            callBack.onSuccess(v3Response.returnObject!!)
                        } else {
                            Toasty.error(context, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Shortcut that passes empty strings for the template, object, status and date filters.
     */
    fun getRecentRecords(context: Context, userId: String, operType: String, objectType: String, beId: String, callBack: InterfaceCallSuccess) {
        getRecords(context, userId, operType, objectType, "", "", "", "", "", "1",beId, callBack)
    }

    /**
     * Every filter is added as a form param even when it is empty, so blank strings reach the
     * server rather than being left out.
     */
    fun getRecords(context: Context, userId: String, operType: String, objectType: String, templateId: String, objectId: String, status: String, beginDate: String, endDate: String, flag: String, beId: String, callBack: InterfaceCallSuccess) {
        OkGo.post<V3Response<ArrayList<Record>>>(Urls.GET_RECORDS)
                .tag(context)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", userId)
                .params("operType", operType)
                .params("objectType", objectType)
                .params("templateId", templateId)
                .params("objectId", objectId)
                .params("status", status)
                .params("beginDate", beginDate)
                .params("endDate", endDate)
                .params("flag", "0")
                .execute(object : TzJsonCallback<V3Response<ArrayList<Record>>>(context, object : TypeReference<V3Response<ArrayList<Record>>>() {}) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<Record>>>?) {
                        super.onSuccess(response)
                        val v3Response: V3Response<ArrayList<Record>>? = response?.body()
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            callBack.onSuccess(v3Response.returnObject as ArrayList<Record>)
                        } else {
                            // In the no-data case this path uses the xd_custom_toast layout
                            // instead of Toasty. It inflates with no parent because the view only
                            // becomes the content handed to customToast.
                            val mInflater = LayoutInflater.from(context)
                            val view = mInflater.inflate(R.layout.xd_custom_toast, null)
                            val toastMessage = view.findViewById(R.id.toastMessage) as TextView
                            toastMessage.text = "没有数据"
                            customToast(context, view).show()
                        }
                    }
                })
    }
}
