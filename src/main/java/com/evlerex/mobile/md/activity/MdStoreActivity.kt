/*
 * Lets the user pick a store from a list and then loads everything that store needs before the
 * screen closes. Each time the screen resumes, the store list is fetched from the ISCS backend
 * into a StoreAdapter. Tapping a row records the store in the "storeInfo" preferences and in
 * MdGlobalDefines, then starts a chain of requests: store info, then backend URL, then config,
 * then permissions, then storage groups. Each step starts the next one only from its success
 * branch. The activity finishes only when the last step succeeds. All steps read and write shared
 * state that is not declared here, such as beId, personId, token, iscsToken, webIscsUrl and
 * loadingDialog.
 */
package com.evlerex.mobile.md.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.StoreAdapter
import com.evlerex.mobile.ly.module.CaoBody
import com.evlerex.mobile.ly.module.CaoResponse
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.ly.module.StoreBo
import com.evlerex.mobile.md.module.StoreInfo
import com.evlerex.mobile.md.module.config.ConfigBo
import es.dmoral.toasty.Toasty
import kotlin.concurrent.thread

/**选择门店
 */
class MdStoreActivity : MdBaseActivity() {

    /**
     * Set in initView, so initEvent and any callback that touches it must run after initView has
     * run in onCreate.
     */
    private lateinit var adapter: StoreAdapter

    /**
     * Used as the log tag and also sent as "modelId" in the config, permission and storage-group
     * request bodies, so its value is the class's simple name.
     */
    val tag = javaClass.simpleName

    /**
     * The order matters: initEvent registers the click listener on the adapter that initView
     * creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_store)
        initView()
        initEvent()
    }

    /**
     * The store list is fetched again on every resume, so returning to this screen refreshes it
     * with the current webIscsUrl and iscsToken.
     */
    override fun onResume() {
        super.onResume()
        reqStoreList()
    }

    /**
     * Only moves focus to the barcode input; nothing in this class calls it.
     */
    fun requestFocuse() {
        (findViewById(R.id.md_part_input_barcode) as EditText).requestFocus()
    }

