/*
 * Runs one loss batch on screen. It reads the batch id, title, status, loss type and reason from
 * the launching intent and lists the batch's items. A barcode comes from the keyboard, the camera
 * scanner or a tap on a row. Each one is parsed, sent to the getitem endpoint, and the returned
 * item is opened in LossDetailDialog. Server bills flow into resDetail and then through loadBill
 * into the adapter. loadBill also replaces operBatchId, so later getitem, resetitem and genbil
 * requests use the server's batch. Editing actions run only while status equals "10". The EventBus
 * handlers at the end take load, finish and delete results on the main thread.
 */
package com.evlerex.mobile.md.activity.loss

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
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
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.loss.LossDetailAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.detail.LossDetailDialog
import com.evlerex.mobile.md.event.loss.LossDeleteHistoryEvent
import com.evlerex.mobile.md.event.loss.LossDeleteItemEvent
import com.evlerex.mobile.md.event.loss.LossFinishEvent
import com.evlerex.mobile.md.event.loss.LossHeaderEvent
import com.evlerex.mobile.md.event.loss.LossLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailItemBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.module.ResItemBo

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.md_activity_loss_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the scanner's QRCodeView.Delegate and as the click listener for its own buttons; onClick
 * passes every click on to the superclass handler.
 */
class MdLossDetailActivity : MdCameraActivity(), QRCodeView.Delegate, View.OnClickListener {

    /**
     * Simple class name, used as the OkGo request tag, as modelId in every request body and as the
     * prefix of both dialog fragment tags.
     */
    private val tag by lazy {
        this::class.java.simpleName
    }

    /**
     * One dialog instance is reused for every item; showDetailDialog sets all its inputs again
     * before each show, and reqDeleteItem dismisses it or reloads it.
     */
    val dialog = LossDetailDialog()

    /**
     * Filled with the real display size in initView and passed to every dialog as its width and
     * height.
     */
    val metrics = DisplayMetrics()

    /**
     * Null until supplied by the intent or set by loadBill; while it is null, onResume does not
     * load details.
     */
    private var operBatchId: String? = null
    var title: String? = null
    private var lossType: String? = null
    private var lossReason: String? = null

