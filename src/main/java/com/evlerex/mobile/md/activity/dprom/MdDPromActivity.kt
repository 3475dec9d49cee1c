/*
 * Runs a screen that lists deadline-promotion records, starts new ones from a scanned or typed
 * code, and prints discount labels on a Bluetooth printer. reqHeader fetches one page holding two
 * groups: midStatusBos is shown as swipeable cards and printStatusBos as a paged list. reloadPage
 * draws both, and currentPage decides whether the list is replaced or extended. Any entered code
 * goes through reqItem, then reqHisBarcode, then showNewDialog, and closing that dialog reloads
 * page 0. Printing needs the template text that reqPrintConfig downloads at creation, plus a
 * printer address; startPrint picks a template, startPrint2 prints on a worker thread, and
 * httpReqPrintTimes then reports the print and reloads page 0.
 */
package com.evlerex.mobile.md.activity.dprom

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.ScanKeyManager
import com.evlerex.mobile.common.util.SpacesItemDecoration
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.activity.MdCameraV3Activity
import com.evlerex.mobile.md.adapter.dprom.DPromMidAdapter
import com.evlerex.mobile.md.adapter.dprom.DPromPrintAdapter
import com.evlerex.mobile.md.dialog.ScreenDialog
import com.evlerex.mobile.md.dialog.SelectPrinterDialog
import com.evlerex.mobile.md.dialog.detail.DPromAddDialog
import com.evlerex.mobile.md.dialog.detail.DPromNewDialog
import com.evlerex.mobile.md.module.dprom.DpromHeaderRes
import com.evlerex.mobile.md.module.dprom.DpromModel
import com.evlerex.mobile.md.module.dprom.DpromOutItemRes
import com.evlerex.mobile.md.module.print.PrintConfigBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.evlerex.mobile.md.util.zpSDK.zpBluetoothPrinter
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import kotlin.concurrent.thread

class MdDPromActivity : MdBaseActivity() {
    private var scanKeyManager: ScanKeyManager? = null
    /**
     * Card records from the last successful reqHeader response. reloadPage hides the whole card
     * area when this list is empty.
     */
    private var midStatusBos = ArrayList<DpromModel>()
    /**
     * Holds only the rows of the most recent page. reloadPage either makes them the adapter's data
     * (page 0) or appends them to the rows already shown.
     */
    private var printStatusBos = ArrayList<DpromModel>()
    /**
     * Page index sent by reqHeader. Every refresh path (onResume, new-dialog dismissal,
     * print-count upload) sets it to 0 first; only onNextPage sets a higher value.
     */
    private var currentPage = 0
    private val midCardAdapter = DPromMidAdapter()
    private lateinit var printAdapter: DPromPrintAdapter

    // 新建
    private var dPromNewDialog: DPromNewDialog? = null
    // 添加
    private var dPromAddDialog: DPromAddDialog? = null

    // 筛选
    var screenDialog = ScreenDialog()

    // 屏幕尺寸信息
    val metrics = DisplayMetrics()

    // 筛选起止日期
    var mStartDate = ""
    var mEndDate = ""

    private var screenJSONObject = JSONObject()

    // 选择蓝牙 Mac 地址
    private var selectedBDAddress: String? = null
    /**
     * Created once and reused for every printer choice. After onDestroy sets it to null,
     * showSelectPrinterDialog does nothing.
     */
    private var selectPrinterDialog: SelectPrinterDialog? = SelectPrinterDialog()

