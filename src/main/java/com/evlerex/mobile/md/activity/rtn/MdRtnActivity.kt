/*
 * Shows a store's return bills. Each time the screen resumes, and on every pull-to-refresh,
 * reqGetHeader posts the store and person ids to the getheaders endpoint. A successful reply is
 * kept in resRtnBill and then split: operationBills fill a card ViewPager through
 * loadOperationBill, and otherBills fill the RecyclerView through headerAdapter in loadHeadBill.
 * initView must run before initEvent, because initEvent attaches headerAdapter, which initView
 * creates. EventBus registration lasts from onCreate to onDestroy.
 */
package com.evlerex.mobile.md.activity.rtn

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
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
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.rtn.RtnHeaderOrderAdapter
import com.evlerex.mobile.md.event.rtn.RtnHeaderEvent
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.util.cardpage.CardAdapter
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdRtnActivity : MdBaseActivity(), View.OnClickListener {
    private val tag = javaClass.simpleName
    /**
     * Set to "1" when a header request starts and back to "0" when it succeeds or fails.
     */
    private var isRequest = "0"
    // 头信息适配器
    private lateinit var headerAdapter: RtnHeaderOrderAdapter
    /**
     * Assigned only inside a successful getheaders reply, so loadHeadBill and loadOperationBill
     * must only run after that assignment.
     */
    lateinit var resRtnBill: ResHeaderBo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_rtn)
        // The check stops a second registration if onCreate runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again after returning from MdNewRtnActivity, so a newly created
        // bill appears without a manual refresh.
        reqGetHeader()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initView(){
        val decorView = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices get the
        // layout-fullscreen flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = options
        } else {
            val options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = options
        }
        // 头信息【最新 】
        headerAdapter = RtnHeaderOrderAdapter(this, ArrayList())
        // 头部标题
        val partHeadStoreName = findViewById(R.id.md_part_head_store_name) as TextView
        // storeName comes from MdBaseActivity.
        partHeadStoreName.text = storeName
        val billTitle = findViewById(R.id.md_bill_title) as TextView
        billTitle.text = "退货申请"
    }

    private fun initEvent() {
        // 下拉刷新
        val partSwipeRefresh = findViewById(R.id.md_part_swipe_refresh) as SwipeRefreshLayout
        partSwipeRefresh.setOnRefreshListener { reqGetHeader() }

        // 头部按钮
        val partHeadBack = findViewById(R.id.md_part_head_back) as ImageView?
        partHeadBack?.setOnClickListener(this)
        val partHeadCreate = findViewById(R.id.md_part_head_create) as Button?
        partHeadCreate?.setOnClickListener(this)

        // 初始化recycler
        val partOrderRecyclerView = findViewById(R.id.md_part_order_recycler_view) as RecyclerView
        // Span count 1 with orientation 1 (vertical), not reversed, gives a single-column vertical
        // list.
        val gridLayoutManager = GridLayoutManager(this, 1, 1, false)
        partOrderRecyclerView.layoutManager = gridLayoutManager
        // 设置适配器-头信息
        val partOrderRecyclerView1 = findViewById(R.id.md_part_order_recycler_view) as RecyclerView
        partOrderRecyclerView1.adapter = headerAdapter
    }

    override fun onClick(v: View?) {
        // Repeated taps within the base class's fast-click window are dropped, so one tap cannot
        // open the create screen twice.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.md_part_head_back -> finish()
            R.id.md_part_head_create -> newRtnBill()
        }
    }

    /**
     * 新建申请单
     */
    private fun newRtnBill() {
        // The new bill is not passed back here; onResume reloads the list instead.
        val intent = Intent(this, MdNewRtnActivity::class.java)
        intent.putExtra("", "")
        startActivity(intent)
    }

    /**
     * 请求头+工作信息
     */
    private fun reqGetHeader() {
        isRequest = "1"
        val requestParam = JSONObject()
        requestParam["beId"] = beId
        requestParam["storeId"] = MdGlobalDefines.storeId
        requestParam["personId"] = personId
        // tag holds the simple class name, so the server receives "MdRtnActivity" as the model id.
        requestParam["modelId"] = tag
        requestParam["termType"] = "M"
        requestParam["version"] = "1"

        // The URL is built from the shared app info: appUrl, a slash, the app name, then the
        // return-bill path.
        val url = GlobalDefines.getAppInfo().appUrl + "/" +
                GlobalDefines.getAppInfo().app + "/mobile/rtn/getheaders"

        OkGo.post<V3Response<ResHeaderBo>>(url).tag(this)
                .headers("Authorization", token)
                .upJson(requestParam!!.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(
                        this,
                        object : TypeReference<V3Response<ResHeaderBo>>() {},
                        loadingDialog
                ) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val ret = response?.body()
                        // The reply needs both a non-null returnObject and result "SUCCESS".
                        // Anything else shows the server's returnTag as a warning, or an empty
                        // warning if there is no body.
                        if (ret?.returnObject != null && ret.result == "SUCCESS") {
                            resRtnBill = ret.returnObject
                            // 加载工作单据
                            loadOperationBill()
                            // 加载头信息
                            loadHeadBill()
                        } else {
                            Toasty.warning(this@MdRtnActivity, ret?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }
                        // Reset only after success or after the failure branch below.
                        isRequest = "0"
                    }

                    override fun onMyError(response: Response<V3Response<ResHeaderBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        isRequest = "0"
                    }

                    // Runs after both success and error, so the pull-to-refresh spinner always
                    // stops.
                    override fun onFinish() {
                        super.onFinish()
                        val refresh = findViewById(R.id.md_part_swipe_refresh) as SwipeRefreshLayout
                        refresh.isRefreshing = false
                    }
                })
    }

    /**
     * 加载头信息
     */
    private fun loadHeadBill() {
        val billList = resRtnBill.otherBills
        // The !! throws if the server omits otherBills; an empty list just clears the
        // RecyclerView.
        headerAdapter.data = billList!!
        headerAdapter.notifyDataChanged()
    }

    /**
     * 操作工作单据
     */
    private fun loadOperationBill() {
        val billList = resRtnBill.operationBills
        // 设置adapter
        val workAdapter = HeaderWorkAdapter(this)
        // A null or empty operationBills list hides the whole md_part_work block. Otherwise the
        // block is shown and filled with one card per bill.
        if (billList != null) {
            if (billList.isEmpty()) {
                val nowWork = findViewById(R.id.md_part_work) as View
                nowWork.visibility = View.GONE
            } else {
                val nowWork = findViewById(R.id.md_part_work) as View
                nowWork.visibility = View.VISIBLE
                for (bo in billList) {
                    workAdapter.addLateBill(bo)
                }
                // The cast requires HeaderWorkAdapter to be a CardAdapter, or this throws a
                // ClassCastException. The transformer gets the same pager the adapter is set on,
                // with scaling turned off.
                val mCardShadowTransformer = ShadowTransformer(findViewById(R.id.md_part_viewPager) as ViewPager, workAdapter as CardAdapter)
                mCardShadowTransformer.enableScaling(false)
                val viewPager = findViewById(R.id.md_part_viewPager) as ViewPager
                viewPager.adapter = workAdapter
                val viewPager1 = findViewById(R.id.md_part_viewPager) as ViewPager
                viewPager1.setPageTransformer(false, mCardShadowTransformer)
            }
        } else {
            val nowWork = findViewById(R.id.md_part_work) as View
            nowWork.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RtnHeaderEvent) {

    }
}
