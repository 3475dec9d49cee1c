/*
 * Drives one replenishment batch screen: it reads the batch id, title, status and reason from the
 * launching intent, lists the batch's items, and lets the user look up an item by typed input,
 * camera scan or tapping a row. Each lookup posts to the replenish getitem endpoint and opens
 * ReplenishDetailDialog on the returned item. Deletes go through the resetitem endpoint, whose
 * reply replaces the shared resDetail and redraws the list through loadBill. Submitting calls
 * genbil, posts a ReplenishHeaderEvent and closes the screen. EventBus events from other screens
 * can also load a bill, finish, or delete items.
 */
package com.evlerex.mobile.md.activity.replenish

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.qrcode.core.QRCodeView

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
import com.evlerex.mobile.md.adapter.replenish.ReplenishDetailAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.detail.ReplenishDetailDialog
import com.evlerex.mobile.md.event.loss.LossDeleteHistoryEvent
import com.evlerex.mobile.md.event.loss.LossDeleteItemEvent
import com.evlerex.mobile.md.event.replenish.ReplenishFinishEvent
import com.evlerex.mobile.md.event.replenish.ReplenishHeaderEvent
import com.evlerex.mobile.md.event.replenish.ReplenishLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailItemBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.module.ResItemBo

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Scanner callbacks arrive through QRCodeView.Delegate and clicks through View.OnClickListener.
 * Every server reply that carries a bill goes through loadBill, so the list, resDetail and
 * operBatchId stay in step.
 */
class MdReplenishDetailActivity : MdCameraActivity(), QRCodeView.Delegate, View.OnClickListener {

