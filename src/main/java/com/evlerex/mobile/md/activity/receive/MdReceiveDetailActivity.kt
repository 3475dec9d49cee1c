/*
 * Drives a goods-receiving detail screen. Barcodes come in by camera scan, by the keyboard field
 * or by tapping a row, and each one is sent to mobile/im/getitem. reqItem first splits long box
 * codes into an item barcode, a quantity and two dates, then opens ReceiveDetailDialog with the
 * item that comes back. Reset, reset-item and details responses replace receiveObject, and
 * loadBill redraws the grouped list and the counters from it. Finishing saves through
 * mobile/im/genbil, can then print, and posts ReceiveLoadHeadEvent. Dialogs stop the camera while
 * they are open, and their confirm or cancel paths call startScan again.
 */
package com.evlerex.mobile.md.activity.receive

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.muddzdev.styleabletoastlibrary.StyleableToast
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveDetailAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.detail.ReceiveDetailDialog
import com.evlerex.mobile.md.event.receive.ReceiveFinishEvent
import com.evlerex.mobile.md.event.receive.ReceiveLoadBillEvent
import com.evlerex.mobile.md.event.receive.ReceiveLoadHeadEvent
import com.evlerex.mobile.md.event.receive.ReceiveResetEvent
import com.evlerex.mobile.md.event.receive.ReceiveResetItemEvent
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.ResDetailItemBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.receive.ResReceiveBillBo
import com.evlerex.mobile.md.activity.MdCameraActivity

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdReceiveDetailActivity : MdCameraActivity(), View.OnClickListener {
    /**
     * Sent as modelId in every request body, and used as the prefix of every dialog fragment tag
     * so each dialog can tell whether it is already showing.
     */
    private val tag = MdReceiveDetailActivity::class.java.simpleName

    /**
     * Bill id taken from the launching intent; reqImGetdetails sends it as billId.
     */
    private var billString: String? = null

    /**
     * Starts as the intent value, then loadBill replaces it with the batch id from each reset,
     * reset-item or details response, so later reset and save calls use the server's current
     * batch.
     */
    private var operBatchId: String? = null

    var vendName: String? = null
    var vendId: String? = null

    /**
     * Nullable, because getBoolean on null extras leaves it null; every check compares with true,
     * so null acts like false. When true, the screen reloads details on resume and passes
     * receiveObject.billString to item lookups.
     */
    private var hasPo: Boolean? = false
    var deliverNo: String? = null

    /**
     * Must be assigned before any handler reads receiveObject.billString or operBatchId. It is
     * assigned by the reset, reset-item and details responses and by ReceiveLoadBillEvent.
     */
    lateinit var receiveObject: ResDetailBo
    lateinit var adapter: ReceiveDetailAdapter
    /**
     * Filled once with the real display size in initView, then copied into every dialog's
     * realWidth and realHeight.
     */
    val metrics = DisplayMetrics()
    /**
     * A single dialog instance reused for every item lookup; showDetailDialog overwrites all of
     * its fields before each show.
     */
    val receiveDialog  = ReceiveDetailDialog()

    /**
     * initView must run before initEvent, because initEvent attaches listeners to the adapter that
     * initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.md_activity_receive_detail)
        initView()
        initEvent()
    }

    /**
     * Runs on every return to the screen, including the first one, so a PO receipt refetches its
     * details each time the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        if (hasPo == true) {
            reqImGetdetails()
        }
    }

    private fun initView() {
        decor = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices get only
        // the fullscreen layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        windowManager.defaultDisplay.getRealMetrics(metrics)

        operBatchId = (intent?.extras?.getString("operBatchId"))
        billString = (intent?.extras?.getString("billString"))
        // Defaults to "10" when the extra is missing. Every scan, finish and reset action below is
        // allowed only while status equals "10".
        status = (intent?.extras?.getString("status") ?: "10")
        vendId = (intent?.extras?.getString("vendId"))
        vendName = (intent?.extras?.getString("vendName"))
        deliverNo = (intent?.extras?.getString("deliverNo"))
        hasPo = (intent?.extras?.getBoolean("hasPo"))

        this.adapter = ReceiveDetailAdapter(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter
        // Tells the RecyclerView that its own size does not change with the adapter's content.
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).setHasFixedSize(true)
        // Without a PO no details request is made, so the header is filled right away from the
        // intent's vendor name and a fixed label; with a PO, loadBill fills it later.
        if (hasPo != true) {
            (findViewById<TextView>(R.id.md_part_detail_vendName)).text = vendName
            (findViewById<TextView>(R.id.md_part_detail_businessName)).text = "无订单收货"
        }
    }


    private fun initEvent() {
        adapter.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            // Flips the group's isExpend flag and asks the adapter to redraw, so tapping a bill
            // header collapses or expands its items.
            override fun onHeaderClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int) {
                (this@MdReceiveDetailActivity.adapter.getReceiveBills()[groupPosition] as ResDetailBillBo).isExpend = !(this@MdReceiveDetailActivity.adapter.getReceiveBills()[groupPosition] as ResDetailBillBo).isExpend
                this@MdReceiveDetailActivity.adapter.notifyDataChanged()
            }
        })

        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // Tapping a row looks up its barcode again, with codeType "BARCODE" and the
                // current batch id, which reopens the detail dialog for that item. The lookup is
                // skipped when status is not "10".
                if (isFastClick()) return

                if (status == "10") {
                    val item = (this@MdReceiveDetailActivity.adapter.getReceiveBills()[groupPosition] as ResDetailBillBo).items[childPosition] as ResDetailItemBo
                    val itemId = item.barCode
                    if (itemId != null) {
                        this@MdReceiveDetailActivity.reqItem(itemId, vendId, receiveObject.billString, receiveObject.operBatchId, "BARCODE")
                    } else {
                        Toasty.warning(this@MdReceiveDetailActivity, "商品条码信息不存在，请联系管理人员！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        adapter.setMButtonClickListener(object : ReceiveDetailAdapter.OnButtonClickListener {
            // Opens a confirmation first; the item is removed only when reqResetItem runs from
            // that dialog's confirm button.
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                val item = (this@MdReceiveDetailActivity.adapter.getReceiveBills()[groupPosition] as ResDetailBillBo).items[childPosition] as ResDetailItemBo
                showResetItemMessageDialog(item.itemId)
            }

            // Does the same lookup as a row tap, but without the status check.
            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
                if (isFastClick()) return

                val item = (this@MdReceiveDetailActivity.adapter.getReceiveBills()[groupPosition] as ResDetailBillBo).items[childPosition]
                val itemId = item.barCode
                if (itemId != null) {
                    reqItem(itemId, vendId, receiveObject.billString, receiveObject.operBatchId, "BARCODE")
                } else {
                    Toasty.warning(this@MdReceiveDetailActivity, "商品条码信息不存在，请联系管理人员！", Toast.LENGTH_SHORT).show()
                }
            }

        })

        (findViewById<EditText>(R.id.md_part_input_barcode)).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The soft keyboard's Done key arrives with a null event, while a hardware or
                // scanner Enter arrives as a KeyEvent. Both paths send the typed text and then
                // clear the field. The text is read before the field is cleared, so the request
                // always carries what was typed.
                if (event == null && status == "10" && actionId == EditorInfo.IME_ACTION_DONE) {
                    // call server.
                    if (hasPo == true) {
                        reqItem((findViewById<EditText>(R.id.md_part_input_barcode)).text.toString(), vendId, receiveObject.billString, null)
                    } else {
                        reqItem((findViewById<EditText>(R.id.md_part_input_barcode)).text.toString(), vendId, null, null)
                    }

                    (findViewById<EditText>(R.id.md_part_input_barcode)).text = Editable.Factory.getInstance().newEditable("")
                    return true
                } else if (status == "10" && event != null){
                    when (event!!.action) {
                        KeyEvent.ACTION_DOWN -> when (event.keyCode) {
                            KeyEvent.KEYCODE_ENTER -> {
                                if (hasPo == true) {
                                    reqItem((findViewById<EditText>(R.id.md_part_input_barcode)).text.toString(), vendId, receiveObject.billString, null)
                                } else {
                                    reqItem((findViewById<EditText>(R.id.md_part_input_barcode)).text.toString(), vendId, null, null)
                                }

                                (findViewById<EditText>(R.id.md_part_input_barcode)).text = Editable.Factory.getInstance().newEditable("")
                                return true
                            }
                            else -> return false
                        }
                    }
                }


                return false
            }
        })

        findViewById<ImageView>(R.id.md_part_detail_input).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_2).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_finish_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_finish_print_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_delete_btn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).setOnClickListener(this)
    }

    /**
     * A fast repeated tap is dropped before any branch runs, and in that case super.onClick is not
     * reached either.
     */
    override fun onClick(v: View?) {
        if (isFastClick()) return

        when (v?.id) {
            R.id.md_part_delete_btn -> {
                if (status == "10") {
                    // Reset needs both status "10" and the permission id passed to
                    // checkPermission. Otherwise a dark styled toast is shown and nothing is sent.
                    if (checkPermission("19052933625919546863616")){
                        showResetMessageDialog()
                    }else{
                        StyleableToast(this,"您暂无重置权限，请联系 管理员 操作",Toast.LENGTH_SHORT).apply {
                            this.setBackgroundColor(Color.parseColor("#cf000000"))
                            this.setTextColor(Color.WHITE)
                            this.setCornerRadius(5)
                        }.show()
                    }
                } else {
                    StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT).apply {
                        this.setBackgroundColor(Color.parseColor("#cf000000"))
                        this.setTextColor(Color.WHITE)
                        this.setCornerRadius(5)
                    }.show()
                }
            }
            R.id.md_part_finish_print_btn -> {
                if (status == "10") {
                    // Flow: confirmation dialog, then save. If the returned newOperBatchId is not
                    // the string "false", it prints that batch. In every case it ends by finishing
                    // the screen and posting ReceiveLoadHeadEvent with the saved bill.
                    showFinishMessageDialog {
                        reqImSave { resReceiveBill, newOperBatchId ->
                            if (newOperBatchId != "false") {
                                loadingDialog?.show()
                                // Print failure still closes the screen and posts the event, after
                                // a long toast with the error text, so a failed print never blocks
                                // completion.
                                reqPrint("6", newOperBatchId, {
                                    finish()
                                    EventBus.getDefault().post(ReceiveLoadHeadEvent(resReceiveBill))
                                }, {
                                    Toasty.warning(this, it, Toast.LENGTH_LONG).show()
                                    finish()
                                    EventBus.getDefault().post(ReceiveLoadHeadEvent(resReceiveBill))
                                })
                            } else {
                                finish()
                                EventBus.getDefault().post(ReceiveLoadHeadEvent(resReceiveBill))
                            }
                        }
                    }
                } else {
                    StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT).apply {
                        this.setBackgroundColor(Color.parseColor("#cf000000"))
                        this.setTextColor(Color.WHITE)
                        this.setCornerRadius(5)
                    }.show()
                }
            }
            R.id.md_part_finish_btn -> {
                if (status == "10") {
                    // show finish message dialog.
                    showFinishMessageDialog {
                        // The plain finish saves and closes without printing; the new batch id is
                        // ignored.
                        reqImSave { resReceiveBill, _ ->
                            finish()
                            EventBus.getDefault().post(ReceiveLoadHeadEvent(resReceiveBill))
                        }
                    }
                } else {
                    StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT).apply {
                        this.setBackgroundColor(Color.parseColor("#cf000000"))
                        this.setTextColor(Color.WHITE)
                        this.setCornerRadius(5)
                    }.show()
                }
            }
        }

        // Runs after the branches above for every id, so views without a branch here, such as the
        // input, scan and back buttons, are left to the parent's onClick.
        super.onClick(v)
    }


    /**
     * A null scan result sends no request. Otherwise the lookup matches the keyboard path: with a
     * PO it passes the bill string, without one it passes none.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        // Triggers the input button's click, which goes through onClick and its fast-click check,
        // before the scanned code is looked up.
        findViewById<ImageView>(R.id.md_part_detail_input)?.callOnClick()
        if (result != null) {
            if (hasPo == true) {
                reqItem(result, vendId, receiveObject.billString, null)
            } else {
                reqItem(result, vendId, null, null)
            }
        }
    }

    /**
     * Brightness changes are ignored on this screen.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    //region 检验码框
    internal fun showDetailDialog(item: ResItemBo?, qty:String?, date1:String?, date2:String?) {
        // The fragment-tag check stops a second scan from stacking a second copy of the shared
        // dialog while one is open.
        if (supportFragmentManager.findFragmentByTag("${tag}DIALOG_RECEIVE_DIALOG") != null) return

        receiveDialog.realWidth = metrics.widthPixels
        receiveDialog.realHeight = metrics.heightPixels
        receiveDialog.beId = beId
        receiveDialog.storeId = MdGlobalDefines.storeId
        receiveDialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        receiveDialog.personName = personName
        receiveDialog.personId = personId
        receiveDialog.token = token
        receiveDialog.item = item
        receiveDialog.appInfo = GlobalDefines.appInfo
        // Throws if loadingDialog is null, because the dialog needs a non-null loading indicator.
        receiveDialog.loadingDialog = loadingDialog!!
        receiveDialog.mActivity = this
        // Deleting inside the dialog resets that item on the server, passing the dialog's batch
        // sequence, and restarts scanning.
        receiveDialog.mOnReceiveDetailDialogListener = object : ReceiveDetailDialog.OnReceiveDetailDialogListener {
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
                startScan()
            }
        }
        receiveDialog.qty = qty
        receiveDialog.date1 = date1
        receiveDialog.date2 = date2
        receiveDialog.deliverNo = this.deliverNo
        // With a PO, the dialog gets the server's item info. Without one, it gets a local ItemInfo
        // built from crossType "IB-0" and the vendor from the intent.
        if (hasPo == true) {
            receiveDialog.itemInfo = receiveObject.itemInfo
        } else {
            receiveDialog.itemInfo = ItemInfo().apply {
                this.crossType = "IB-0"
                this.vendId = this@MdReceiveDetailActivity.vendId
                this.vendName = this@MdReceiveDetailActivity.vendName
            }
        }
        receiveDialog.show(supportFragmentManager, "${tag}DIALOG_RECEIVE_DIALOG")

        // The camera stays stopped while the dialog is open; the dialog's own callbacks and the
        // event handlers call startScan again.
        stopCamera()
    }


    //region << message >>
    private fun showFinishMessageDialog(confirmCallBack: () -> Unit) {
        // Only the confirm button runs the caller's action. Cancel only resumes scanning, and the
        // camera is stopped while the dialog is visible.
        if (supportFragmentManager.findFragmentByTag("${tag}DIALOG_MESSAGE_FINISH") != null) return

        val mdd = MessageDialogDouble()
        mdd.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                confirmCallBack()
            }

            override fun onCancelClick() {
                startScan()
            }

            override fun onResume() {
            }
        }
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.title = "完成收货"
        mdd.msg = "确认完成本次收货？"
        mdd.show(this@MdReceiveDetailActivity.supportFragmentManager, "${tag}DIALOG_MESSAGE_FINISH")

        stopCamera()
    }

    /**
     * Confirming clears the whole batch through reqReset with no item, then resumes scanning
     * without waiting for the response.
     */
    private fun showResetMessageDialog() {
        if (supportFragmentManager.findFragmentByTag("${tag}DIALOG_MESSAGE_RESET") != null) return

        val mdd = MessageDialogDouble()
        mdd.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                reqReset(null, null)
                startScan()
            }

            override fun onCancelClick() {
                startScan()
            }

            override fun onResume() {
            }
        }
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.title = "重置收货"
        mdd.msg = "确认清空所有已填写信息？"
        mdd.show(this@MdReceiveDetailActivity.supportFragmentManager, "${tag}DIALOG_MESSAGE_RESET")
        stopCamera()
    }

    /**
     * Removes one item by id with no batch sequence; both buttons restart scanning.
     */
    private fun showResetItemMessageDialog(itemId: String) {
        if (supportFragmentManager.findFragmentByTag("${tag}DIALOG_MESSAGE_RESET_ITEM") != null) return

        val mdd = MessageDialogDouble()
        mdd.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                reqResetItem(null, itemId)
                startScan()
            }

            override fun onCancelClick() {
                startScan()
            }

            override fun onResume() {
            }
        }
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.title = "删除商品"
        mdd.msg = "确认从退货列表中删除该商品"
        mdd.show(this@MdReceiveDetailActivity.supportFragmentManager, "${tag}DIALOG_MESSAGE_RESET_ITEM")
        stopCamera()
    }
    //endregion

    //region 清空Item
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        // Same payload as reqReset, but sent to the resetitem endpoint. A null operBatchSeq comes
        // from the row delete button, and a real one comes from the detail dialog or
        // ReceiveResetItemEvent.
        JSONObject().apply {
            this["operBatchSeq"] = operBatchSeq
            this["itemId"] = itemId
            this["beId"] = beId
            this["storeId"] = MdGlobalDefines.storeId
            this["operBatchId"] = operBatchId
            this["terminalId"] = MdGlobalDefines.androidIdSecure
            this["vendId"] = this@MdReceiveDetailActivity.vendId
            this["modelId"] = tag
            this["personId"] = personId
            this["termType"] = "M"
            this["version"] = "1"
        }.also {
            val url = "${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/resetitem"
            Log.w("http ->", "$url:$it")
            // The request is tagged with the activity, and TzJsonCallback receives the loading
            // dialog.
            OkGo.post<V3Response<ResDetailBo>>(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(it.toString())
                    .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this, object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                            super.onSuccess(response)
                            val body = response?.body()

                            // A reply counts as success only when returnObject is present and
                            // result is "SUCCESS"; anything else shows returnTag, or an empty
                            // toast if that is missing.
                            if (body?.returnObject != null && body.result == "SUCCESS") {
                                this@MdReceiveDetailActivity.receiveObject = body.returnObject

                                this@MdReceiveDetailActivity.loadBill()
                            } else {
                                Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag
                                        ?: "", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
        }
    }
    //endregion

    //region << 界面选项 >>
    private fun reqReset(operBatchSeq: String?, itemId: String?) {
        // Clears the whole batch on the server. On success the returned detail replaces
        // receiveObject and the list is redrawn.
        JSONObject().apply {
            this["operBatchSeq"] = operBatchSeq
            this["itemId"] = itemId
            this["beId"] = beId
            this["storeId"] = MdGlobalDefines.storeId
            this["operBatchId"] = operBatchId
            this["terminalId"] = MdGlobalDefines.androidIdSecure
            this["vendId"] = this@MdReceiveDetailActivity.vendId
            this["modelId"] = tag
            this["personId"] = personId
            this["termType"] = "M"
            this["version"] = "1"
        }.also {
            val url = "${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/reset"
            Log.w("http ->", "$url:$it")
            OkGo.post<V3Response<ResDetailBo>>(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(it.toString())
                    .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this, object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                            super.onSuccess(response)

                            val body = response?.body()

                            if (body?.returnObject != null && body.result == "SUCCESS") {
                                this@MdReceiveDetailActivity.receiveObject = body.returnObject

                                this@MdReceiveDetailActivity.loadBill()
                            } else {
                                Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag
                                        ?: "", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
        }
    }

    /**
     * Sends the batch id to genbil and hands the saved bill and its newOperBatchId to the caller.
     * The caller is called only when result is "SUCCESS" with a returnObject, so on failure the
     * screen stays open.
     */
    internal fun reqImSave(successCallBack: (ResReceiveBillBo, String) -> Unit) {
        JSONObject().apply {
            this["beId"] = beId
            this["storeId"] = MdGlobalDefines.storeId
            this["operBatchId"] = operBatchId
            this["terminalId"] = MdGlobalDefines.androidIdSecure
            this["modelId"] = tag
            this["personId"] = personId
            this["termType"] = "M"
            this["version"] = "1"
        }.also {
            val url = "${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/genbil"
            Log.w("http ->", "$url：$it")
            OkGo.post<V3Response<ResReceiveBillBo>>(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(it.toString())
                    .execute(object : TzJsonCallback<V3Response<ResReceiveBillBo>>(this, object : TypeReference<V3Response<ResReceiveBillBo>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ResReceiveBillBo>>?) {
                            super.onSuccess(response)
                            val body = response?.body()

                            if (body?.returnObject != null && body.result == "SUCCESS") {
                                val resReceiveBill = body.returnObject!!
                                // Throws NullPointerException if a successful reply has no
                                // newOperBatchId.
                                val newOperBatchId = resReceiveBill.newOperBatchId!!

                                successCallBack(resReceiveBill, newOperBatchId)
                            } else {
                                Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag
                                        ?: "", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }
    }

    /**
     * Fetches the full receipt for this vendor, bill and batch. It is called from onResume when
     * hasPo is true, and a successful reply replaces receiveObject.
     */
    private fun reqImGetdetails() {
        JSONObject().apply {
            this["beId"] = beId
            this["storeId"] = MdGlobalDefines.storeId
            this["vendId"] = this@MdReceiveDetailActivity.vendId
            this["billId"] = this@MdReceiveDetailActivity.billString
            this["operBatchId"] = this@MdReceiveDetailActivity.operBatchId

            this["terminalId"] = MdGlobalDefines.androidIdSecure
            this["modelId"] = tag
            this["personId"] = personId
            this["version"] = "1"
            this["termType"] = "M"
        }.also {
            val url = "${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/getdetails"
            Log.w("http ->", "$url:$it")
            OkGo.post<V3Response<ResDetailBo>>(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(it.toString())
                    .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this, object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                            super.onSuccess(response)
                            val body = response?.body()

                            if (body?.returnObject != null && body.result == "SUCCESS") {
                                this@MdReceiveDetailActivity.receiveObject = body.returnObject

                                this@MdReceiveDetailActivity.loadBill()
                            } else {
                                Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag
                                        ?: "", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
        }
    }



    /**
     * Leaves codeType null, so the request falls back to MdGlobalDefines.codeType.
     */
    private fun reqItem(barcode: String, vendId: String?, billString: String?, operBatchId: String?) {
        reqItem(barcode, vendId, billString, operBatchId, null)
    }

    /**
     * Codes shorter than 16 characters are sent unchanged as the barcode. Longer codes are read as
     * repeated two-character prefixes, each followed by a field, until nothing is left. The parsed
     * qty and dates are kept in local variables and passed to the detail dialog when the reply
     * arrives.
     */
    private fun reqItem(barcode: String, vendId: String?, billString: String?, operBatchId: String?, codeType:String?) {
        var barCodeRest = barcode
        var itemBarCode = barcode

        var qty:String? = null
        var date1:String? = null
        var date2:String? = null

        // Example: "01" + "06901234567892" + "37" + "12" (20 characters). Prefix "01" leaves
        // "069012345678923712", takes characters 1 to 13 as "6901234567892", and drops the first
        // 14 characters. Prefix "37" then takes the rest, "12", as qty, and the loop ends.
        if (barcode.length >= 16) {
            barCodeRest = barcode

            try {
            while (barCodeRest.isNotEmpty()) {
                // A leftover of one character makes this throw IndexOutOfBoundsException, which
                // the catch below turns into the same warning.
                val code:String = barCodeRest.subSequence(0, 2) as String
                when (code) {
                    "01" -> {
                        barCodeRest = barCodeRest.substring(2)
                        // Skips the first character of the 14 after the prefix and keeps the next
                        // 13 as the barcode sent to the server.
                        itemBarCode = barCodeRest.substring(1, 14)
                        barCodeRest = barCodeRest.substring(14)
                    }    //商品条码
                    "11" -> {
                        barCodeRest = barCodeRest.substring(2)
                        // Takes a fixed six characters as the first date, with no check of their
                        // format.
                        date1 = barCodeRest.substring(0, 6)
                        barCodeRest = barCodeRest.substring(6)
                    }    //生产日期
                    "13" -> {
                        barCodeRest = barCodeRest.substring(2)
                        date2 = barCodeRest.substring(0, 6)
                        barCodeRest = barCodeRest.substring(6)
                    }    //包装日期
                    "37" -> {
                        // Everything after this prefix becomes qty, so any prefix placed after it
                        // is never parsed.
                        barCodeRest = barCodeRest.substring(2)
                        qty = barCodeRest
                        barCodeRest = barCodeRest.substring(barCodeRest.length)
                    }    //箱内数量
                    else -> {
                        // An unknown prefix abandons the whole lookup; nothing is sent to the
                        // server.
                        Toasty.warning(this, "箱码异常").show()
                        return
                    }
                }
            }
            } catch (e: IndexOutOfBoundsException) {
                // Too few characters for a field also end the lookup without a request.
                Toasty.warning(this, "箱码异常").show()
                return
            }
        }


        JSONObject().apply {
            this["beId"] = beId
            this["storeId"] = MdGlobalDefines.storeId
            this["barCode"] = itemBarCode
            // Row taps pass "BARCODE"; the other lookups fall back to the global code type.
            this["codeType"] = codeType ?: MdGlobalDefines.codeType
            this["vendId"] = vendId
            this["terminalId"] = MdGlobalDefines.androidIdSecure
            this["version"] = "1"
            this["termType"] = "M"
            this["modelId"] = tag
            this["personId"] = personId
            this["billId"] = billString
            this["operBatchId"] = operBatchId
        }.also {
            val url = "${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/im/getitem"
            Log.w("http ->", "$url:$it")
            OkGo.post<V3Response<ResItemBo>>(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(it.toString())
                    .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this, object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                            super.onSuccess(response)
                            val body = response?.body()

                            if (body?.returnObject != null && body.result == "SUCCESS") {
                                val item = body.returnObject

                                // The quantity and dates parsed from the box code are passed on,
                                // so the dialog can prefill them.
                                this@MdReceiveDetailActivity.showDetailDialog(item, qty, date1, date2)
                            } else {
                                // On a failed lookup the input regains focus and scanning
                                // restarts, so the next code can be entered right away.
                                this@MdReceiveDetailActivity.requestFocuse()
                                Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag
                                        ?: "", Toast.LENGTH_LONG).show()
                                this@MdReceiveDetailActivity.startScan()
                            }
                        }
                    })
        }
    }
    //endregion

    //region << 刷新 >>
    private fun loadBill() {
        // Keeps the batch id from the latest response, so reset, reset-item and save all work on
        // that batch.
        operBatchId = receiveObject.operBatchId

        (findViewById<TextView>(R.id.md_part_detail_vendName)).text = receiveObject.vendName
        (findViewById<TextView>(R.id.md_part_detail_businessName)).text = "本次合单收货包括${receiveObject.bills.size}个订单"

        // Done counts items whose qty is above zero; total counts items whose excessFlag is not
        // "1". Example: qty "2", "0", "1.5" with the last item flagged "1" shows "2" and "/2".
        // Each item.qty must parse as a BigDecimal.
        var qty = 0
        var total = 0
        for (bill in receiveObject.bills) {
            for (item in bill.items) {
                if (BigDecimal(item.qty).compareTo(BigDecimal.ZERO) > 0) {
                    qty += 1
                }

                if ("1" != item.excessFlag) {
                    total += 1
                }
            }
        }

        (findViewById<TextView>(R.id.md_doneQty)).text = "$qty"
        (findViewById<TextView>(R.id.md_totalQty)).text = "/$total"

        // Replaces the adapter's bills and cross type before the redraw, so header and child
        // clicks index into this data.
        adapter.setReceiveBills(receiveObject.bills)
        adapter.setCrossType(receiveObject.crossType)
        adapter.notifyDataChanged()
    }
    //endregion

    //region << Event >>
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveLoadBillEvent) {
        // A loaded bill switches the screen into PO mode, so later lookups send
        // receiveObject.billString and onResume refetches details.
        hasPo = true
        receiveObject = event.receiveObject

        loadBill()
        startScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveFinishEvent) {
        // Only a confirmed finish saves, and its result is ignored. Scanning restarts at once,
        // without waiting for the save to answer.
        if (event.isConfirm) {
            reqImSave { _, _ -> }
        }

        startScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveResetEvent) {
        // Handlers run on the main thread, so they can update views; reset here skips the
        // confirmation dialog.
        reqReset(null, null)

        startScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveResetItemEvent) {
        // Passes the event's batch sequence and item id straight to resetitem, then resumes
        // scanning.
        reqResetItem(event.operBatchSeq, event.itemId)
        startScan()
    }
    //endregion

}
