/*
 * Lists supplier-grouped order bills that are waiting to be received, lets the user select bills
 * of a single supplier, and opens MdReceiveDetailActivity to build a receiving bill from them.
 * refresh and reqGetHeader post the filter JSON to the getheaders endpoint; the response fills
 * adapter.receiveOrderBills and the header card pager. Adapter callbacks flip isSelect and select
 * flags, and calculateSelectBills then rebuilds selectedBills, selectedVendId and the shown total.
 * The isRequest flag marks a request in flight, and background threads poll it so that lazily
 * loaded groups can restore their selection once data arrives. EventBus is registered in onResume
 * and unregistered in onPause, and every resume or ReceiveLoadHeadEvent clears the selection and
 * reloads.
 */
package com.evlerex.mobile.md.activity.receive

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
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
import com.evlerex.mobile.md.adapter.receive.ReceiveHeaderOrderAdapter
import com.evlerex.mobile.md.dialog.MessageInputDialog
import com.evlerex.mobile.md.dialog.ScreenDialog
import com.evlerex.mobile.md.dialog.VendDialog
import com.evlerex.mobile.md.event.receive.ReceiveLoadHeadEvent
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.FieldStatusBo
import com.evlerex.mobile.md.module.HeaderDetailBillBo
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.receive.ResCheckDeliverNo
import com.evlerex.mobile.md.module.receive.ResReceiveBillBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.evlerex.mobile.md.window.ReceiveVendPopWindow

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for the back, generate and two create buttons, all routed through
 * onClick.
 */
class MdReceiveActivity : MdBaseActivity(), View.OnClickListener {

    /**
     * Prefixes the dialog fragment tags and is sent as modelId in both the getheaders and
     * checkDeliverNo requests.
     */
    private val tag = this.javaClass.simpleName

    private lateinit var adapter: ReceiveHeaderOrderAdapter
    private lateinit var popWindow: ReceiveVendPopWindow

    /**
     * Holds "1" from the moment reqGetHeader starts until its success or error callback ends, and
     * "0" otherwise. The threads started by headClick and headExpend spin on this value.
     */
    private var isRequest: String = "0"
    /**
     * Supplier of the currently selected bills, or null when nothing is selected.
     * calculateSelectBills sets it to the vendId of the last group that holds a selected bill. The
     * click handlers use it to refuse selections from a different supplier.
     */
    private var selectedVendId: String? = null
    /**
     * Request body for getheaders. A confirmed ScreenDialog replaces it with its filter map,
     * reqGetHeader adds fixed fields to it, and refresh clears it, which also drops any active
     * filter.
     */
    private var screenJSONObject: JSONObject = JSONObject()

    /**
     * Rebuilt from the isSelect flags by calculateSelectBills. refresh and filter confirmation
     * replace it with an empty list. Its billIds are also matched when a lazily loaded group needs
     * its selection restored.
     */
    private var selectedBills = ArrayList<HeaderDetailBillBo>()

    /**
     * A single instance is reused for every display, and its listener is reassigned each time
     * showScreenDialog runs.
     */
    var screenDialog = ScreenDialog()

    /**
     * Reused for every delivery number prompt; showDeliverNoDialog reassigns its listener before
     * each show.
     */
    var deliverNoDialog = MessageInputDialog()

    /**
     * Filled once in initView with the real display size, then passed to the filter and delivery
     * number dialogs.
     */
    val metrics = DisplayMetrics()

    /**
     * Both dates use the yyyy-MM-dd pattern. onCreate sets them to today, ScreenDialog callbacks
     * update them, and every getheaders request sends them.
     */
    var mStartDate: String = ""
    var mEndDate: String = ""

