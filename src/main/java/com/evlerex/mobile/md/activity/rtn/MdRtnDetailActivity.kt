/*
 * Drives a screen that builds a goods-return batch: a barcode typed into the input field, scanned
 * by the camera or taken from an existing row is looked up through the getitem endpoint, and the
 * result opens RtnDetailDialog, where the line is edited. The batch's lines sit in
 * RtnDetailAdapter and come from a bill object (resDetail) that the getdetails and resetitem
 * responses and DetailEvent replace. Each replacement passes through loadDetail, which also copies
 * the bill's batch id and vendor id into the fields that later requests send. Most editing actions
 * run only while status is "10", and submitting posts genbil and closes the screen on success.
 */
package com.evlerex.mobile.md.activity.rtn

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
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
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.rtn.RtnDetailAdapter
import com.evlerex.mobile.md.dialog.detail.RtnDetailDialog
import com.evlerex.mobile.md.event.DeleteEvent
import com.evlerex.mobile.md.event.DeleteHistoryEvent
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.event.ResetItemEvent
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailItemBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.module.ResItemBo

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives the clicks of the buttons wired in initEvent; onClick handles finish and reset itself
 * and hands every non-debounced click on to the base class afterwards.
 */
class MdRtnDetailActivity : MdCameraActivity(), View.OnClickListener {

    /**
     * Simple class name; sent as modelId in every request and used as the prefix of the dialog's
     * fragment tag.
     */
    private val tag = javaClass.simpleName
    /**
     * Reset to 1 in onResume and sent as the page number of getdetails.
     */
    private var page: Int = 1
    lateinit var adapter: RtnDetailAdapter
    /**
     * Latest bill returned by the server; its billId goes into item lookups, and it stays null
     * until a getdetails or resetitem response or a DetailEvent arrives.
     */
    internal var resDetail: ResDetailBillBo? = null
    /**
     * Starts from the intent extra and is then overwritten by loadDetail with the bill's batch id,
     * so later requests carry the server's value.
     */
    internal var operBatchId: String? = null
    /**
     * Vendor sent with every lookup and reset; taken from rtnInfo when there is no source bill,
     * otherwise from the bill in loadDetail.
     */
    internal var rtnVendId: String? = null
    /**
     * True when the return is made against a source bill; it controls the reload in onResume and
     * whether typed barcodes carry the bill id.
     */
    private var hasPo = false
    /**
     * Sent as rtnType in item lookups whenever rtnTypeField is null.
     */
    private var crossType: String? = null
    /**
     * Option lists read from the "storeConfig" preferences and handed to the dialog each time it
     * opens.
     */
    private var rtnTypes = arrayListOf<FieldBo>()
    private var rtnReasons = arrayListOf<FieldBo>()
    /**
     * The four selected fields below are passed to the dialog on each opening; rtnVendField is
     * rebuilt from the bill there whenever a batch id exists.
     */
    var rtnTypeField: FieldBo? = null
    var rtnReasonField: FieldBo? = null
    var rtnVendField: FieldBo? = null
    var supplyTypeField: FieldBo? = null
    private var isAll = 0
    /**
     * One dialog instance is reused; showDetailDialog resets all its inputs before each show, and
     * DeleteHistoryEvent dismisses it.
     */
    val dialog = RtnDetailDialog()

    /**
     * Brightness changes and camera-open errors are ignored on this screen.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_rtn_detail)
        val decorView = window.decorView
        // decor must be set before initView, which writes its system UI flags.
        decor = decorView
        initView()
        initEvent()
    }

    /**
     * Set to 1 when getdetails is posted and back to 0 on every resume.
     */
    private var isRequest: Int = 0

