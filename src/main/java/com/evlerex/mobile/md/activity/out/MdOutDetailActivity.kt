/*
 * Runs the return-goods detail screen. It reads the batch, bill and vendor from the launching
 * intent, and when a prior bill exists it loads that batch's bills from the server into an
 * expandable OutDetailAdapter. Barcodes arrive from the camera scanner, the text field or taps on
 * list rows, and each goes to reqItem, whose result opens the shared OutDetailDialog. Successful
 * resets and DetailEvent updates end in loadDetail, which copies the returned ResDetailBo into the
 * fields that later requests send. Finishing calls reqGenbil, optionally followed by printing, and
 * most edits are accepted only while status is "10".
 */
package com.evlerex.mobile.md.activity.out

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
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.muddzdev.styleabletoastlibrary.StyleableToast
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.out.OutDetailAdapter
import com.evlerex.mobile.md.dialog.detail.OutDetailDialog
import com.evlerex.mobile.md.event.DeleteEvent
import com.evlerex.mobile.md.event.DeleteHistoryEvent
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.event.ResetItemEvent
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.ResDetailItemBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.out.ResOutHeaderBo
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdOutDetailActivity : MdCameraActivity(), View.OnClickListener, QRCodeView.Delegate {
    /**
     * One dialog instance lives as long as the activity and is reconfigured in showDetailDialog
     * before each show; the dialog listener and the DeleteHistoryEvent handler both dismiss this
     * same instance.
     */
    val dialog = OutDetailDialog()
    /**
     * The simple class name serves as the modelId sent with every request and as the prefix of the
     * dialog's fragment tag.
     */
    private val tag = javaClass.simpleName
    /**
     * Page number sent with getdetails; onResume resets it to 1 before each reload.
     */
    private var page = 1
    private var isRequest = 0

    lateinit var adapter: OutDetailAdapter
    /**
     * True when the screen was opened for an existing bill. Only then does onResume fetch details;
     * otherwise the vendor comes from the intent's vendInfo JSON.
     */
    private var hasPo = false

    /**
     * These fields start from intent extras and are overwritten by loadDetail after every
     * successful detail or reset response, so the next request sends the server's values.
     */
    private var operBatchId: String? = null
    private var billId: String? = null
    private var billNo: String? = null
    private var isAll = 0
    var outVendField: FieldBo? = null
    private var outVendId: String? = null
    private var resDetail: ResDetailBo? = null

    private var crossType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_out_detail)
        decor = window.decorView

        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()

        // Paging state is reset and the list reloaded on every resume, so returning from another
        // screen refreshes it. Without a prior bill nothing is fetched, and the list stays as it
        // is until a reset or a DetailEvent fills it.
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

        // Full-screen layout; dark status bar icons where supported
        if (Build.VERSION.SDK_INT >= 23) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Starts empty; loadDetail later replaces the whole list rather than appending to it.
        adapter = OutDetailAdapter(this, ArrayList<ResDetailBillBo>())

        // A missing status defaults to "10", the only value for which this screen accepts row
        // lookups, scans, deletions, finishing or reset.
        status = intent?.extras?.getString("status") ?: "10"
        hasPo = intent?.extras?.getBoolean("hasPo") ?: false
        operBatchId = intent?.extras?.getString("operBatchId")
        billId = intent?.extras?.getString("billString")
        billNo = intent?.extras?.getString("billNoString")
        crossType = intent?.extras?.getString("crossType")
        if (!hasPo) {
            // Without a prior bill the vendor arrives as FieldBo JSON. For example, a FieldBo with
            // fieldValue "V1" makes outVendId "V1" and shows its valueMean as the vendor name, and
            // crossType is forced to "OB-B1" whatever the extra held.
            outVendField = JSONObject.parseObject(intent?.extras?.getString("vendInfo"), FieldBo::class.java)
            findViewById<TextView>(R.id.md_part_detail_vendName).text = outVendField?.valueMean
            findViewById<TextView>(R.id.md_part_detail_businessName).text = "无前置单据"

            outVendId = outVendField?.fieldValue
            crossType = "OB-B1"
        } else {
            outVendId = intent?.extras?.getString("vendId")
        }

        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter
        // Tells RecyclerView that content changes never alter the view's own size, so it skips
        // re-measuring itself.
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).setHasFixedSize(true)
    }

    private fun initEvent() {
        // Tapping a group header flips that bill's expanded flag and redraws the whole adapter;
        // the cast assumes every entry in detail is a ResDetailBillBo.
        adapter.setOnHeaderClickListener { _, _, groupPosition -> (this.adapter.detail[groupPosition] as ResDetailBillBo).isExpend = !(this.adapter.detail[groupPosition] as ResDetailBillBo).isExpend; this.adapter.notifyDataChanged() }

        // Tapping an item row re-queries it by its stored barcode with codeType "BARCODE" instead
        // of the global default, sending the current bill string and batch. Rows without a barcode
        // only show a warning.
        adapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            if (isFastClick()) return@setOnChildClickListener
            if ("10" == status) {
                val item = (this.adapter.detail[groupPosition] as ResDetailBillBo).items[childPosition] as ResDetailItemBo
                if (null != item.barCode) {
                    reqItem(item.barCode, outVendId, resDetail?.billString, operBatchId, "BARCODE")
                } else {
                    Toasty.warning(this, "商品条码信息不存在，请联系管理人员！", Toast.LENGTH_SHORT).show()
                }
            }
        }

        adapter.mButtonClickListener = (object : OutDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View?, groupPosition: Int, childPosition: Int, qty: Int) {
                // Rows with zero or negative quantity are ignored without feedback.
                if (qty <= 0) return

                if ("10" == status) {
                    val item = (adapter.detail[groupPosition] as ResDetailBillBo).items[childPosition] as ResDetailItemBo
                    // Only confirmation triggers the request, and cancel is a no-op. The camera is
                    // stopped as soon as the dialog is shown, whatever the answer.
                    showMessageDialogDouble("删除商品",
                            "确认从退货列表中删除该商品?",
                            {
                                // Sends the item id with no sequence, naming the item within the
                                // current batch and vendor; success reloads the list through
                                // loadDetail.
                                reqResetItem(null, item.itemId, outVendId)
                            }, {
                    })
                    stopCamera()
                } else {
                    val msg = StyleableToast(this@MdOutDetailActivity, "当前状态不允许操作", Toast.LENGTH_SHORT)
                    msg.setBackgroundColor(Color.parseColor("#cf000000"))
                    msg.setTextColor(Color.WHITE)
                    msg.setCornerRadius(5)
                    msg.show()
                }
            }

            override fun onCheckClick(view: View?, groupPosition: Int, childPosition: Int) {
                // This path sends the lookup without checking status, passing the row's barcode
                // with codeType "BARCODE".
                if (isFastClick()) return
                val item = (adapter.detail[groupPosition] as ResDetailBillBo).items[childPosition] as ResDetailItemBo
                reqItem(item.barCode, outVendId, resDetail?.billString, operBatchId, "BARCODE")
            }

        })

        // Barcode entry: submit on IME "done" or on hardware Enter key down
        findViewById<EditText>(R.id.md_part_input_barcode).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Soft keyboards report Done with a null KeyEvent, so this branch handles them.
                // Hardware keys come with an event and fall through to the next check.
                if (p2 == null && "10" == status && p1 == EditorInfo.IME_ACTION_DONE) {
                    if (hasPo) {
                        // With a prior bill the lookup is tied to the loaded bill string; without
                        // one no bill is sent. The field is then cleared, and returning true
                        // consumes the action.
                        reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), outVendId, resDetail?.billString, operBatchId)
                    } else {
                        reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), outVendId, null, operBatchId)
                    }
                    findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                    return true
                }
                if ("10" == status) {
                    // A hardware Enter press delivers both a down and an up event. Only
                    // ACTION_DOWN submits, so one press sends one request, and the up event falls
                    // through to return false.
                    if (p2 != null && p2.action == KeyEvent.ACTION_DOWN && p2.keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (hasPo) {
                            reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), outVendId, resDetail?.billString, operBatchId)
                        } else {
                            reqItem(findViewById<EditText>(R.id.md_part_input_barcode).text.toString(), outVendId, null, operBatchId)
                        }
                        findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                        return true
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
        findViewById<TextView>(R.id.md_part_finish_btn2).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_delete_btn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).setOnClickListener(this)

    }

    override fun onClick(p0: View?) {
        // Every registered view shares this handler. Ids are matched against each view's own id,
        // which equals its resource id. Views not matched here (the input, scan, back and
        // continue-scan icons) are left to the base class through super.onClick, which every click
        // that passes isFastClick reaches.
        if (isFastClick()) return

        when (p0?.id) {
            findViewById<TextView>(R.id.md_part_finish_btn).id -> {

                // itemCount counts adapter rows, so an empty list blocks finishing before any
                // status check.
                if (adapter.itemCount == 0) {
                    val msg = StyleableToast(this, "请添加商品明细", Toast.LENGTH_SHORT)
                    msg.setBackgroundColor(Color.parseColor("#cf000000"))
                    msg.setTextColor(Color.WHITE)
                    msg.setCornerRadius(5)
                    msg.show()
                } else if (status == "10") {
                    showMessageDialogDouble("完成退货",
                            "确认完成本次退货？",
                            {
                                // The loading dialog is shown before genbil. On success the
                                // activity finishes; on failure the dialog is dismissed and the
                                // server's returnTag is shown.
                                loadingDialog?.show()
                                reqGenbil({
                                    finish()
                                }, {
                                    loadingDialog?.dismiss()
                                    Toasty.warning(this, it, Toast.LENGTH_LONG).show()
                                })
                            },
                            {
                            })
                    stopCamera()
                } else {
                    val msg = StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT)
                    msg.setBackgroundColor(Color.parseColor("#cf000000"))
                    msg.setTextColor(Color.WHITE)
                    msg.setCornerRadius(5)
                    msg.show()
                }
            }
            findViewById<TextView>(R.id.md_part_finish_btn2).id -> {

                if (adapter.itemCount == 0) {
                    val msg = StyleableToast(this, "请添加商品明细", Toast.LENGTH_SHORT)
                    msg.setBackgroundColor(Color.parseColor("#cf000000"))
                    msg.setTextColor(Color.WHITE)
                    msg.setCornerRadius(5)
                    msg.show()
                } else if (status == "10") {
                    showMessageDialogDouble("完成退货",
                            "确认完成本次退货并打印？",
                            {
                                loadingDialog?.show()
                                reqGenbil({
                                    loadingDialog?.show()
                                    // After genbil succeeds, the batch is printed with "20" and
                                    // its batch id, or an empty string when that id is null. The
                                    // activity finishes whether printing succeeds or fails; a
                                    // failure only adds a warning toast.
                                    reqPrint("20",operBatchId?:"",{
                                        finish()
                                    },{
                                        Toasty.warning(this, it, Toast.LENGTH_LONG).show()
                                        finish()
                                    })
                                }, {
                                    loadingDialog?.dismiss()
                                    Toasty.warning(this, it, Toast.LENGTH_LONG).show()
                                })
                            },
                            {
                            })
                    stopCamera()
                } else {
                    val msg = StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT)
                    msg.setBackgroundColor(Color.parseColor("#cf000000"))
                    msg.setTextColor(Color.WHITE)
                    msg.setCornerRadius(5)
                    msg.show()
                }
            }
            findViewById<TextView>(R.id.md_part_delete_btn).id -> {

                // Reset requires both editable status and the permission that checkPermission
                // reports for the given code; failing either shows the same not-allowed toast.
                if (status == "10" && checkPermission("19103089363718119763968")) {
                    showMessageDialogDouble("重置退货",
                            "确认重置退货？",
                            {
                                // Passes neither a sequence nor an item id, so the request names
                                // only the batch and vendor.
                                reqResetItem(null, null, outVendId)
                            },
                            {
                            })
                    stopCamera()
                } else {
                    val msg = StyleableToast(this, "当前状态不允许操作", Toast.LENGTH_SHORT)
                    msg.setBackgroundColor(Color.parseColor("#cf000000"))
                    msg.setTextColor(Color.WHITE)
                    msg.setCornerRadius(5)
                    msg.show()
                }
            }

        }

        super.onClick(p0)
    }

    override fun onCameraAmbientBrightnessChanged(p0: Boolean) {

    }

    override fun onScanQRCodeSuccess(p0: String?) {
        // Tapping the manual-input icon in code runs onClick for it, so the base class reacts to a
        // successful scan as if the user had pressed the icon. The code is then looked up with the
        // default codeType.
        findViewById<ImageView>(R.id.md_part_detail_input)?.callOnClick()

        if (p0 != null && "10" == status) {
            reqItem(p0, outVendId, resDetail?.billString, operBatchId)
        }
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * Requests the current page of the batch's details. A failure shows returnTag and leaves the
     * list untouched; a success replaces resDetail and redraws through loadDetail.
     */
    private fun reqGetDetail() {
        isRequest = 1
        val param = JSONObject()
        param["beId"] = beId
        param["storeId"] = MdGlobalDefines.storeId
        param["vendId"] = outVendId
        param["terminalId"] = MdGlobalDefines.androidIdSecure
        param["pageSize"] = pageSize.toString()
        param["page"] = this.page.toString()
        param["modelId"] = tag
        param["personId"] = personId
        param["termType"] = "M"
        param["version"] = "1"
        param["billId"] = this@MdOutDetailActivity.billId
        param["operBatchId"] = this@MdOutDetailActivity.operBatchId

        OkGo.post<V3Response<ResDetailBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/im/out/getdetails")
                .tag(this)
                .headers("Authorization", token)
                .upJson(param.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this, object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()

                        // A response counts as success only when the body, its returnObject and
                        // the result "SUCCESS" are all present. For example, result "SUCCESS" with
                        // a null returnObject still shows a toast and returns. Every request in
                        // this class uses the same rule.
                        if (body == null || body.returnObject == null || "SUCCESS" != body.result) {
                            Toasty.warning(this@MdOutDetailActivity, body?.returnTag
                                    ?: "", Toast.LENGTH_LONG).show()
                            return
                        } else {
                            resDetail = body.returnObject
                        }

                        loadDetail()
                    }


                })
    }

    /**
     * Overload used by scans and the text field. It passes a null codeType, so
     * MdGlobalDefines.codeType is sent.
     */
    private fun reqItem(barcode: String?, vendId: String?, billString: String?, operBatchId: String?) {
        reqItem(barcode, vendId, billString, operBatchId, null)
    }

    internal fun reqItem(barcode: String?, vendId: String?, billString: String?, operBatchId: String?, codeType: String?) {

        val param = JSONObject()
        param["beId"] = beId
        param["storeId"] = MdGlobalDefines.storeId
        param["barCode"] = barcode
        param["codeType"] = codeType ?: MdGlobalDefines.codeType
        param["vendId"] = vendId
        param["terminalId"] = MdGlobalDefines.androidIdSecure
        param["version"] = "1"
        param["termType"] = "M"
        param["modelId"] = tag
        param["personId"] = personId
        param["billId"] = billString
        param["operBatchId"] = operBatchId
        // sourceType is always "OB-B1", independent of crossType.
        param["sourceType"] = "OB-B1"

        OkGo.post<V3Response<ResItemBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/im/out/getitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(param.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this, object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()

                        if (body == null || body.returnObject == null || "SUCCESS" != body.result) {
                            // On failure, focus returns to the input and scanning restarts so the
                            // operator can retry. On success the detail dialog opens instead, and
                            // it stops the camera.
                            requestFocuse()
                            Toasty.warning(this@MdOutDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                            startScan()
                            return
                        }
                        showDetailDialog(body.returnObject!!)
                    }


                })

    }

    /**
     * Shared by single-item deletes, dialog and event deletes, and the full reset. operBatchId
     * comes from the field rather than a parameter, so it is whatever loadDetail last stored. A
     * successful response carries the updated detail, which replaces the list.
     */
    internal fun reqResetItem(operBatchSeq: String?, itemId: String?, vendId: String?) {
        val param = JSONObject()
        param["beId"] = beId
        param["storeId"] = MdGlobalDefines.storeId
        param["operBatchId"] = operBatchId
        param["operBatchSeq"] = operBatchSeq
        param["itemId"] = itemId
        param["terminalId"] = MdGlobalDefines.androidIdSecure
        param["vendId"] = vendId
        param["modelId"] = tag
        param["personId"] = personId
        param["termType"] = "M"
        param["version"] = "1"


        OkGo.post<V3Response<ResDetailBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/im/out/resetitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(param.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this, object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()

                        if (body == null || body.returnObject == null || "SUCCESS" != body.result) {
                            Toasty.warning(this@MdOutDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                            return
                        } else {
                            resDetail = body.returnObject!!
                            loadDetail()
                        }

                    }


                })

    }

    /**
     * Generates the bill for the current batch and reports only through the callbacks, without
     * touching the UI itself; failCallback receives returnTag, or an empty string when it is
     * absent.
     */
    internal fun reqGenbil(successCallback: () -> Unit, failCallback: (msg: String) -> Unit) {
        val param = JSONObject()
        param["beId"] = beId
        param["storeId"] = MdGlobalDefines.storeId
        param["terminalId"] = MdGlobalDefines.androidIdSecure
        param["operBatchId"] = operBatchId
        param["modelId"] = tag
        param["personId"] = personId
        param["termType"] = "M"
        param["version"] = "1"


        OkGo.post<V3Response<ResOutHeaderBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/im/out/genbil")
                .tag(this)
                .headers("Authorization", token)
                .upJson(param.toString())
                .execute(object : TzJsonCallback<V3Response<ResOutHeaderBo>>(this, object : TypeReference<V3Response<ResOutHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResOutHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()

                        if (body == null || body.returnObject == null || "SUCCESS" != body.result) {
                            failCallback(body?.returnTag ?: "")
                            return
                        } else {
                            successCallback()
                        }

                    }


                })

    }

    private fun showDetailDialog(item: ResItemBo) {
        // If a dialog with this tag is already attached, a second lookup result is dropped, so
        // only one dialog shows at a time.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) return

        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        // getRealMetrics includes the system bars, so the dialog is sized to the full physical
        // screen.
        display.getRealMetrics(metrics)

        dialog.setRealWidth(metrics.widthPixels)
        dialog.setRealHeight(metrics.heightPixels)
        dialog.setBeId(beId)
        dialog.setStoreId(MdGlobalDefines.storeId)
        dialog.setAndroidIdSecure(MdGlobalDefines.androidIdSecure)
        dialog.setPersonName(personName)
        dialog.setPersonId(personId)
        dialog.setToken(token)
        dialog.setItem(item)
        dialog.setAppInfo(GlobalDefines.appInfo)
        // Requires loadingDialog to be non-null; the !! throws otherwise.
        dialog.setLoadingDialog(loadingDialog!!)
        dialog.setCrossType(crossType)
        dialog.setBillId(billId)
        dialog.setBillNo(billNo)
        dialog.setOutVendField(outVendField)
        dialog.setOperBatchId(operBatchId)
        dialog.setMActivity(this)
        // Deleting inside the dialog resets that line and then dismisses the dialog; the list
        // refreshes when the reset response arrives.
        dialog.setMOnOutDetailDialogListener(object : OutDetailDialog.OnOutDetailDialogListener {
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId, outVendId)
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
        stopCamera()
    }

    private fun loadDetail() {

        // Server values overwrite the intent values, with null when the response lacks them. For
        // example, a response with vendId "V2" makes every later request send "V2".
        operBatchId = resDetail?.operBatchId
        outVendId = resDetail?.vendId
        outVendField = FieldBo(resDetail?.vendId, resDetail?.vendName)

        billId = resDetail?.billString
        billNo = resDetail?.billNoString

        crossType = resDetail?.crossType

        findViewById<TextView>(R.id.md_part_detail_vendName).text = resDetail?.vendName
        findViewById<TextView>(R.id.md_part_detail_tickNo).text = resDetail?.billNoString

        // The cast needs bills to be a non-null java.util.ArrayList; null or another List type
        // throws here.
        adapter.detail = resDetail?.bills as java.util.ArrayList<ResDetailBillBo>
        adapter.notifyDataChanged()
    }


    /**
     * EventBus delivers these events on the main thread, so the handlers may touch views and
     * fields directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResetItemEvent) {
        reqResetItem(event.operBatchSeq, event.itemId, outVendId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteEvent) {
        // The event's contents are not read. It triggers the same batch-wide reset as the reset
        // button, without confirmation or a status check.
        reqResetItem(null, null, outVendId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DetailEvent) {
        // Replaces the detail with one built elsewhere, without sending a request.
        resDetail = event.resDetailBo
        loadDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteHistoryEvent) {
        // delete must be non-null, or the !! throws; false does nothing.
        if (event.delete!!) {
            reqResetItem(event.operBatchSeq, event.itemId, outVendId)
            dialog.dismiss()
        }
    }
}
