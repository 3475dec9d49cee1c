/*
 * Shows the current store's stock bills as a paged list, with a card pager of working bills above
 * it. onResume registers for EventBus events and calls refresh, which resets paging and requests
 * page 1 with operFlag "1". Scrolling to the last row requests the next page with operFlag "0".
 * Each successful response goes through loadHeader, which replaces or appends list data and
 * advances page. The isRequest and isAll flags gate new requests, reqSeq discards stale responses,
 * and a StockHeaderEvent can load header data without a network call.
 */
package com.evlerex.mobile.md.activity.stock

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderOrderAdapter
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.event.stock.StockHeaderEvent
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.md_activity_stock.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdStockActivity : MdBaseActivity() {
    private val tag = javaClass.simpleName
    private var page = 1
    private lateinit var adapter: HeaderOrderAdapter
    var resHeader:  ResHeaderBo? = null
    /**
     * Set to 1 while a request is in flight, so scroll events cannot start a second request.
     */
    var isRequest = 0
    /**
     * Set to 1 once a page comes back with fewer bills than pageSize, which stops further paging
     * until the next reset.
     */
    var isAll = 0
    /**
     * Incremented by each request; a response whose captured number no longer matches is ignored.
     */
    private var reqSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_stock)

        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // The check avoids a double registration, and the matching unregister in onPause limits
        // events to while the screen is in front.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Reloading on every resume means returning from the detail screen shows fresh data.
        refresh()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)

        super.onPause()
    }

    private fun initView() {
        val decorView: View = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The light status bar flag exists only from API 23, so older versions get only the
        // full-screen layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = option or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = option
        }

        md_bill_title.text = "库存检查"
        md_part_head_store_name.text = storeName

        adapter = HeaderOrderAdapter(this, arrayListOf())
        md_part_order_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        md_part_order_recycler_view.adapter = adapter

        md_part_order_recycler_view.setHasFixedSize(true)
    }

    private fun initEvent() {
        // View.setOnScrollChangeListener needs API 23, so older devices only ever load pages
        // through refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Load the next page once the last item becomes visible
            md_part_order_recycler_view.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val layoutManager = md_part_order_recycler_view.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = adapter.itemCount

                // With 20 rows, last visible position 19 triggers the next page. This fires on
                // every scroll change at the end, and beforeReqGetHeader drops the repeats.
                if (itemCount - 1 == lastVisibleItemPosition) {
                    beforeReqGetHeader("0")
                }
            }
        }
        md_part_swipe_refresh.setOnRefreshListener {
            // The swipe spinner is hidden at once, so it never tracks the request itself.
            md_part_swipe_refresh.isRefreshing = false
            refresh()
        }
        md_part_head_back.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }

            finish()
        }
        md_part_head_create.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }

            val intent = Intent(this, MdStockDetailActivity::class.java)
            startActivity(intent)
        }
    }

    private fun refresh() {
        page = 1
        // Clearing isRequest lets the new page-1 request start even while an older one is pending.
        // The older response is then dropped because reqSeq has moved on.
        isRequest = 0
        isAll = 0
        adapter.data = arrayListOf()
        adapter.notifyDataSetChanged()
        beforeReqGetHeader("1")
    }

    private fun beforeReqGetHeader(operFlag: String) {
        // A request starts only when no request is pending and the last page has not yet been
        // reached.
        if (isRequest == 0) {
            if (isAll == 0) {
                reqGetHeader(operFlag)
            }
        }
    }

    private fun reqGetHeader(operFlag: String) {
        isRequest = 1
        // The sequence number is captured in the callbacks so they can tell whether a newer
        // request has started since.
        val seq = ++reqSeq
        val jObj = JSONObject()
        jObj["beId"] = beId
        jObj["storeId"] = MdGlobalDefines.storeId
        jObj["pageSize"] = pageSize.toString()
        jObj["page"] = page.toString()
        jObj["modelId"] = tag
        jObj["personId"] = personId
        jObj["termType"] = "M"
        jObj["version"] = "1"
        jObj["operFlag"] = operFlag


        OkGo.post<V3Response<ResHeaderBo>>(
            webIscsUrl + "/mobile/stock/getheaders")
            .tag(this)
            .headers("Authorization", iscsToken)
            .upJson(jObj.toString())
            .execute(
                object : TzJsonCallback<V3Response<ResHeaderBo>>(
                    this,
                    object : TypeReference<V3Response<ResHeaderBo>>() {},
                    loadingDialog
                ) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        // A stale response returns before touching isRequest, so only the latest
                        // request clears the flag.
                        if (seq != reqSeq) return

                        val body = response?.body()
                        // A missing body, a null returnObject or a non-SUCCESS result shows
                        // returnTag as a warning, or an empty text if there is no body.
                        if (body == null || body.returnObject == null || body.result != "SUCCESS") {
                            val returnTag = body?.returnTag ?: ""
                            Toasty.warning(this@MdStockActivity, returnTag, Toast.LENGTH_LONG).show()
                        } else {
                            resHeader = body.returnObject
                            // With pageSize 20, 13 bills sets isAll. Exactly 20 allows one more
                            // request, and a null list counts as 0 bills.
                            if (pageSize > (resHeader!!.otherBills?.size ?: 0)) {
                                isAll = 1
                            }
                            loadHeader(operFlag)
                        }
                        isRequest = 0
                    }

                    override fun onError(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onError(response)
                        // On error, page is not advanced, so the next scroll to the end retries
                        // the same page.
                        if (seq == reqSeq) {
                            isRequest = 0
                        }
                    }
                })
    }

    fun loadHeader(operFlag: String) {
        // Only first loads (operFlag "1") rebuild the working-bill cards; later pages leave them
        // as they are.
        if ("1" == operFlag) {
            reloadWorkingBill(resHeader!!.operationBills)
        }
        // Page 1 replaces the list and later pages append to it. The increment then points the
        // next request at the following page.
        if (page == 1) {
            adapter.data = resHeader!!.otherBills ?: arrayListOf()
        } else {
            adapter.addData(resHeader!!.otherBills ?: arrayListOf())
        }
        adapter.notifyDataSetChanged()
        page++
    }

    private fun reloadWorkingBill(bills: List<OperationBillBo>?) {
        // A fresh card adapter is built on each call. A null or empty list just hides the section
        // and leaves the previous pager adapter in place.
        val cardAdapter = HeaderWorkAdapter(this)
        if (bills == null || bills.isEmpty()) {
            md_part_work.visibility = View.GONE
        } else {
            md_part_work.visibility = View.VISIBLE
            for (bill in bills) {
                cardAdapter.addLateBill(bill)
            }

            val cardShadowTransformer = ShadowTransformer(md_part_viewPager, cardAdapter)
            cardShadowTransformer.enableScaling(false)

            md_part_viewPager!!.adapter = cardAdapter
            md_part_viewPager!!.setPageTransformer(false, cardShadowTransformer)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StockHeaderEvent) {
        // The supplied header is shown as page 1 without a request, after which page becomes 2.
        // isAll is not recomputed from this data, so scrolling still asks the server for page 2.
        page = 1
        isAll = 0
        adapter.data = arrayListOf()
        resHeader = event.resStockHeader
        loadHeader("1")
    }
}