    // 蓝牙小票打印模板配置
    private var blueTeePrintConfig: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_d_prom)
        initView()

        // reqPrintConfig runs once per creation. Until its response arrives, blueTeePrintConfig
        // stays null and onPrint stops with a template error dialog.
        reqPrintConfig()
    }

    private fun initView() {
        val decorView: View = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions get the
        // full-screen layout flag alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }else{
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // 屏幕尺寸属性
        windowManager.defaultDisplay.getRealMetrics(metrics)

        // 标题
        findViewById<TextView>(R.id.md_body_head_mode_name).text = "临保促销"

        // 当前门店
        findViewById<TextView>(R.id.md_body_head_store_name).text = MdGlobalDefines.storeName

        // 返回
        findViewById<ImageView>(R.id.md_body_head_back).setOnClickListener {
            finish()
        }

        // 筛选
        findViewById<ImageView>(R.id.md_body_head_screen).setOnClickListener {
            // Filtering is not offered here. The button only shows a notice dialog whose two
            // actions do nothing.
            showMessageDialogDouble("提示", "暂不开放", {}, {})
        }

        // The print adapter is built here, so reloadPage, which writes to it, must not run before
        // initView. It starts out with the current printStatusBos list.
        printAdapter = DPromPrintAdapter(this).also {
            it.data = printStatusBos
            it.mOnDPromPrintAdapterListener = object : DPromPrintAdapter.OnDPromPrintAdapterListener {
                // Printing runs in this order: permission check, expand the record into copies,
                // template check, then either ask for a printer or print directly.
                override fun onPrint(dProm: DpromModel) {
                    // 蓝牙小票打印
                    if (!checkPermission("2203184664382641303552")) {
                        Toasty.warning(this@MdDPromActivity, "无权操作", Toasty.LENGTH_SHORT).show()
                        return
                    }

                    // 多个条码数组
                    val dPromList = arrayListOf<DpromModel>()
                    // One label per unit of limitQty, rounded half-up. For example, "2.5" gives 3
                    // copies of the same record and "0.4" gives none.
                    for (i in 0 until BigDecimal(dProm.limitQty).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()) {
                        dPromList.add(dProm)
                    }

                    // The template comes from reqPrintConfig. If it has not loaded or is blank,
                    // the print is refused before any printer is involved.
                    if (blueTeePrintConfig.isNullOrBlank()) {
                        showMessageDialogDouble("提示", "打印模板配置异常【dpromPrintConfig】，请联系管理员", {}, {})
                        return
                    }

                    // The first print asks for a printer. The chosen address is kept in
                    // selectedBDAddress for the rest of the activity's life, so later prints skip
                    // the dialog. The loading dialog shown here is dismissed by startPrint's
                    // success and error callbacks.
                    if (selectedBDAddress.isNullOrBlank()) {
                        showSelectPrinterDialog(dPromList, dProm.priceDisId)
                    } else {
                        loadingDialog?.show()
                        startPrint(dPromList, dProm.priceDisId)
                    }
                }

                override fun onNextPage(page: Int) {
                    // The adapter reports the next page, which is requested. Because currentPage
                    // is then non-zero, reloadPage appends instead of replacing.
                    currentPage = page
                    reqHeader()
                }
            }
        }

        // A grid with one column, so each row holds a single record.
        findViewById<RecyclerView>(R.id.md_body_order_list)?.also {
            val layoutManager = GridLayoutManager(this, 1)
            it.layoutManager = layoutManager
            it.adapter = printAdapter
            it.addItemDecoration(SpacesItemDecoration(8, 12))
        }

        findViewById<ImageView>(R.id.md_body_head_create).also {
            // A tap opens the add dialog. The long press registered further down shows the manual
            // input field instead.
            it.setOnClickListener { _ ->
                showAddDialog(this)
            }
        }

        // ScanKeyManager gets every key event that dispatchKeyEvent does not handle itself.
        // onScanValue receives a finished code, and onCurrentValue receives the characters
        // collected so far.
        scanKeyManager = ScanKeyManager(object : ScanKeyManager.OnScanValueListener {
            override fun onScanValue(value: String?) {
                Log.d(logTag, "ScanKeyManager $value")
                if (value.isNullOrBlank()) {
                    Toasty.warning(this@MdDPromActivity, "没有扫描到条码！！！").show()
                    return
                }

                // Clears the echoed partial input before the lookup, so the next scan starts from
                // an empty display.
                findViewById<TextView>(R.id.md_t_prom_input_code).text = ""

                reqItem(value)
                return
            }

            override fun onCurrentValue(value: String?) {
                // 非扫描枪收集显示
                findViewById<TextView>(R.id.md_t_prom_input_code).text = value
                return
            }
        })

        // 长按显示手动输入框
        findViewById<ImageView>(R.id.md_body_head_create).setOnLongClickListener {
            // Once the field is visible, dispatchKeyEvent sends Delete and Enter to it instead of
            // to the scanner. It also stops passing any other key to ScanKeyManager.
            findViewById<EditText>(R.id.md_t_prom_input_code_ed).visibility = View.VISIBLE
            showInput(findViewById<EditText>(R.id.md_t_prom_input_code_ed))
            true
        }
    }

    /**
     * 解析打印模板并开始打印
     */
    private fun startPrint(dPromList: ArrayList<DpromModel>, priceDisId: String) {
        // 单个模板
        var printConfigBo:PrintConfigBo? = null
        // 多个模板
        var printConfigBoList:List<PrintConfigBo>? = null
        // The format is chosen by the first character of the stored text: "{" means one template
        // object and "[" means a list of templates. Anything else is treated as a broken template.
        if (blueTeePrintConfig != null && blueTeePrintConfig!!.startsWith("{")) {
            printConfigBo = JSONObject.parseObject(blueTeePrintConfig, PrintConfigBo::class.java)
        } else if (blueTeePrintConfig != null && blueTeePrintConfig!!.startsWith("[")) {
            printConfigBoList = JSONObject.parseArray(blueTeePrintConfig, PrintConfigBo::class.java)
        } else {
            Toasty.warning(this@MdDPromActivity, "打印模板异常，请联系管理人员").show()
            return
        }

        // Covers the case where parsing produced null instead of throwing.
        if (printConfigBo == null && printConfigBoList == null) {
            Toasty.warning(this@MdDPromActivity, "打印模板异常，请联系管理人员").show()
            return
        }

        // One template prints at once. On success the print count is reported, and that report
        // reloads the first page.
        if (printConfigBo != null) {
            startPrint2(dPromList, printConfigBo, {
                // on success
                loadingDialog?.dismiss()

                // 调用打印次数上传接口
                httpReqPrintTimes(priceDisId)

            }, {
                // on error
                loadingDialog?.dismiss()
                showMessageDialogDouble("提示", it, {}, {})
            })
        }

        if (printConfigBoList != null) {
            // With a template list, the user picks one. The first button uses element 0 and the
            // second uses element 1, and both then follow the same success and error handling as
            // the single-template case.
            showMessageDialogDouble("提示", "请选择模板", "生鲜", "常温", {
                // 生鲜模板
                startPrint2(dPromList, printConfigBoList!![0], {
                    loadingDialog?.dismiss()
                    httpReqPrintTimes(priceDisId)
                }, {
                    loadingDialog?.dismiss()
                    showMessageDialogDouble("提示", it, {}, {})
                })
            }, {
                // 常温模板
                startPrint2(dPromList, printConfigBoList!![1], {
                    loadingDialog?.dismiss()
                    httpReqPrintTimes(priceDisId)
                }, {
                    loadingDialog?.dismiss()
                    showMessageDialogDouble("提示", it, {}, {})
                })
            })
        }

    }

    /**
     * Reports to the server that the label for priceDisId has been printed. It sends the same
     * identity fields as the other requests.
     */
    internal fun httpReqPrintTimes(priceDisId: String) {
        val jsonObject = JSONObject()
        jsonObject["beId"] = MdGlobalDefines.beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["modelId"] = logTag
        jsonObject["personId"] = MdGlobalDefines.personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["priceDisId"] = priceDisId
        val uri = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/deadlineprom/printtimes"
        OkGo.post<V3Response<Any>>(uri).tag(this).headers("Authorization", MdGlobalDefines.token).upJson(jsonObject.toString()).execute(object: TzJsonCallback<V3Response<Any>>(this@MdDPromActivity, object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
            override fun onFinish() {
                super.onFinish()
                // onFinish is OkGo's hook after the request ends. The list is reset to page 0
                // here, so the screen refreshes whether the upload succeeded or not.
                currentPage = 0
                reqHeader()
            }
        })
    }

    /**
     * 蓝牙打印
     */
    internal fun startPrint2(dPromList: ArrayList<DpromModel>, printConfigBo: PrintConfigBo, finishCallback: (() -> Unit), failCallback: ((message: String) -> Unit)) {
        // Printing runs on a worker thread, and both callbacks are posted to the UI thread.
        thread {
            // A new printer connection is made for each print job, using the address saved in
            // selectedBDAddress.
            val bpService = zpBluetoothPrinter(this@MdDPromActivity)

            if (!bpService.connect(selectedBDAddress)) {
                runOnUiThread { failCallback("连接打印机，请确认蓝牙打印机是否开启") }
                return@thread
            }

                // Labels are laid out lineCount per page, side by side, singleWidth apart. With
                // lineCount 2 and singleWidth 300, index 0 is drawn at offset 0 and starts a page,
                // index 1 at offset 300 fills and sends the page, and index 2 starts a new page.
                // Because index 2 is the last label, that page is sent with one label on it.
                for ((index, dPromBo) in dPromList.withIndex()) {
                    // 排版
                    val lineIndex = index % printConfigBo.lineCount

                    val startLeft = lineIndex * printConfigBo.singleWidth

                    // 设置页面打印的宽和高
                    if (lineIndex == 0) {
                        // A page is set up only at the first slot of each row, so later labels in
                        // the same row draw onto the same page.
                        bpService.pageSetup(printConfigBo.pageWidth, printConfigBo.pageHeight)
                    }

                    // Every element of the template is drawn for each label. The element's type
                    // picks text or barcode drawing, and its itemId picks which field fills it.
                    for (e in printConfigBo.items) {
                        when (e.type) {
                            "text" -> {
                                var text: String? = null
                                when (e.itemId) {
                                    "text-barcode" -> {
                                        // Uses the barcode when present, otherwise the item code.
                                        text = dPromBo.barCode ?: dPromBo.itemCode
                                    }
                                    "text-itemName" -> {
                                        // For printType "27" the whole item name is printed.
                                        // Otherwise "name(code)" is split at 7 characters, with
                                        // this element taking the first 7 and text-itemName2 the
                                        // rest. If the combined text is 7 characters or fewer,
                                        // both give null and defaultText applies.
                                        text = if (printConfigBo.printType == "27") {
                                            dPromBo.itemName ?: ""
                                        } else {
                                            "${dPromBo.itemName}(${dPromBo.itemCode})".let {
                                                if (it.length > 7) {
                                                    it.substring(0, 7)
                                                } else {
                                                    null
                                                }
                                            }
                                        }
                                    }
                                    "text-newPrice" -> {
                                        text = if (printConfigBo.printType == "27") {
                                            // A 27-character barcode carries the price in
                                            // characters 7 to 11, read as hundredths. For example,
                                            // "01250" becomes 12.50, printed as "12.50元". Other
                                            // barcodes use newPrice rounded to 2 decimals.
                                            if (dPromBo.barCode?.length == 27) {
                                                BigDecimal(dPromBo.barCode?.substring(7, 12)).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString()
                                            } else {
                                                BigDecimal(dPromBo.newPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                            }
                                        } else {
                                            BigDecimal(dPromBo.newPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                        }.plus("元")
                                    }
                                    "text-priceOff1" -> {
                                        // Integer part of the discount: priceOff is divided by 10
                                        // and rounded down. For example, priceOff "85" prints "8".
                                        text = BigDecimal(dPromBo.priceOff).divide(BigDecimal.TEN, 0, BigDecimal.ROUND_DOWN).toString()
                                    }
                                    "text-priceOff2" -> {
                                        // Remaining digit of the same discount. For "85": 85 −
                                        // 8×10 = 5, printed as ".5折", so it reads as 8.5 next to
                                        // text-priceOff1.
                                        text = BigDecimal(dPromBo.priceOff).divide(BigDecimal.TEN, 0, BigDecimal.ROUND_DOWN).let {
                                            ".${(BigDecimal(dPromBo.priceOff) - it * BigDecimal.TEN).setScale(0, BigDecimal.ROUND_HALF_UP)}折"
                                        }
                                    }
                                    "text-title" -> {
                                        text = "折扣商品"
                                    }
                                    "text-newPriceTv" -> {
                                        text = "折后价："
                                    }
                                    "text-endDate" -> {
                                        text = "折扣期限：${dPromBo.endDate}"
                                    }
                                    "text-itemName2" -> {
                                        text = "${dPromBo.itemName}(${dPromBo.itemCode})".let {
                                            if (it.length > 7) it.substring(7)
                                            else null
                                        }
                                    }
                                }

                                // 默认值
                                if (text == null && e.defaultText != null) {
                                    // Template default, used only when no field produced text. It
                                    // is not applied to an unknown itemId that returned a value.
                                    text = e.defaultText
                                }

                                // 按大小剪切
                                if ((text?.length ?: 0) > e.maxSize) {
                                    // Text is cut to the element's maxSize. For example, maxSize 5
                                    // turns "ABCDEFG" into "ABCDE".
                                    text = text?.substring(0, e.maxSize)
                                }

                                // x = slot offset + element x + the template's global shift moveX.
                                // y comes from the element alone, so every label in a row shares
                                // the same vertical layout.
                                bpService.drawText(startLeft + e.textX + printConfigBo.moveX, e.textY, text, e.fontType, e.fontSize, e.rotate, e.bold, e.reverse, e.underline)
                            }

                            "barcode" -> {
                                var text: String? = null
                                when (e.itemId) {
                                    "barcode-tiaoma" -> {
                                        text = dPromBo.barCode ?: dPromBo.itemCode
                                    }
                                }

                                // 默认值
                                if (text == null && e.defaultText != null) {
                                    text = e.defaultText
                                }

                                // Barcodes use the same x arithmetic as text, plus the element's
                                // barcode type, line width and height.
                                bpService.drawBarCode(startLeft + e.textX + printConfigBo.moveX, e.textY, text, e.barcodeType, e.rotate, e.lineWidth, e.height)
                            }
                        }
                    }

                    // 小票换行打印控制
                    if ((printConfigBo.lineCount != null && (lineIndex + 1) == printConfigBo.lineCount) || (index + 1) == dPromList.size) {
                        // 直接打印，一行一打印
                        bpService.print(0, 1)

                        // 一张张打印，打印，休眠
                        try {
                            // A page has just been sent, either because the row was full or
                            // because this was the last label. The thread pauses 500 ms before
                            // drawing the next page.
                            Thread.sleep(500)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }


                }
            // The printer is disconnected only after every label has been sent. The success
            // callback then runs on the UI thread.
            bpService.disconnect()
            runOnUiThread { finishCallback() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // 22 is the request code showAddDialog uses when it opens MdCameraV3Activity. The
            // returned "code" extra follows the same reqItem path as a scan.
            22 -> {
                val scan = data?.getStringExtra("code")
                if (!scan.isNullOrBlank()) {
                    reqItem(scan)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 0, so the list is fresh after returning from
        // MdDPromSureActivity or the camera.
        currentPage = 0
        reqHeader()
        // 关闭默认软件盘
        findViewById<TextView>(R.id.md_t_prom_input_code).showSoftInputOnFocus = false

    }

    /**
     * 弹出 新建dprom 单
     */
    internal fun showNewDialog(item: DpromOutItemRes, hisBarcodeList: ArrayList<String>, rawCode: String) {
        // If a dialog with this tag is already attached, nothing happens, so repeated scans cannot
        // stack copies of the dialog.
        if (supportFragmentManager.findFragmentByTag(logTag + "DIALOG_D_PROM_NEW") != null) {
            return
        }

        // The dialog is built once: its listener, loading dialog and screen size are set only on
        // first use. The item, history barcodes and raw code are replaced on every show.
        if (dPromNewDialog == null) {
            dPromNewDialog = DPromNewDialog().also {
                it.loadingDialog = loadingDialog
                it.mOnDPromNewDialogListener = object : DPromNewDialog.OnDPromNewDialogListener {
                    // Closing the new-record dialog refreshes the first page, so a record created
                    // there appears in the lists.
                    override fun onDismiss() {
                        currentPage = 0
                        reqHeader()
                    }
                }
                it.setRealWidth(metrics.widthPixels)
                it.setRealHeight(metrics.heightPixels)
            }
        }
        dPromNewDialog!!.also {
            it.dPromOutItem = item
            it.hisBarcodeList = hisBarcodeList
            it.rawCode = rawCode
            it.show(supportFragmentManager, logTag + "DIALOG_D_PROM_NEW")
        }
    }

    /**
     * 开单
     */
    private fun showAddDialog(context: Context) {
        // The same single-instance and tag guard as the new-record dialog.
        if (supportFragmentManager.findFragmentByTag(logTag + "DIALOG_D_PROM_ADD") != null) {
            return
        }
        if (dPromAddDialog == null) {
            dPromAddDialog = DPromAddDialog().also {
                it.mOnDPromAddDialogListener = object : DPromAddDialog.OnDPromAddDialogListener {
                    override fun onScan() {
                        // The camera result returns through onActivityResult under request code
                        // 22.
                        startActivityForResult(
                            Intent(context, MdCameraV3Activity::class.java)
                            , 22
                        )
                    }

                    // Typed codes go straight to reqItem, just like scanned ones.
                    override fun onConfirm(code: String) {
                        reqItem(code)
                    }

                }
                it.setRealWidth(metrics.widthPixels)
                it.setRealHeight(metrics.heightPixels)
            }
        }
        dPromAddDialog!!.also {
            it.show(supportFragmentManager, logTag + "DIALOG_D_PROM_ADD")
        }
    }


    /**
     * 重置页面
     */
    private fun reloadPage() {
        // 待处理数据列表
        printAdapter.page = if (printStatusBos.size < 10) 0 else currentPage + 1
        // Just before this, printAdapter.page is set to 0 when fewer than 10 rows arrived,
        // otherwise to currentPage + 1; 10 matches pageSize in reqHeader. For example, a full page
        // at currentPage 2 gives page 3. On page 0 the adapter takes the new list; otherwise the
        // rows are appended.
        if (currentPage == 0) {
            printAdapter.data = printStatusBos
        } else {
            printAdapter.data.addAll(printStatusBos)
        }
        printAdapter.notifyDataSetChanged()

        // 若数据为零则隐藏卡片
        if (midStatusBos.size == 0) {
            // With no card records the card area is hidden, and the method returns before the card
            // adapter is rebuilt.
            findViewById<ConstraintLayout>(R.id.md_body_order_work_layout)?.also {
                it.visibility = View.GONE
            }
            return
        }

        findViewById<ConstraintLayout>(R.id.md_body_order_work_layout)?.also {
            it.visibility = View.VISIBLE
        }

        // 待接单数据列表
        midCardAdapter.clearBill()
        // The cards are rebuilt from scratch on each reload: they are cleared, then each record is
        // added in response order.
        for (it in midStatusBos) {
            midCardAdapter.addLateBill(it)
        }

        // The listener is set again on every reload. Opening a card needs its own permission,
        // separate from printing.
        midCardAdapter.mOnDPromMidAdapterListener = object : DPromMidAdapter.OnDPromMidAdapterListener {
            override fun onItemClick(bill: DpromModel) {
                if (!checkPermission("2203184664382637109248")) {
                    Toasty.warning(this@MdDPromActivity, "无权操作", Toasty.LENGTH_SHORT).show()
                    return
                }

                Intent(this@MdDPromActivity, MdDPromSureActivity::class.java).also {
                    // The whole record is passed to MdDPromSureActivity as a JSON string under
                    // "bill".
                    it.putExtra("bill", JSONObject.toJSONString(bill))
                    startActivity(it)
                }
            }

            override fun onResetHeight(height: Int) {
                val it = findViewById<ViewPager>(R.id.md_body_order_work_view_pager)
                // A negative height is one of the layout constants, such as MATCH_PARENT or
                // WRAP_CONTENT, so only the first report sets a fixed pixel height. Assigning
                // layoutParams again makes the pager lay out with that height.
                if (it.layoutParams.height < 0) {
                    it.layoutParams.height = height
                    it.layoutParams = it.layoutParams
                }
            }
        }
        // A new ShadowTransformer is built on each reload with scaling turned off. It is installed
        // as the page transformer, and the pager gets the card adapter again.
        ShadowTransformer(findViewById(R.id.md_body_order_work_view_pager), midCardAdapter).apply {
            enableScaling(false)
        }.also {
            findViewById<ViewPager>(R.id.md_body_order_work_view_pager)?.adapter = midCardAdapter
            findViewById<ViewPager>(R.id.md_body_order_work_view_pager)?.setPageTransformer(false, it)
        }
    }

    /**
     * 请求dprom 头单
     */
    private fun reqHeader() {
        val jsonObject = JSONObject()
        jsonObject["beId"] = MdGlobalDefines.beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["modelId"] = logTag
        jsonObject["personId"] = MdGlobalDefines.personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        // The page size of 10 here is the same threshold reloadPage uses to decide whether a
        // further page exists.
        jsonObject["pageSize"] = "10"
        jsonObject["page"] = currentPage.toString()
        val uri = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/deadlineprom/getheaders"
        OkGo.post<V3Response<Any>>(uri).tag(this).headers("Authorization", MdGlobalDefines.token).upJson(jsonObject.toString()).execute(object: TzJsonCallback<V3Response<Any>>(this@MdDPromActivity, object : TypeReference<V3Response<Any>>() {}, loadingDialog){
            override fun onSuccess(response: Response<V3Response<Any>>?) {
                super.onSuccess(response)
                val body = response?.body()
                // Only a "SUCCESS" result with a returnObject updates the lists. Anything else
                // shows the raw response body in a toast and leaves the screen as it was.
                if (body?.returnObject != null && body.result == "SUCCESS") {
                    val res = JSONObject.parseObject(body.returnObject.toString(), DpromHeaderRes::class.java)
                    // Both lists are replaced before reloadPage, which reads them together with
                    // currentPage.
                    midStatusBos = res.midStatusBos
                    printStatusBos = res.printStatusBos
                    reloadPage()
                } else {
                    Toasty.warning(this@MdDPromActivity, "请求返回：${JSONObject.toJSONString(body)}").show()
                }

            }
        })
    }

    /**
     * 请求商品信息
     */
    private fun reqItem(rawCode: String) {
        // rawCode is kept unchanged in x, because reqHisBarcode and the new dialog need the code
        // exactly as entered.
        var x = rawCode
        var barCode = x

        // 条码
        if (x.length == 26) {
            // For a 26-character code, the lookup code is the five characters after the first two,
            // meaning indexes 2 to 6.
            barCode = x.substring("21".length, "21".length + "03450".length)
        }

        val jsonObject = JSONObject()
        jsonObject["beId"] = MdGlobalDefines.beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["modelId"] = logTag
        jsonObject["personId"] = MdGlobalDefines.personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["barCode"] = barCode
        jsonObject["codeType"] = MdGlobalDefines.dPromCodeType
        // The same 26-character case overrides the default code type from MdGlobalDefines with
        // "PLU".
        if (x.length == 26) // 条码
            jsonObject["codeType"] = "PLU"
        val uri = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/deadlineprom/getitem"
        OkGo.post<V3Response<Any>>(uri).tag(this).headers("Authorization", MdGlobalDefines.token).upJson(jsonObject.toString()).execute(object: TzJsonCallback<V3Response<Any>>(this@MdDPromActivity, object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
            override fun onSuccess(response: Response<V3Response<Any>>?) {
                super.onSuccess(response)
                val body = response?.body()
                if (body?.returnObject != null && body.result == "SUCCESS") {
                    val item = JSONObject.parseObject(body.returnObject.toString(), DpromOutItemRes::class.java)
                    // A found item leads to the history-barcode request before the dialog opens.
                    reqHisBarcode(item, x)
                } else {
                    Toasty.warning(this@MdDPromActivity, "请求返回：${JSONObject.toJSONString(body)}").show()
                }
            }
        })
    }

    /**
     * 选择打印机
     */
    private fun showSelectPrinterDialog(resPrintInfoList: ArrayList<DpromModel>, priceDisId: String) {
        // Guards against opening the printer picker twice.
        if (supportFragmentManager.findFragmentByTag(logTag + "DIALOG_SELECT_PRINTER_DIALOG") != null) {
            return
        }

        selectPrinterDialog?.also {
            val display = windowManager.defaultDisplay
            val size = DisplayMetrics()
            // Screen size is measured again here instead of reusing the metrics field.
            display.getRealMetrics(size)
            it.setRealWidth(size.widthPixels)
            it.setRealHeight(size.heightPixels)
            it.setMyContext(this@MdDPromActivity)
            it.setMSelectPrinterDialogListener(object : SelectPrinterDialog.SelectPrinterDialogListener {
                override fun onSelected(bTAddress: String) {
                    // The chosen address is saved for later prints before this first print starts.
                    this@MdDPromActivity.selectedBDAddress = bTAddress
                    loadingDialog?.show()
                    startPrint(resPrintInfoList, priceDisId)
                }
            })
            it.show(supportFragmentManager, logTag + "DIALOG_SELECT_PRINTER_DIALOG")
        }
    }

    /**
     * 请求历史条码
     */
    internal fun reqHisBarcode(dPromItemRes: DpromOutItemRes, rawCode: String) {
        val jsonObject = JSONObject()
        jsonObject["beId"] = MdGlobalDefines.beId
        jsonObject["storeId"] = MdGlobalDefines.storeId
        jsonObject["modelId"] = logTag
        jsonObject["personId"] = MdGlobalDefines.personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["itemId"] = dPromItemRes.itemId
        // This list stays empty if the history request fails.
        val his = arrayListOf<String>()
        val uri = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/deadlineprom/getHisBarcode"
        OkGo.post<V3Response<Any>>(uri).tag(this).headers("Authorization", MdGlobalDefines.token).upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this@MdDPromActivity, object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            his.addAll(JSONObject.parseArray(body.returnObject.toString(), String::class.java))
                        }
                        // The new-record dialog opens even when the history lookup was not
                        // "SUCCESS". It then gets an empty history list.
                        showNewDialog(dPromItemRes, his, rawCode)
                    }
                })
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Key code 4 is KEYCODE_BACK. It goes through normal dispatch, so finishing the activity
        // still works.
        if (event?.keyCode == 4) {
            return super.dispatchKeyEvent(event)
        }

        // While the manual field is visible, this branch consumes every key, and none of them
        // reach ScanKeyManager.
        if (findViewById<EditText>(R.id.md_t_prom_input_code_ed).visibility == View.VISIBLE) {
            // 手动输入框
            if (event?.keyCode == 67 && event.action == KeyEvent.ACTION_UP) {
                // delete
                findViewById<EditText>(R.id.md_t_prom_input_code_ed).text.toString().also {
                    // Key code 67 (KEYCODE_DEL), on release, removes the last character by hand.
                    // Nothing happens when the field is empty.
                    if (it.isNotEmpty()) {
                        findViewById<EditText>(R.id.md_t_prom_input_code_ed).setText(it.substring(0, it.length - 1))
                        // After removing one character the text is one shorter, so this places the
                        // cursor at the new end.
                        findViewById<EditText>(R.id.md_t_prom_input_code_ed).setSelection(it.length - 1)
                    }
                }
                return true
            } else if (event?.keyCode == 66 && event.action == KeyEvent.ACTION_UP) {
                // Key code 66 (KEYCODE_ENTER), on release, submits the typed text through reqItem
                // and then clears the field.
                reqItem(findViewById<EditText>(R.id.md_t_prom_input_code_ed).text.toString())
                findViewById<EditText>(R.id.md_t_prom_input_code_ed).also {
                    it.text.clear()
                }
            }
            return true
        }

        // When the manual field is hidden, every key except back goes to the scanner parser and is
        // consumed.
        scanKeyManager?.analysisKeyEvent(event)

        return true
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>?, menu: Menu?, deviceId: Int) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId)
        // This only logs what the system asks for. The shortcut list comes from the base
        // implementation.
        Log.d(logTag, "data:$data, menu:$menu, deviceId:$deviceId")
    }

    /**
     * 获取配置
     */
    private fun reqPrintConfig() {
        // The store's "dpromPrintConfig" setting holds the address of the template, not the
        // template itself.
        val repPrintConfigUri = GlobalDefines.tzService?.configService?.getConfig(MdGlobalDefines.storeId, "dpromPrintConfig")?.regValue

        if (repPrintConfigUri.isNullOrBlank()) {
            Toasty.warning(this@MdDPromActivity, "【dpromPrintConfig】打印模板配置异常！！！").show()
            return
        }

        OkGo.get<String>(repPrintConfigUri).execute(object: TzJsonCallback<String>(this@MdDPromActivity, object : TypeReference<String>() {}, loadingDialog){
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                val body = response?.body()
                if (body != null) {
                    // Newlines, tabs and carriage returns are stripped before storing. startPrint
                    // checks the first character, so leading line breaks would otherwise hide the
                    // "{" or "[".
                    val it = body.replace("\n", "")
                            .replace("\t", "")
                            .replace("\r", "")
                    this@MdDPromActivity.blueTeePrintConfig = it
                } else {
                    Toasty.warning(this@MdDPromActivity, "打印模板异常！！").show()
                }
            }

            // A failed download leaves blueTeePrintConfig null, so printing stays blocked until
            // the activity is created again.
            override fun onMyError(response: Response<String>?, e: Exception) {
                Toasty.warning(this@MdDPromActivity, "请求打印模板异常！！").show()
            }
        })

    }

    override fun onDestroy() {
        // Dropping the picker here makes showSelectPrinterDialog do nothing if it is called during
        // or after destruction.
        selectPrinterDialog = null
        super.onDestroy()
    }


}
