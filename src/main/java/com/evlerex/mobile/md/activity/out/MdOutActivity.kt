/*
 * Lists return-to-vendor order headers grouped by vendor, lets the user select bills from a single
 * vendor, and opens MdOutDetailActivity with the selected bill ids. refresh() clears all selection
 * state and calls beforeReqGetHeader(), which calls reqGetHeader(). A successful response is
 * stored in resRtnBill and then drawn by loadOperationBill() (work cards) and loadHeadBill()
 * (vendor groups). The isRequest flag blocks overlapping fetches, and requestSeq discards replies
 * from superseded requests. The vendor dialog reports its choice through a VendEvent on EventBus,
 * which opens the detail screen.
 */
package com.evlerex.mobile.md.activity.out

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.evlerex.mobile.md.adapter.out.OutHeaderOrderAdapter
import com.evlerex.mobile.md.dialog.RtnVendDialog
import com.evlerex.mobile.md.event.VendEvent
import com.evlerex.mobile.md.event.out.OutHeaderEvent
import com.evlerex.mobile.md.module.HeaderDetailBillBo
import com.evlerex.mobile.md.module.out.ResOutHeaderBo
import com.evlerex.mobile.md.module.receive.HeaderBillBo

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdOutActivity : MdBaseActivity(), View.OnClickListener {

    /**
     * Sent as modelId in every header request body.
     */
    private val tag = this.javaClass.simpleName
    /**
     * Null means the next successful load replaces the whole list; otherwise the load only fills
     * the bills of matching vendors.
     */
    private var currentVendId: String? = null // 当前展开的商家Id
    private var currentGroupPosition: Int = 0
    private lateinit var headerAdapter: OutHeaderOrderAdapter
    /**
     * "1" while a header request is outstanding; beforeReqGetHeader() does nothing in that state.
     */
    private var isRequest: String = "0"
    /**
     * Incremented for each request; callbacks compare their captured copy to drop late replies.
     */
    private var requestSeq: Int = 0
    /**
     * Assigned only in a successful response, so loadHeadBill() and loadOperationBill() must run
     * after that assignment.
     */
    lateinit var resRtnBill: ResOutHeaderBo
    /**
     * Every entry belongs to selectedVendId; the size is shown in md_part_qty.
     */
    private var selectedBills: ArrayList<HeaderDetailBillBo> = ArrayList()
    private var selectedVendId: String? = null
    /**
     * When empty, beforeReqGetHeader() requests the full list with a null vendId.
     */
    private var currentBills: List<HeaderBillBo> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_out)
        // The guard avoids registering twice, which EventBus rejects; initEvent() must create
        // headerAdapter before onResume() calls refresh().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen, for example from the detail screen, reloads the list and
        // clears the selection.
        refresh()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    private fun initView() {
        val decorView = window.decorView
        // The light status bar flag exists only from API 23 (M), so older devices get fullscreen
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        var item = findViewById<TextView>(R.id.md_part_btn)
        item.text = "开始退货"
    }


    private fun initEvent() {
        val mContext: Context = this
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener {
            refresh()
        }
        headerAdapter = OutHeaderOrderAdapter(mContext, ArrayList())
        findViewById<TextView>(R.id.md_part_head_store_name).text = storeName
        findViewById<TextView>(R.id.md_bill_title).text = "退货出库"
        // Tapping a header flips expend and records the vendor. When a group opens with null or
        // empty bills, the bills are fetched and the early return skips the redraw, because
        // loadHeadBill() redraws after the reply. A collapse, or an open with bills already
        // loaded, redraws at once.
        headerAdapter.setOnHeaderClickListener { adapter, holder, groupPosition ->
            headerAdapter.data[groupPosition].expend = !headerAdapter.data[groupPosition].expend
            currentVendId = headerAdapter.data[groupPosition].vendId
            currentGroupPosition = groupPosition
            if (headerAdapter.data[groupPosition].expend) {
                if (headerAdapter.data[groupPosition].bills == null) {
                    beforeReqGetHeader()
                    return@setOnHeaderClickListener
                } else if (headerAdapter.data[groupPosition].bills?.size == 0) {
                    beforeReqGetHeader()
                    return@setOnHeaderClickListener
                }
            }
            headerAdapter.notifyDataChanged()
        }

        // Selection is limited to one vendor. Selecting a bill under vendor A sets selectedVendId
        // to A, and a tap under vendor B then only shows a warning. Deselecting A's last bill
        // resets selectedVendId to null, so B becomes selectable.
        headerAdapter.setOnChildClickListener { adapter, holder, groupPosition, childPosition ->
            val data = headerAdapter.data
            if (selectedVendId == null) {
                selectedVendId = data[groupPosition].vendId
            } else {
                if (selectedVendId != data[groupPosition].vendId) {
                    Toasty.warning(this, "不能选择不同供应商的订单", Toast.LENGTH_SHORT).show()
                    return@setOnChildClickListener
                }
            }
            var bo: HeaderDetailBillBo?
            bo = data[groupPosition].bills?.get(childPosition)
            if (bo != null) {
                // The toggle and the list update happen together, so selectedBills always mirrors
                // the isSelect flags.
                bo.isSelect = !bo.isSelect
                headerAdapter.data = data
                headerAdapter.notifyDataChanged()
                if (bo.isSelect) {
                    selectedBills.add(bo)
                } else {
                    selectedBills.remove(bo)
                }
                if (selectedBills.size == 0) {
                    selectedVendId = null
                }
                findViewById<TextView>(R.id.md_part_qty).text = selectedBills.size.toString()
            }
        }


        val back = findViewById<ImageView>(R.id.md_part_head_back)
        back?.setOnClickListener(this)
        val btnAdd = findViewById<Button>(R.id.md_part_head_create)
        btnAdd?.setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_btn).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).apply {
            // A one-span vertical grid, which behaves as a plain list.
            layoutManager = GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false)
            adapter = headerAdapter
        }
    }

    private fun refresh() {
        // Resetting currentVendId and emptying currentBills makes the coming request fetch every
        // vendor and makes loadHeadBill() take its full-replace branch.
        currentVendId = null
        currentBills = ArrayList()
        selectedBills = ArrayList()
        selectedVendId = null
        headerAdapter.data = currentBills as ArrayList<HeaderBillBo>
        // Forcing "0" lets a refresh start even while an older request is pending; requestSeq then
        // makes that older reply be ignored.
        isRequest = "0"
        beforeReqGetHeader()
        headerAdapter?.notifyDataChanged()
        // The spinner stops here, and the request's onFinish also stops it.
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
        findViewById<TextView>(R.id.md_part_qty).text = selectedBills.size.toString()
    }

    /**
     * 请求订单数据之前的一些判断
     */
    private fun beforeReqGetHeader() {
        if ("0" == isRequest) {
            // An empty list means a full load. Otherwise only the entry whose vendId equals
            // currentVendId triggers a vendor-specific request.
            if (currentBills.isEmpty()) {
                reqGetHeader(null)
            } else {
                currentBills.forEach {
                    if (it.vendId == currentVendId) {
                        reqGetHeader(currentVendId)
                    }
                }

            }
        }
    }

    override fun onClick(v: View?) {
        // Repeated taps inside the isFastClick() window are ignored, so the dialog or detail screen
        // is not opened twice.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.md_part_head_back -> {
                finish()
            }
            R.id.md_part_head_create -> {
                // The vendor dialog opens only when checkPermission passes; otherwise a warning
                // toast is shown.
                if (checkPermission("19103189797155624464384")) {
                    showVendDialog()
                } else {
                    Toasty.warning(this, "无权操作", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.md_part_btn -> {
                if (selectedBills.size != 0) {
                    // Ids are joined with commas and the trailing comma is removed, so ids "a" and
                    // "b" give "a,b,", which becomes "a,b". The size check guarantees at least one
                    // comma to remove.
                    var billIdt: String = ""
                    selectedBills.forEach {
                        billIdt += (it.billId + ",")
                    }
                    var billId = billIdt.substring(0, billIdt.length - 1)
                    val mIntent = Intent(this, MdOutDetailActivity::class.java)
                    mIntent.putExtra("vendId", selectedVendId)
                    mIntent.putExtra("billString", billId)
                    // Only this path passes hasPo; the VendEvent path sends vendInfo instead.
                    mIntent.putExtra("hasPo", true)
                    startActivity(mIntent)
                } else {
                    Toast.makeText(this, "请选择单据", Toast.LENGTH_SHORT).show()
                }

            }
        }

    }

    /**
     * 获取头单
     * @param vendId 商家id
     */
    private fun reqGetHeader(vendId: String?) {
        // Set before posting, so a second header tap or a pull during the request is ignored.
        isRequest = "1"
        val seq = ++requestSeq
        val parameters = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("vendId", vendId)
            put("personId", personId)
            put("modelId", tag)
            put("termType", "M")
            put("version", "1")
        }
        (OkGo.post<V3Response<ResOutHeaderBo>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/out/getheaders")
                .tag(this) as PostRequest<V3Response<ResOutHeaderBo>>)
                .headers("Authorization", token)
                .upJson(parameters.toString())
                .execute(object : TzJsonCallback<V3Response<ResOutHeaderBo>>(this@MdOutActivity, object : TypeReference<V3Response<ResOutHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResOutHeaderBo>>?) {
                        super.onSuccess(response)
                        // A reply from a superseded request changes nothing, and isRequest keeps
                        // the value set by the newer request.
                        if (seq != requestSeq) return
                        val body = response?.body()
                        if (body?.returnObject != null && body.result.equals("SUCCESS")) {
                            resRtnBill = body.returnObject
                            // Work cards are rebuilt only on a full load, not when one vendor's
                            // bills are fetched.
                            if (vendId == null) {
                                loadOperationBill()
                            }
                            loadHeadBill()
                        } else {
                            // A failure result or a missing returnObject shows returnTag, or an
                            // empty text when the body is absent.
                            Toasty.warning(this@MdOutActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }

                        isRequest = "0"
                    }

                    override fun onMyError(response: Response<V3Response<ResOutHeaderBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        // Only the latest request clears the in-flight flag on error.
                        if (seq == requestSeq) isRequest = "0"
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // This runs whatever the outcome, so the pull-to-refresh spinner never
                        // stays on.
                        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
                    }

                })
    }


    /**
     * 添加订单数据
     */
    fun loadHeadBill() {
        // An empty orderBills leaves the adapter unchanged, which after refresh() is the empty
        // list.
        if (resRtnBill.orderBills.size != 0) {
            if (currentVendId == null) {
                // On a full load, the first vendor is expanded and becomes currentVendId, so its
                // bills from this same reply are visible at once.
                currentBills = resRtnBill.orderBills
                currentBills[0].expend = true
                currentVendId = currentBills[0].vendId
                headerAdapter.data = resRtnBill.orderBills
            } else {
                // On a vendor load, each group in the adapter whose vendId matches a returned
                // vendor takes that vendor's bills, and the groups' expend state is kept.
                resRtnBill.orderBills.forEachIndexed { _, vb ->
                    headerAdapter.data.forEachIndexed { _, ab ->
                        if (vb.vendId == ab.vendId) {
                            ab.bills = vb.bills
                        }
                    }
                }
            }
            headerAdapter.notifyDataChanged()
        }
    }


    /**
     * 添加工作列表
     */
    fun loadOperationBill() {
        val data = resRtnBill.operationBills

        // A new adapter is built on each call, so cards from an earlier load are not carried over.
        val headerWorkAdapter = HeaderWorkAdapter(this)
        if (data != null) {
            // A null or empty operationBills hides the whole work area.
            if (data.isEmpty()) {
                findViewById<View>(R.id.md_part_work).setVisibility(View.GONE)
            } else {
                findViewById<View>(R.id.md_part_work).setVisibility(View.VISIBLE)
                data.forEach {
                    headerWorkAdapter.addLateBill(it)
                }
                // The transformer is given the same ViewPager and adapter that are set below, and
                // scaling is turned off.
                val mCardShadowTransformer = ShadowTransformer(findViewById<ViewPager>(R.id.md_part_viewPager), headerWorkAdapter)

                mCardShadowTransformer.enableScaling(false)
                findViewById<ViewPager>(R.id.md_part_viewPager).adapter = headerWorkAdapter
                findViewById<ViewPager>(R.id.md_part_viewPager).setPageTransformer(false, mCardShadowTransformer)
            }

        } else {
            findViewById<View>(R.id.md_part_work).setVisibility(View.GONE)
        }
    }


    /**
     * 显示供应商信息Dialog
     */
    private fun showVendDialog() {
        // The tag lookup stops a second copy of the dialog from opening while one is already
        // attached.
        if (supportFragmentManager.findFragmentByTag("DIALOG_VEND") != null) {
            return
        }
        val dialog = RtnVendDialog()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        // The dialog receives the real screen size, the ids, the app info, the token and a
        // sourceType for its own requests.
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.beId = beId
        dialog.storeId = MdGlobalDefines.storeId
        dialog.personId = personId
        dialog.appInfo = GlobalDefines.appInfo
        dialog.token = token
        dialog.mContext = this
        dialog.sourceType = "OB-B1"
        dialog.show(supportFragmentManager, "DIALOG_VEND")
    }

    /* Event */


    /**
     * [在Dialog中选择供应商回调]
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VendEvent) {
        // The chosen vendor is serialized to JSON under vendInfo; no bill ids are passed on this
        // path.
        val field = event.field
        val mIntent = Intent(this, MdOutDetailActivity::class.java)
        mIntent.putExtra("vendInfo", JSONObject.toJSONString(field))
        startActivity(mIntent)
    }

    /**
     * [选择头单]
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OutHeaderEvent) {

    }



}