    private var title: String? = null
    /**
     * Null until the intent supplies one or a server reply sets it in loadBill; it is sent as-is,
     * even when null, in every request body.
     */
    private var operBatchId: String? = null
    private var replenishReason: String? = null
    private var replenishReasonName: String? = null
    /**
     * The simple class name serves three purposes: the modelId in request bodies, the OkGo request
     * tag, and the prefix of every dialog fragment tag.
     */
    private val tag = this.javaClass.simpleName
    lateinit var adapter: ReplenishDetailAdapter
    /**
     * One dialog instance is reused for every lookup; showDetailDialog refills its fields before
     * each show.
     */
    val dialog = ReplenishDetailDialog()
    /**
     * The last bill received from the server or from a ReplenishLoadBillEvent; the submit checks
     * test its items list.
     */
    var resDetail: ResDetailBillBo? = null
    /**
     * Set only in reqItem's success branch, just before showDetailDialog reads it, so the lateinit
     * field is filled before use.
     */
    private lateinit var currentItem: ResItemBo
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
    }

    /**
     * Filled in initView with the real display size, then passed as width and height to every
     * dialog this screen opens.
     */
    val metrics = DisplayMetrics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizing the window when the soft keyboard opens keeps the barcode input field visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.md_activity_replenish_detail)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // A fresh screen with no operBatchId in the intent skips the fetch; once loadBill has
        // stored the server's id, later resumes reload the details.
        if (operBatchId != null) {
            reqGetDetails()
        }
    }

    private fun initView() {
        operBatchId = intent.extras?.getString("operBatchId")
        title = intent.extras?.getString("title")
        // A missing status defaults to "10", the only value for which lookups, deletes and submit
        // are allowed throughout this screen.
        status = intent.extras?.getString("status", "10")
        replenishReason = intent.extras?.getString("replenishReason")
        replenishReasonName = intent.extras?.getString("replenishReasonName")

        // getRealMetrics includes system bar areas, which matches the full-screen layout flag set
        // just below.
        windowManager.defaultDisplay.getRealMetrics(metrics)

        decor = window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        adapter = ReplenishDetailAdapter(this)
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view)
                .setHasFixedSize(true)
        // Without a title extra, the header shows today's date in the yyyy年MM月dd日 pattern followed
        // by a fixed suffix.
        if (title != null) {
            findViewById<TextView>(R.id.md_part_detail_vendName).text = title
        } else {
            val date = Date()
            val dataFormat = SimpleDateFormat("yyyy年MM月dd日")
            findViewById<TextView>(R.id.md_part_detail_vendName).text = dataFormat.format(date) + "补货"
        }
        findViewById<TextView>(R.id.md_part_detail_businessName).text = "无前置单据"

    }

    private fun initEvent() {
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // Tapping a row looks its barcode up again with hasHistory "1" and codeType
                // "BARCODE", which opens the detail dialog for that item. This happens only when
                // status is "10" and isFastClick() returns false.
                if (!isFastClick() && "10" == status) {
                    // childPosition indexes the flat replenishItems list directly; groupPosition
                    // is ignored.
                    val item = this@MdReplenishDetailActivity.adapter.replenishItems[childPosition] as ResDetailItemBo
                    reqItem(item.barCode, operBatchId, "1", "BARCODE")
                }
            }

        })
        adapter.mButtonClickListener = object : ReplenishDetailAdapter.OnButtonClickListener {
            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
                // This sends the same request as a row tap.
                if (!isFastClick()) {
                    val item = adapter.replenishItems[childPosition] as ResDetailItemBo
                    reqItem(item.barCode, operBatchId, "1", "BARCODE")
                }
            }

            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                // Deleting first asks for confirmation; the item's id reaches reqDeleteItem only
                // if the user confirms.
                if (isFastClick() || "10" != status) {
                    return
                }
                val item = adapter.replenishItems[childPosition] as ResDetailItemBo
                showDeleteItemMessageDialog(item.itemId)
            }
        }
        // Handles two input paths. A soft keyboard "done" action arrives with a null event. A
        // hardware key-down with key code 66 arrives with an event. Either one submits the field
        // text with hasHistory "0" and clears the field. Other actions, or any status other than
        // "10", return false so the default handling runs.
        findViewById<EditText>(R.id.md_part_input_barcode).setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if ((event == null && "10" == this.status && actionId == EditorInfo.IME_ACTION_DONE)) {
                reqItem(this.findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), operBatchId, "0")
                this.findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                true
            } else if ("10" == this.status) {
                if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == 66) {
                    reqItem(this.findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), operBatchId, "0")
                    this.findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                    return@setOnEditorActionListener true
                } else {
                    return@setOnEditorActionListener false
                }
            } else {
                return@setOnEditorActionListener false
            }
        }
        // Every click is routed to onClick below. Only the finish button is handled here; all ids
        // are also forwarded to super.onClick.
        findViewById<ImageView>(R.id.md_part_detail_input).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_2).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_finish_btn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (isFastClick()) {
            return
        }
        // The finish button opens the submit confirmation only when status is "10"; super.onClick
        // still runs afterwards.
        if (v?.id == R.id.md_part_finish_btn && "10" == status) {
            showFinishMessageDialog()
        }
        super.onClick(v)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Clicking the input icon runs this activity's onClick before the lookup. A null result,
        // or a status other than "10", is ignored.
        findViewById<ImageView>(R.id.md_part_detail_input)?.callOnClick()
        if (result != null && "10" == status) {
            reqItem(result, operBatchId, "0")
        }
    }

    private fun showDetailDialog() {
        // If a fragment with this tag is already attached, the call returns, so repeated lookups
        // cannot stack two detail dialogs.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }
        // The dialog receives the session identity, endpoint, reasons and the current item so it
        // can make its own requests. loadingDialog must be non-null at this point or the !!
        // throws.
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.beId = beId
        dialog.storeId = MdGlobalDefines.storeId
        dialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        dialog.personName = personName
        dialog.personId = personId
        dialog.token = token
        dialog.item = currentItem
        dialog.appInfo = GlobalDefines.appInfo
        dialog.loadingDialog = loadingDialog!!
        dialog.webUrl = webIscsUrl
        dialog.replenishReason = replenishReason
        dialog.replenishReasonName = replenishReasonName
        dialog.operBatchId = operBatchId
        dialog.activity = this
        // A delete requested inside the dialog carries an operBatchSeq. reqDeleteItem passes that
        // to reloadData after success, so the open dialog refreshes instead of closing.
        dialog.setMOnReplenishDetailDialogListener(object : ReplenishDetailDialog.OnReplenishDetailDialogListener {
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqDeleteItem(operBatchSeq, itemId)
                startScan()

            }
        })
        dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
        // The camera is stopped while any dialog is shown; each dialog's outcome path calls
        // startScan again.
        stopCamera()
    }

    /**
     * Confirmation uses the same tag guard as the detail dialog.
     */
    private fun showDeleteItemMessageDialog(itemId: String?) {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE_DELETE_ITEM") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        mdd.setRealWidth(metrics.widthPixels)
        mdd.setRealHeight(metrics.heightPixels)
        mdd.setTitle("提示")
        mdd.setMsg("确认删除？")
        mdd.setMOnMessageDialogDoubleListener(object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onCancelClick() {
                startScan()
            }

            override fun onConfirmClick() {
                // A null operBatchSeq means the success handler skips dialog.reloadData.
                reqDeleteItem(null, itemId)
                startScan()
            }

            override fun onResume() {
            }
        })
        mdd.show(supportFragmentManager, tag + "DIALOG_MESSAGE_DELETE_ITEM")
        stopCamera()
    }

    private fun showFinishMessageDialog() {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE_FINISH") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        mdd.setRealWidth(metrics.widthPixels)
        mdd.setRealHeight(metrics.heightPixels)
        mdd.setTitle("提交补货")
        mdd.setMsg("确认提交本次补货信息？")
        mdd.setMOnMessageDialogDoubleListener(object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onCancelClick() {
                startScan()
            }

            override fun onConfirmClick() {
                // Submit is refused when there is no bill, its items are null, or the list is
                // empty. In that case a warning is shown, scanning restarts and no request is
                // sent.
                if (resDetail == null || (resDetail?.items == null || resDetail!!.items!!.size == 0)) {
                    startScan()
                    Toasty.warning(this@MdReplenishDetailActivity, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                    return
                }
                reqGenbil()
            }

            override fun onResume() {
            }
        })
        mdd.show(supportFragmentManager, tag + "DIALOG_MESSAGE_FINISH")
        stopCamera()
    }

    /**
     * Loads the whole batch; on success loadBill redraws the list. On failure the server's
     * returnTag, or an empty string, is shown as a warning.
     */
    private fun reqGetDetails() {
        val jsonObject = JSONObject().apply {
            this["beId"] = beId
            this.put("storeId", MdGlobalDefines.storeId)
            this.put("modelId", tag)
            this.put("personId", personId)
            this.put("termType", "M")
            this.put("version", "1")
            this.put("operBatchId", operBatchId)
            this.put("terminalId", MdGlobalDefines.androidIdSecure)

        }

        OkGo.post<V3Response<ResDetailBillBo>>(webIscsUrl + "/mobile/replenish/getdetails")
                .tag(tag)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Success needs both result "SUCCESS" and a non-null returnObject.
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            resDetail = body.returnObject
                            loadBill()
                        } else {
                            val msg = body?.returnTag ?: ""
                            Toasty.warning(this@MdReplenishDetailActivity, msg).show()
                        }
                    }
                })
    }

    /**
     * Falls back to MdGlobalDefines.codeType because codeType is passed as null.
     */
    private fun reqItem(barcode: String, operBatchId: String?, hasHistory: String) {
        reqItem(barcode, operBatchId, hasHistory, null)
    }

    private fun reqItem(barcode: String, operBatchId: String?, hasHistory: String, codeType: String?) {
        val jsonObject = JSONObject().apply {
            this["beId"] = beId
            this.put("storeId", MdGlobalDefines.storeId)
            this.put("modelId", tag)
            this.put("personId", personId)
            this.put("termType", "M")
            this.put("version", "1")
            this.put("barCode", barcode)
            // Row taps force "BARCODE"; typed and scanned input use the global default code type.
            this.put("codeType", if (codeType == null) MdGlobalDefines.codeType else codeType)
            this.put("operBatchId", operBatchId)
            this.put("terminalId", MdGlobalDefines.androidIdSecure)
            // The key is sent spelled "hasHistorty", exactly as the server receives it.
            this.put("hasHistorty", hasHistory)

        }

        OkGo.post<V3Response<ResItemBo>>(webIscsUrl + "/mobile/replenish/getitem")
                .tag(tag)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this, object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            currentItem = body.returnObject
                            showDetailDialog()
                        } else {
                            // On a failed lookup, requestFocuse() runs before the warning and
                            // scanning restarts, since no dialog will open to do it later.
                            requestFocuse()
                            val msg = body?.returnTag ?: ""
                            Toasty.warning(this@MdReplenishDetailActivity, msg, Toast.LENGTH_LONG).show()
                            startScan()
                        }
                    }
                })
    }

    /**
     * Removes one item from the batch by itemId, plus operBatchSeq when the detail dialog started
     * the delete.
     */
    private fun reqDeleteItem(operBatchSeqParam: String?, itemId: String?) {
        val jsonObject = JSONObject().apply {
            this["beId"] = beId
            this.put("storeId", MdGlobalDefines.storeId)
            this.put("modelId", tag)
            this.put("personId", personId)
            this.put("termType", "M")
            this.put("version", "1")
            this.put("operBatchId", operBatchId)
            this.put("itemId", itemId)
            this.put("operBatchSeq", operBatchSeqParam)
            this.put("terminalId", MdGlobalDefines.androidIdSecure)

        }

        OkGo.post<V3Response<ResDetailBillBo>>(webIscsUrl + "/mobile/replenish/resetitem")
                .tag(tag)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body != null && body.result == "SUCCESS") {
                            // A success with no bill object clears the list and closes the detail
                            // dialog.
                            if (body.returnObject == null) {
                                resDetail!!.items = ArrayList()
                                loadBill()
                                this@MdReplenishDetailActivity.dialog.dismiss()
                                return
                            }
                            resDetail = body.returnObject
                            loadBill()
                            // Only deletes that came from the detail dialog or an event carry a
                            // sequence; those refresh the still-open dialog for that sequence.
                            if (operBatchSeqParam != null) {
                                this@MdReplenishDetailActivity.dialog.reloadData(operBatchSeqParam)
                            }
                        } else {
                            // A failure leaves resDetail and the list unchanged.
                            val msg = body?.returnTag ?: ""
                            Toasty.warning(this@MdReplenishDetailActivity, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * Submits the batch with page "1" and the inherited pageSize. The reply header goes to other
     * screens as a ReplenishHeaderEvent, then this screen finishes; on failure it stays open with
     * a warning.
     */
    private fun reqGenbil() {
        val jsonObject = JSONObject().apply {
            this["beId"] = beId
            this.put("storeId", MdGlobalDefines.storeId)
            this.put("pageSize", pageSize)
            this.put("page", "1")
            this.put("modelId", tag)
            this.put("personId", personId)
            this.put("termType", "M")
            this.put("version", "1")
            this.put("operBatchId", operBatchId)
            this.put("terminalId", MdGlobalDefines.androidIdSecure)
            this.put("operator", personName)

        }
        // This request is tagged with the activity instance, while the other requests use the tag
        // string.
        OkGo.post<V3Response<ResHeaderBo>>(webIscsUrl + "/mobile/replenish/genbil")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this, object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            EventBus.getDefault().post(ReplenishHeaderEvent(body.returnObject))
                            finish()
                        } else {
                            val msg = body?.returnTag ?: ""
                            Toasty.warning(this@MdReplenishDetailActivity, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }


    /**
     * The server's operBatchId replaces the local one, so later lookups, deletes, submits and the
     * onResume refresh all target the batch the server returned. A null items list shows as empty.
     */
    fun loadBill() {
        operBatchId = resDetail!!.operBatchId
        adapter.replenishItems = resDetail!!.items ?: ArrayList()
        adapter.notifyDataChanged()
    }

    /**
     * EventBus delivers this on the main thread. It replaces the bill and the header title with
     * the event's values, then adopts the bill's batch id through loadBill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReplenishLoadBillEvent) {
        resDetail = event.resDetail
        title = event.resDetail.title
        findViewById<TextView>(R.id.md_part_detail_vendName).text = title
        loadBill()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReplenishFinishEvent) {
        if ("beforeReplenishFinish" == event.type) {
            if (event.confirm) {
                // This applies the same empty-bill rule as the submit dialog, so a confirmed
                // finish from elsewhere cannot submit an empty batch.
                if (resDetail == null || (resDetail?.items == null || resDetail!!.items!!.size == 0)) {
                    startScan()
                    Toasty.warning(this@MdReplenishDetailActivity, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                    return
                }
                reqGenbil()
            } else {
                startScan()
            }
        } else {
            // Any event type other than "beforeReplenishFinish" closes the screen without
            // submitting.
            finish()
        }
    }

    /**
     * Scanning restarts whether or not the delete was confirmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossDeleteItemEvent) {
        if (event.delete) {
            reqDeleteItem(event.operBatchSeq, event.itemId)
        }
        startScan()
    }

    /**
     * Same delete as above, but scanning is not restarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossDeleteHistoryEvent) {
        if (event.delete) {
            reqDeleteItem(event.operBatchSeq, event.itemId)
        }
    }

}
