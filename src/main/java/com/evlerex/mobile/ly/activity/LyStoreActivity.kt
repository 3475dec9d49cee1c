/*
 * Lists stores for the user to pick and, once one is picked, resolves that store's details and web
 * address before opening the main screen. On create, the token request runs first, and its finish
 * handler starts the store-list request, whose rows fill adapterData and the adapter. Tapping a
 * row writes the store's id, name and code into LyGlobalDefines. It then chains a store-info
 * lookup into a store-URL lookup, and only when both succeed does it save the URL and move on.
 * State shared across these steps lives in LyGlobalDefines and in adapterData, which the search
 * button filters.
 */
package com.evlerex.mobile.ly.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.ly.LyGlobalDefines
import com.evlerex.mobile.ly.R
import com.evlerex.mobile.ly.adapter.LyStoreAdapter
import com.evlerex.mobile.ly.module.CaoResponse
import com.evlerex.mobile.md.module.StoreInfo
import es.dmoral.toasty.Toasty
import kotlin.concurrent.thread

class LyStoreActivity : LyBaseActivity() {

    /**
     * Built with this activity at construction; its listener is attached in onCreate, before any
     * store data arrives.
     */
    val adapter = LyStoreAdapter(this)

    /**
     * Full, unfiltered store rows from the last successful list load; search always reads from
     * here, while the adapter may hold a filtered copy.
     */
    var adapterData = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_activity_store)

        adapter.mOnLyStoreAdapterListener = object : LyStoreAdapter.OnLyStoreAdapterListener {
            override fun onItemClick(item: JSONObject) {
                // These globals are set before the lookups start, so they keep the tapped store
                // even if a later step fails and the user stays on this screen.
                LyGlobalDefines.storId = item.getString("storId")
                LyGlobalDefines.storName = item.getString("storName")
                LyGlobalDefines.storCode = item.getString("storCode")

                reqV3GetStoreInfo(LyGlobalDefines.storId!!, {
                    // Only the first returned StoreInfo is used; an empty list gives the second
                    // warning, and a failed request gives the first.
                    if (it.size > 0) {
                        val si = it[0]
                        // The first URL argument is ignored; only the second, taken from the
                        // server reply, is kept as webIscsUrl, which reqStoreList also builds its
                        // address from.
                        reqV3GetStoreURL(si, { saasURL, iscsURL ->
                            LyGlobalDefines.webIscsUrl = iscsURL

                            val intent = Intent(this@LyStoreActivity, LyMainActivity::class.java)
                            startActivity(intent)
                            // finish takes this screen off the back stack, so pressing back in the
                            // main screen does not return to the picker.
                            finish()
                        }, {
                            Toasty.warning(this@LyStoreActivity, "获取站点信息失败3").show()
                        })
                    } else Toasty.warning(this@LyStoreActivity, "获取站点信息失败2").show()
                }, {
                    Toasty.warning(this@LyStoreActivity, "获取站点信息失败1").show()
                })

            }
        }

        // A span count of 1 gives a single-column list.
        val layoutManager = GridLayoutManager(this, 1)
        val rcStoreList = findViewById<RecyclerView>(R.id.ly_store_list)
        rcStoreList.layoutManager = layoutManager

        val recyclerView = findViewById<RecyclerView>(R.id.ly_store_list)
        recyclerView.adapter = adapter

        // Starts the load chain; the store list is requested from reqGetToken's finish handler
        // rather than here, so it always follows the token call.
        reqGetToken()

        // Filters the loaded stores by name; an empty query clears the list
        val btnSearch = findViewById<ImageButton>(R.id.ly_btn_search_store_name)
        btnSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val adapterFilter = JSONArray()
                val e = findViewById<EditText>(R.id.ly_ed_store_name).text
                // Matching is a case-sensitive substring test on storName over the whole loaded
                // list, so each search starts from adapterData, not from the previous result; for
                // example, query ab keeps Cab but not AB.
                if (e.length > 0) {
                    for (i in 0 until adapterData.size) {
                        if (adapterData.getJSONObject(i).getString("storName").contains(findViewById<EditText>(R.id.ly_ed_store_name).text)) adapterFilter.add(
                            adapterData.getJSONObject(
                                i
                            )
                        )
                    }
                }
                adapter.data = adapterFilter
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Fetches the login token, then hands off to reqStoreList from onFinish.
     */
    private fun reqGetToken() {
        OkGo.get<String>("http://dm.corp-a.example:8888/v3dm/cas/jwtloginformal/?user=API_USER&password=API_PASSWORD").tag(this).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                Log.d("apiToken", "token received")
                // A body that is not valid JSON becomes null, and a missing returnObject is
                // skipped, so apiToken keeps its old value in both cases.
                val temp = try { JSONObject.parseObject(response?.body()) } catch (e: Exception) { null }
                temp?.getString("returnObject")?.let { LyGlobalDefines.apiToken = it }
            }

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // The loading dialog is shown here but dismissed only by reqStoreList's onFinish,
                // so it stays up across both requests.
                loadingDialog?.show()
            }

            override fun onFinish() {
                super.onFinish()
                // onFinish runs after either onSuccess or onError, so the store list is requested
                // even when no token came back.
                reqStoreList()
            }

            override fun onError(response: Response<String>?) {
                Log.d("apiToken", response?.body())
            }
        })
    }

    private fun reqStoreList() {
        // The address is built from webIscsUrl, and the Authorization header carries
        // LyGlobalDefines.token.
        OkGo.post<V3Response<Any>>(LyGlobalDefines.webIscsUrl + "/api/base/getrealdatastores").tag(this)
            .headers("Accept", "application/json")
            .headers("Authorization", LyGlobalDefines.token)
            .headers("Content-Type", "application/json")
            .execute(object : TzJsonCallback<V3Response<Any>>(
                this,
                object : TypeReference<V3Response<Any>>() {}
            ) {
                override fun onSuccess(response: Response<V3Response<Any>>?) {
                    super.onSuccess(response)
                    val rthObj = response?.body()
                    // A missing body or result counts as FAIL, so only an exact SUCCESS goes on to
                    // parse returnObject.
                    val resultStr = rthObj?.result ?: "FAIL"
                    if (resultStr == "SUCCESS") {
                        // returnObject arrives as a generic value, so it is turned back into text
                        // and parsed again into CaoResponse.
                        val returnObj = JSONObject.parseObject(
                            rthObj?.returnObject.toString(),
                            CaoResponse::class.java
                        )
                        // Only rescode 00100000 is accepted; a missing code becomes 0 and falls
                        // through to the warning that shows the raw returnObject.
                        val rescode = returnObj.rescode ?: "0"
                        if (rescode == "00100000") {
                            val respobj = returnObj.resobjets?.body ?: ArrayList()
                            if (respobj.size > 0) {
                                // adapterData is replaced rather than appended to, so a reload
                                // drops old rows; the keys written here are the ones the tap
                                // listener and search read.
                                adapterData = JSONArray()
                                for (item in respobj) {
                                    val temp = JSONObject()
                                    // beId comes from the global, so every row carries the same
                                    // value.
                                    temp.put("beId", LyGlobalDefines.beId)
                                    temp.put("storCode", item.storcode)
                                    temp.put("storName", item.storname)
                                    temp.put("storId", item.storid)
                                    adapterData.add(temp)
                                }
                                adapter.data = adapterData
                                adapter.notifyDataSetChanged()

                            } else {
                                // With an empty list, adapter and adapterData keep their previous
                                // contents and only the warning appears.
                                Toasty.warning(this@LyStoreActivity, "未配置门店信息", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toasty.warning(this@LyStoreActivity, rthObj?.returnObject?.toString() ?: "FAIL", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toasty.warning(this@LyStoreActivity, rthObj?.returnObject.toString(), Toast.LENGTH_LONG).show()
                    }
                }

                override fun onStart(request: Request<V3Response<Any>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadingDialog?.show()
                }

                override fun onFinish() {
                    super.onFinish()
                    loadingDialog?.dismiss()
                }

                override fun onError(response: Response<V3Response<Any>>?) {
                    // Network or parse errors show an error toast; onFinish still runs afterwards
                    // and dismisses the dialog.
                    Toasty.error(this@LyStoreActivity, "门店清单异常").show()
                }
            })
    }

    /**
     * Looks up store details by id from a new thread; success receives the returned list, and
     * failure receives a message built from the response or the exception.
     */
    internal fun reqV3GetStoreInfo(
        storeId: String,
        successCallback: (ArrayList<StoreInfo>) -> Unit,
        failCallback: (String) -> Unit
    ) {
        thread {
            Log.d(tag, "reqV3GetStoreInfo(storeId:$storeId)")
            val url1 = "http://api.corp-b.example/bs-orgs?orgId=$storeId"

            Log.d(tag, "url1:$url1")
            OkGo.get<V3Response<ArrayList<StoreInfo>>>(url1).tag(this)
                .headers("Authorization", LyGlobalDefines.token)
                .headers("Accept", "*/*")
                .execute(object : TzJsonCallback<V3Response<ArrayList<StoreInfo>>>(
                    this,
                    object : TypeReference<V3Response<ArrayList<StoreInfo>>>() {}
                ) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<StoreInfo>>>?) {
                        super.onSuccess(response)
                        val rthObj = response?.body()

                        val stores = rthObj?.returnObject
                        // Fails when the list is absent or result is not exactly SUCCESS; a list
                        // that is present but empty still goes to successCallback, where the
                        // caller treats it as a failure.
                        if (stores == null || rthObj?.result != "SUCCESS") {
                            failCallback("请求失败[$response]")
                        } else {
                            successCallback(stores)
                        }

                    }

                    override fun onMyError(
                        response: Response<V3Response<ArrayList<StoreInfo>>>?,
                        e: Exception
                    ) {
                        super.onMyError(response, e)
                        // The base handler runs first, then the exception message is passed on to
                        // failCallback.
                        failCallback("请求失败[${e.message}]")
                    }

                })
        }
    }

    /**
     * Resolves the store's app address from its bgId and orgId, also from a new thread, with the
     * same header and callback pattern as reqV3GetStoreInfo.
     */
    internal fun reqV3GetStoreURL(
        storeInfo: StoreInfo,
        successCallback: (String, String) -> Unit,
        failCallback: (String) -> Unit
    ) {
        thread {
            Log.d(tag, "reqV3GetStoreURL(storeInfo:$storeInfo)")
            OkGo.get<V3Response<String>>(
                "http://api.corp-b.example/bs-app-uri?appId=com.tzit.v3.apps.iscs.IscsApplication&bgId=${storeInfo.bgId}&orgId=${storeInfo.orgId}"
            ).tag(this)
                .headers("Authorization", LyGlobalDefines.token)
                .headers("Accept", "*/*")
                .execute(object :
                    TzJsonCallback<V3Response<String>>(this, object : TypeReference<V3Response<String>>() {}) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val rthObj = response?.body()

                        val storeUri = rthObj?.returnObject
                        // A missing address or any result other than SUCCESS goes to failCallback
                        // with the whole response in the message.
                        if (storeUri == null || rthObj?.result != "SUCCESS") {
                            failCallback("请求失败[$response]")
                        } else {
                            // The first argument is a fixed address the same for every store; the
                            // second is the store-specific address from the reply.
                            successCallback("http://saas.corp-b.example/saas", storeUri)
                        }

                    }

                    override fun onMyError(
                        response: Response<V3Response<String>>?,
                        e: Exception
                    ) {
                        super.onMyError(response, e)
                        failCallback("请求失败[${e.message}]")
                    }

                })
        }
    }

}
