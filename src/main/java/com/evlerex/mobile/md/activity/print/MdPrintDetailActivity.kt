/*
 * Shows one print-card batch and lets the user add items by scanning or typing a barcode, inspect
 * or delete an item in a PrintDetailDialog, and submit the batch. Batch data arrives from
 * reqGetDetails (run on every resume once a batch id is known) or from a PrintLoadBillEvent, is
 * stored in resPrintDetail, and is pushed into the adapter by loadBill, which also takes the batch
 * id from that data. A barcode goes through reqItem; a successful reply fills currentItem and
 * opens the shared dialog. Deletes can come from the row button, the dialog listener or EventBus
 * events, and all of them go through reqDeleteItem, which refreshes both the list and the dialog.
 * Submitting calls reqGenbil, which posts a PrintHeaderEvent and closes the activity; barcode
 * input and submit only work while status is "10".
 */
package com.evlerex.mobile.md.activity.print

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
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
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.print.PrintDetailAdapter
import com.evlerex.mobile.md.dialog.detail.PrintDetailDialog
import com.evlerex.mobile.md.event.print.PrintDeleteHistoryEvent
import com.evlerex.mobile.md.event.print.PrintDeleteItemEvent
import com.evlerex.mobile.md.event.print.PrintFinishEvent
import com.evlerex.mobile.md.event.print.PrintHeaderEvent
import com.evlerex.mobile.md.event.print.PrintLoadBillEvent
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.print.PrintItemBo
import com.evlerex.mobile.md.module.print.ResPrintDetailBo
import com.evlerex.mobile.md.module.print.ResPrintHeaderBo

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.md_activity_print_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdPrintDetailActivity : MdCameraActivity(), View.OnClickListener {

    /**
     * Serves three roles: the OkGo tag on most requests, the modelId sent in every request body,
     * and the prefix of the dialog's fragment tag.
     */
    private val tag = MdPrintDetailActivity::class.java.simpleName
    lateinit var adapter: PrintDetailAdapter
    /**
     * Null until the intent supplies it or loadBill copies it from a server reply; every request
     * sends it, and onResume only fetches details when it is set.
     */
    private var operBatchId: String? = null
    /**
     * Holds the last batch detail from the server or from a PrintLoadBillEvent; loadBill and the
     * empty-reply path of reqDeleteItem dereference it with !!, so it must be set before either
     * runs.
     */
    var resPrintDetail: ResPrintDetailBo? = null
    private var title: String? = null
    /**
     * Both lists are filled from preferences in initView and handed to the dialog by reference
     * each time it is shown; they stay empty when the stored string is missing.
     */
    var capacityList = ArrayList<String>()
    var reasonList = ArrayList<FieldBo>()
    /**
     * Set only by a successful reqItem reply, just before showDetailDialog reads it; reading it
     * earlier throws because it is lateinit.
     */
    private lateinit var currentItem: ResItemBo
    /**
     * One dialog instance is reused for every item, which lets reqDeleteItem dismiss it or reload
     * its data after a delete.
     */
    val dialog = PrintDetailDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize mode makes the layout shrink when the keyboard opens, so the barcode field stays
        // visible.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        setContentView(R.layout.md_activity_print_detail)

        // initView must run first because initEvent registers listeners on the lateinit adapter
        // that initView creates.
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume with no batch id nothing is fetched; once loadBill has set the id,
        // every later resume re-fetches, which refreshes the list when the user comes back.
        if (null != operBatchId)
            reqGetDetails()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    private fun initView() {
        operBatchId = this.intent?.extras?.getString("operBatchId")
        title = this.intent?.extras?.getString("title", null)
        // Defaults to "10" both when the extra is absent and when the intent has no extras at all;
        // later code checks for this value before accepting barcode input or a submit.
        status = this.intent?.extras?.getString("status","10")?:"10"
        decor = window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The stored value is a JSON array of strings; the empty-string default skips parsing and
        // leaves capacityList as the empty list it was created as.
        val priceString = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("labCapacity", "")
        if (priceString != "") {
            capacityList = JSONArray.parseArray(priceString, String::class.java) as ArrayList<String>
        }

        val rePriceString = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("labReason", "")
        if (rePriceString != "") {
            reasonList = JSONArray.parseArray(rePriceString, FieldBo::class.java) as ArrayList<FieldBo>
        }

        adapter = PrintDetailAdapter(this)

        md_part_detail_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        md_part_detail_recycler_view.adapter = adapter
        md_part_detail_recycler_view.setHasFixedSize(true)
        // Without a title from the intent, the heading is built from today's date in
        // year-month-day form followed by a fixed suffix.
        if (title != null)
            md_part_detail_vendName.text = title
        else {
            val lunar = Date()
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            md_part_detail_vendName.text = "${sdf.format(lunar)}牌卡打印"
        }
        md_part_detail_businessName.text = "无前置单据"
    }

    private fun initEvent() {
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(
                groupedAdapter: GroupedRecyclerViewAdapter?,
                holder: BaseViewHolder?,
                groupPosition: Int,
                childPosition: Int
            ) {
                // Guards against repeated taps; the row click and the check button both request
                // the tapped item with hasHistory "1" and codeType "BARCODE", while scanned or
                // typed input sends "0" and the default code type.
                if (isFastClick()) return
                val barCode = (adapter.printBills[childPosition] as PrintItemBo).barCode
                reqItem(barCode, operBatchId, "1", "BARCODE")
            }
        })
        adapter.mButtonClickListener = object : PrintDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(
                view: View,
                groupPosition: Int,
                childPosition: Int
            ) {
                if (isFastClick()) return
                val printCard = adapter.printBills[childPosition] as PrintItemBo
                // Confirming sends the delete for this row's sequence and item id; cancelling
                // restarts scanning. The camera is stopped while the question is on screen.
                showMessageDialogDouble(
                    "删除牌卡",
                    "确认删除本条牌卡信息？",
                        { reqDeleteItem(printCard.operBatchSeq, printCard.itemId) },
                        { startScan() })
                stopCamera()
            }

            override fun onCheckClick(
                view: View,
                groupPosition: Int,
                childPosition: Int
            ) {
                if (isFastClick()) return
                val barCode = (adapter.printBills[childPosition] as PrintItemBo).barCode
                reqItem(barCode, operBatchId, "1", "BARCODE")
            }

        }

        // Two entry paths submit the typed barcode: the soft keyboard's Done action arrives with a
        // null event, and a hardware Enter arrives as a key-down event. Both clear the field after
        // sending and return true; everything else returns false so default handling goes on.
        md_part_input_barcode.setOnEditorActionListener { _, actionId, event ->
            if ("10" == status && event == null && actionId == EditorInfo.IME_ACTION_DONE){
                reqItem(md_part_input_barcode.text.toString(), operBatchId, "0")
                md_part_input_barcode.setText("")
                return@setOnEditorActionListener true
            }
            if ("10" == status && event?.action == KeyEvent.ACTION_DOWN) {
                when(event.keyCode){
                    KeyEvent.KEYCODE_ENTER -> {
                        reqItem(md_part_input_barcode.text.toString(), operBatchId, "0")
                        md_part_input_barcode.setText("")
                        return@setOnEditorActionListener true
                    }
                }
            }
            false
        }

        md_part_detail_input.setOnClickListener(this)
        md_part_detail_scan.setOnClickListener(this)
        md_part_detail_back_1.setOnClickListener(this)
        md_part_detail_back_2.setOnClickListener(this)
        md_part_finish_btn.setOnClickListener(this)
        md_part_continue_scan_img.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Drops a second click that comes too soon; ids not handled here still reach super.onClick
        // below.
        if (isFastClick())
            return

        when (v?.id) {
            R.id.md_part_finish_btn -> {
                if("10" == status) {
                    showMessageDialogDouble("申请打印",
                            "确认提交本次打印申请？",
                            {
                                // Submits only when the loaded batch has at least one item; an
                                // empty or missing list gives a warning and scanning resumes.
                                if (resPrintDetail?.items != null && resPrintDetail?.items!!.size != 0)
                                    reqGenbil()
                                else {
                                    startScan()
                                    Toasty.warning(this, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                                }
                            },
                            { startScan() })
                    stopCamera()
                }
            }
        }
        // Runs for every click, including the finish button, so the base class handles the input,
        // scan and back views registered in initEvent.
        super.onClick(v)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Triggers the same click handling as tapping the input view, then requests the scanned
        // code as a new entry with hasHistory "0".
        md_part_detail_input?.callOnClick()
        if (result != null) {
            reqItem(result,operBatchId,"0")
        }
    }

    override fun onScanQRCodeOpenCameraError() {}

    private fun showDetailDialog() {
        // If a dialog with this tag is already attached, nothing happens, so two quick scans
        // cannot stack two dialogs.
        val fragment = supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG")
        if (fragment == null) {
            // getRealMetrics reports the full display size, including the system bars, and the
            // dialog uses this to size itself.
            windowManager.defaultDisplay.apply {
                val metrics = DisplayMetrics()
                getRealMetrics(metrics)
                dialog.realWidth = metrics.widthPixels
                dialog.realHeight = metrics.heightPixels
            }
            dialog.apply {
                this.beId = this@MdPrintDetailActivity.beId
                this.storeId = MdGlobalDefines.storeId
                this.androidIdSecure = MdGlobalDefines.androidIdSecure
                this.personName = this@MdPrintDetailActivity.personName
                this.personId = this@MdPrintDetailActivity.personId
                this.token = this@MdPrintDetailActivity.token
                this.item = currentItem
                this.appInfo = GlobalDefines.appInfo
                // Throws if the base class has not created loadingDialog by this point.
                this.loadingDialog = this@MdPrintDetailActivity.loadingDialog!!
                this.webUrl = this@MdPrintDetailActivity.webIscsUrl
                this.operBatchId = this@MdPrintDetailActivity.operBatchId
                this.capacityList = this@MdPrintDetailActivity.capacityList
                this.reasonList = this@MdPrintDetailActivity.reasonList
                this.mActivity = this@MdPrintDetailActivity
                this.mOnPrintDetailDialogListener =
                    object : PrintDetailDialog.OnPrintDetailDialogListener {
                        // A delete made inside the dialog goes through the same request as a
                        // delete from the list, so both stay in sync.
                        override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                            reqDeleteItem(operBatchSeq,itemId)
                        }
                    }
            }.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
            // Scanning stays off while the dialog is open; the cancel and delete paths call
            // startScan again.
            stopCamera()
        }
    }

    //请求牌卡详情
    private fun reqGetDetails(){
        // Every request here sends the same identity fields: beId, storeId, the class tag as
        // modelId, personId, termType "M", version "1" and the terminal id.
        val json = JSONObject().also {
            it["beId"] = beId
            it["storeId"] = MdGlobalDefines.storeId
            it["modelId"] = tag
            it["personId"] = personId
            it["termType"] = "M"
            it["version"] = "1"
            it["operBatchId"] = operBatchId
            it["terminalId"] = MdGlobalDefines.androidIdSecure
        }
        OkGo.post<V3Response<ResPrintDetailBo>>("$webIscsUrl/mobile/lab/getdetails")
            .tag(tag)
            .headers("Authorization", iscsToken)
            .upJson(json.toString())
            .execute(
                object : TzJsonCallback<V3Response<ResPrintDetailBo>>(
                    this,
                    object : TypeReference<V3Response<ResPrintDetailBo>>() {},
                    loadingDialog
                ) {
                    override fun onSuccess(response: Response<V3Response<ResPrintDetailBo>>?) {
                        super.onSuccess(response)
                        // A reply without a body object keeps the previous detail; loadBill still
                        // runs if earlier data exists, so the old list is shown again.
                        if (response?.body()?.returnObject != null) {
                            resPrintDetail = response?.body()?.returnObject
                        }
                        if (resPrintDetail != null)
                            loadBill()
                    }
                })
    }

    //请求单品信息返回
    private fun reqItem(barcode: String?,
                        operBatchId: String?,
                        hasHistory: String,
                        codeType: String? = null) {
        val json = JSONObject().also {
            it["beId"] = beId
            it["storeId"] = MdGlobalDefines.storeId
            it["modelId"] = tag
            it["personId"] = personId
            it["termType"] = "M"
            it["version"] = "1"
            it["barCode"] = barcode
            // When no code type is passed, as with scanned or typed input, the global default is
            // sent.
            it["codeType"] = codeType ?: MdGlobalDefines.codeType
            it["operBatchId"] = operBatchId
            it["terminalId"] = MdGlobalDefines.androidIdSecure
            it["hasHistorty"] = hasHistory
        }
        OkGo.post<V3Response<ResItemBo>>("$webIscsUrl/mobile/lab/getitem").tag(tag)
            .headers("Authorization", iscsToken)
            .upJson(json.toString())
            .execute(object : TzJsonCallback<V3Response<ResItemBo>>(
                this@MdPrintDetailActivity,
                object : TypeReference<V3Response<ResItemBo>>() {},
                loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                    super.onSuccess(response)
                    // The item dialog opens only when the reply has both a body object and result
                    // "SUCCESS". Otherwise the server's returnTag is shown, or an empty toast if
                    // there is none, focus goes back to the input and scanning restarts.
                    if (response?.body()?.returnObject != null && response.body()?.result == "SUCCESS") {
                        currentItem = response.body()?.returnObject!!
                        showDetailDialog()
                    } else {
                        requestFocuse()
                        Toasty.warning(
                            this@MdPrintDetailActivity,
                            response?.body()?.returnTag ?: "",
                            Toast.LENGTH_LONG
                        ).show()
                        startScan()
                    }
                }
            })
    }

    //请求删除指定序号
    fun reqDeleteItem(operBatchSeq: String?, itemId: String?) {
        val json = JSONObject().also {
            it["beId"] = beId
            it["storeId"] = MdGlobalDefines.storeId
            it["modelId"] = tag
            it["personId"] = personId
            it["termType"] = "M"
            it["version"] = "1"
            it["operBatchId"] = operBatchId
            it["itemId"] = itemId
            it["operBatchSeq"] = operBatchSeq
            it["terminalId"] = MdGlobalDefines.androidIdSecure
        }
        OkGo.post<V3Response<ResPrintDetailBo>>("$webIscsUrl/mobile/lab/resetitem").tag(tag)
            .headers("Authorization", iscsToken)
            .upJson(json.toString())
            .execute(object : TzJsonCallback<V3Response<ResPrintDetailBo>>(
                this@MdPrintDetailActivity,
                object : TypeReference<V3Response<ResPrintDetailBo>>() {},
                loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResPrintDetailBo>>?) {
                    super.onSuccess(response)
                    // On success with no body object, the batch is treated as now empty: the items
                    // are cleared locally and the dialog is dismissed. With a body object, the new
                    // detail replaces the old and the dialog reloads the same sequence when one
                    // was given.
                    if (response?.body()?.result == "SUCCESS") {
                        if (response?.body()?.returnObject == null) {
                            resPrintDetail!!.items = ArrayList()
                            loadBill()
                            dialog.dismiss()
                        } else {
                            resPrintDetail = response?.body()?.returnObject
                            loadBill()
                            operBatchSeq?.let { dialog.reloadData(it) }
                        }
                    } else {
                        // On failure the list and dialog are left unchanged and only the server's
                        // message is shown.
                        Toasty.warning(this@MdPrintDetailActivity, response?.body()?.returnTag ?: "", Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    //申请打印
    private fun reqGenbil(){
        val json = JSONObject().also {
            it["beId"] = beId
            it["storeId"] = MdGlobalDefines.storeId
            // Sends a fixed first page using the inherited pageSize.
            it["pageSize"] = pageSize
            it["page"] = "1"
            it["modelId"] = tag
            it["personId"] = personId
            it["termType"] = "M"
            it["version"] = "1"
            it["operBatchId"] = operBatchId
            it["terminalId"] = MdGlobalDefines.androidIdSecure
            it["operator"] = personName
        }
        OkGo.post<V3Response<ResPrintHeaderBo>>("$webIscsUrl/mobile/lab/genbil").tag(this)
            .headers("Authorization", iscsToken)
            .upJson(json.toString())
            .execute(object : TzJsonCallback<V3Response<ResPrintHeaderBo>>(
                this@MdPrintDetailActivity,
                object : TypeReference<V3Response<ResPrintHeaderBo>>() {},
                loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResPrintHeaderBo>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.returnObject != null && response.body()?.result == "SUCCESS") {
                        // The header event is posted before finish, so subscribers get the new
                        // print header while this screen closes.
                        EventBus.getDefault().post(PrintHeaderEvent(response.body()?.returnObject!!))
                        finish()
                    } else {
                        Toasty.warning(this@MdPrintDetailActivity, response?.body()?.returnTag ?: "", Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * Copies the batch id from the detail, then hands its items to the adapter and redraws the
     * list.
     */
    fun loadBill() {
        // The batch id is taken from the server's reply, so later delete, submit and resume
        // requests use whatever batch the server reports. resPrintDetail must be non-null here; a
        // null items list shows as empty.
        operBatchId = resPrintDetail!!.operBatchId
        adapter.printBills = resPrintDetail!!.items ?: ArrayList()
        adapter.notifyDataChanged()
    }

    /**
     * Replaces the detail and heading with the event's batch, even if another batch was loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrintLoadBillEvent) {
        resPrintDetail = event.resPrintDetail
        title = event.resPrintDetail.title
        md_part_detail_vendName.text = title
        loadBill()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrintFinishEvent) {
        // A "beforePrintFinish" event that was confirmed submits under the same non-empty check as
        // the finish button; one that was not confirmed only restarts scanning. Any other event
        // type closes the activity.
        if ("beforePrintFinish" == event.type) {
            if (event.confirm && resPrintDetail != null && resPrintDetail?.items != null && resPrintDetail?.items?.size != 0)
                reqGenbil()
            else {
                startScan()
                if (event.confirm)
                    Toasty.warning(this, "至少完成一条记录", Toast.LENGTH_SHORT).show()
            }
        } else
            finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrintDeleteItemEvent) {
        // Scanning restarts whether or not the delete was confirmed.
        if (event.delete)
            reqDeleteItem(event.operBatchSeq, event.itemId)
        startScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrintDeleteHistoryEvent) {
        // Unlike PrintDeleteItemEvent, this does not restart scanning afterwards.
        if (event.delete)
            reqDeleteItem(event.operBatchSeq, event.itemId)
    }

}