    /**
     * Each resume resets the paging state and, for a return with a source bill, reloads the batch
     * so the list matches the server after returning from another screen; without a source bill
     * the list changes only through resetitem responses or DetailEvent.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        isAll = 0
        isRequest = 0
        if (hasPo) {
            reqGetDetail()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initView() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older versions get the
        // fullscreen layout flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Starts empty; loadDetail swaps in the bill's item list.
        adapter = RtnDetailAdapter(this, arrayListOf())
        // A missing extra defaults to "10", the status that enables scanning, row taps, deleting,
        // resetting and submitting here.
        status = intent?.extras?.getString("status") ?: "10"
        hasPo = intent?.extras?.getBoolean("hasPo") ?: false
        operBatchId = intent?.extras?.getString("operBatchId")
        crossType = intent?.extras?.getString("crossType")

        // The safe cast with elvis turns a null or non-ArrayList parse result into an empty list.
        rtnTypes = JSONArray.parseArray(getSharedPreferences("storeConfig", 0).getString("rtnType", ""), FieldBo::class.java) as? ArrayList<FieldBo> ?: arrayListOf()
        rtnReasons = JSONArray.parseArray(getSharedPreferences("storeConfig", 0).getString("rtnReason", ""), FieldBo::class.java) as? ArrayList<FieldBo> ?: arrayListOf()

        if (!hasPo) {
            // Without a source bill, vendor, return type, supply type and reason come from the intent
            val rtnInfo = intent?.extras?.getString("rtnInfo")
            // rtnInfo is read by position and must hold at least four entries in this order:
            // vendor, return type, supply type, reason.
            val list = JSONArray.parseArray(rtnInfo, FieldBo::class.java)
            rtnVendField = list[0]
            rtnTypeField = list[1]
            supplyTypeField = list[2]
            rtnReasonField = list[3]
            (findViewById<TextView>(R.id.md_part_detail_vendName)).text = rtnVendField?.valueMean
            (findViewById<TextView>(R.id.md_part_detail_businessName)).text = "无前置单据"
            rtnVendId = rtnVendField?.fieldValue
        }


        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter
        // Row content changes do not resize the RecyclerView, so it can skip layout passes on
        // adapter updates.
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).setHasFixedSize(true)

    }

    private fun initEvent() {
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // isFastClick debounces double taps; tapping a row looks its barcode up again as a
                // BARCODE code against the current bill, which reopens the detail dialog for that
                // item.
                if (!isFastClick() && "10" == status) {
                    val rtnDetailItemBo = this@MdRtnDetailActivity.adapter.rtnDetail[childPosition] as ResDetailItemBo
                    var barcode = rtnDetailItemBo.barCode
                    // reqItem takes a non-null barcode, so a row without one only shows a warning.
                    if (barcode != null) {
                        reqItem(barcode, rtnVendId, resDetail?.billId, operBatchId, "BARCODE")
                    } else {
                        Toasty.warning(this@MdRtnDetailActivity, "商品条码信息不存在，请联系管理人员！").show()
                    }
                }
            }
        })
        // Row delete asks for confirmation and then resets that single line by its operBatchSeq
        // and itemId; the camera is stopped while the dialog is open.
        adapter.mButtonClickListener = object : RtnDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                if ("10" == status) {
                    val bo = this@MdRtnDetailActivity.adapter.rtnDetail[childPosition] as ResDetailItemBo

                    showMessageDialogDouble("删除商品", "确认从退货列表中删除该商品", { reqResetItem(bo.operBatchSeq, bo.itemId, rtnVendId) }, {})
                    stopCamera()
                } else {
                    val toast = StyleableToast(this@MdRtnDetailActivity, "当前状态不允许操作", Toast.LENGTH_SHORT)
                    toast.setBackgroundColor(Color.parseColor("#cf000000"))
                    toast.setTextColor(Color.WHITE)
                    toast.setCornerRadius(5)
                    toast.show()
                }
            }

            // Same lookup as a row tap, but without the status check or the null-barcode guard.
            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
                if (!isFastClick()) {
                    val rtnDetailItemBo = this@MdRtnDetailActivity.adapter.rtnDetail[childPosition] as ResDetailItemBo
                    val barcode = rtnDetailItemBo.barCode
                    reqItem(barcode, rtnVendId, resDetail?.billId, operBatchId, "BARCODE")
                }
            }

        }

        // Handles two submit paths: the soft keyboard's Done action, which arrives with a null
        // event, and a hardware Enter key-down; both look the text up and clear the field.
        findViewById<EditText>(R.id.md_part_input_barcode).setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override// 虚拟键盘回车搜索的监听
            fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // With a source bill the current bill id is sent; without one billId is null, and
                // codeType falls back to the global default.
                if (event == null && "10" == status && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (hasPo) {
                        reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), rtnVendId, resDetail?.billId, operBatchId)
                    } else {
                        reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), rtnVendId, null, operBatchId)
                    }

                    findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                    return true
                }
                if ("10" == status) {
                    // Reacting only to ACTION_DOWN makes one Enter press trigger one lookup, since
                    // the matching ACTION_UP falls through to return false.
                    if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (hasPo) {
                            reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), rtnVendId, resDetail?.billId, operBatchId)
                        } else {
                            reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), rtnVendId, null, operBatchId)
                        }
                        findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                        return true
                    }
                }
                return false
            }
        })

        // onClick handles only the finish and delete buttons itself; the input, scan, back and
        // continue-scan clicks are left to the base class through super.onClick.
        findViewById<ImageView>(R.id.md_part_detail_input).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_2).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_finish_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_delete_btn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).setOnClickListener(this)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Triggers the input button's click before the lookup; the scanned code is then looked up
        // with the default codeType and the bill id, which is null until a bill has loaded.
        findViewById<ImageView>(R.id.md_part_detail_input)?.callOnClick()
        if (result != null && "10" == status) {
            reqItem(result, rtnVendId, resDetail?.billId, operBatchId)
        }
    }

    override fun onClick(v: View?) {
        // A debounced click skips both this screen's handling and the base class's.
        if (!isFastClick()) {
            when (v?.id) {
                R.id.md_part_finish_btn -> {
                    // An empty list cannot be submitted.
                    if (adapter.itemCount == 0) {
                        val toast = StyleableToast(this, "请添加商品明细", Toast.LENGTH_SHORT)
                        toast.setBackgroundColor(Color.parseColor("#cf000000"))
                        toast.setTextColor(Color.WHITE)
                        toast.setCornerRadius(5)
                        toast.show()
                    } else {
                        if ("10" == status) {
                            // After confirmation genbil is posted; the camera is stopped while the
                            // confirmation is shown.
                            showMessageDialogDouble("提交申请", "确认提交本次退货申请", { reqGenbil() }, {})
                            stopCamera()
                        } else {
                            val toast = StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT)
                            toast.setBackgroundColor(Color.parseColor("#cf000000"))
                            toast.setTextColor(Color.WHITE)
                            toast.setCornerRadius(5)
                            toast.show()
                        }
                    }
                }
                R.id.md_part_delete_btn -> {
                    if ("10" == status) {
                        // Passing null operBatchSeq and itemId asks resetitem to reset the whole
                        // batch instead of one line.
                        showMessageDialogDouble("整单重置", "确认整单重置", { reqResetItem(null, null, rtnVendId) }, {})
                        stopCamera()
                    } else {
                        val toast = StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT)
                        toast.setBackgroundColor(Color.parseColor("#cf000000"))
                        toast.setTextColor(Color.WHITE)
                        toast.setCornerRadius(5)
                        toast.show()
                    }

                }
            }
            super.onClick(v)
        }
    }

    /**
     * Loads the batch's current lines; on success the bill replaces resDetail and is rendered,
     * otherwise the server's returnTag is shown as a warning.
     */
    private fun reqGetDetail() {
        isRequest = 1
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["pageSize"] = pageSize.toString()
        params["page"] = page.toString()
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["operBatchId"] = operBatchId

        // Tagging the request with this activity lets OkGo cancel it by tag; the session token
        // goes in the Authorization header.
        OkGo.post<V3Response<ResDetailBillBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtn/getdetails").tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A null body, a null returnObject or any result other than "SUCCESS"
                        // counts as failure; a missing returnTag shows an empty warning.
                        if (body == null || body.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        } else {
                            resDetail = body.returnObject
                            loadDetail()
                        }
                    }
                })
    }

    /**
     * Looks one code up for the return: a null codeType falls back to MdGlobalDefines.codeType,
     * and rtnType falls back to crossType when rtnTypeField is null, which initView leaves unset
     * in the source-bill flow.
     */
    private fun reqItem(barcode: String, vendId: String?, billString: String?, operBatchId: String?, codeType: String? = null) {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["barCode"] = barcode
        params["codeType"] = codeType ?: MdGlobalDefines.codeType
        params["vendId"] = vendId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["version"] = "1"
        params["termType"] = "M"
        params["modelId"] = tag
        params["personId"] = personId
        params["suppType"] = supplyTypeField?.fieldValue
        params["rtnType"] = rtnTypeField?.fieldValue ?: crossType
        params["billId"] = billString
        params["operBatchId"] = operBatchId

        OkGo.post<V3Response<ResItemBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtn/getitem").tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this, object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body == null || body.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                            // After a failed lookup scanning restarts so the next code can be read
                            // at once.
                            startScan()
                        } else {
                            requestFocuse()
                            val item = body.returnObject
                            showDetailDialog(item)
                        }
                    }
                })
    }

    /**
     * Removes one line, or with null seq and item id the whole batch, and renders the updated bill
     * that the server returns in place of resDetail.
     */
    internal fun reqResetItem(operBatchSeq: String?, itemId: String?, vendId: String?) {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["operBatchId"] = operBatchId
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["vendId"] = vendId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"

        OkGo.post<V3Response<ResDetailBillBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtn/resetitem").tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body == null || body.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        } else {
                            resDetail = body.returnObject
                            loadDetail()
                        }
                    }
                })
    }

    /**
     * Submits the batch; only a successful response closes the screen, and a failure leaves the
     * list in place with a warning.
     */
    private fun reqGenbil() {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["operBatchId"] = operBatchId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"

        OkGo.post<V3Response<ResHeaderBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtn/genbil").tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this, object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body == null || body.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        } else {
                            finish()
                        }
                    }
                })
    }

    private fun showDetailDialog(item: ResItemBo) {
        // A dialog already attached under this tag blocks a second one, for example when two codes
        // arrive in quick succession.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }
        // Once a batch id exists the vendor shown in the dialog comes from the current bill,
        // replacing the one from rtnInfo; if resDetail is still null this yields a field with null
        // id and name.
        if (operBatchId != null) {
            rtnVendField = FieldBo(resDetail?.vendId, resDetail?.vendName)
        }
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        // Real metrics cover the whole screen including system bars; the dialog receives them as
        // its size inputs.
        display!!.getRealMetrics(dm)
        dialog.realWidth = dm.widthPixels
        dialog.realHeight = dm.heightPixels
        dialog.beId = beId
        dialog.storeId = MdGlobalDefines.storeId
        dialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        dialog.personName = personName
        dialog.personId = personId
        dialog.token = token
        dialog.item = item
        dialog.appInfo = GlobalDefines.appInfo
        // Requires the base class's loadingDialog to be created by now, or this throws.
        dialog.loadingDialog = loadingDialog!!
        dialog.operBatchId = operBatchId
        dialog.rtnTypeField = rtnTypeField
        dialog.rtnReasonField = rtnReasonField
        dialog.rtnVendField = rtnVendField
        dialog.supplyTypeField = supplyTypeField
        dialog.crossType = crossType
        dialog.itemCount = adapter.itemCount
        dialog.mActivity = this
        // Deleting from inside the dialog resets that line and closes the dialog; the reset
        // response then refreshes the list.
        dialog.mOnRtnDetailDialogListener = object : RtnDetailDialog.OnRtnDetailDialogListener {
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId, rtnVendId)
                dialog.dismiss()
            }
        }
        dialog.rtnTypes = rtnTypes
        dialog.rtnReasons = rtnReasons
        dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
        // The camera stays stopped while the dialog is open.
        stopCamera()
    }

    private fun loadDetail() {
        // Copying the ids from the bill means every later lookup, reset and submit uses the
        // server's batch id and vendor.
        operBatchId = resDetail?.operBatchId
        rtnVendId = resDetail?.vendId
        (findViewById<TextView>(R.id.md_part_detail_vendName)).text = resDetail?.vendName
        (findViewById<TextView>(R.id.md_part_detail_tickNo)).text = resDetail?.billNo

        // The bill must carry a non-null items list, since this cast is not null-safe.
        val items = resDetail?.items as ArrayList<ResDetailItemBo>
        adapter.rtnDetail = items
        // Refreshes all groups of the grouped adapter from the new list.
        adapter.notifyDataChanged()
    }

    /**
     * EventBus delivers these events on the main thread, so the requests and list updates they
     * start run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResetItemEvent) {
        reqResetItem(event.operBatchSeq, event.itemId, rtnVendId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteEvent) {
        reqResetItem(null, null, rtnVendId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DetailEvent) {
        // The event carries an already updated bill, which is rendered without a request.
        resDetail = event.resDetailBill
        loadDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteHistoryEvent) {
        // Comparing with true treats a null flag like false, so only an explicit delete resets the
        // line and closes the dialog.
        if (event.delete == true) {
            reqResetItem(event.operBatchSeq, event.itemId, rtnVendId)
            dialog.dismiss()
        }
    }

}
