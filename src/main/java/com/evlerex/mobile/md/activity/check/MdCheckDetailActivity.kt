/*
 * Shows one stock-take document as a paged list and checks barcodes against it, sending every call
 * as an OkGo JSON post with the same identity fields and Authorization header. initView reads the
 * tackId, operBatchId and status extras; onResume reloads page 1, and scrolling to the last row
 * fetches further pages while isAll and isRequest are both 0. Typed, tapped or camera-scanned
 * codes pass through analysisRowCode and getitem before CheckDetailDialog opens. Reset actions and
 * EventBus events replace resCheckDetail and restart paging. Finishing runs genbil, then polls
 * status through the queryDialog field until it returns "60" or "41".
 */
package com.evlerex.mobile.md.activity.check

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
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
import com.evlerex.mobile.md.adapter.check.CheckDetailAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.MessageDialogSingle
import com.evlerex.mobile.md.dialog.MessageDialogThree
import com.evlerex.mobile.md.dialog.MessageInputDialog
import com.evlerex.mobile.md.dialog.detail.CheckDetailDialog
import com.evlerex.mobile.md.event.check.CheckFinishEvent
import com.evlerex.mobile.md.event.check.CheckLoadBillEvent
import com.evlerex.mobile.md.event.check.CheckResetItemEvent
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.check.CheckItemBo
import com.evlerex.mobile.md.module.check.ResCheckDetailBo
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.md_activity_check_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Relies on MdCameraActivity for beId, personId, personName, token, pageSize, status,
 * loadingDialog and the scan helpers. onClick is also passed up to it, so buttons not handled here
 * still reach the parent.
 */
class MdCheckDetailActivity : MdCameraActivity(), View.OnClickListener {

    /**
     * Sent as modelId in every request body and used as the prefix of the shelf prompt and item
     * dialog fragment tags. It must stay stable, or the duplicate-dialog checks will not match.
     */
    val tag = MdCheckDetailActivity::class.java.simpleName

    lateinit var adapter: CheckDetailAdapter

    /**
     * The 1-based page number of the detail list last requested. The scroll listeners raise it
     * before requesting, and a failed request lowers it again (never below 1) so the same page is
     * fetched on the next try.
     */
    private var page = 1

    /**
     * Set to 1 once a response shows there are no further pages, for example a page of 13 items
     * when pageSize is 20. While it is 1 the scroll listeners request nothing. onResume, a
     * successful reset and the load-bill event set it back to 0.
     */
    private var isAll = 0

    /**
     * Holds 1 while a getdetails request is outstanding. The scroll listeners start a new page
     * only when it is 0.
     */
    private var isRequest = 0

    /**
     * Kept as a field rather than created per call, because reqDetailStatus must dismiss the same
     * instance that showQueryDialog showed.
     */
    val queryDialog = MessageDialogDouble()

    /**
     * Kept as a field so reqDetailCancel and the dialog's own buttons can dismiss the instance
     * that showFailDialog showed.
     */
    val failDialog = MessageDialogThree()

    /**
     * Filled by initView with the real display size. Every dialog takes its width and height from
     * it, so no dialog should be shown before initView runs.
     */
    val metrics = DisplayMetrics()
    /**
     * Reused for the shelf-code prompt. An accepted code is stored in MdGlobalDefines.cangwei,
     * which also prefills the next prompt.
     */
    var messageInputDialog = MessageInputDialog()

    /**
     * Read from the intent extras and sent with most requests. It can be replaced by the
     * operBatchId returned from resetitem or carried by CheckLoadBillEvent.
     */
    var operBatchId: String? = null

    /**
     * Read from the intent extras and sent to checkLoc, getdetails, getitem and resetitem.
     * reqGenbil and showDetailDialog use resCheckDetail's tackId instead.
     */
    var tackId: String? = null

