/*
 * Shows a paged list of print headers loaded from the server, plus a pager of operation bills, and
 * prints labels from them on a Bluetooth printer. onResume registers for EventBus and calls
 * refresh, which resets paging and requests page 1 with operFlag "1"; scrolling to the end asks
 * for further pages with "0". The paging state (page, isAll, isRequest, reqSeq) is shared by
 * refresh, the request callbacks, loadHeader and onEvent. Tapping a row opens PrintDialog; its
 * confirm either goes through SelectPrinterDialog or calls startPrint directly, which draws and
 * prints each label on a background thread.
 */
package com.evlerex.mobile.md.activity.print

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.print.PrintHeaderOrderAdapter
import com.evlerex.mobile.md.dialog.PrintDialog
import com.evlerex.mobile.md.dialog.SelectPrinterDialog
import com.evlerex.mobile.md.event.print.PrintHeaderEvent
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.print.PrintConfigBo
import com.evlerex.mobile.md.module.print.ResPrintHeaderBo
import com.evlerex.mobile.md.module.print.ResPrintInfo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.evlerex.mobile.md.util.zpSDK.zpBluetoothPrinter

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdPrintActivity : MdBaseActivity() {
  /**
   * Used as the log tag, as the prefix of both dialog fragment tags, and sent to the server as
   * modelId.
   */
  private val tag = javaClass.simpleName

  private lateinit var adapter: PrintHeaderOrderAdapter
  /**
   * Next 1-based page to request; loadHeader increments it after each page it loads.
   */
  private var page = 1

  private var resPrintHeader: ResPrintHeaderBo? = null
  /**
   * Set to 1 once a page shorter than pageSize arrives, which stops further page requests until
   * refresh or onEvent resets it.
   */
  private var isAll = 0
  private var isRequest = 0
  /**
   * Counter stamped on each request so callbacks of older requests are ignored. For example, if
   * request 1 is still pending when refresh starts request 2, request 1's onSuccess sees 1 != 2
   * and returns without touching the list or isRequest.
   */
  private var reqSeq = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.md_activity_print)
    initView()
    initEvent()
  }

  override fun onResume() {
    super.onResume()
    // EventBus throws if the same subscriber registers twice, hence the check; with the unregister
    // in onPause, events only arrive while the activity is resumed.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    // Runs on every resume, so coming back from MdPrintDetailActivity reloads the list from page
    // 1.
    refresh()
  }

  override fun onPause() {
    EventBus.getDefault().unregister(this)
    super.onPause()
  }

  private fun initView() {
    val decorView = window.decorView
    // Lets content draw under the status bar; on API 23 and up it also requests dark status bar
    // icons.
    decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    findViewById<TextView>(R.id.md_bill_title).text = "牌卡打印"
    findViewById<TextView>(R.id.md_part_head_store_name).text = storeName

    adapter = PrintHeaderOrderAdapter(this, arrayListOf())
    adapter.mPrintHeaderOrderAdapterListener = object : PrintHeaderOrderAdapter.PrintHeaderOrderAdapterListener {
      override fun onPrint(labId: String) {
        showPrintDialog(labId)
      }
    }

    findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter = adapter
    findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setHasFixedSize(true)
  }

  /**
   * One dialog instance is reused; its fields and listener are reassigned before every show.
   */
  private var printDialog: PrintDialog? = PrintDialog()
  private fun showPrintDialog(labId: String) {
    // Returns early while a dialog with this tag is already attached, so a double tap does not
    // show it twice.
    if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_PRINT_DIALOG") != null) return
    printDialog?.apply {
      val metrics = DisplayMetrics()
      // getRealMetrics includes the system bars, so the dialog gets the full screen size.
      windowManager.defaultDisplay.getRealMetrics(metrics)
      realWidth = metrics.widthPixels
      realHeight = metrics.heightPixels
      myContext = this@MdPrintActivity
      this.labId = labId
      mPrintDialogListener = object : PrintDialog.PrintDialogListener {
        override fun onConfirm(resPrintInfoList: ArrayList<ResPrintInfo>, printConfig: String) {
          // The first print goes through printer selection. The chosen address is then kept for
          // later prints until a connection to it fails.
          if (selectedBDAddress.isNullOrBlank()) {
            showSelectPrinterDialog(resPrintInfoList, printConfig)
          } else {
            loadingDialog?.show()
            // The success callback runs on the print thread: it pauses 500 ms and then calls
            // refresh, which moves its work to the UI thread itself.
            startPrint(resPrintInfoList, printConfig, {
              loadingDialog?.dismiss()
              Thread.sleep(500)
              refresh()
            }, {
              runOnUiThread {
                selectedBDAddress = null
                loadingDialog?.dismiss()
                showMessageDialogDouble("提示", it, {}, {})
              }
            })
          }
        }
      }

      show(supportFragmentManager, tag + "DIALOG_PRINT_DIALOG")
    }
  }

  private var selectPrinterDialog: SelectPrinterDialog? = SelectPrinterDialog()
  /**
   * Read by startPrint on the print thread, so it must be set before startPrint is called.
   */
  private var selectedBDAddress: String? = null
  private fun showSelectPrinterDialog(resPrintInfoList: ArrayList<ResPrintInfo>, printConfig: String) {
    if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_SELECT_PRINTER_DIALOG") != null) return
    selectPrinterDialog?.apply {
      val metrics = DisplayMetrics()
      windowManager.defaultDisplay.getRealMetrics(metrics)
      realWidth = metrics.widthPixels
      realHeight = metrics.heightPixels
      myContext = this@MdPrintActivity
      mSelectPrinterDialogListener = object : SelectPrinterDialog.SelectPrinterDialogListener {
        override fun onSelected(bTAddress: String) {
          // Stored before printing because startPrint connects to selectedBDAddress rather than to
          // a parameter; on success this path only dismisses the loading dialog and does not
          // refresh.
          selectedBDAddress = bTAddress
          loadingDialog?.show()
          startPrint(resPrintInfoList, printConfig, {
            loadingDialog?.dismiss()
          }, {
            runOnUiThread {
              selectedBDAddress = null
              loadingDialog?.dismiss()
              showMessageDialogDouble("提示", it, {}, {})
            }
          })
        }
      }

      show(supportFragmentManager, tag + "DIALOG_SELECT_PRINTER_DIALOG")
    }
  }

  private fun initEvent() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      // setOnScrollChangeListener on a View needs API 23, so older devices get no paging on
      // scroll. The listener fires on every scroll change; repeat calls are dropped by the guard
      // in beforeReqGetHeader.
      findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setOnScrollChangeListener { _, _, _, _, _ ->
        val layoutManager = findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager as LinearLayoutManager
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        // With an empty list, itemCount - 1 is -1, which equals RecyclerView.NO_POSITION, so this
        // also triggers a load.
        if (adapter.itemCount - 1 == lastPosition) {
          beforeReqGetHeader("0")
        }
      }
    findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener {
      // The swipe spinner is cleared at once instead of waiting for the request.
      findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
      refresh()
    }
    findViewById<ImageView>(R.id.md_part_head_back).setOnClickListener {
      if (!isFastClick())
        finish()
    }
    findViewById<Button>(R.id.md_part_head_create).setOnClickListener {
      if (!isFastClick()) startActivity(Intent(this, MdPrintDetailActivity::class.java))
    }
  }

  private fun refresh() {
    Log.d(tag, "refresh()")
    try {
      // Posted to the UI thread so refresh can also be called from the print thread. Clearing
      // isRequest here lets a new request start even while another is pending; reqSeq then
      // discards the older reply.
      runOnUiThread {
        page = 1
        isAll = 0
        adapter.data = arrayListOf()
        adapter.notifyDataSetChanged()
        isRequest = 0
        beforeReqGetHeader("1")
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  private fun beforeReqGetHeader(operFlag: String) {
    // isRequest is the in-flight guard. It is set before the post, cleared in onSuccess and
    // onMyError of the latest request, and reset by refresh().
    if (isRequest == 0 && isAll == 0) {
      reqGetHeader(operFlag)
    }
  }

  private fun reqGetHeader(operFlag: String) {
    isRequest = 1
    // Captured locally so the callbacks can compare it with the current reqSeq.
    val seq = ++reqSeq

    val param = JSONObject()
    param["beId"] = beId
    param["storeId"] = MdGlobalDefines.storeId
    // The same pageSize value is compared with the result size to decide when the last page
    // has arrived.
    param["pageSize"] = pageSize.toString()
    param["page"] = page.toString()
    param["modelId"] = tag
    param["personId"] = personId
    param["termType"] = "M"
    param["version"] = "1"
    // "1" for a fresh load from refresh and "0" for later pages; loadHeader rebuilds the operation
    // bill pager only for "1".
    param["operFlag"] = operFlag
    OkGo.post<V3Response<ResPrintHeaderBo>>(webIscsUrl + "/mobile/lab/getheaders")
            .tag(this)
            .headers("Authorization", iscsToken)
            .upJson(param.toJSONString())
            .execute(object : TzJsonCallback<V3Response<ResPrintHeaderBo>>(this,
                    object : TypeReference<V3Response<ResPrintHeaderBo>>() {}, loadingDialog) {
              override fun onSuccess(response: Response<V3Response<ResPrintHeaderBo>>?) {
                super.onSuccess(response)
                // A stale reply returns before clearing isRequest, because the newer request owns
                // that flag.
                if (seq != reqSeq) return
                val v3Response = response?.body()

                // On a failed or empty result, a warning toast shows returnTag (or an empty text)
                // and isRequest is still cleared, so a later scroll can retry the same page.
                if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                  resPrintHeader = v3Response.returnObject

                  // a page shorter than the page size means no more data
                  if (pageSize > resPrintHeader!!.applyBills.size) isAll = 1
                  loadHeader(operFlag)
                } else Toasty.warning(this@MdPrintActivity, v3Response?.returnTag
                        ?: "", Toast.LENGTH_LONG).show()

                isRequest = 0
              }

              override fun onMyError(response: Response<V3Response<ResPrintHeaderBo>>?, e: java.lang.Exception) {
                super.onMyError(response, e)
                // Only the latest request's error clears the flag.
                if (seq == reqSeq) isRequest = 0
              }
            })
  }

  private fun loadHeader(operFlag: String) {
    if ("1" == operFlag)
      reloadWorkingBill(resPrintHeader!!.operationBills)
    // Page 1 replaces the list and later pages append to it.
    if (page == 1) adapter.data = resPrintHeader!!.applyBills
    else adapter.addData(resPrintHeader!!.applyBills)

    adapter.notifyDataSetChanged()
    page += 1
  }

  private fun reloadWorkingBill(reqBills: List<OperationBillBo>) {
    // A new HeaderWorkAdapter is built on each reload, so earlier cards are discarded.
    val adapter = HeaderWorkAdapter(this)


    if (reqBills.isEmpty()) {
      findViewById<View>(R.id.md_part_work).visibility = View.GONE
    } else {
      findViewById<View>(R.id.md_part_work).visibility = View.VISIBLE

      for (bo in reqBills)
        adapter.addLateBill(bo)

      // The transformer wraps the same ViewPager and adapter; scaling is turned off, and it is
      // installed after the adapter is set.
      val mCardShadowTransformer = ShadowTransformer(findViewById(R.id.md_part_viewPager), adapter)
      mCardShadowTransformer.enableScaling(false)
      findViewById<ViewPager>(R.id.md_part_viewPager).adapter = adapter
      findViewById<ViewPager>(R.id.md_part_viewPager).setPageTransformer(false, mCardShadowTransformer)
    }
  }

  /**
   * Delivered on the main thread. It replaces the list with the header carried by the event
   * instead of fetching one, then loads it as page 1, so page becomes 2 and the next scroll
   * fetches page 2. It does not touch isRequest or reqSeq.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: PrintHeaderEvent) {
    page = 1
    isAll = 0
    adapter.data = arrayListOf()
    resPrintHeader = event.resPrintHeader
    loadHeader("1")
  }

  /**
   * Runs entirely on a new thread and calls finishCallback or failCallback from that thread. It
   * places lineCount labels side by side on each page, each offset by singleWidth, and draws every
   * item of the parsed PrintConfigBo for each label.
   */
  private fun startPrint(resPrintInfoList: ArrayList<ResPrintInfo>, printConfig: String, finishCallback: () -> Unit, failCallback: (String) -> Unit) {
    thread {
      val printConfigBo = JSONObject.parseObject(printConfig, PrintConfigBo::class.java)
      val bluetoothPrinter = zpBluetoothPrinter(this)

      // A failed connection skips all drawing and reports through failCallback only.
      if (bluetoothPrinter.connect(selectedBDAddress)) {
        resPrintInfoList.forEachIndexed { index, resPrintInfo ->
          val lineIndex = index + 1
          // several labels share one page, side by side
          val itemIndex = index % printConfigBo.lineCount
          // For example, with lineCount 3 and singleWidth 200, index 4 gives itemIndex 1 and addX
          // 200, and indexes 0 and 3 each start a new page through pageSetup.
          val addX = itemIndex * printConfigBo.singleWidth

          if (itemIndex == 0)
            bluetoothPrinter.pageSetup(printConfigBo.pageWidth, printConfigBo.pageHeight)

          printConfigBo.items.forEachIndexed { _, item ->
            when (item.type) {
              "text" -> {
                var content: String? = null
                // An itemId without a case leaves content null, so the item falls back to
                // defaultText.
                when (item.itemId) {
                  "text-chandi" -> content = resPrintInfo.regionName ?: ""
                  "text-guige" -> content = resPrintInfo.capacity ?: ""
                  "text-packsize" -> content = resPrintInfo.packsize ?: ""
                  "text-jijiadanwei" -> content = resPrintInfo.stockUnit ?: ""
                  "text-itemName" -> {
                    val tempContent = resPrintInfo.itemName ?: ""
                    // Names are cut to 14 characters here, before the general maxSize cut below.
                    content = if (tempContent.length > 14) tempContent.substring(0, 14) else tempContent
                  }
                  "text-huohao" -> content = resPrintInfo.itemCode ?: ""
                  "text-importItem" -> content = resPrintInfo.importItem ?: ""
                  "text-norPrice" -> content = "${BigDecimal(resPrintInfo.norPrice?.toString()
                          ?: "0").setScale(2, BigDecimal.ROUND_HALF_UP)}${item.endAppendText}"
                  "text-promPrice" -> content = "${BigDecimal(resPrintInfo.promPrice?.toString()
                          ?: "0").setScale(2, BigDecimal.ROUND_HALF_UP)}${item.endAppendText}"
                  "text-peDate" -> content = resPrintInfo.peDate ?: ""
                  "text-psDate" -> content = resPrintInfo.psDate ?: ""
                  "text-zhuisuma" -> content = "[追溯码]"
                  "text-tiaoma" -> content = resPrintInfo.barCode ?: ""
                  "text-dengji" -> content = resPrintInfo.grade ?: ""
                  "text-riqi" -> content = "${resPrintInfo.psDate ?: ""}-${resPrintInfo.peDate ?: ""}"
                  "text-jianzhi" -> content = "上海市物价检查所监制D380"
                  "text-printTime" -> {
                    val nowTime = Date()
                    // The print time is formatted separately for each label.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    content = "P:${sdf.format(nowTime)}"
                  }
                }
                if (content == null && item.defaultText != null)
                  content = item.defaultText
                // Text longer than maxSize is cut; a null content stays null and is passed to
                // drawText as is.
                if ((content?.length ?: 0) > item.maxSize)
                  content = content?.substring(0, item.maxSize)

                bluetoothPrinter.drawText(item.textX + addX, item.textY, content, item.fontType, item.fontSize, item.rotate, item.bold, item.reverse, item.underline)
              }
              "barcode" -> {
                var content: String? = null
                when (item.itemId) {
                  "barcode-tiaoma" -> content = resPrintInfo.barCode
                }
                if (content == null && item.defaultText != null)
                  content = item.defaultText

                // Unlike QR codes, a barcode is drawn even when content is still null.
                bluetoothPrinter.drawBarCode(item.textX + addX, item.textY, content, item.barcodeType, item.rotate, item.lineWidth, item.height)
              }
              "qrcode" -> {
                var content: String? = null
                when (item.itemId) {
                  "qrcode-zhuisuma" -> content = resPrintInfo.taceCode
                }
                if (content == null && item.defaultText != null)
                  content = item.defaultText

                // A null or blank QR code content skips the QR code for this label.
                if (content != null && !content.isBlank())
                  bluetoothPrinter.drawQrCode(item.textX + addX, item.textY, content, item.rotate, item.ver, item.lel)
              }
            }
          }
          // print when the page is full or after the last label
          if (itemIndex + 1 == printConfigBo.lineCount || lineIndex == resPrintInfoList.size) {
            bluetoothPrinter.print(0, 3)
            try {
              // Waits 500 ms after each printed page before the next label is laid out.
              Thread.sleep(500)
            } catch (e: InterruptedException) {
              e.printStackTrace()
            }
          }
        }

        // Disconnects only after all pages are printed, then reports success on this thread.
        bluetoothPrinter.disconnect()

        finishCallback()
      } else {
        failCallback("连接打印机，请确认蓝牙打印机是否开启")
      }
    }
  }

  override fun onDestroy() {
    // Drops the dialog references when the activity is destroyed.
    printDialog = null
    selectPrinterDialog = null
    super.onDestroy()
  }
}
