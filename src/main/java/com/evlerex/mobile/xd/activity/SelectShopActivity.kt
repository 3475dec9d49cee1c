/*
 * Shows a pull-to-refresh list of signed stores and returns the tapped one to the caller.
 * getSignedStored posts to the signed-stores URL with the beId and token headers. On a SUCCESS
 * reply it stores the list in itemList and then calls myCallBack, which rebuilds the adapter from
 * itemList. Tapping a row puts its StoreInfo into a result Intent and finishes. The refresh
 * spinner is turned on in the request's onStart and off in onFinish and in myCallBack.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.RequestAndResultCode
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.callBack.OnItemClickListener
import com.evlerex.mobile.xd.classes.StoreAdapter
import com.evlerex.mobile.xd.model.StoreInfo

import es.dmoral.toasty.Toasty

@Route(path = "/xd/selectPatrolShop")
class SelectShopActivity:BaseActivity() ,SwipeRefreshLayout.OnRefreshListener{

    private var recyclerview: RecyclerView? = null
    private var storeAdapter: StoreAdapter? =null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Each successful request replaces this list outright, and myCallBack reads it instead of the
     * data it is handed.
     */
    var itemList: ArrayList<StoreInfo>? = ArrayList()
    public val activity = this
    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_select_patrol_shop)
        recyclerview = findViewById(R.id.recyclerView) as RecyclerView?
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?
        var context = this
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerview?.layoutManager = linearLayoutManager
        // The adapter starts with the initial empty list, and later loads reach it only through
        // clear and addAll in myCallBack.
        storeAdapter = StoreAdapter(itemList!!, context)
        recyclerview?.addItemDecoration(DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL))
        storeAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The StoreInfo comes from the row view's tag, and the position argument is not
                // used.
                val storeInfo = view.tag as StoreInfo
                val intent = Intent()
                intent.putExtra("storeInfo", storeInfo)
                // The caller receives the store under the "storeInfo" extra together with this
                // result code.
                setResult(RequestAndResultCode.RETUEN_SIGNED_STORE_INFO, intent)
                finish();
            }
        })
        recyclerview?.adapter = storeAdapter;


        // A pull runs the same request with an empty id again, and the request callbacks then
        // drive the spinner.
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getSignedStored("",beId,myCallBack)

            }

        })

        // The first load is sent with an empty storId parameter.
        getSignedStored("",beId,myCallBack)


    }



    override fun onRefresh() {
        // false 意味着刷新结束后自动消失
        getSignedStored("",beId,myCallBack)
        // This line runs once the request has been started, not once it has completed.
        swipeRefreshLayout?.isRefreshing = false
    }

    private val myCallBack: InterfaceCallSuccess =
            object : InterfaceCallSuccess {
                override fun onSuccess(data: Any) {
                    swipeRefreshLayout?.isRefreshing = false
                    // Clearing first means a repeated load replaces the rows instead of adding to
                    // them.
                    storeAdapter?.clear()
                    // itemList is declared nullable, so this check guards the addAll, and the data
                    // argument is never read.
                    if (itemList != null) {
                        storeAdapter?.addAll(itemList as List<StoreInfo>)
                    }
                    storeAdapter?.notifyDataSetChanged()
                }
            }

    private fun getSignedStored(storeId: String,beId: String, callBack: InterfaceCallSuccess) {
        // storId carries the storeId argument, and tag(activity) files the request in OkGo under
        // this activity.
        OkGo.post<V3Response<List<StoreInfo?>?>>(Urls.GET_SIGNED_STORES)
                .tag(activity)
                .headers("beId",beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("storId",storeId)
                .execute(object : TzJsonCallback<V3Response<List<StoreInfo?>?>?>(this, object : TypeReference<V3Response<List<StoreInfo?>?>?>() {}, loadingDialog) {

                    override fun onStart(request: Request<V3Response<List<StoreInfo?>?>?, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        swipeRefreshLayout?.isRefreshing = true
                    }
                    override fun onSuccess(response: Response<V3Response<List<StoreInfo?>?>?>?) {
                        super.onSuccess(response)
                        val data = response?.body()
                        // The "no data" warning shows for a null body, a null returnObject or any
                        // result other than "SUCCESS", and the current rows stay as they are. For
                        // example, result "FAIL" with a list still takes this branch.
                        if (data?.returnObject == null || !data.result.equals("SUCCESS")){
                            Toasty.warning( activity, "没有数据",Toast.LENGTH_LONG).show()
                        }else{
                            // itemList must be assigned before callBack.onSuccess, because
                            // myCallBack rebuilds the adapter from itemList and not from its
                            // argument.
                            itemList= data.returnObject as ArrayList<StoreInfo>
                            callBack.onSuccess(data.returnObject!!)
                            }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Hides the spinner whether the request succeeded or failed.
                        swipeRefreshLayout?.isRefreshing = false
                    }
                })
    }
}
