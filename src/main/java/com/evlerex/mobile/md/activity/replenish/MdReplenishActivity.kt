/*
 * Shows the store's replenishment bill headers as a paged list, with a pager of in-progress bills
 * above it. refresh resets paging and requests page 1 with operFlag "1". Scrolling to the last row
 * requests the next page with "0". isRequest blocks overlapping requests, isAll stops paging after
 * a short page, and reqSeq makes responses from before the latest refresh get dropped. While the
 * screen is resumed, a ReplenishHeaderEvent from EventBus can replace the content directly without
 * any request.
 */
package com.evlerex.mobile.md.activity.replenish

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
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
import com.evlerex.mobile.md.event.replenish.ReplenishHeaderEvent
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.md_activity_replenish.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdReplenishActivity : MdBaseActivity() {

    private lateinit var adapter: HeaderOrderAdapter

    var resHeader: ResHeaderBo? = null

    /**
     * One-based number of the next page to request; loadHeader increments it after each successful
     * load.
     */
    private var page = 1

    /**
     * Set to 1 while a header request is in flight; beforeReqGetHeader sends nothing until it is
     * back to 0.
     */
    private var isRequest = 0

    /**
     * Bumped on each refresh; responses to header requests sent before it are ignored.
     */
    private var reqSeq = 0

    /**
     * Set to 1 once a page returns fewer than pageSize other bills, which ends paging until the
     * next refresh or event.
     */
    private var isAll = 0

    private val tag = this.javaClass.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.md_activity_replenish)

        initView()
        initEvent()
    }

    /**
     * Registration is guarded so it happens only once per resume. Refreshing here reloads from
     * page 1 whenever the screen returns to the foreground, such as after creating a bill.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        refresh()
    }

    override fun onPause() {
        // Unregistering here means header events are only delivered while the screen is resumed.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    private fun initView() {
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        md_bill_title.text = "补货管理"
        md_part_head_store_name.text = storeName

        adapter = HeaderOrderAdapter(this, arrayListOf())
        md_part_order_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        md_part_order_recycler_view.adapter = adapter
        md_part_order_recycler_view.setHasFixedSize(true)

    }

    private fun initEvent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener needs API 23, so older devices get no load-more on
            // scroll.
            md_part_order_recycler_view.setOnScrollChangeListener { _, _, _, _, _ ->
                val layoutManager: LinearLayoutManager = md_part_order_recycler_view.layoutManager as LinearLayoutManager            // 获取可视的最后一个view
                val lastItemPosition: Int = layoutManager.findLastVisibleItemPosition()
                // For example, with 20 rows and last visible position 19, the next page is
                // requested. This fires on every scroll change; the guards in beforeReqGetHeader
                // drop the repeats.
                if (adapter.itemCount - 1 == lastItemPosition) {
                    beforeReqGetHeader("0")
                }
            }
        }
        // The swipe callback builds a listener object and calls its onRefresh at once, which hides
        // the spinner and then runs refresh.
        md_part_swipe_refresh.setOnRefreshListener { object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                md_part_swipe_refresh.isRefreshing = false
                refresh()
            }
        }.onRefresh() }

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

            val intent = Intent(this, MdReplenishReasonActivity::class.java)
            startActivity(intent)
        }
    }

    private fun refresh() {
        page = 1
        isAll = 0
        // Bumping reqSeq invalidates any pending response. Clearing isRequest lets the new page-1
        // request go out even while an older request is still running.
        reqSeq++
        isRequest = 0
        adapter.data = arrayListOf()
        adapter.notifyDataSetChanged()

        beforeReqGetHeader("1")
    }

    private fun beforeReqGetHeader(operFlag: String) {
        if (isRequest == 0 && isAll == 0) {
            reqGetHeader(operFlag)
        }
    }

    private fun reqGetHeader(operFlag: String) {
        isRequest = 1
        // Captures the generation this request belongs to, so the callbacks can tell whether a
        // refresh happened since.
        val seq = reqSeq

        val resRequest: JSONObject = JSONObject()
        resRequest["beId"] = beId
        resRequest["storeId"] = MdGlobalDefines.storeId
        resRequest["pageSize"] = pageSize.toString()
        resRequest["page"] = page.toString()
        resRequest["modelId"] = tag
        resRequest["personId"] = personId
        resRequest["termType"] = "M"
        resRequest["version"] = "1"
        resRequest["operFlag"] = operFlag

        val url = webIscsUrl + "/mobile/replenish/getheaders"
        OkGo.post<V3Response<ResHeaderBo>>(url)
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(resRequest.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this, object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog){
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        // A stale response leaves isRequest alone, because the newer request now
                        // owns that flag.
                        if (seq != reqSeq) return
                        val details = response?.body()
                        if (details?.returnObject != null && details.result == "SUCCESS") {
                            resHeader = details.returnObject

                            // For example, with pageSize 20 and 7 other bills, isAll becomes 1. A
                            // null otherBills list counts as 0 bills.
                            if (pageSize > (resHeader!!.otherBills?.size ?: 0)) {
                                isAll = 1
                            }
                            loadHeader(operFlag)
                        } else {
                            // On failure, page is not advanced, so the next scroll retries the
                            // same page.
                            Toasty.warning(this@MdReplenishActivity, details?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }
                        isRequest = 0
                    }

                    override fun onMyError(response: Response<V3Response<ResHeaderBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        // Only the current generation's error releases the request flag.
                        if (seq == reqSeq) isRequest = 0
                    }
                })
    }

    fun loadHeader(operFlag: String) {
        // Only a first-page load rebuilds the in-progress bills pager; later pages touch only the
        // main list.
        if ("1" == operFlag) {
            val lateBills = resHeader!!.operationBills
            reloadWorkingBill(lateBills)
        }

        // Page 1 replaces the rows and later pages append to them; page then advances, so after a
        // page-1 load it is 2.
        if (page == 1) {
            adapter.data = resHeader?.otherBills ?: arrayListOf()
        } else {
            adapter.addData(resHeader?.otherBills ?: arrayListOf())
        }
        adapter.notifyDataSetChanged()

        page ++
    }

    private fun reloadWorkingBill(bills: List<OperationBillBo>?) {
        // A fresh pager adapter is built on each call, so the pager shows only the bills passed
        // in. This local name shadows the activity's list adapter.
        val adapter = HeaderWorkAdapter(this)

        // A null or empty list hides the whole in-progress section.
        if (bills == null || bills.isEmpty()) {
            md_part_work.visibility = View.GONE
        } else {
            md_part_work.visibility = View.VISIBLE
            bills.forEach {
                adapter.addLateBill(it)
            }

            val transformer = ShadowTransformer(md_part_viewPager, adapter)
            transformer.enableScaling(false)
            md_part_viewPager.adapter = adapter
            md_part_viewPager.setPageTransformer(false, transformer)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReplenishHeaderEvent) {
        // Resetting page makes loadHeader replace the rows rather than append, and operFlag "1"
        // rebuilds the pager from the event's header.
        page = 1
        isAll = 0
        adapter.data = arrayListOf()

        resHeader = event.resHeader
        loadHeader("1")
    }

}