    lateinit var adapter: LossDetailAdapter
    var resDetail: ResDetailBillBo? = null
    /**
     * Set only by a successful getitem response, just before showDetailDialog reads it; calling
     * showDetailDialog before any such response throws UninitializedPropertyAccessException.
     */
    private lateinit var currentItem: ResItemBo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window resizes when the soft keyboard opens, rather than the keyboard panning over
        // the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.md_activity_loss_detail)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the bill on every resume, including the first one after onCreate when the intent
        // carried a batch id.
        if (operBatchId != null) reqGetDetails()
    }

    private fun initView() {
        operBatchId = intent.extras?.getString("operBatchId", null)
        title = intent.extras?.getString("title", null)
        // The elvis gives "10" both when extras is null and when the key is absent.
        status = intent.extras?.getString("status", "10") ?: "10"
        lossType = intent.extras?.getString("lossType", null)
        lossReason = intent.extras?.getString("lossReason", null)

        // Stores the decor view in the inherited decor field and lets the layout extend under the
        // status bar.
        window.decorView.also { decor = it }.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        windowManager.defaultDisplay.getRealMetrics(metrics)
        adapter = LossDetailAdapter(this)
        md_part_detail_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        md_part_detail_recycler_view.adapter = adapter
        md_part_detail_recycler_view.setHasFixedSize(true)
        // Without a title, the header shows a name built from today's date with the pattern above
        // and a fixed suffix.
        title?.also {
            md_part_detail_vendName.text = title
        } ?: run {
            val date = Date()
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            md_part_detail_vendName.text = "${sdf.format(date)}损溢"
        }
        md_part_detail_businessName.text = "无前置单据"
    }

    private fun initEvent() {


        // Tapping a row requests that item again by its barcode, with hasHistory "1" and codeType
        // "BARCODE". groupPosition is ignored and childPosition indexes lossItems directly.
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                if (!isFastClick()) {
                    if (status == "10") {
                        val item = this@MdLossDetailActivity.adapter.lossItems[childPosition] as ResDetailItemBo
                        val code = item.getBarCode()
                        reqItem(code, operBatchId, "1", "BARCODE")
                    }
                }
            }
        })

        // Deletion asks for confirmation and only while status is "10". The check button has no
        // status test, so it reopens the item in any status.
        adapter.mButtonClickListener = object : LossDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                if (!isFastClick()) {
                    if (status == "10") {
                        val item = adapter.lossItems[childPosition] as ResDetailItemBo
                        showDeleteItemMessageDialog(item.getItemId())
                    }
                }
            }

            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
                if (!isFastClick()) {
                    val item = adapter.lossItems[childPosition] as ResDetailItemBo
                    val code = item.getBarCode()
                    reqItem(code, operBatchId, "1", "BARCODE")
                }
            }

        }
        

        // Two paths submit the typed code with hasHistory "0" and the default code type. The first
        // is the IME done action, which arrives with a null event. The second is a hardware Enter
        // ACTION_DOWN event. Both clear the field and return true to consume the action. Key-up
        // events and other keys return false.
        md_part_input_barcode.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            // IME "done" action from the soft keyboard
            if (event == null && status == "10"
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                reqItem(md_part_input_barcode.text.toString(), operBatchId, "0")
                md_part_input_barcode.setText("")
                return@OnEditorActionListener true
            }
            if (status == "10") {
                if (event == null || event.action != KeyEvent.ACTION_DOWN) {
                } else {
                    if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        reqItem(md_part_input_barcode.text.toString(), operBatchId, "0")
                        md_part_input_barcode!!.setText("")
                        return@OnEditorActionListener true
                    }
                }
            }
            false
        })

        md_part_detail_input.setOnClickListener(this)
        md_part_detail_scan.setOnClickListener(this)
        md_part_detail_back_1.setOnClickListener(this)
        md_part_detail_back_2.setOnClickListener(this)
        md_part_finish_btn.setOnClickListener(this)
        md_part_continue_scan_img.setOnClickListener(this)
    }

    /**
     * Only the finish button is handled here; every click, including the finish button, then goes
     * to super.onClick, which receives the input, scan and back buttons registered in initEvent.
     */
    override fun onClick(v: View?) {
        if (!isFastClick()) {
            when (v?.id) {
                R.id.md_part_finish_btn -> {
                    if (status == "10") {
                        showFinishMessageDialog()
                    }
                }
            }
            super.onClick(v)
        }
    }


    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }


    /**
     * Clicks md_part_detail_input first, which runs onClick and super.onClick, and then requests
     * the scanned code when status is "10"; a null result does nothing else.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        md_part_detail_input?.also {
            it.callOnClick()
        }
        result?.also {
            if (status == "10") {
                reqItem(it, operBatchId, "0")
            }
        }
    }

    internal fun showDetailDialog(analysisRowCodeBo: AnalysisRowCodeBo) {
        // If a dialog with this tag is already attached, it returns without changing the shared
        // dialog or stopping the camera.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }

        // Copies the session, store, item and batch context into the dialog before every show. The
        // !! throws if the inherited loadingDialog is null.
        dialog.setRealWidth(metrics.widthPixels)
        dialog.setRealHeight(metrics.heightPixels)
        dialog.setBeId(beId)
        dialog.setStoreId(MdGlobalDefines.storeId)
        dialog.setAndroidIdSecure(MdGlobalDefines.androidIdSecure)
        dialog.setPersonName(personName)
        dialog.setPersonId(personId)
        dialog.setToken(token)
        dialog.setItem(currentItem)
        dialog.setAppInfo(GlobalDefines.appInfo)
        dialog.setLoadingDialog(loadingDialog!!)
        dialog.setAnalysisRowCode(analysisRowCodeBo)
        dialog.setWebUrl(webIscsUrl)
        dialog.setLossType(lossType)
        dialog.setLossReason(lossReason)
        dialog.setOperBatchId(operBatchId)
        dialog.setActivity(this)
        // A confirmed delete inside the dialog passes its operBatchSeq, so the resetitem response
        // can reload the open dialog.
        dialog.setMOnLossDetailDialogListener(object : LossDetailDialog.OnLossDetailDialogListener {
            override fun onDeleteItem(delete: Boolean, operBatchSeq: String?, itemId: String) {
                if (delete) {
                    reqDeleteItem(operBatchSeq, itemId)
                }
            }
        })
        dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")

        // The camera stays stopped while the dialog is up; scanning restarts through startScan in
        // the delete events or in the getitem failure path.
        stopCamera()
    }

    private fun showDeleteItemMessageDialog(itemId: String) {
        // The delete and finish confirmations share one fragment tag, so only one of them can be
        // open at a time.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE") != null) {
            return
        }

        val messageDialog = MessageDialogDouble()
        messageDialog.setMOnMessageDialogDoubleListener(object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                // No operBatchSeq is sent, so a successful reset refreshes the list but does not
                // reload the detail dialog unless the server returns no bill.
                reqDeleteItem(null, itemId)
                startScan()

            }

            override fun onCancelClick() {
                startScan()
            }

            override fun onResume() {
            }
        })
        messageDialog.setRealWidth(metrics.widthPixels)
        messageDialog.setRealHeight(metrics.heightPixels)
        messageDialog.setTitle("删除损溢")
        messageDialog.setMsg("确认删除该商品的本机的损溢？")
        messageDialog.show(supportFragmentManager, tag + "DIALOG_MESSAGE")

        stopCamera()
    }

    private fun showFinishMessageDialog() {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE") != null) {
            return
        }

        val messageDialog = MessageDialogDouble()
        messageDialog.setMOnMessageDialogDoubleListener(object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                // The test reduces to "items null or empty". An empty list shows a warning and
                // restarts scanning; a list of two items goes on to genbil.
                if (resDetail?.getItems() == null || resDetail?.getItems() != null
                        && resDetail?.getItems()?.size == 0) {
                    startScan()
                    Toasty.warning(this@MdLossDetailActivity as Context, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                } else {
                    reqGenbil()
                }
            }

            override fun onCancelClick() {
                startScan()
            }

            override fun onResume() {

            }
        })
        messageDialog.setTitle("提交损溢")
        messageDialog.setMsg("确认提交本次损溢信息？")
        messageDialog.setRealWidth(metrics.widthPixels)
        messageDialog.setRealHeight(metrics.heightPixels)
        messageDialog.show(supportFragmentManager, tag + "DIALOG_MESSAGE")

        stopCamera()
    }

    /**
     * Loads the whole bill for the batch. On a SUCCESS result with a returnObject, it replaces
     * resDetail and refreshes the list. Otherwise it shows returnTag, or an empty message when
     * returnTag is null.
     */
    private fun reqGetDetails() {
        val jsonObject = JSONObject()
        jsonObject["beId"] = beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["modelId"] = tag
        jsonObject["personId"] = personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["operBatchId"] = operBatchId
        jsonObject["terminalId"] = MdGlobalDefines.androidIdSecure
        jsonObject["lossType"] = lossType

        OkGo.post<V3Response<ResDetailBillBo>>(webIscsUrl + "/mobile/loss/getdetails")
                .tag(tag)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdLossDetailActivity, body?.returnTag
                                    ?: "").show()
                        } else {
                            resDetail = body.returnObject
                            loadBill()
                        }
                    }
                })
    }

    /**
     * analysisRowCode parses the raw barcode first. The request sends the parsed
     * rowCode.getCode(), not the raw text, and parse errors are shown as a long toast. Typed and
     * scanned codes pass hasHistory "0" with a null codeType, which falls back to
     * MdGlobalDefines.codeType. Row taps pass "1" and "BARCODE".
     */
    private fun reqItem(barcode: String, operBatchId: String?, hasHistory: String, codeType: String? = null) {
        analysisRowCode(barcode, { rowCode ->
            JSONObject().apply {
                this["beId"] = beId
                this["storeId"] = MdGlobalDefines.storeId
                this["modelId"] = tag
                this["personId"] = personId
                this["termType"] = "M"
                this["version"] = "1"
                this["barCode"] = rowCode.getCode()
                this["codeType"] = codeType ?: MdGlobalDefines.codeType
                this["operBatchId"] = operBatchId
                this["terminalId"] = MdGlobalDefines.androidIdSecure
                this["hasHistorty"] = hasHistory
            }.also {
                OkGo.post<V3Response<ResItemBo>>(webIscsUrl + "/mobile/loss/getitem")
                        .tag(tag)
                        .headers("Authorization", iscsToken)
                        .upJson(it.toString())
                        .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this, object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                            override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                                super.onSuccess(response)
                                val body = response?.body()
                                // On failure, it returns focus to the input, shows the server
                                // message and restarts scanning so the next code can be read.
                                if (body?.returnObject == null || body.result != "SUCCESS") {
                                    requestFocuse()
                                    Toasty.warning(this@MdLossDetailActivity, body?.returnTag
                                            ?: "", Toast.LENGTH_LONG).show()
                                    startScan()
                                } else {
                                    // currentItem must be set before showDetailDialog, which
                                    // passes it to the dialog, and the same parsed rowCode goes
                                    // along with it.
                                    currentItem = body.returnObject
                                    showDetailDialog(rowCode)
                                }
                            }
                        })
            }
        }, {
            Toasty.warning(this, it, Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Resets one item in the batch. Here a SUCCESS result with a null returnObject is a valid
     * outcome, so only a null body or a non-SUCCESS result counts as failure.
     */
    private fun reqDeleteItem(operBatchSeq: String?, itemId: String) {
        val jsonObject = JSONObject()
        jsonObject["beId"] = beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["modelId"] = tag
        jsonObject["personId"] = personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["operBatchId"] = operBatchId
        jsonObject["itemId"] = itemId
        jsonObject["operBatchSeq"] = operBatchSeq
        jsonObject["terminalId"] = MdGlobalDefines.androidIdSecure
        jsonObject["lossType"] = lossType

        OkGo.post<V3Response<ResDetailBillBo>>(webIscsUrl + "/mobile/loss/resetitem")
                .tag(tag)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdLossDetailActivity, body?.returnTag
                                    ?: "", Toast.LENGTH_LONG).show()
                        } else {
                            // No bill returned: the list is emptied in place and the dialog is
                            // dismissed. resDetail!! throws if no bill was loaded before.
                            if (body.returnObject == null) {
                                resDetail!!.setItems(ArrayList())
                                loadBill()
                                this@MdLossDetailActivity.dialog.dismiss()
                            } else {
                                resDetail = body.returnObject
                                loadBill()
                                // The dialog is reloaded only when the delete came from it with an
                                // operBatchSeq; list-row deletes pass null and skip this step.
                                if (operBatchSeq != null) this@MdLossDetailActivity.dialog.reloadData(operBatchSeq)
                            }
                        }
                    }
                })
    }

    /**
     * Generates the bill for the batch, sending page "1" and the inherited pageSize, with
     * personName as operator. On success it posts the returned header as a LossHeaderEvent and
     * closes the screen.
     */
    private fun reqGenbil() {
        val jsonObject = JSONObject()
        jsonObject["beId"] = beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["pageSize"] = pageSize
        jsonObject["page"] = "1"
        jsonObject["modelId"] = tag
        jsonObject["personId"] = personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["operBatchId"] = operBatchId
        jsonObject["terminalId"] = MdGlobalDefines.androidIdSecure
        jsonObject["operator"] = personName

        OkGo.post<V3Response<ResHeaderBo>>(webIscsUrl + "/mobile/loss/genbil")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this,
                        object : TypeReference<V3Response<ResHeaderBo>>() {
                        }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdLossDetailActivity, body?.returnTag
                                    ?: "", Toast.LENGTH_LONG).show()
                        } else {
                            EventBus.getDefault().post(LossHeaderEvent(body.returnObject))
                            finish()
                        }
                    }
                })
    }

    internal fun loadBill() {
        // The server's operBatchId replaces the local one, so later requests and the reload in
        // onResume use the batch the server returned. This requires resDetail to be non-null; a
        // null item list shows as empty.
        operBatchId = resDetail!!.getOperBatchId()
        adapter.lossItems = resDetail!!.getItems() ?: ArrayList()
        adapter.notifyDataChanged()
    }

    /**
     * Replaces the bill and title with the event's values and updates the header text before
     * refreshing the list. The !! throws if the event carries no bill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossLoadBillEvent) {
        resDetail = event.getResDetail()
        title = event.getResDetail()!!.getTitle()
        md_part_detail_vendName.text = title
        loadBill()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossFinishEvent) {
        // A "beforeLossFinish" event repeats the finish dialog's rule: if confirmed, an empty or
        // null item list warns and restarts scanning, otherwise genbil runs. If declined, only
        // scanning restarts. Any other type closes the screen at once.
        if ("beforeLossFinish" == event.getType()) {
            if (event.getConfirm()) {
                if (resDetail?.getItems() == null || resDetail?.getItems() != null
                        && resDetail?.getItems()?.size == 0) {
                    startScan()
                    Toasty.warning(this@MdLossDetailActivity as Context, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                } else {
                    reqGenbil()
                }
            } else {
                startScan()
            }
        } else {
            finish()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossDeleteItemEvent) {
        // The reset request runs only when delete was confirmed, but scanning restarts either way.
        if (event.getDelete()) {
            reqDeleteItem(event.getOperBatchSeq(), event.getItemId())
        }
        startScan()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossDeleteHistoryEvent) {
        // Same reset as for LossDeleteItemEvent, but scanning is not restarted here.
        if (event.getDelete()) {
            reqDeleteItem(event.getOperBatchSeq(), event.getItemId())
        }
    }
}