    /**
     * Holds the latest detail response, which is one page and not the accumulated list. Its counts
     * drive the header, the finish-dialog title and the at-least-one-record check.
     */
    var resCheckDetail: ResCheckDetailBo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_check_detail)
        // initView must run before the check below because it reads operBatchId from the intent.
        // It must also run before initEvent, which uses the adapter that initView creates.
        initView()
        initEvent()
        // The shelf-code prompt opens only when no operBatchId came with the intent and the app is
        // not "saas".
        if ((operBatchId == null || operBatchId.isNullOrBlank()) && GlobalDefines.appInfo.app != "saas") {
            showMessageInpPutNoDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen restarts paging from page 1, so loadBill replaces the list
        // instead of appending to it.
        page = 1
        isAll = 0
        isRequest = 0
        reqGetDetail()
    }

    private fun showMessageInpPutNoDialog() {
        // Returns early if a prompt with this tag is already attached, so two prompts never stack.
        if (supportFragmentManager.findFragmentByTag(tag + "_SCREEN") != null) {
            return
        }
        messageInputDialog.message = "请输入货架号"
        messageInputDialog.inputString = MdGlobalDefines.cangwei
        messageInputDialog.mScreenDialogListener = object :
            MessageInputDialog.ScreenDialogListener {
            // Each confirm sends the entered code and the intent's tackId to reqCheckLoc, and one
            // of the three lambdas below handles the outcome.
            override fun onConfirm(code: String) {
                reqCheckLoc(tackId, code, {
                    // Runs only after the server answered "0", so the length rule is applied after
                    // the round trip. For example, "A12345" (6 characters) is stored and the
                    // prompt closes, while "A123456" (7 characters) gets a warning and the prompt
                    // stays open.
                    if (code.length >= 7) {
                        Toasty.warning(this@MdCheckDetailActivity, "长度不能大于7").show()
                    } else {
                        MdGlobalDefines.cangwei = code
                        messageInputDialog.dismiss()
                    }
                }, {
                    // Any failed check, including a network error, shows the message and then
                    // closes the whole screen.
                    Toasty.warning(this@MdCheckDetailActivity, it).show()
                    finish()
                }, {
                    // The server reported the shelf as already scanned. Yes stores the code and
                    // closes the prompt. No does nothing, so the prompt stays open for another
                    // code.
                    showMessageDialogDouble("提示", it, "是", "否", {
                        MdGlobalDefines.cangwei = code
                        messageInputDialog.dismiss()
                    }, {

                    })
                })
            }

            // Cancelling or closing the prompt leaves the screen, so in this mode the list is not
            // used without a shelf code.
            override fun onCancle() {
                finish()
            }

            override fun onClose() {
                finish()
            }
        }
        messageInputDialog.realWidth = metrics.widthPixels
        messageInputDialog.realHeight = metrics.heightPixels
        messageInputDialog.show(supportFragmentManager, tag + "_SCREEN")
    }

    /**
     * Routes the answer to exactly one callback. A SUCCESS result with returnObject "0" goes to
     * successCallBack, and a SUCCESS result with any other non-null returnObject goes to
     * messageCallback with a fixed prompt. Everything else goes to failCallBack with the
     * returnObject text or a fallback, and so does a network error.
     */
    internal fun reqCheckLoc(
        tackId: String?, locCode: String?,
        successCallBack: () -> Unit,
        failCallBack: (message: String) -> Unit,
        messageCallback: (message: String) -> Unit
    ) {
        val map = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("personId", personId)
            put("modelId", tag)
            put("termType", "M")
            put("version", "1")
            put("tackId", tackId)
            put("locCode", locCode)
        }

        // Every request in this class builds its URL from appUrl and app in the same way, sends
        // token as the Authorization header, and tags the call with this activity.
        OkGo.post<V3Response<String>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/checkLoc")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<String>>(
                this@MdCheckDetailActivity,
                object : TypeReference<V3Response<String>>() {},
                loadingDialog
            ) {

                override fun onSuccess(response: Response<V3Response<String>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    if (body?.returnObject != null && body.result == "SUCCESS") {
                        if (body.returnObject == "0") {
                            successCallBack.invoke()
                        } else {
                            messageCallback.invoke("该货架号已被扫描过，是否继续？")
                        }
                    } else {
                        failCallBack.invoke(body?.returnObject ?: "验证失败")
                    }
                }

                override fun onMyError(response: Response<V3Response<String>>?, e: Exception) {
                    super.onMyError(response, e)
                    failCallBack.invoke("请求失败")
                }
            })
    }

    private fun initView() {
        // The layout flag lets the content extend under the status bar.
        window.decorView.let {
            decor = it
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // getRealMetrics reports the full display size, including the system bars.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        tackId = intent?.extras?.getString("tackId", null)
        operBatchId = intent?.extras?.getString("operBatchId", null)
        // Defaults to "10" when the extra is missing. Only for "10" are finish, reset, row taps
        // and typed barcodes acted on.
        status = intent?.extras?.getString("status", "10") ?: "10"

        adapter = CheckDetailAdapter(this@MdCheckDetailActivity)
        md_part_detail_recycler_view.run {
            layoutManager = LinearLayoutManager(this@MdCheckDetailActivity, RecyclerView.VERTICAL, false)
            adapter = this@MdCheckDetailActivity.adapter
        }
        md_part_detail_recycler_view.setHasFixedSize(true)
    }

    private fun initEvent() {
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(
                adapter: GroupedRecyclerViewAdapter,
                holder: BaseViewHolder,
                groupPosition: Int,
                childPosition: Int
            ) {
                if ("10" == status) {
                    // Only childPosition indexes adapter.items; groupPosition is not used.
                    val item = this@MdCheckDetailActivity.adapter.items[childPosition] as CheckItemBo
                    // Row taps send the row's barcode with hasHistory "1" and codeType "BARCODE".
                    // A missing barcode becomes an empty string, which reqGetItem ignores.
                    reqGetItem(item.barCode ?: "", "1", "BARCODE")
                }
            }
        })
        md_part_input_barcode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A soft-keyboard Done action arrives with a null event. A hardware Enter arrives
                // with an event and is handled below only on ACTION_DOWN, so its key-up returns
                // false and does not send the code a second time.
                if (event == null && ("10" == status) && actionId == EditorInfo.IME_ACTION_DONE) {
                    reqGetItem(md_part_input_barcode.text.toString(), "0")
                    // The text is read before it is cleared, so the next entry starts from an
                    // empty field.
                    md_part_input_barcode.setText("")
                    return true
                } else if ("10" == status) {
                    if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        //处理事件
                        reqGetItem(md_part_input_barcode.text.toString(), "0")
                        md_part_input_barcode.setText("")
                        return true
                    }
                }
                return false
            }
        })
        // View.OnScrollChangeListener exists only from API 23. Below that, a RecyclerView scroll
        // listener makes the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Load the next page once the last item becomes visible
            val onScrollChangeListener = object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    view: View,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    val layoutManager = md_part_detail_recycler_view.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val count = md_part_detail_recycler_view.adapter!!.itemCount - 1
                    // Only the very last row counts. For example, with 20 rows loaded itemCount -
                    // 1 is 19, and showing row 19 requests the next page; isRequest then blocks
                    // repeats until the reply arrives.
                    if (count == lastVisibleItemPosition && isAll == 0 && isRequest == 0) {
                        page += 1
                        reqGetDetail()
                    }
                }

            }
            md_part_detail_recycler_view.setOnScrollChangeListener(onScrollChangeListener)
        } else {
            md_part_detail_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Uses the same condition and page step as the API 23+ branch.
                    if (recyclerView.adapter!!.itemCount - 1 == lastVisibleItemPosition && isAll == 0 && isRequest == 0) {
                        page += 1
                        reqGetDetail()
                    }
                }
            })
        }
        // All of these go to onClick. Only finish and reset are handled in this class; the rest
        // are handled by super.onClick.
        md_part_detail_back_1.setOnClickListener(this)
        md_part_detail_back_2.setOnClickListener(this)
        md_part_detail_input.setOnClickListener(this)
        md_part_detail_scan.setOnClickListener(this)
        md_part_finish_btn.setOnClickListener(this)
        md_part_reset_btn.setOnClickListener(this)
        md_part_continue_scan_img.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A repeat tap that comes too fast is dropped before anything runs, including the parent's
        // handling.
        if (isFastClick()) {
            return
        }
        when(v?.id) {
            md_part_finish_btn.id -> {
                if ("10" == status) {
                    showFinishMessageDialog()
                }
            }
            md_part_reset_btn.id -> {
                if ("10" == status) {
                    showResetMessageDialog()
                }
            }
        }
        // Runs for every id after the local handling, including finish and reset.
        super.onClick(v)
    }


    override fun onScanQRCodeSuccess(result: String?) {
        // Fires the input button through onClick before looking up the result. Unlike typed input,
        // this camera path does not check status.
        md_part_detail_input?.callOnClick()
        result?.let { reqGetItem(it, "0") }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }

    private fun loadBill() {
        md_part_detail_vendName.text = resCheckDetail?.tackTitle ?: ""
        md_part_detail_businessName.text = "盘点单"
        md_part_detail_tickNo.visibility = View.VISIBLE
        md_part_detail_tickNo.text = resCheckDetail?.tackNo

        // page is 1 after onResume, a reset or the load-bill event, so those replace the list.
        // Later pages are appended.
        if (page == 1) {
            adapter.items = resCheckDetail?.items ?: ArrayList<CheckItemBo>()
            adapter.notifyDataSetChanged()
        } else {
            adapter.addItems(resCheckDetail?.items ?: ArrayList<CheckItemBo>())
        }
        // The counts come from the latest response, so appending a page also refreshes the
        // progress shown.
        md_doneQty.text = resCheckDetail?.receivedCount
        md_totalQty.text = "/" + resCheckDetail?.totalCount
    }

    fun reqGetDetail() {
        // Set before sending, so scrolling cannot start a second page while this one is pending.
        // It is cleared when the response or an error arrives.
        isRequest = 1
        val map = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("modelId", tag)
            put("personId", personId)
            put("termType", "M")
            put("version", "1")
            put("tackId", tackId)
            put("operBatchId", operBatchId)
            put("terminalId", MdGlobalDefines.androidIdSecure)
            // page and pageSize are sent as strings here, while genbil and resetitem put pageSize
            // in unconverted.
            put("pageSize", pageSize.toString())
            put("page", page.toString())
        }

        OkGo.post<V3Response<ResCheckDetailBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/getdetails")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<ResCheckDetailBo>>(
                this@MdCheckDetailActivity,
                object : TypeReference<V3Response<ResCheckDetailBo>>() {},
                loadingDialog
            ) {

                override fun onSuccess(response: Response<V3Response<ResCheckDetailBo>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    // isRequest is cleared in both branches and in onMyError, so the scroll
                    // listeners are unblocked whatever the outcome.
                    if (body?.returnObject != null && body.result == "SUCCESS") {
                        isRequest = 0
                        // A response without tackTitle is treated as the end of the list: paging
                        // stops and nothing on screen is replaced.
                        if (body.returnObject.tackTitle == null) {
                            isAll = 1
                        } else {
                            resCheckDetail = body.returnObject
                            if (resCheckDetail?.items == null) {
                                isAll = 1
                            } else {
                                // A short page is the last one, for example 13 items with pageSize
                                // 20. A full page of 20 leaves isAll at 0, so the next scroll asks
                                // again, and an empty reply then stops paging.
                                if (resCheckDetail!!.items!!.size < pageSize) {
                                    isAll = 1
                                }
                                loadBill()
                            }
                        }
                    } else {
                        isRequest = 0
                        // Undoes the increment made by the scroll listener so the same page is
                        // fetched on the next scroll. Page 1 is never lowered.
                        if (page > 1) {
                            page -= 1
                        }
                        Toasty.warning(this@MdCheckDetailActivity, "失败：${body?.returnTag}" + body?.returnObject, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onMyError(response: Response<V3Response<ResCheckDetailBo>>?, e: Exception) {
                    super.onMyError(response, e)
                    isRequest = 0
                    if (page > 1) {
                        page -= 1
                    }
                }
            })
    }

    /**
     * Polls the outcome of genbil for the current operBatchId. returnObject is typed Any, so it is
     * serialised and parsed back to read its status and message fields.
     */
    fun reqDetailStatus() {
        val map = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("modelId", tag)
            put("personId", personId)
            put("termType", "M")
            put("version", "1")
            put("operBatchId", operBatchId)
            put("terminalId", MdGlobalDefines.androidIdSecure)
        }

        OkGo.post<V3Response<Any>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/status")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<Any>>(
                this@MdCheckDetailActivity,
                object : TypeReference<V3Response<Any>>() {},
                loadingDialog
            ) {

                override fun onSuccess(response: Response<V3Response<Any>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    if (body?.returnObject != null && body.result == "SUCCESS") {
                        val redetail = JSON.toJSONString(body.returnObject)
                        // Status "60" dismisses the query dialog and leaves the screen. Status
                        // "41" swaps the query dialog for the failure dialog. Any other status
                        // changes nothing, so the query dialog stays up for another poll.
                        if (JSONObject.parseObject(redetail).get("status") == "60") {
                            queryDialog.confirmClickable = true
                            queryDialog.dismiss()
                            finish()
                        }
                        if (JSONObject.parseObject(redetail).get("status") == "41") {
                            queryDialog.confirmClickable = true
                            val message = JSONObject.parseObject(redetail).get("message") ?: ""
                            showFailDialog(message.toString())
                            queryDialog.dismiss()
                        }
                    } else {
                        Toasty.warning(this@MdCheckDetailActivity, "失败：${body?.returnTag}" + body?.returnObject, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * Sends cancel for the current operBatchId. Only a SUCCESS reply dismisses the failure dialog
     * and leaves the screen; otherwise a warning is shown and the dialog stays open.
     */
    fun reqDetailCancel() {
        val map = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("modelId", tag)
            put("personId", personId)
            put("termType", "M")
            put("version", "1")
            put("operBatchId", operBatchId)
            put("terminalId", MdGlobalDefines.androidIdSecure)
        }

        OkGo.post<V3Response<Any>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/cancel")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<Any>>(
                this@MdCheckDetailActivity,
                object : TypeReference<V3Response<Any>>() {},
                loadingDialog
            ) {

                override fun onSuccess(response: Response<V3Response<Any>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    if (body?.returnObject != null && body.result == "SUCCESS") {
                        Toasty.info(this@MdCheckDetailActivity, "作废成功", Toast.LENGTH_LONG).show()
                        failDialog.dismiss()
                        finish()
                    } else {
                        Toasty.warning(this@MdCheckDetailActivity, "作废失败：${body?.returnTag}" + body?.returnObject, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * Blank input returns at once, with no request. The barcode first goes through the inherited
     * analysisRowCode, and only its parsed code is sent; the failure warning shows the raw input.
     * codeType falls back to MdGlobalDefines.codeType when the caller passes none.
     */
    private fun reqGetItem(barCode: String, hasHistory: String, codeType: String? = null) {
        if (barCode.isBlank()) {
            return
        }
        analysisRowCode(barCode, { analysisRowCodeBo: AnalysisRowCodeBo ->
            val map = JSONObject().apply {
                put("beId", beId)
                put("storeId", MdGlobalDefines.storeId)
                put("modelId", tag)
                put("personId", this@MdCheckDetailActivity.personId)
                put("termType", "M")
                put("version", "1")
                put("barCode", analysisRowCodeBo.code)
                put("codeType", codeType ?: MdGlobalDefines.codeType)
                put("tackId", tackId)
                put("operBatchId", operBatchId)
                put("terminalId", MdGlobalDefines.androidIdSecure)
                put("hasHistorty", hasHistory)
            }

            OkGo.post<V3Response<ResItemBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/getitem")
                .tag(this@MdCheckDetailActivity)
                .headers("Authorization", this@MdCheckDetailActivity.token)
                .upJson(map.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(
                    this@MdCheckDetailActivity,
                    object : TypeReference<V3Response<ResItemBo>>() {},
                    loadingDialog
                ) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // On success the item dialog opens. Otherwise focus and scanning are
                        // restored so the next code can be read right away.
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            showDetailDialog(body.returnObject, analysisRowCodeBo)
                        } else {
                            this@MdCheckDetailActivity.requestFocuse()
                            this@MdCheckDetailActivity.startScan()
                            Toasty.warning(this@MdCheckDetailActivity, "[" + barCode + "][" + (body?.returnTag ?: "") + "]", Toast.LENGTH_LONG).show()
                        }
                    }

                })
        }, {
            // An error from analysisRowCode is shown as a warning, and no getitem request is sent.
            Toasty.warning(this@MdCheckDetailActivity, it, Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Asks the server to generate the bill, using the tackId from resCheckDetail rather than the
     * intent. Success opens the status-polling dialog. A returnTag beginning with "dailog" shows
     * the closed-order dialog, and any other failure or network error goes to
     * showMessageMoreDialog.
     */
    fun reqGenbil() {
        val map = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("pageSize", pageSize)
            put("page", "1")
            put("modelId", tag)
            put("personId", personId)
            put("termType", "M")
            put("version", "1")
            put("tackId", resCheckDetail?.tackId)
            put("operBatchId", operBatchId)
            put("terminalId", MdGlobalDefines.androidIdSecure)
            put("operator", personName)
        }

        OkGo.post<V3Response<ResCheckHeaderBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/genbil")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(
                this@MdCheckDetailActivity,
                object : TypeReference<V3Response<ResCheckHeaderBo>>() {},
                loadingDialog
            ) {

                override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    if (body?.returnObject != null && body.result == "SUCCESS") {
                        showQueryDialog()
                    } else {
                        val returnTag = body?.returnTag
                        if (returnTag != null && returnTag.startsWith("dailog")) {
                            showMessageDialog2("closeOrder")
                        } else {
                            showMessageMoreDialog(returnTag ?: "")
                        }
                    }
                }

                override fun onMyError(
                    response: Response<V3Response<ResCheckHeaderBo>>?,
                    e: Exception
                ) {
                    showMessageMoreDialog(e.message.toString())
                }
            })
    }

    /**
     * Called with null ids from the reset dialog, and with real ids from the item dialog and
     * CheckResetItemEvent. Only a SUCCESS reply changes local state.
     */
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        val map = JSONObject().apply {
            put("beId", beId)
            put("storeId", MdGlobalDefines.storeId)
            put("pageSize", pageSize)
            put("page", "1")
            put("modelId", tag)
            put("personId", personId)
            put("operBatchSeq", operBatchSeq)
            put("termType", "M")
            put("version", "1")
            put("operBatchId", operBatchId)
            put("itemId", itemId)
            put("terminalId", MdGlobalDefines.androidIdSecure)
            put("tackId", tackId)
        }

        OkGo.post<V3Response<ResCheckDetailBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/resetitem")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<ResCheckDetailBo>>(
                this@MdCheckDetailActivity,
                object : TypeReference<V3Response<ResCheckDetailBo>>() {},
                loadingDialog
            ) {

                override fun onSuccess(response: Response<V3Response<ResCheckDetailBo>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    if (body?.returnObject != null && body.result == "SUCCESS") {
                        // Paging restarts and page is set to 1 before loadBill runs, so the
                        // returned items replace the list instead of being appended.
                        page = 1
                        isAll = 0
                        isRequest = 0

                        resCheckDetail = body.returnObject
                        // The server's operBatchId replaces the current one, and every later
                        // request sends it.
                        operBatchId = resCheckDetail?.operBatchId
                        loadBill()
                    } else {
                        Toasty.warning(this@MdCheckDetailActivity, body?.returnTag ?: "", Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    private fun showFinishMessageDialog() {
        val tag1 = "DIALOG_CHECK_FINISH"
        if (supportFragmentManager.findFragmentByTag(tag1) != null) {
            return
        }
        val instance = MessageDialogDouble()
        instance.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                // Kotlin's String?.equals is null-safe. A receivedCount of "0" blocks the bill,
                // while a null receivedCount counts as not equal and lets reqGenbil run.
                if (resCheckDetail?.receivedCount.equals("0")) {
                    Toasty.warning(this@MdCheckDetailActivity, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                } else {
                    reqGenbil()
                }
            }

            override fun onCancelClick() {

            }

            override fun onResume() {
            }

        }

        instance.realWidth = metrics.widthPixels
        instance.realHeight = metrics.heightPixels
        instance.setTitle("盘点进度：${resCheckDetail?.receivedCount}/${resCheckDetail?.totalCount}")
        instance.setMsg("确认完成盘点？")
        instance.show(supportFragmentManager, tag1)
    }
    private fun showResetMessageDialog() {
        // Shares its tag with the finish dialog, so neither opens while the other is attached.
        val tag1 = "DIALOG_CHECK_FINISH"
        if (supportFragmentManager.findFragmentByTag(tag1) != null) {
            return
        }
        val instance = MessageDialogDouble()
        instance.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                // The screen finishes right after the request is sent, without waiting for the
                // response.
                reqResetItem(null, null)
                finish()
            }

            override fun onCancelClick() {

            }

            override fun onResume() {
            }

        }

        instance.realWidth = metrics.widthPixels
        instance.realHeight = metrics.heightPixels
        instance.setTitle("整单作废")
        instance.setMsg("确认整单作废？")
        instance.show(supportFragmentManager, tag1)
    }

    /**
     * Shown when genbil answers with a "dailog" tag. Its only button leaves the screen.
     */
    private fun showMessageDialog2(type: String) {
        val tag_dialog2 = "DIALOG_CHECK_DETAIL_2"
        if (supportFragmentManager.findFragmentByTag(tag_dialog2) != null) {
            return
        }
        val instance = MessageDialogSingle()
        instance.mOnButtonClickListener = object : MessageDialogSingle.OnButtonClickListener {
            override fun onConfirmClick() {
                finish()
            }
        }
        instance.realWidth = metrics.widthPixels
        instance.realHeight = metrics.heightPixels
        instance.setTitle("盘点已关闭")
        instance.setMsg("该盘点单以后台关闭，请跟门店相关工作人员确定")
        instance.show(supportFragmentManager, tag_dialog2)
    }

    private fun showQueryDialog() {
        val tag_dialog4 = "DIALOG_CHECK_DETAIL_4"
        if (supportFragmentManager.findFragmentByTag(tag_dialog4) != null) {
            return
        }
        queryDialog.realWidth = metrics.widthPixels
        queryDialog.realHeight = metrics.heightPixels
        queryDialog.setTitle("提示信息")
        queryDialog.setMsg("订单处理中...")
        queryDialog.cancelButtonText = "退出"
        queryDialog.confirmButtonText = "继续查询"
        // The listener is reassigned on every show of the shared queryDialog, so repeated shows
        // keep a single handler.
        queryDialog.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                // Each confirm sends one status poll. This class dismisses the dialog only when a
                // poll returns "60" or "41".
                reqDetailStatus()
            }

            override fun onCancelClick() {
                queryDialog.confirmClickable = true
                queryDialog.dismiss()
                finish()
            }

            override fun onResume() {
            }

        }
        queryDialog.show(supportFragmentManager, tag_dialog4)
    }

    private fun showFailDialog(message: String) {
        // All of the setup and the show call sit in the try block, so any exception is printed and
        // the dialog simply does not appear.
        try {
            val tag_dialog5 = "DIALOG_CHECK_DETAIL_5"
            if (supportFragmentManager.findFragmentByTag(tag_dialog5) != null) {
                return
            }

            failDialog.realWidth = metrics.widthPixels
            failDialog.realHeight = metrics.heightPixels
            failDialog.setTitle("处理失败")
            failDialog.setMsg(message)
            failDialog.mOnMessageDialogThreeListener = object : MessageDialogThree.OnMessageDialogThreeListener {
                // Cancels through reqDetailCancel, which dismisses this dialog only when the
                // cancel succeeds.
                override fun onButton1Click() {
                    reqDetailCancel()
                }

                override fun onButton2Click() {
                    failDialog.dismiss()
                    // Retries bill generation; on success that leads back to the status-polling
                    // dialog.
                    reqGenbil()
                }

                override fun onButton3Click() {
                    failDialog.dismiss()
                    finish()
                }

            }

            failDialog.show(supportFragmentManager, tag_dialog5)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Opens CheckDetailDialog for one looked-up item and passes it the session fields it needs for
     * its own requests, then stops the camera. A reset from the dialog goes through reqResetItem
     * and then restarts scanning. loadingDialog must be non-null when this runs.
     */
    internal fun showDetailDialog(item: ResItemBo, analysisRowCodeBo: AnalysisRowCodeBo) {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }
        // ItemInfo carries the batch and stock-take ids plus the parsed barcode. tackId and tackNo
        // come from resCheckDetail, so they stay null until a detail response has arrived.
        val itemInfo = ItemInfo()
        itemInfo.operBatchId = operBatchId
        itemInfo.tackId = resCheckDetail?.tackId
        itemInfo.tackNo = resCheckDetail?.tackNo
        itemInfo.analysisRowCode = analysisRowCodeBo

        val baseItemDetailVendorDialog = CheckDetailDialog()
        baseItemDetailVendorDialog.setActivity(this@MdCheckDetailActivity)
        baseItemDetailVendorDialog.realWidth = metrics.widthPixels
        baseItemDetailVendorDialog.realHeight = metrics.heightPixels
        baseItemDetailVendorDialog.mOnCheckDetailDialogListener = object : CheckDetailDialog.OnCheckDetailDialogListener {
            override fun onResetItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
                startScan()
            }

        }
        baseItemDetailVendorDialog.appInfo = GlobalDefines.appInfo
        baseItemDetailVendorDialog.beId = beId
        baseItemDetailVendorDialog.storeId = MdGlobalDefines.storeId
        baseItemDetailVendorDialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        baseItemDetailVendorDialog.personName = personName
        baseItemDetailVendorDialog.personId = personId
        baseItemDetailVendorDialog.token = token
        baseItemDetailVendorDialog.item = item
        baseItemDetailVendorDialog.appInfo = GlobalDefines.appInfo
        baseItemDetailVendorDialog.loadingDialog = this@MdCheckDetailActivity.loadingDialog!!
        baseItemDetailVendorDialog.itemInfo = itemInfo
        baseItemDetailVendorDialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
        stopCamera()
    }

    /**
     * Delivered on the main thread because it updates views. Replaces resCheckDetail with the
     * event's object and restarts paging at page 1. isAll follows the same short-page rule as
     * reqGetDetail, so 20 items with pageSize 20 leave it at 0. items must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CheckLoadBillEvent) {
        page = 1
        resCheckDetail = event.receiveObject
        isAll = if (resCheckDetail!!.items!!.size < pageSize) {
            1
        } else {
            0
        }
        isRequest = 0
        operBatchId = resCheckDetail?.operBatchId
        loadBill()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CheckFinishEvent) {
        // For type "beforeCheckFinish", repeats the finish dialog's at-least-one-record check
        // before calling genbil. Any other type just closes the screen.
        if ("beforeCheckFinish" == event.type) {
            if (resCheckDetail?.receivedCount.equals("0")) {
                Toasty.warning(this@MdCheckDetailActivity, "至少完成一条记录", Toast.LENGTH_SHORT).show()
            } else {
                reqGenbil()
            }
        } else {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CheckResetItemEvent) {
        // Handled the same way as the item dialog's reset callback: reset the item, then restart
        // scanning.
        reqResetItem(event.operBatchSeq, event.itemId)
        startScan()
    }
}
