/*
 * Screen for one stock-check batch: it lists the items already checked, and lets the user add
 * items by camera scan or typed barcode and then complete or delete them. Each scan or entry goes
 * through reqItem; a successful lookup is stored in currentItem and opened in the shared
 * StockDetailDialog. Server replies that carry the batch (details, reset) replace resStockDetail
 * and are pushed to the list through loadBill, which also adopts the batch id the server returns.
 * Batch data and finish or delete decisions can also arrive as EventBus events, handled on the
 * main thread. Completing the batch posts a StockHeaderEvent and closes the screen.
 */
package com.evlerex.mobile.md.activity.stock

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

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.stock.StockDetailAdapter
import com.evlerex.mobile.md.dialog.detail.StockDetailDialog
import com.evlerex.mobile.md.event.stock.StockDeleteHistoryEvent
import com.evlerex.mobile.md.event.stock.StockDeleteItemEvent
import com.evlerex.mobile.md.event.stock.StockFinishEvent
import com.evlerex.mobile.md.event.stock.StockHeaderEvent
import com.evlerex.mobile.md.event.stock.StockLoadBillEvent
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.stock.ResStockDetailBo
import com.evlerex.mobile.md.module.stock.StockItemBo

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdStockDetailActivity : MdCameraActivity(), View.OnClickListener {
    private val tag = this.javaClass.simpleName
    /**
     * Batch id sent with every request; it starts from the intent extras and is overwritten by
     * loadBill with the id the server returns.
     */
    internal var operBatchId: String? = null
    /**
     * Set only by a successful reqItem, just before showDetailDialog reads it, so the dialog is
     * never opened without it.
     */
    private lateinit var currentItem: ResItemBo
    lateinit var adapter: StockDetailAdapter

    /**
     * One dialog instance is reused for every item; reqDeleteItem later dismisses or reloads this
     * same instance.
     */
    val dialog: StockDetailDialog = StockDetailDialog()

    /**
     * Last batch state received from the server or from a StockLoadBillEvent; it stays null until
     * one of those arrives.
     */
    var resStockDetail: ResStockDetailBo? = null
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 软键盘弹出时调整布局
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.md_activity_stock_detail)
        initView()
        initEvent()
    }

    /**
     * Details are refetched on every resume, so the list reflects changes made while the screen
     * was hidden; with no batch id nothing is requested.
     */
    override fun onResume() {
        super.onResume()
        if (operBatchId != null) {
            reqGetDetails()
        }
    }

    /**
     * Reads the launch extras and sets up the list and header texts; it must run before initEvent,
     * which attaches listeners to this adapter.
     */
    private fun initView() {
        this.decor = this.window.decorView
        this.operBatchId = intent?.extras?.getString("operBatchId")
        this.title = intent?.extras?.getString("title", null)
        // A missing status falls back to "10", the only value under which the editing actions
        // below are enabled.
        val status: String = intent?.extras?.getString("status", "10") ?: "10"
        this.status = status
        this.decor!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        this.adapter = StockDetailAdapter(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view)
            .layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter =
            this.adapter
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).setHasFixedSize(true)
        // Without a title extra the header shows today's date in the given pattern followed by a
        // fixed suffix.
        if (title != null) {
            findViewById<TextView>(R.id.md_part_detail_vendName).text = title
        } else {
            val curDate = Date()
            val simple = SimpleDateFormat("yyyy年MM月dd日")
            findViewById<TextView>(R.id.md_part_detail_vendName).text =
                simple.format(curDate) + "库存检查"
        }
        findViewById<TextView>(R.id.md_part_detail_businessName).text = "无前置单据"
    }

    /**
     * Wires list taps, list buttons, the barcode field and the toolbar views; every editing path
     * is gated on status being "10".
     */
    private fun initEvent() {
        // A row tap reopens that item by its own barcode with hasHistory "1" and the explicit
        // "BARCODE" code type; groupPosition is ignored and childPosition indexes stockItems
        // directly.
        this.adapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            if (!this.isFastClick() ) {
                if ("10" == this.status) {
                    val barCode =
                        (this.adapter.stockItems[childPosition] as StockItemBo).barCode
                    reqItem(barCode, operBatchId, "1", "BARCODE")
                }
            }
        }

        // Delete asks for confirmation before calling reqDeleteItem with no batch sequence; the
        // camera is stopped while the dialog is open, and either answer restarts scanning.
        this.adapter.mButtonClickListener = (object : StockDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {

                if (!isFastClick()) {
                    if ("10" == status) {
                        val bo = this@MdStockDetailActivity.adapter.stockItems[childPosition] as StockItemBo

                        showMessageDialogDouble("删除检查", "确认删除该商品的本机的库存检查？",
                            {
                                reqDeleteItem(null, bo.itemId!!)
                                startScan()
                            }, { startScan() })
                        stopCamera()
                    }
                }
            }

            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
                if (!isFastClick()) {
                    if ("10" == status) {
                        val barCode = (this@MdStockDetailActivity.adapter
                            .stockItems[childPosition] as StockItemBo).barCode
                        reqItem(barCode, operBatchId, "1", "BARCODE")
                    }
                }
            }
        })

        // Typed barcodes are accepted either through the soft keyboard's Done action, which
        // arrives with a null event, or a hardware Enter key-down. Both request the item with
        // hasHistory "0" and the default code type, clear the field and consume the action.
        findViewById<EditText>(R.id.md_part_input_barcode)
            .setOnEditorActionListener { _, actionId, event ->
                if ("10" == this.status) {
                    if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                        reqItem(
                            findViewById<EditText>(R.id.md_part_input_barcode).text.toString(),
                            this.operBatchId, "0"
                        )
                        findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                        return@setOnEditorActionListener true
                    }
                    if (event != null && event.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER
                    ) {
                        reqItem(
                            findViewById<EditText>(R.id.md_part_input_barcode)
                                .text.toString(), this.operBatchId, "0"
                        )
                        findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                        return@setOnEditorActionListener true
                    }
                }

                // Returning false leaves other keys, and all keys when status is not "10", to the
                // default handling.
                false
            }

        findViewById<ImageView>(R.id.md_part_detail_input).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.md_part_detail_back_2).setOnClickListener(this)
        findViewById<TextView>(R.id.md_part_finish_btn).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).setOnClickListener(this)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    /**
     * The input button's click handler runs before the lookup, then the decoded text is requested
     * like a typed barcode; a null result only triggers that click.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        val inputImg = findViewById<ImageView>(R.id.md_part_detail_input)
        if(inputImg != null) inputImg.callOnClick()

        if (result != null) {
            reqItem(result, this.operBatchId, "0")
        }
    }

    override fun onScanQRCodeOpenCameraError() {


    }

    /**
     * Only the finish button is handled here; every click that passes the fast-click check is also
     * forwarded to super.onClick, so the other registered views are handled there.
     */
    override fun onClick(v: View?) {
        if (!this.isFastClick()) {
            when {
                R.id.md_part_finish_btn == v?.id -> {

                    if ("10" == this.status) {
                        // Finishing needs at least one checked item: with a non-empty item list
                        // reqGenbil runs, otherwise scanning resumes and a warning is shown.
                        showMessageDialogDouble("完成检查", "确认完成本次库存检查？",
                            {
                                if (this.resStockDetail != null && this.resStockDetail!!.items != null
                                    && this.resStockDetail!!.items != null && this.resStockDetail!!.items!!.size != 0
                                )
                                    reqGenbil()
                                else {
                                    this.startScan()
                                    Toasty.warning(this,"至少完成一条记录", Toast.LENGTH_SHORT).show()
                                }
                            }, { startScan() })
                        stopCamera()
                    }
                }
                else -> {}
            }

            super.onClick(v)
        }
    }


    /**
     * Opens the item dialog at most once: if a fragment with this tag is already showing, the call
     * does nothing. Before showing, it copies the real screen size, session identity, token,
     * current item, batch id and service URL into the dialog, and stops the camera while the
     * dialog is up.
     */
    private fun showDetailDialog() {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }
        val wm = this.windowManager
        val display = wm.defaultDisplay // default display
        val size = DisplayMetrics()
        // getRealMetrics gives the full physical size, including system bars.
        display.getRealMetrics(size)
        this.dialog.realWidth = size.widthPixels
        this.dialog.realHeight = size.heightPixels
        this.dialog.beId = this.beId
        this.dialog.storeId = MdGlobalDefines.storeId
        this.dialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        this.dialog.personName = this.personName
        this.dialog.personId = this.personId
        this.dialog.token = this.token
        this.dialog.item = currentItem
        this.dialog.appInfo = GlobalDefines.appInfo
        this.dialog.loadingDialog = this.loadingDialog!!
        this.dialog.mActivity = this

        // Deletions requested inside the dialog go through reqDeleteItem here, so the list and
        // dialog refresh from the server reply.
        this.dialog.setMOnStockDetailDialogListener(object :
            StockDetailDialog.OnStockDetailDialogListener {
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqDeleteItem(operBatchSeq, itemId)
            }
        })
        this.dialog.operBatchId = this.operBatchId
        this.dialog.webUrl = this.webIscsUrl
        this.dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")

        stopCamera()
    }

    /**
     * Fetches the whole batch and shows it; an empty body or missing returnObject only shows an
     * error toast and leaves the current list as it is.
     */
    private fun reqGetDetails() {

        val params = JSONObject()
        params["beId"] = this.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = this.personId
        params["termType"] = "M"
        params["version"] = "1"
        params["operBatchId"] = this.operBatchId
        params["terminalId"] = MdGlobalDefines.androidIdSecure


        OkGo.post<V3Response<ResStockDetailBo>>("$webIscsUrl/mobile/stock/getdetails")
            .tag(tag)
            .headers("Authorization", this.iscsToken)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResStockDetailBo>>(
                this, object : TypeReference<V3Response<ResStockDetailBo>>() {
                }, loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResStockDetailBo>>?) {
                    super.onSuccess(response)

                    val v3 = response?.body()
                    if (v3 == null || v3.returnObject == null) {
                        Toasty.error(this@MdStockDetailActivity, "没有数据!", Toast.LENGTH_SHORT)
                            .show()
                    } else {

                        this@MdStockDetailActivity.resStockDetail =
                            v3.returnObject
                        loadBill()
                    }
                }
            })
    }

    /**
     * The shorter overload passes a null code type, which reqItem below replaces with
     * MdGlobalDefines.codeType.
     */
    private fun reqItem(barcode: String, operBatchId: String?, hasHistory: String) {
        this.reqItem(barcode,operBatchId,hasHistory, null)
    }

    /**
     * Looks up one barcode within the batch. On success it stores the item and opens the dialog;
     * on a missing object or any result other than "SUCCESS" it shows the server's returnTag, or
     * an empty text, and restarts scanning so the user can try again.
     */
    internal fun reqItem(barcode: String, operBatchId: String?, hasHistory: String, codeType:String?) {

        val params = JSONObject()
        params["beId"] = this.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = this.personId
        params["termType"] = "M"
        params["version"] = "1"
        params["barCode"] = barcode
        params["codeType"] = if(codeType == null) MdGlobalDefines.codeType else codeType
        params["operBatchId"] = operBatchId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["hasHistorty"] = hasHistory

        OkGo.post<V3Response<ResItemBo>>("$webIscsUrl/mobile/stock/getitem")
            .tag(tag)
            .headers("Authorization", this.iscsToken)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResItemBo>>(
                this, object : TypeReference<V3Response<ResItemBo>>() {

                }, loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                    super.onSuccess(response)

                    val v3 = response?.body()
                    if (v3 == null || v3.returnObject == null || v3.result != "SUCCESS") {
                        Toasty.warning(
                            this@MdStockDetailActivity,
                            v3?.returnTag ?: "",
                            Toast.LENGTH_LONG
                        ).show()

                        startScan()
                    } else {
                        this@MdStockDetailActivity.currentItem = v3.returnObject!!
                        showDetailDialog()
                    }

                }

            })


    }

    /**
     * Asks the server to reset an item, optionally one batch sequence of it, and applies the
     * returned batch. A null returnObject with "SUCCESS" empties the list and closes the dialog; a
     * returned batch replaces resStockDetail and, when a sequence was given, reloads the dialog
     * for that sequence.
     */
    internal fun reqDeleteItem(operBatchSeq: String?, itemId: String) {
        val params: JSONObject = JSONObject()
        params.put("beId", this.beId)
        params.put("storeId", MdGlobalDefines.storeId)
        params.put("modelId", tag)
        params.put("personId", this.personId)
        params.put("termType", "M")
        params.put("version", "1")
        params.put("operBatchId", this.operBatchId)
        params.put("itemId", itemId)
        params.put("operBatchSeq", operBatchSeq)
        params.put("terminalId", MdGlobalDefines.androidIdSecure)

        OkGo.post<V3Response<ResStockDetailBo>>("$webIscsUrl/mobile/stock/resetitem")
            .tag(tag)
            .headers("Authorization", this.iscsToken)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResStockDetailBo>>(
                this, object : TypeReference<V3Response<ResStockDetailBo>>() {

                }, loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResStockDetailBo>>?) {
                    super.onSuccess(response)

                    val v3 = response?.body()

                    if (v3 == null || v3.result != "SUCCESS") {
                        Toasty.warning(
                            this@MdStockDetailActivity,
                            v3?.returnTag ?: "",
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (v3.returnObject == null) {
                        // This path needs resStockDetail already loaded, since only the items
                        // field of the existing object is replaced.
                        this@MdStockDetailActivity.resStockDetail!!.items = ArrayList()
                        loadBill()


                        this@MdStockDetailActivity.dialog.dismiss()
                    } else {
                        this@MdStockDetailActivity.resStockDetail =
                            v3.returnObject

                        loadBill()


                        if (operBatchSeq != null) {
                            this@MdStockDetailActivity.dialog.reloadData(operBatchSeq)
                        }
                    }
                }
            })
    }

    /**
     * Asks the server to generate the bill for this batch, sending the first page with this
     * screen's page size and the person's name as operator.
     */
    private fun reqGenbil() {
        
        val params = JSONObject()
        params["beId"] = this.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["pageSize"] = this.pageSize
        params["page"] = "1"
        params["modelId"] = tag
        params["personId"] = this.personId
        params["termType"] = "M"
        params["version"] = "1"
        params["operBatchId"] = this.operBatchId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["operator"] = this.personName

        OkGo.post<V3Response<ResHeaderBo>>("$webIscsUrl/mobile/stock/genbil")
            .tag(this)
            .headers("Authorization", this.iscsToken)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(
                this, object : TypeReference<V3Response<ResHeaderBo>>() {

                }, loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                    super.onSuccess(response)

                    val v3 = response?.body()
                    
                    if (v3 == null || v3.returnObject == null || v3.result != "SUCCESS") {
                        Toasty.warning(
                            this@MdStockDetailActivity,
                            v3?.returnTag ?: "",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // The returned header is broadcast before the screen finishes, so
                        // subscribers receive it even though this activity is closing.
                        val headerBo = v3.returnObject

                        EventBus.getDefault().post(StockHeaderEvent(headerBo!!))
                        finish()
                    }
                }
            })
    }

    /**
     * Copies the batch id and item list from resStockDetail into the screen and refreshes the
     * adapter; resStockDetail and its items must both be non-null, or the forced unwraps throw.
     */
    internal fun loadBill() {

            this.operBatchId = this.resStockDetail!!.operBatchId
            this.adapter.stockItems = this.resStockDetail!!.items!!
            this.adapter.notifyDataChanged()

    }

    /**
     * Accepts batch data handed over by another component, replacing the current batch and header
     * title with the event's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StockLoadBillEvent) {
        this.resStockDetail = event.resStockDetail
        this.title = event.resStockDetail.title
        findViewById<TextView>(R.id.md_part_detail_vendName).text = this.title
        loadBill()
    }

    /**
     * The "beforeStockFinish" type follows the finish button's rules: confirmed with a non-empty
     * list it generates the bill, confirmed with an empty list it warns, and unconfirmed it
     * resumes scanning. Any other type closes the screen directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StockFinishEvent) {
        if ("beforeStockFinish" == event.type) {
            if (event.confirm) {
                if (this.resStockDetail != null && this.resStockDetail!!.items != null &&
                    this.resStockDetail!!.items != null && this.resStockDetail!!.items!!.size != 0
                )
                    reqGenbil()
                else {
                    this.startScan()
                    Toasty.warning(this,"至少完成一条记录", Toast.LENGTH_SHORT).show()
                }
            } else {
                this.startScan()
            }
        } else {
            this.finish()
        }
    }

    /**
     * Scanning restarts whether or not the deletion was confirmed; a confirmed deletion also calls
     * reqDeleteItem with the event's sequence and item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StockDeleteItemEvent) {
        if (event.delete) {
            reqDeleteItem(event.operBatchSeq, event.itemId)
        }
        this.startScan()
    }

    /**
     * Same deletion as above, but the camera state is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StockDeleteHistoryEvent) {
        if (event.delete) {
            reqDeleteItem(event.operBatchSeq, event.itemId)
        }
    }

}
