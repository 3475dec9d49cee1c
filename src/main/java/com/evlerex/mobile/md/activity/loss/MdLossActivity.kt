/*
 * Shows a store's loss bills as a paged list, plus a swipeable card pager of working bills,
 * fetched by POST from the mobile loss headers endpoint. Every resume and pull-to-refresh resets
 * paging to page 1 and requests with operFlag "1", which also rebuilds the work cards; reaching
 * the last row requests the next page with "0", which only appends rows. A LossHeaderEvent
 * supplies a header directly and is rendered like a page-1 result. The fields page, isRequest,
 * isAll and reqSeq are shared by the request, its callbacks and the scroll handler to keep one
 * request pending at a time, stop at the last page and drop stale responses.
 */
package com.evlerex.mobile.md.activity.loss

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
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
import com.evlerex.mobile.md.event.loss.LossHeaderEvent
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.util.cardpage.CardAdapter
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdLossActivity : MdBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_loss)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // EventBus rejects a second registration of the same subscriber, so this registers only
        // when needed; onPause unregisters, so events arrive only while the screen is in front.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Reloads from page 1 on every resume, so the list matches the server each time the screen
        // comes back.
        refresh()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    private fun initView() {
        // These extras are optional; they filter the header request, and when both are present the
        // create button goes straight to the detail screen.
        lossType = intent.extras?.getString("lossType", null)
        lossReason = intent.extras?.getString("lossReason", null)
        title = intent.extras?.getString("title", null)

        val decorView = this.window.decorView
        // The light status bar flag exists only from API 23, so older versions get only the
        // full-screen layout that draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        findViewById<TextView>(R.id.md_part_head_store_name).text = storeName
        // Falls back to a fixed default title when the extra is absent.
        findViewById<TextView>(R.id.md_bill_title).text = title?:"损溢管理"

        // Starts empty; refresh and loadHeader replace or extend its data.
        adapter = HeaderOrderAdapter(this, ArrayList())
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setHasFixedSize(true)
    }

    private fun initEvent() {
        // View.setOnScrollChangeListener exists only from API 23, so below that scrolling never
        // loads pages after the first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    val layoutManager = findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager as LinearLayoutManager
                    val position = layoutManager.findLastVisibleItemPosition()
                    // Fires on every scroll change while the last row is visible;
                    // beforeReqGetHeader drops repeats. Example: with 20 rows, last visible index
                    // 19 equals 20 - 1 and asks for the next page with operFlag "0".
                    if (adapter.itemCount - 1 == position) {
                        beforeReqGetHeader("0")
                    }
                }
            })
        }
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is hidden at once; refresh starts its own request.
                findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
                refresh()
            }
        })
        findViewById<ImageView>(R.id.md_part_head_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastClick()) {
                    return
                }
                finish()
            }
        })
        findViewById<Button>(R.id.md_part_head_create).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastClick()) {
                    return
                }
                // Without both extras the flow starts from the type chooser instead.
                if (lossType != null && lossReason!= null){
                    val intent = Intent(this@MdLossActivity, MdLossDetailActivity::class.java)
                    intent.putExtra("lossType",lossType)
                    intent.putExtra("lossReason",lossReason)
                    startActivity(intent)
                }else{
                    val intent = Intent(this@MdLossActivity, MdLossTypeActivity::class.java)
                    startActivity(intent)
                }
            }
        })
    }

    private fun refresh() {
        page = 1
        isAll = 0
        // Clearing isRequest lets this request start even while another is pending; the reqSeq
        // bump in reqGetHeader then makes the older response be ignored.
        isRequest = 0
        adapter.data = ArrayList()
        adapter.notifyDataSetChanged()
        beforeReqGetHeader("1")
    }

    /**
     * Last successful header response; loadHeader reads it and onEvent overwrites it.
     */
    private var resHeader: ResHeaderBo? = null
    /**
     * Sent as modelId in each request.
     */
    private val tag = this.javaClass.simpleName
    /**
     * page is the next page to fetch, starting at 1; isRequest is 1 while a request is pending;
     * isAll is 1 once a short page shows no more rows; reqSeq numbers requests so only the latest
     * callback applies.
     */
    private var page = 1
    private var isRequest = 0
    private var reqSeq = 0
    private var isAll = 0
    private var lossType : String?= null
    private var lossReason : String?= null
    private var title : String?= null
    private lateinit var adapter: HeaderOrderAdapter

    private fun beforeReqGetHeader(operFlag: String) {
        // Both flags must be 0, so scrolling never starts a second request or asks past the last
        // page.
        if (isRequest == 0 && isAll == 0) {
            reqGetHeader(operFlag)
        }
    }

    private fun reqGetHeader(operFlag : String) {
        isRequest = 1
        // Each request captures its own number; any later request, such as a refresh during
        // paging, makes this one stale.
        val seq = ++reqSeq

        val param = JSONObject()
        param["beId"] = beId
        param["storeId"] = MdGlobalDefines.storeId
        param["pageSize"] = pageSize.toString()
        param["page"] = page.toString()
        param["modelId"] = tag
        param["personId"] = personId
        param["termType"] = "M"
        param["version"] = "1"
        // Both may be null when the screen was opened without these extras.
        param["lossType"] = lossType
        param["reason"] = lossReason
        param["operFlag"] = operFlag

        OkGo.post<V3Response<ResHeaderBo>>(webIscsUrl + "/mobile/loss/getheaders")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(param.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this, object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        // A stale response is dropped without touching isRequest, which belongs to
                        // the newer request. Example: page 3 is pending as seq 4 and a refresh
                        // sends seq 5; seq 4's rows would otherwise be appended to the reset list.
                        if (seq != reqSeq) return
                        val body = response?.body()

                        if (body != null && body.returnObject != null && body.result == "SUCCESS") {
                            resHeader = body.returnObject
                            // A page shorter than pageSize is the last one: if pageSize is 20 and
                            // 7 rows arrive, isAll becomes 1 and scrolling stops asking; a last
                            // page of exactly 20 leads to one more request that returns fewer
                            // rows.
                            if (pageSize > (resHeader?.otherBills?.size ?: 0)) {
                                isAll = 1
                            }
                            loadHeader(operFlag)
                        } else {
                            // A failed result shows the server's returnTag and leaves the list and
                            // page unchanged.
                            Toasty.warning(this@MdLossActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }
                        // Cleared on both branches so a later scroll or refresh can retry.
                        isRequest = 0
                    }

                    override fun onMyError(response: Response<V3Response<ResHeaderBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        // Only the latest request may clear the pending flag.
                        if (seq == reqSeq) isRequest = 0
                    }

                })
    }

    /**
     * Needs resHeader to be non-null, or this throws; a null otherBills counts as empty. Page 1 replaces the rows,
     * later pages append, and page then moves to the next number.
     */
    fun loadHeader(operFlag : String) {
        // Work cards are rebuilt only for operFlag "1", so later pages leave the pager as it is.
        if ("1" == operFlag) {//工作单据
            reloadWorkingBill(resHeader!!.operationBills)
        }
        if (page == 1) {
            adapter.data = resHeader!!.otherBills ?: ArrayList()
        } else {
            adapter.addData(resHeader!!.otherBills ?: ArrayList())
        }
        adapter.notifyDataSetChanged()
        page++
    }

    private fun reloadWorkingBill(bills: MutableList<OperationBillBo>?) {
        // A fresh adapter per call replaces any cards from an earlier load.
        val pagerAdapter = HeaderWorkAdapter(this)
        // With no working bills the whole work section is hidden rather than showing an empty
        // pager.
        if (bills == null || bills.isEmpty()) {
            findViewById<View>(R.id.md_part_work).visibility = View.GONE
        } else {
            findViewById<View>(R.id.md_part_work).visibility = View.VISIBLE
            for (bill in bills) {
                pagerAdapter.addLateBill(bill)
            }
            val mCardShadowTransformer = ShadowTransformer(findViewById<ViewPager>(R.id.md_part_viewPager), pagerAdapter)
            mCardShadowTransformer.enableScaling(false)
            findViewById<ViewPager>(R.id.md_part_viewPager).adapter = pagerAdapter
            findViewById<ViewPager>(R.id.md_part_viewPager).setPageTransformer(false, mCardShadowTransformer)
        }
    }

    /**
     * Runs on the main thread because it changes the adapter. The supplied header is shown as a
     * new page 1 without a network call, so page becomes 2 afterwards; isRequest and reqSeq are
     * left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossHeaderEvent) {
        page = 1
        isAll = 0
        adapter.data = ArrayList()
        resHeader = event.resHeader
        loadHeader("1")
    }
}