    /**
     * Sets window flags, wires the RecyclerView to the adapter, and applies a font loaded from
     * assets to the title.
     */
    private fun initView() {

        val decorView = window.decorView
        // The light status-bar flag exists only from API 23, so older devices get only the
        // fullscreen layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Created empty; rows appear only after reqStoreList succeeds and assigns adapter.stores.
        adapter = StoreAdapter(this)

        (findViewById(R.id.md_store_recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        (findViewById(R.id.md_store_recycler_view) as RecyclerView).adapter = adapter
        (findViewById(R.id.md_store_recycler_view) as RecyclerView).setHasFixedSize(true)

        // Typeface.createFromAsset loads the font file from the APK's assets directory each time
        // the screen is created.
        val mTypeface = Typeface.createFromAsset(assets, "HYJinLingKeJing-ALiAI.ttf")
        (findViewById(R.id.md_store_title) as TextView).typeface = mTypeface
    }

    /**
     * Registers the row-tap handler that starts the whole selection chain, and the back button,
     * which closes the screen without changing the selected store.
     */
    private fun initEvent() {
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            // Only childPosition is used to index the flat store list; groupPosition is ignored,
            // so the adapter is expected to show one group.
            override fun onChildClick(groupedAdapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {

                // Clearing every flag first and then setting one keeps exactly one row selected.
                // Tapping row 2 after row 0 leaves only index 2 marked.
                val stores = adapter.getStores()
                for (bo in stores) {
                    bo.isSelect = false
                }

                stores[childPosition].isSelect = true
                adapter.notifyDataChanged()

                // Each key is written with its own edit().apply(), so the three values are written
                // to "storeInfo" one at a time rather than as one batch.
                this@MdStoreActivity.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
                        .edit().putString("beId", adapter.stores[childPosition].beId).apply()

                this@MdStoreActivity.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
                        .edit().putString("storeId", adapter.stores[childPosition].storId).apply()

                this@MdStoreActivity.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
                        .edit().putString("storeName", adapter.stores[childPosition].storName).apply()

                // 切换门店，更新默认属性
                GlobalDefines.tzService?.configService?.reqGetConfigHttp(adapter.stores[childPosition].storId!!) { _, _ -> }

                // The !! here and the storId!! in the config refresh above throw if the tapped row
                // lacks those ids. That refresh runs on its own with its callback ignored, and it
                // is not part of the dialog-guarded chain below.
                beId = adapter.stores[childPosition].beId!!
                MdGlobalDefines.beId = beId!!
                MdGlobalDefines.storeId = adapter.stores[childPosition].storId
                storeName = adapter.stores[childPosition].storName
                MdGlobalDefines.storeName = storeName

                // The dialog stays open across the whole request chain. It is dismissed when the
                // chain finishes or any step of it fails.
                loadingDialog?.setContent("请求中。。。")
                loadingDialog?.show()

                // 获取站点信息
                reqV3GetStoreInfo(MdGlobalDefines.storeId,
                        {
                            val info = it
                            if (info.size > 0) {
                                // Only the first StoreInfo is used. An empty list shows the "2"
                                // warning, dismisses the loading dialog and stops the chain.
                                reqV3GetStoreURL(info[0],
                                        { saasUrl, iscsUrl ->
                                            this@MdStoreActivity.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
                                                    .edit().putString("iscsUrl", iscsUrl).apply()
                                            this@MdStoreActivity.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
                                                    .edit().putString("saasUrl", saasUrl).apply()
                                            // webIscsUrl must be set before reqGetConfig runs,
                                            // because that request builds its URL from this field.
                                            webIscsUrl = iscsUrl
                                            webSaasUrl = saasUrl

                                            // 获取门店配置信息
                                            reqGetConfig()
                                        },
                                        {
                                            // The failure message passed in is discarded. The
                                            // trailing digit in each toast (1, 2 or 3) is what
                                            // tells which step failed.
                                            loadingDialog?.dismiss()
                                            Toasty.warning(this@MdStoreActivity, "获取站点信息失败3").show()
                                        })
                            } else {
                                loadingDialog?.dismiss()
                                Toasty.warning(this@MdStoreActivity, "获取站点信息失败2").show()
                            }
                        },
                        {
                            // Reached when the store-info request fails or its body is null, not
                            // "SUCCESS", or has no returnObject.
                            loadingDialog?.dismiss()
                            Toasty.warning(this@MdStoreActivity, "获取站点信息失败1").show()
                        })
            }
        })

        // 返回按钮点击事件
        (findViewById(R.id.md_store_back) as ImageView).setOnClickListener(object : View.OnClickListener {
            // Closes the screen without touching preferences or globals, so any store chosen
            // before stays in effect.
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    // 获取站点信息
    internal fun reqV3GetStoreInfo(storeId: String, successCallback: (ArrayList<StoreInfo>) -> Unit, failCallback: (String) -> Unit) {
        // The OkGo request is started from a new background thread. The callbacks then report back
        // through successCallback or failCallback.
        thread {
            Log.d(tag, "reqV3GetStoreInfo(storeId:$storeId)")
            // orgId is the selected store id, so the server returns the StoreInfo records for that
            // organisation.
            val url1 = "https://api.store-platform.example/bs-orgs?orgId=$storeId"
            Log.d(tag, "url1:$url1")
            // Tagged with the activity so OkGo can cancel these requests by that tag. The token
            // goes in the Authorization header, not iscsToken.
            OkGo.get<V3Response<ArrayList<StoreInfo>>>(url1).
                    tag(this@MdStoreActivity).
                    headers("Authorization", token).
                    headers("Accept", "*/*").
                    execute(object : TzJsonCallback<V3Response<ArrayList<StoreInfo>>>(this@MdStoreActivity, object : TypeReference<V3Response<ArrayList<StoreInfo>>>() {

                    }) {
                        override fun onSuccess(response: Response<V3Response<ArrayList<StoreInfo>>>?) {
                            super.onSuccess(response)
                            val v3Response: V3Response<ArrayList<StoreInfo>>? = response?.body()
                            // All three checks must pass. A null body, a null returnObject or any
                            // result other than "SUCCESS" goes to failCallback with the whole
                            // response in the message.
                            if (v3Response == null || v3Response.returnObject == null || !v3Response.result.equals("SUCCESS")) {
                                failCallback("请求失败[$response]")
                            } else {
                                val storeInfo: ArrayList<StoreInfo> = v3Response.returnObject
                                successCallback(storeInfo)
                            }
                        }

                        // Transport or parse errors go to failCallback with the exception message,
                        // after the base callback has handled them.
                        override fun onMyError(response: Response<V3Response<ArrayList<StoreInfo>>>?, e: Exception) {
                            super.onMyError(response, e)
                            failCallback("请求失败[${e.message}]")
                        }
                    })
        }
    }

    // 获取后台URL地址信息
    internal fun reqV3GetStoreURL(storeInfo: StoreInfo, successCallback: (String, String) -> Unit, failCallback: (String) -> Unit) {
        // Same pattern as reqV3GetStoreInfo: a background thread starts an async OkGo GET, and the
        // result arrives through the two callbacks.
        thread {
            Log.d(tag, "reqV3GetStoreURL(storeInfo:$storeInfo)")
            // bgId and orgId both come from the first StoreInfo the caller picked. The appId query
            // value is fixed, so only the ISCS application's URI is asked for.
            val url1 = "https://api.store-platform.example/bs-app-uri?appId=com.tzit.v3.apps.iscs.IscsApplication&bgId=${storeInfo.bgId}" +
                    "&orgId=${storeInfo.orgId}"
            OkGo.get<V3Response<String>>(url1).
                    tag(this@MdStoreActivity).
                    headers("Authorization", token).
                    headers("Accept", "*/*").
                    execute(object : TzJsonCallback<V3Response<String>>(this@MdStoreActivity, object : TypeReference<V3Response<String>>() {

                    }) {
                        override fun onSuccess(response: Response<V3Response<String>>?) {
                            super.onSuccess(response)
                            val v3Response: V3Response<String>? = response?.body()
                            if (v3Response == null || v3Response.returnObject == null || !v3Response.result.equals("SUCCESS")) {
                                failCallback("请求失败[$response]")
                            } else {
                                // The ISCS URL is whatever the server returns in returnObject,
                                // turned into a string. The SaaS URL does not come from the
                                // response; it is a fixed constant.
                                val iscsUrl = v3Response.returnObject.toString()
                                // The argument order is (saasUrl, iscsUrl), which the caller's
                                // lambda in onChildClick relies on.
                                val saasUrl = "https://saas.store-platform.example/saas"
                                successCallback(saasUrl, iscsUrl)
                            }
                        }

                        // Errors use the same failCallback path as the other failures, so the
                        // caller shows toast 3 for both.
                        override fun onMyError(response: Response<V3Response<String>>?, e: Exception) {
                            super.onMyError(response, e)
                            failCallback("请求失败[${e.message}]")
                        }
                    })
        }
    }

    // 请求门店列表
    private fun reqStoreList() {
        // Runs on the calling (main) thread with no wrapper thread. It depends on webIscsUrl and
        // iscsToken already holding values from earlier state.
        OkGo.post<V3Response<Any>>(webIscsUrl + "/api/base/getrealdatastores").
                tag(this).
                headers("Accept", "application/json").
                headers("Authorization", iscsToken).
                headers("Content-Type", "application/json").
                execute(object : TzJsonCallback<V3Response<Any>>(this@MdStoreActivity, object : TypeReference<V3Response<Any>>() {

                }) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)

                        val v3Response: V3Response<Any>? = response?.body()
                        // Elvis binds tighter than ==, so this reads (result ?: "FAIL") ==
                        // "SUCCESS". A null body or result becomes "FAIL" and goes to the outer
                        // else branch.
                        if (v3Response?.result ?: "FAIL" == "SUCCESS") {
                            // returnObject is turned back into a JSON string and parsed again as
                            // CaoResponse, because the generic type Any gives no typed structure.
                            val caoResponse = JSONObject.parseObject(v3Response
                                    ?.returnObject.toString(), CaoResponse::class.java)
                            // A missing rescode defaults to "0". It then fails the equality check
                            // and shows the raw returnObject as a warning.
                            val rescode = caoResponse.rescode?:"0"
                            if (rescode == "00100000") {
                                // A missing resobjets or body becomes an empty list, which leads
                                // to the "no stores configured" warning instead of a crash.
                                val body = caoResponse.resobjets?.body?: ArrayList<CaoBody>()

                                if (body.size > 0) {
                                    val stores = ArrayList<StoreBo>()
                                    for (bo in body) {
                                        val storeBo = StoreBo()
                                        // Every StoreBo gets the current shared beId rather than a
                                        // value from the row. Only storcode, storname and storid
                                        // are copied from each CaoBody.
                                        storeBo.beId = beId
                                        storeBo.storCode = bo.storcode
                                        storeBo.storName = bo.storname
                                        storeBo.storId = bo.storid

                                        stores.add(storeBo)
                                    }
                                    // The adapter's list is replaced, not appended to, so each
                                    // resume shows only the latest server result.
                                    adapter.stores = stores
                                    adapter.notifyDataChanged()
                                } else {
                                    Toasty.warning(this@MdStoreActivity, "未配置门店信息", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                // A server-level failure (a rescode other than the expected value)
                                // shows the raw returnObject text, or "FAIL" when it is null.
                                Toasty.warning(this@MdStoreActivity, v3Response?.returnObject?.toString()?:"FAIL",
                                        Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toasty.warning(this@MdStoreActivity, v3Response?.returnObject.toString(),
                                    Toast.LENGTH_LONG).show()
                        }
                    }

                    // Overrides onError rather than onMyError, unlike the other requests, and does
                    // not call super.
                    override fun onError(response: Response<V3Response<Any>>?) {
                        Toasty.error(this@MdStoreActivity, "门店清单异常").show()
                    }
                })
    }

    /**获取仓位列表
     * 门店的仓位
     */
    private fun reqStorageGroup() {

        // The request body holds the same six fields as in reqGetConfig and reqGetPermission, with
        // termType "M" and version "1".
        val rqBo = JSONObject()
        rqBo["beId"] = beId
        rqBo["storeId"] = MdGlobalDefines.storeId
        rqBo["modelId"] = tag
        rqBo["personId"] = personId
        rqBo["termType"] = "M"
        rqBo["version"] = "1"

        // The URL is built from GlobalDefines.appInfo, which reqGetConfig may have just replaced.
        // So this step must run after the config step, and this chain keeps that order.
        OkGo.post<V3Response<List<StorageGroupBo>>>(GlobalDefines.appInfo.appUrl + "/" +
                GlobalDefines.appInfo.app + "/mobile/index/getstoragegroups").
                tag(this).
                headers("Authorization", token).
                upJson(rqBo.toJSONString()).
                execute(object : TzJsonCallback<V3Response<List<StorageGroupBo>>>(this@MdStoreActivity, object : TypeReference<V3Response<List<StorageGroupBo>>>() {

                }) {
                    override fun onSuccess(response: Response<V3Response<List<StorageGroupBo>>>?) {
                        super.onSuccess(response)
                        val v3Response = response?.body()
                        // The null-safe String?.equals returns false when the body or result is
                        // null, so the !! on the next line is reached only with a non-null
                        // response.
                        if (v3Response?.result.equals("SUCCESS")) {
                            val storageGroupBos: ArrayList<StorageGroupBo> = v3Response!!.returnObject as ArrayList<StorageGroupBo>
                            // The groups are stored in the "login" preferences as a JSON array
                            // string and in MdGlobalDefines.storages, so other screens can read
                            // either one.
                            this@MdStoreActivity.getSharedPreferences("login", Context.MODE_PRIVATE)
                                    .edit().putString("storageGroup", JSONArray.toJSONString(storageGroupBos)).apply()

                            // 更新全局变量
                            MdGlobalDefines.storages = storageGroupBos

                            // This is the last step of the chain. The dialog is dismissed and the
                            // screen closes only after the storage groups are saved. The failure
                            // branch shows a toast and dismisses the dialog.
                            loadingDialog?.dismiss()

                            // Closing the activity here means a successful selection always
                            // returns to the caller only after all five requests have finished.
                            finish()

                        } else {
                            // Shows returnTag, or an empty message when it is null, and leaves the
                            // screen open so the user can tap a store again.
                            loadingDialog?.dismiss()
                            Toasty.warning(this@MdStoreActivity, v3Response?.returnTag?:"", Toast.LENGTH_LONG).show()
                        }
                    }

                    // Only dismisses the dialog here; any error display comes from the base
                    // callback.
                    override fun onMyError(response: Response<V3Response<List<StorageGroupBo>>>?, e: Exception) {
                        super.onMyError(response, e)
                        loadingDialog?.dismiss()
                    }
                })
    }

    /**
     * The third step of the chain. It saves the store's config lists to the "storeConfig"
     * preferences and then starts reqGetPermission.
     */
    internal fun reqGetConfig() {

        val rqBo = JSONObject()
        rqBo["beId"] = beId
        rqBo["storeId"] = MdGlobalDefines.storeId
        rqBo["modelId"] = tag
        rqBo["personId"] = personId
        rqBo["termType"] = "M"
        rqBo["version"] = "1"

        // Unlike the permission and storage-group requests, this one goes to webIscsUrl with
        // iscsToken.
        OkGo.post<V3Response<ConfigBo>>(webIscsUrl + "/mobile/index/getconfig").
                tag(this).
                headers("Authorization", iscsToken).
                upJson(rqBo.toJSONString()).
                execute(object : TzJsonCallback<V3Response<ConfigBo>>(this@MdStoreActivity, object : TypeReference<V3Response<ConfigBo>>() {

                }) {

                    override fun onSuccess(response: Response<V3Response<ConfigBo>>?) {
                        super.onSuccess(response)
                        val v3Response = response?.body()
                        // Every field below is saved only in this success branch. On failure, the
                        // "storeConfig" preferences keep the previous store's values.
                        if (v3Response?.result.equals("SUCCESS")) {

                            // The !! relies on the same null-safe check as above. returnObject is
                            // used directly, with no null check on it.
                            val configBo = v3Response!!.returnObject
                            /*盘点方式*/
                            val sLabCapacity = configBo.labCapacity
                            // Each config list is saved as a JSON string under its own key, one
                            // apply per key. MODE_PRIVATE written without Context below is the
                            // same constant, inherited by the activity.
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("labCapacity", JSONArray.toJSONString(sLabCapacity)).apply()

                            /*盘点原因*/
                            val sLabReason = configBo.labReason
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("labReason", JSONArray.toJSONString(sLabReason)).apply()

                            /*损耗原因*/
                            val sLossReason = configBo.lossReason
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("lossReason", JSONArray.toJSONString(sLossReason)).apply()

                            /*损耗类型*/
                            val sLossType = configBo.lossType
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("lossType", JSONArray.toJSONString(sLossType)).apply()

                            /*小类*/
                            val sCate = configBo.cate
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("cate", JSONArray.toJSONString(sCate)).apply()

                            /*温层*/
                            val sTemperature = configBo.temperature
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("temperature", JSONArray.toJSONString(sTemperature)).apply()

                            /*供货模式*/
                            val sSupplyType = configBo.supplyType
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("supplyType", JSONArray.toJSONString(sSupplyType)).apply()

                            /*规格类型*/
                            val sSpecType = configBo.specType
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("specType", JSONArray.toJSONString(sSpecType)).apply()

                            /*要货类型*/
                            val sReqTyp = configBo.reqTyp
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("reqTyp", JSONArray.toJSONString(sReqTyp)).apply()

                            /*配送中心列表*/
                            val dcId = configBo.dc
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("dcId", JSONArray.toJSONString(dcId)).apply()

                            /*联营、扣率、寄售*/
                            val flagPP = configBo.flagPP
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("flagPp", JSONArray.toJSONString(flagPP)).apply()

                            /*统配、直送*/
                            val flagSP = configBo.flagSP
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("flagSp", JSONArray.toJSONString(flagSP)).apply()

                            /*易碎品标记*/
                            val flagFragile = configBo.flagFragile
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("flagFragile", JSONArray.toJSONString(flagFragile)).apply()

                            /*危险品标记*/
                            val flagDanger = configBo.flagDanger
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("flagDanger", JSONArray.toJSONString(flagDanger)).apply()

                            /*称重标记*/
                            val flagWeight = configBo.flagWeight
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("flagWeight", JSONArray.toJSONString(flagWeight)).apply()

                            /*差异调价标记*/
                            val flagDiffSalPrice = configBo.flagDiffSalPrice
                            this@MdStoreActivity.getSharedPreferences("storeConfig", MODE_PRIVATE)
                                    .edit().putString("flagDiffSalPrice", JSONArray.toJSONString(flagDiffSalPrice)).apply()

                            // appInfo is written to preferences even when it is null. The global
                            // is replaced only when it is non-null, so a missing app section keeps
                            // the earlier app URL for the later steps.
                            val sAppInfo = configBo.app
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("appInfo", JSONObject.toJSONString(sAppInfo)).apply()
                            if (sAppInfo != null) {
                                // 更新全局变量
                                GlobalDefines.appInfo = sAppInfo
                            }

                            /*退仓退货类型*/
                            var rtnType = configBo.rtnType
                            // When the server sends no return types, a default list of three
                            // code/label pairs is saved instead, so readers of "rtnType" always
                            // find a list.
                            if(rtnType == null){
                                rtnType = ArrayList<FieldBo>()
                                rtnType.add(FieldBo("10", "常规退货"))
                                rtnType.add(FieldBo("20", "清场退货"))
                                rtnType.add(FieldBo("40", "特殊退货"))
                            }
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("rtnType", JSONObject.toJSONString(rtnType)).apply()

                            /*退仓退货原因*/
                            var rtnReason = configBo.rtnReason
                            // Same fallback for return reasons: a null value is replaced by twelve
                            // fixed code/label pairs before saving.
                            if(rtnReason == null){
                                rtnReason = ArrayList<FieldBo>()
                                rtnReason.add(FieldBo("01", "待定"))
                                rtnReason.add(FieldBo("02", "终止"))
                                rtnReason.add(FieldBo("20", "质量"))
                                rtnReason.add(FieldBo("25", "滞销"))
                                rtnReason.add(FieldBo("30", "促销结束"))
                                rtnReason.add(FieldBo("35", "过季商品"))
                                rtnReason.add(FieldBo("40", "包装破损"))
                                rtnReason.add(FieldBo("45", "退货转补损"))
                                rtnReason.add(FieldBo("50", "退货转赠品"))
                                rtnReason.add(FieldBo("55", "退货后销毁"))
                                rtnReason.add(FieldBo("60", "TG商品"))
                                rtnReason.add(FieldBo("65", "临界"))
                            }
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("rtnReason", JSONObject.toJSONString(rtnReason)).apply()

                            /*来源供应商*/
                            val rtnVend = configBo.rtnVend
                            // rtnVend, replenishReason and deliverNoBlank are saved as sent, with
                            // no default.
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("rtnVend", JSONObject.toJSONString(rtnVend)).apply()

                            /*补货原因*/
                            val replenishReason = configBo.replenishReason
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("replenishReason", JSONObject.toJSONString(replenishReason)).apply()

                            /*送货单是否可以为空**/
                            val deliverNoBlank = configBo.deliverNoBlank
                            this@MdStoreActivity.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                                    .edit().putString("deliverNoBlank", JSONObject.toJSONString(deliverNoBlank)).apply()

                            /*获取权限*/
                            reqGetPermission()

                        } else {
                            // A non-SUCCESS result ends the chain here: the dialog closes and
                            // returnTag plus returnObject are shown, so a null part appears as the
                            // text "null".
                            loadingDialog?.dismiss()
                            Toasty.warning(this@MdStoreActivity, "失败：" +
                                    v3Response?.returnTag +
                                    v3Response?.returnObject,
                                    Toast.LENGTH_LONG).show()
                        }
                    }

                    // On transport or parse errors, only the dialog is dismissed here.
                    override fun onMyError(response: Response<V3Response<ConfigBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        loadingDialog?.dismiss()
                    }
                })
    }

    /**
     * The fourth step. It saves the permissions for the selected store and then starts the
     * storage-group request.
     */
    fun reqGetPermission() {
        val rqBo = JSONObject()
        rqBo["beId"] = beId
        rqBo["storeId"] = MdGlobalDefines.storeId
        rqBo["modelId"] = tag
        rqBo["personId"] = personId
        rqBo["termType"] = "M"
        rqBo["version"] = "1"

        // Like reqStorageGroup, it uses the appInfo that reqGetConfig may have just updated, with
        // the login token.
        OkGo.post<V3Response<List<PermissionBo>>>(GlobalDefines.appInfo.appUrl + "/" +
                GlobalDefines.appInfo.app + "/mobile/index/getpermission").
                tag(this).
                headers("Authorization", token).
                upJson(rqBo.toJSONString()).
                execute(object : TzJsonCallback<V3Response<List<PermissionBo>>>(this@MdStoreActivity, object : TypeReference<V3Response<List<PermissionBo>>>() {

                }) {
                    override fun onSuccess(response: Response<V3Response<List<PermissionBo>>>?) {
                        super.onSuccess(response)
                        val v3Response = response?.body()
                        // Needs a non-null body whose result is exactly "SUCCESS". Anything else
                        // ends the chain in the else branch.
                        if (v3Response != null && v3Response.result == "SUCCESS") {
                            // A null or empty permission list is not saved, so the earlier
                            // "permission" value stays. The chain still continues to
                            // reqStorageGroup.
                            if (v3Response.returnObject != null && !v3Response.returnObject.isEmpty()) {
                                // 保存权限信息
                                val json = JSONObject.toJSONString(v3Response.returnObject)
                                this@MdStoreActivity.getSharedPreferences("permission", Context.MODE_PRIVATE)
                                        .edit().putString("permission", json).apply()
                            }


                            // 获取仓位信息
                            reqStorageGroup()

                        } else {
                            // Dismissing here is needed because no later step runs to close the
                            // dialog.
                            loadingDialog?.dismiss()
                            Toasty.warning(this@MdStoreActivity, "失败：" +
                                    v3Response?.returnTag +
                                    v3Response?.returnObject,
                                    Toast.LENGTH_LONG).show()
                        }
                    }

                    // Only dismisses the dialog; the chain stops and the screen stays open.
                    override fun onMyError(response: Response<V3Response<List<PermissionBo>>>?, e: Exception) {
                        super.onMyError(response, e)
                        loadingDialog?.dismiss()
                    }
                })
    }
}