    /**
     * The default dates are set here, before onResume fires its first refresh, so the first
     * request always covers today only.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_receive)
        initView()
        initEvent()
        // 初始化默认日期
        val date = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        mStartDate = simpleDateFormat.format(date)
        mEndDate = simpleDateFormat.format(date)
    }

    /**
     * onResume can run many times, so registration is checked first. refresh clears the selection
     * and reloads, which means the list is fresh again after the user returns from the detail
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refresh()
    }

    /**
     * While paused, ReceiveLoadHeadEvent posts are not delivered here; the refresh in onResume
     * covers the reload instead.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Sets up the window flags, store name, adapter callbacks, list and supplier pop window. It
     * must run before initEvent and before any request, because adapter and popWindow are
     * lateinit.
     */
    private fun initView() {
        val decorView = window.decorView
        // The light status bar flag needs API 23 or higher; older versions get only the fullscreen
        // layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Real metrics include the system bars, so the dialogs get the full physical screen size.
        this.windowManager.defaultDisplay.getRealMetrics(metrics)
        findViewById<TextView>(R.id.md_part_head_store_name).text = storeName
        // Defaults to "1" when no permission entry matches. The loop stops at the first entry with
        // regkey "Bil-Inbound" and valuename "Dev-Pri-Visi-P", and the value goes to the adapter
        // as DevPriVisiP.
        var dev_pri_visi_p = "1"
        for (permission in MdGlobalDefines.permissions) {
            if (permission.regkey == "Bil-Inbound" && permission.valuename== "Dev-Pri-Visi-P"){
                dev_pri_visi_p = permission.regvalue
                break
            }
        }
        // 初始化数据
        adapter = ReceiveHeaderOrderAdapter(this)
        // Starts as null so that the first getheaders response takes the full-replace branch in
        // reqGetHeader.
        adapter.receiveOrderBills = null
        adapter.DevPriVisiP = dev_pri_visi_p
        adapter.mOnScrollListener = object : ReceiveHeaderOrderAdapter.OnScrollListener {
            override fun onScrollToLast() {
            }

            // A group whose bills list is empty is treated as not yet loaded. The handler then
            // fetches only that supplier with isReload false, which merges the bills into the
            // existing group. A group that is already loaded toggles selection of the whole group
            // instead.
            override fun headClick(groupPosition: Int) {
                val receiveBill = adapter.receiveOrderBills?.get(groupPosition)
                val size = receiveBill?.bills?.size ?: 0
                if (0 == size) {
                    reqGetHeader(receiveBill?.vendId,false)
                    // isRequest is already "1" here because reqGetHeader sets it synchronously.
                    // This thread checks it every 50 ms until the response is handled, then
                    // returns to the UI thread and re-marks every fetched bill whose billId is
                    // already in selectedBills.
                    thread{
                        while ("1" == isRequest){
                            Thread.sleep(50)
                        }
                        runOnUiThread {
                            val orderBill = receiveBill
                            if ((orderBill?.bills?.size ?: 0) > 0) {
                                var selectedCount = 0
                                orderBill?.bills?.forEach { billBo ->
                                    if (selectedBills.any { select -> select.billId == billBo.billId }) {
                                        billBo.isSelect = true
                                        selectedCount ++
                                    }
                                }
                                // Example: 3 fetched bills, 3 already selected, so the group
                                // header is marked selected too. If bills is null, the fallback of
                                // -1 can never equal a count.
                                if (selectedCount == (orderBill?.bills?.size ?: -1)) {
                                    orderBill?.select = true
                                }
                                adapter.notifyDataChanged()
                            }
                        }
                    }
                } else {
                    // The non-null assertion only runs in this branch, where size is above 0, so
                    // receiveBill came back non-null from the list.
                    if (receiveBill!!.select == true) {
                        receiveBill.select = false
                        receiveBill.bills.forEach { billBo ->
                            billBo.isSelect = false
                        }
                        calculateSelectBills()
                        adapter.notifyDataChanged()
                    } else {
                        // While bills of another supplier are selected, selecting this group is
                        // refused with a warning. A successful selection marks every child,
                        // expands the group and recalculates the totals.
                        if (null != selectedVendId && selectedVendId != receiveBill.vendId) {
                            Toasty.warning(this@MdReceiveActivity, "不能选择不同供应商的订单").show()
                        } else {
                            receiveBill.select = true
                            receiveBill.bills.forEach { billBo ->
                                billBo.isSelect = true
                            }
                            receiveBill.expend = true
                            calculateSelectBills()
                            adapter.notifyDataChanged()
                        }
                    }
                }
            }

            // Uses the same lazy load and selection restore as headClick when the group has no
            // bills. Otherwise it only toggles expend, and selection is left unchanged.
            override fun headExpend(groupPosition: Int) {
                val receiveBill = adapter.receiveOrderBills?.get(groupPosition)
                if (null == receiveBill) {
                    Toasty.warning(this@MdReceiveActivity, "数据异常，请联系管理人员[receiveBill==null]", Toast.LENGTH_SHORT).show()
                } else {
                    val size = receiveBill.bills?.size ?: 0
                    if (0 == size) {
                        reqGetHeader(receiveBill.vendId,false)
                        thread{
                            while ("1" == isRequest){
                                Thread.sleep(50)
                            }
                            runOnUiThread {
                                val orderBill = receiveBill
                                if ((orderBill?.bills?.size ?: 0) > 0) {
                                    var selectedCount = 0
                                    orderBill?.bills?.forEach { billBo ->
                                        if (selectedBills.any { select -> select.billId == billBo.billId }) {
                                            billBo.isSelect = true
                                            selectedCount ++
                                        }
                                    }
                                    if (selectedCount == (orderBill?.bills?.size ?: -1)) {
                                        orderBill?.select = true
                                    }
                                    adapter.notifyDataChanged()
                                }
                            }
                        }
                    } else {
                        receiveBill.expend = !receiveBill.expend
                        adapter.notifyDataChanged()
                    }
                }
            }

            // Toggles one bill, recalculates the selection, then refreshes both the whole list and
            // that child row.
            override fun childClick(groupPosition: Int, childPosition: Int) {
                val receiveOrderBills = adapter.receiveOrderBills
                val receiveBill = receiveOrderBills?.get(groupPosition)
                val billBo = receiveBill?.bills?.get(childPosition)
                if (null != billBo) {
                    // The guard compares against this group's supplier. Unselecting a bill of the
                    // already selected supplier passes, because the two vendIds match.
                    if (null != selectedVendId && selectedVendId != receiveBill?.vendId) {
                        Toasty.warning(this@MdReceiveActivity, "不能选择不同供应商的订单").show()
                    } else {
                        billBo.isSelect = !billBo.isSelect
                        adapter.receiveOrderBills = receiveOrderBills
                        adapter.notifyDataChanged()
                        calculateSelectBills()
                        adapter.notifyChildChanged(groupPosition,childPosition)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.md_bill_title2)?.text = "收货管理"
        findViewById<TextView>(R.id.md_bill_title)?.text = "收货管理"

        // All three setup calls target the same RecyclerView, a vertical list backed by the order
        // adapter.
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setHasFixedSize(true)

        // 初始化选择供应商
        popWindow = ReceiveVendPopWindow(
                this,
                R.layout.md_receive_vend_pop,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                personId,
                beId,
                MdGlobalDefines.storeId,
                token,
                GlobalDefines.appInfo,
                loadingDialog!!,
                MdGlobalDefines.androidIdSecure)
        // After a supplier is picked in the pop window, the delivery number step runs, then the
        // detail screen opens with hasPo false and no billString, so it starts without source
        // order bills.
        popWindow.mOnReceiveVendPopWindowListener = object : ReceiveVendPopWindow.OnReceiveVendPopWindowListener {
            override fun onConfirm(id: String?, name: String?) {
                showDeliverNoDialog(id,{ billStr:String?, deliverNo: String ->
                    // 根据供应商ID跳转订单页面
                    val intent = Intent(this@MdReceiveActivity, MdReceiveDetailActivity::class.java)
                    intent.putExtra("vendId", id)
                    intent.putExtra("vendName", name)
                    intent.putExtra("status", "10")
                    intent.putExtra("deliverNo", deliverNo)
                    intent.putExtra("hasPo", false)
                    startActivity(intent)
                })
            }
        }
    }

    /**
     * Walks every group. Each selected bill adds itself to selectedBills and sets selectedVendId.
     * A group is marked selected when its supplier is the recorded one and the number of bills
     * selected so far equals its bill count. Example: group A has 2 bills, both selected, and no
     * earlier group holds selections, so the count 2 equals 2 and A.select becomes true. Groups
     * with nothing selected compare "" or another supplier and become false.
     */
    internal fun calculateSelectBills() {
        selectedBills.clear()
        val receiveBills = adapter.receiveOrderBills
        // Reset before the walk, so clearing every selection returns it to null and unlocks other
        // suppliers.
        selectedVendId = null
        receiveBills?.forEach { orderBill ->
            orderBill.bills.forEach { billBo ->
                if (billBo.isSelect) {
                    // 选中的单据
                    selectedVendId = orderBill.vendId
                    selectedBills.add(billBo)
                }
            }
            if ((selectedVendId ?: "") == orderBill.vendId && selectedBills.size == orderBill.bills.size) {
                orderBill.select = true
            } else {
                orderBill.select = false
            }
        }
        // When no bill is selected at all, every group header is unselected.
        if (0 == selectedBills.size) {
            receiveBills?.forEach {
                it.select = false
            }
        }
        // BigDecimal keeps decimal sums exact: amounts "12.50" and "3.25" give 15.75. An amount
        // that cannot be parsed ends the loop with a warning, and the sum of the bills before it
        // is still shown.
        var totalAmt = BigDecimal.ZERO
        try {
            selectedBills.forEach {
                totalAmt = totalAmt.add(BigDecimal(it.amt))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(this, "单据金额异常，无法计算总金额").show()
        }
        // The total panel becomes visible on the first recalculation and shows the bill count and
        // the summed amount.
        findViewById<ConstraintLayout>(R.id.md_part_total_amt_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_part_qty).text = selectedBills.size.toString()
        findViewById<TextView>(R.id.md_part_total_amt_tv2).text = totalAmt.toString()
    }

    private fun initEvent() {
        // 刷新
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener() {
            refresh()
        }
        findViewById<ImageView>(R.id.md_part_head_back).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_btn).setOnClickListener(this)
        // The safe calls let layouts without these optional buttons pass, because findViewById
        // then returns null.
        findViewById<Button>(R.id.md_part_head_create)?.setOnClickListener(this)
        findViewById<Button>(R.id.md_part_head_create_2)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.md_screen)?.setOnClickListener() {
            showScreenDialog()
        }
    }

    /**
     * Returns early if a fragment with the same tag is already attached, so repeated taps cannot
     * stack two copies of the dialog.
     */
    private fun showScreenDialog() {
        val tagDialog = tag + "_SCREEN"
        val screenDialogFragment = supportFragmentManager.findFragmentByTag(tagDialog)
        if (screenDialogFragment != null) {
            return
        }
        screenDialog.mScreenDialogListener = object : ScreenDialog.ScreenDialogListener {
            // Confirming a filter adopts the dialog's map as the request body and resets the
            // selection and the count label. It then reloads all suppliers with isReload true,
            // replacing the list.
            override fun onConfirm(map: JSONObject) {
                // 接受筛选条件
                screenJSONObject = map
                selectedBills = ArrayList()
                selectedVendId = null
                findViewById<TextView>(R.id.md_part_qty).text = selectedBills.size.toString()
                reqGetHeader(null,true)
            }
            // The date callbacks only store the values; the next reqGetHeader sends them.
            override fun onSetStartDate(startDate: String) {
                mStartDate = startDate
            }
            override fun onSenEndDate(endData: String) {
                mEndDate = endData
            }
        }
        screenDialog.setRealWidth(metrics.widthPixels)
        screenDialog.setRealHeight(metrics.heightPixels)
        screenDialog.setStartDate(mStartDate)
        screenDialog.setEndDate(mEndDate)
        screenDialog.show(supportFragmentManager, tagDialog)
    }

    /**
     * When appInfo.app is "saas", the prompt is skipped and the callback gets two empty strings.
     * Otherwise the dialog uses the same tag as the filter dialog, so neither opens while the
     * other is attached.
     */
    internal fun showDeliverNoDialog(vendId: String?,successCallback: (String?, String) -> Unit) {
        if ("saas" == GlobalDefines.appInfo.app) {// saas
            successCallback.invoke("", "")
        } else {
            val tagDialog = tag + "_SCREEN"
            val screenDialogFragment = supportFragmentManager.findFragmentByTag(tagDialog)
            if (screenDialogFragment != null) {
                return
            }
            deliverNoDialog.setMessage("请输入送货单号")
            deliverNoDialog.mScreenDialogListener = object : MessageInputDialog.ScreenDialogListener {
                override fun onConfirm(value: String) {
                    val len = value.length
                    // Length must be between 8 and 50 inclusive: 7 characters are rejected
                    // locally, 8 go on to the server check. The dialog is dismissed only after the
                    // server accepts the number, and on failure it stays open with a warning.
                    if (8 <= len && 50 >= len) {
                        reqCheckDeliverNo(vendId,value, {
                            // 成功
                            if (0 != selectedBills.size) {
                                // 有选中的要货单
                                var billStr = ""
                                selectedBills.forEach { bill ->
                                    billStr += bill.billId + ","
                                }
                                // 删除最后一个","
                                billStr = billStr.substring(0,billStr.length - 1)
                                successCallback.invoke(billStr,value)
                            } else {
                                // 没有选中的要货单
                                successCallback.invoke(null,value)
                            }
                            deliverNoDialog.dismiss()
                        },{ msg ->
                            Toasty.warning(this@MdReceiveActivity, msg).show()
                        })
                    } else {
                        Toasty.warning(this@MdReceiveActivity, "[$value]送货单号长度应在8~50之间").show()
                    }
                }
                override fun onCancle() {
                }
                override fun onClose() {
                }
            }
            deliverNoDialog.setRealWidth(metrics.widthPixels)
            deliverNoDialog.setRealHeight(metrics.heightPixels)
            deliverNoDialog.show(supportFragmentManager, tagDialog)
        }
    }

    /**
     * Every click is ignored when isFastClick returns true.
     */
    override fun onClick(v: View?) {
        if (!isFastClick()) {
            when (v?.id) {
                R.id.md_part_head_back -> {
                    finish()
                }

                // 收货单生成
                R.id.md_part_btn -> {
                    // The "Source" value defaults to "0". The loop has no break, so the last
                    // matching entry wins. With "0", merging more than one bill into a receiving
                    // bill is refused.
                    var str = "0"
                    MdGlobalDefines.permissions.forEach() {
                        if (it.regkey == "Bil-Inbound" && it.valuename== "Source"){
                            str = it.regvalue
                        }
                    }
                    if (str == "0" && selectedBills.size > 1){
                        Toasty.warning(this, "无权限合单").show()
                        return
                    }
                    // 收货单生成默认送货单不能为空
                    val sharedPreferences = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
                    val deliverNoBlank = sharedPreferences.getString("deliverNoBlank", "[]")
                    var configList = ArrayList<FieldBo>()
                    if (deliverNoBlank != null && !deliverNoBlank.isBlank()) {
                        configList = JSONArray.parseArray(deliverNoBlank, FieldStatusBo::class.java) as ArrayList<FieldBo>
                    }
                    if (configList.size > 0 && "1" == configList[0].fieldValue) {
                        // 送货单号为必填
                        var flag = false
                        // flag becomes true if any selected bill has no delivery number; the user
                        // is then prompted for one. With nothing selected, flag stays false and
                        // the "请选择单据" toast is shown below.
                        selectedBills.forEach {
                            if (it.deliverNo.isNullOrBlank()) {
                                flag = true
                            }
                        }
                        if (flag) {
                            // billStr arrives already joined by showDeliverNoDialog; the detail
                            // screen receives it together with the entered delivery number and
                            // hasPo true.
                            showDeliverNoDialog(selectedVendId) { billStr, deliverNo ->
                                // 根据编号跳转
                                val intent = Intent(this, MdReceiveDetailActivity::class.java)
                                intent.putExtra("billString", billStr)
                                intent.putExtra("vendId", selectedVendId)
                                intent.putExtra("status", "10")
                                intent.putExtra("deliverNo", deliverNo)
                                intent.putExtra("hasPo", true)
                                startActivity(intent)
                            }
                        } else {
                            // When every selected bill already has a delivery number, the bills
                            // are joined with commas and passed without a deliverNo extra.
                            var billStr = ""
                            if (0 != selectedBills.size) {
                                // 有选中的要货单
                                selectedBills.forEach { bill ->
                                    billStr += bill.billId + ","
                                }
                                // 删除最后一个","
                                billStr = billStr.substring(0,billStr.length - 1)
                                // 根据编号跳转
                                val intent = Intent(this, MdReceiveDetailActivity::class.java)
                                intent.putExtra("billString", billStr)
                                intent.putExtra("vendId", selectedVendId)
                                intent.putExtra("status", "10")
                                intent.putExtra("hasPo", true)
                                startActivity(intent)
                            } else {
                                // 没有选中的要货单
                                Toast.makeText(this, "请选择单据", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        // When delivery numbers are optional, the bill IDs are joined and passed
                        // in the same way, without a delivery number prompt.
                        var billStr = ""
                        if (0 != selectedBills.size) {
                            // 有选中的要货单
                            selectedBills.forEach { bill ->
                                billStr += bill.billId + ","
                            }
                            // 删除最后一个","
                            billStr = billStr.substring(0,billStr.length - 1)
                            // 根据编号跳转
                            val intent = Intent(this, MdReceiveDetailActivity::class.java)
                            intent.putExtra("billString", billStr)
                            intent.putExtra("vendId", selectedVendId)
                            intent.putExtra("status", "10")
                            intent.putExtra("hasPo", true)
                            startActivity(intent)
                        } else {
                            // 没有选中的要货单
                            Toast.makeText(this, "请选择单据", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // This button and the next are gated by checkPermission with the same code. This
                // one picks the supplier through the pop window.
                R.id.md_part_head_create -> {
                    if (checkPermission("19103189797060799639552")){
                        showPopWindow(null)
                    }else{
                         Toasty.warning(this, "无权操作" , Toast.LENGTH_SHORT).show()
                    }
                }

                // 新建订单
                R.id.md_part_head_create_2 -> {
                    // Picks the supplier through VendDialog, then asks for a delivery number, then
                    // opens the detail screen without source bills (hasPo false).
                    if (checkPermission("19103189797060799639552")){
                        showVendDialog { id, name ->
                            showDeliverNoDialog(id, { billStr, deliverNo ->
                                // 根据供应商ID跳转订单页面
                                val intent = Intent(this, MdReceiveDetailActivity::class.java)
                                intent.putExtra("vendId", id)
                                intent.putExtra("vendName", name)
                                intent.putExtra("status", "10")
                                intent.putExtra("deliverNo", deliverNo)
                                intent.putExtra("hasPo", false)
                                startActivity(intent)
                            })
                        }
                    }else{
                         Toasty.warning(this, "无权操作" , Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * 打开选择供应商弹框
     */
    private fun showPopWindow(keyCode: String?) {
        // Dims the background to level 0.3, loads suppliers with no key filter, and shows the
        // window at the top of the md_bill view.
        popWindow.setBackgroundLevel(0.3f)
        popWindow.loadData(keyCode)
        popWindow.showAtLocation(findViewById<View>(R.id.md_bill),Gravity.TOP,0,0)
    }

    /**
     * 打开选择供应商弹框
     */
    private fun showVendDialog(successCallBack: (id: String?,name: String?) -> Unit) {
        // The "DIALOG_VEND" tag check prevents a second copy. A new dialog is built on each call
        // and receives the same session fields as the pop window, together with freshly measured
        // real screen metrics.
        val fragment = supportFragmentManager.findFragmentByTag("DIALOG_VEND")
        if (fragment != null) {
            return
        }
        val dialog = VendDialog()
        val metrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getRealMetrics(metrics)
        dialog.setRealWidth(metrics.widthPixels)
        dialog.setRealHeight(metrics.heightPixels)
        dialog.setBeId(beId)
        dialog.setStoreId(MdGlobalDefines.storeId)
        dialog.setPersonId(personId)
        dialog.setAppInfo(GlobalDefines.appInfo)
        dialog.setToken(token)
        dialog.setAndroidIdSecure(MdGlobalDefines.androidIdSecure)
        dialog.setMContext(this)
        dialog.mOnVendDialogListener = object : VendDialog.OnVendDialogListener {
            override fun onConfirm(id: String?, name: String?) {
                successCallBack.invoke(id,name)
            }
        }
        dialog.show(supportFragmentManager, "DIALOG_VEND")
    }

    /**
     * Drops the selection and any filter, then requests a full reload. The swipe indicator is
     * stopped as soon as the request is issued rather than when it finishes, and the count label
     * is reset to 0.
     */
    private fun refresh() {
        // 刷新
        selectedBills = ArrayList()
        selectedVendId = null
        screenJSONObject.clear()
        reqGetHeader(null,true)
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
        findViewById<TextView>(R.id.md_part_qty).text = selectedBills.size.toString()
    }

    /**
     * 刷新头部订单数据
     */
    internal fun reloadBill(bills: List<OperationBillBo>) {
        // A new card adapter is built on each call. An empty list hides the work area. Otherwise
        // the cards are added and attached to the ViewPager with a ShadowTransformer that has
        // scaling disabled.
        val headerWorkAdapter = HeaderWorkAdapter(this)
        if (bills.isEmpty()) {
            findViewById<View>(R.id.md_part_work).visibility = View.GONE
        } else {
            findViewById<View>(R.id.md_part_work).visibility = View.VISIBLE
            bills.forEach {
                headerWorkAdapter.addLateBill(it)
            }
            val viewPagerAdapter = ShadowTransformer(findViewById<ViewPager>(R.id.md_part_viewPager), headerWorkAdapter)
            viewPagerAdapter.enableScaling(false)
            findViewById<ViewPager>(R.id.md_part_viewPager).adapter = headerWorkAdapter
            findViewById<ViewPager>(R.id.md_part_viewPager).setPageTransformer(false, viewPagerAdapter)
        }
    }

    /**
     * 请求头部订单
     */
    internal fun reqGetHeader(vendId: String?,isReload: Boolean) {
        // The fixed fields are added to the shared screenJSONObject, so filter keys from
        // ScreenDialog travel with them. A null vendId requests all suppliers, and a specific one
        // loads a single group.
        this.isRequest = "1"
        screenJSONObject.put("beId", beId)
        screenJSONObject.put("storeId",MdGlobalDefines.storeId)
        screenJSONObject.put("vendId",vendId)
        screenJSONObject.put("personId",personId)
        screenJSONObject.put("modelId",tag)
        screenJSONObject.put("termType","M")
        screenJSONObject.put("version","1")
        screenJSONObject.put("startDate",mStartDate)
        screenJSONObject.put("endDate",mEndDate)
        // The endpoint URL is built from appInfo's appUrl and app. The token goes in the
        // Authorization header, and the OkGo tag ties the request to this activity.
        OkGo.post<V3Response<ResReceiveBillBo>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/getheaders")
                .tag(this).headers("Authorization", token)
                .upJson(screenJSONObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResReceiveBillBo>>(this, object :
                    TypeReference<V3Response<ResReceiveBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResReceiveBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Data is used only when the body and returnObject are present and result
                        // is "SUCCESS"; any other body shows its returnTag as a warning.
                        if (null != body && null != body.returnObject && body.result == "SUCCESS") {
                            val resReceiveBillBo = body.returnObject
                            val list = resReceiveBillBo.orderBills
                            // A null bills list becomes an empty list, so the size checks and
                            // forEach calls elsewhere work; this empty list is also what marks a
                            // group as not yet loaded. The first group is expanded.
                            list.forEachIndexed { index, headerBillBo ->
                                if (null == headerBillBo.bills) {
                                    headerBillBo.bills = ArrayList()
                                }
                                if (0 == index) {
                                    headerBillBo.expend = true
                                }
                            }
                            // There are three cases. A reload replaces the groups and the header
                            // cards. A first load, where the adapter list is null, does the same.
                            // A lazy load copies only the bills of the response group whose vendId
                            // matches the requested one into the existing group with that vendId,
                            // so expansion and selection state elsewhere are kept.
                            if (isReload) {
                                adapter.receiveOrderBills = resReceiveBillBo.orderBills
                                reloadBill(resReceiveBillBo.operationBills)
                            } else if (null == adapter.receiveOrderBills) {
                                // 全部替换
                                adapter.receiveOrderBills = resReceiveBillBo.orderBills
                                reloadBill(resReceiveBillBo.operationBills)
                            } else {
                                adapter.receiveOrderBills?.forEach { headerBill ->
                                    resReceiveBillBo.orderBills.forEach { bill ->
                                        if (bill.vendId == vendId && headerBill.vendId == vendId) {
                                            headerBill.bills = bill.bills
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataChanged()
                        } else {
                            Toasty.warning(this@MdReceiveActivity, body?.returnTag?:"",Toast.LENGTH_LONG).show()
                        }
                        // Resetting the flag on both the success and the error path ends the
                        // polling threads; without it they would keep waiting.
                        isRequest = "0"
                    }
                    override fun onMyError(response: Response<V3Response<ResReceiveBillBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        // 请求出错
                        isRequest = "0"
                    }
                })
    }

    /**
     * 验证送货单号
     */
    internal fun reqCheckDeliverNo(vendId: String?,deliverNo: String, successCallBack:()-> Unit, failCallBack:(msg:String)-> Unit) {
        // Builds its own request body, so the getheaders filter in screenJSONObject is neither
        // sent nor changed.
        val sendJsonObj = JSONObject()
        sendJsonObj.put("beId", beId)
        sendJsonObj.put("storeId",MdGlobalDefines.storeId)
        sendJsonObj.put("personId",personId)
        sendJsonObj.put("deliverNo",deliverNo)
        sendJsonObj.put("vendId",vendId)
        sendJsonObj.put("modelId",tag)
        sendJsonObj.put("termType","M")
        sendJsonObj.put("version","1")
        OkGo.post<V3Response<ResCheckDeliverNo>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/checkDeliverNo")
                .tag(this).headers("Authorization", token)
                .upJson(sendJsonObj.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckDeliverNo>>(this, object :
                    TypeReference<V3Response<ResCheckDeliverNo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckDeliverNo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A "true" result in returnObject calls the success callback, and any
                        // other result passes its msg to the failure callback. A failed envelope
                        // passes the returnObject text or "验证失败", and a transport error passes
                        // "请求失败".
                        if (null != body && null != body.returnObject && body.result == "SUCCESS") {
                            val returnObject = body.returnObject
                            if ("true" == returnObject.result) {
                                successCallBack.invoke()
                            } else {
                                failCallBack.invoke(returnObject.msg)
                            }
                        } else {
                            failCallBack.invoke(body?.returnObject?.toString() ?: "验证失败")
                        }
                    }

                    override fun onMyError(response: Response<V3Response<ResCheckDeliverNo>>?, e: Exception) {
                        super.onMyError(response, e)
                        failCallBack.invoke("请求失败")
                    }
                })
    }

    /**
     * Delivered on the main thread while the activity is between onResume and onPause; each event
     * triggers the same full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveLoadHeadEvent) {
        refresh()
    }
}
