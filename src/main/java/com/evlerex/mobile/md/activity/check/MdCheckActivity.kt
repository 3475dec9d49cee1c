/*
 * Lists the store's stocktake headers page by page and shows pending operation bills as cards,
 * then drives the query, cancel and resubmit flow for those bills. onResume calls refresh, which
 * resets paging and asks for page 1 with tackFlag "1". Scrolling to the last row asks for later
 * pages with "0". Both go through beforeReqGetHeader, whose isRequest/isAll gate stops a second
 * header request while one is pending or after a short page. A successful reply is kept in
 * resCheckHeader and passed on by loadHeader to the list adapter and, for flag "1", to the card
 * pager. Tapping a card opens the status dialog, and a failed status leads to a dialog that
 * cancels or resubmits the bill; resubmitting reopens the status dialog.
 */
package com.evlerex.mobile.md.activity.check

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.check.CheckHeaderOrderAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.MessageDialogThree
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import es.dmoral.toasty.Toasty

class MdCheckActivity : MdBaseActivity() {

    /**
     * Becomes 1 when a page returns fewer bills than pageSize; only refresh sets it back to 0.
     */
    var isAll: Int = 0 //是否全部加载完成
    /**
     * Is 1 from the start of reqGetHeader until its success or error callback runs, so scroll
     * events fired meanwhile start no new header request.
     */
    var isRequest: Int = 0

    /**
     * Simple class name, sent as modelId in every request body built here.
     */
    private val tag = this.javaClass.simpleName

    /**
     * Assigned in initView, which onCreate runs before initEvent's listeners and before onResume's
     * refresh can touch it.
     */
    lateinit private var adapter: CheckHeaderOrderAdapter

    /**
     * One-based number of the next header page to request; each successful header reply raises it
     * by one before loadHeader runs.
     */
    var page: Int = 1

    /**
     * Both dialogs are created once with the activity and reused; showFailDialog and
     * showQueryDialog set their size, texts and listeners again on every show.
     */
    val failDialog = MessageDialogThree()
    val queryDialog = MessageDialogDouble()
    /**
     * Latest successful header reply; loadHeader reads it with !!, so it must only run after
     * reqGetHeader has stored a non-null returnObject here.
     */
    var resCheckHeader: ResCheckHeaderBo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_check)

        // initView must come first because initEvent's scroll listeners read adapter.
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, e.g. back from MdCheckDetailActivity, so the
        // list is rebuilt from page 1 each time.
        refresh()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initView() {

        // 全屏显示，API 23 及以上同时使用浅色状态栏
        val window = window
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        findViewById<TextView>(R.id.md_bill_title).text = "盘点作业"

        // The first permission with regkey "Bil-Tack" and valuename "Mode_Type" supplies the mode;
        // if none matches, isSave stays empty.
        var isSave = ""
        for (bo in MdGlobalDefines.permissions) {
            if ("Bil-Tack" == bo.regkey && "Mode_Type" == bo.valuename) {
                isSave = bo.regvalue
                break
            }
        }

        // Only the exact value "ADD" selects the accumulate label; any other value, including no
        // match, shows the overwrite label.
        if (isSave == "ADD") {
            findViewById<TextView>(R.id.md_part_head_mode).text = "(累加模式)"
        } else {
            findViewById<TextView>(R.id.md_part_head_mode).text = "(覆盖模式)"
        }

        findViewById<TextView>(R.id.md_part_head_mode).visibility = View.VISIBLE

        findViewById<Button>(R.id.md_part_head_create).visibility = View.GONE
        findViewById<TextView>(R.id.md_part_head_store_name).text = storeName

        // The list starts empty; refresh fills it once the first header reply arrives.
        adapter = CheckHeaderOrderAdapter(this, arrayListOf())
        adapter.mOnCheckHeaderOrderAdapterListener = (object : CheckHeaderOrderAdapter.OnCheckHeaderOrderAdapterListener {
            override fun onStartCheck(tackId: String) {
                // The detail screen opens only after the server reports no blocking operation
                // order for this tackId; otherwise reqCheckOperOrder just shows a toast.
                reqCheckOperOrder(tackId) {
                    val intent = Intent(this@MdCheckActivity, MdCheckDetailActivity::class.java)
                    intent.putExtra("tackId", tackId)
                    startActivity(intent)
                }
            }
        })
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setHasFixedSize(true)
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {

        // View.setOnScrollChangeListener exists only from API 23. On older devices a RecyclerView
        // scroll listener makes the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fires on every scroll change. When the last visible row is the adapter's last row,
            // e.g. row 19 of 20, it asks for the next page with flag "0". Repeated firings are
            // dropped by the gate in beforeReqGetHeader.
            findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setOnScrollChangeListener { _, _, _, _, _ ->
                val layoutManager: RecyclerView.LayoutManager? = findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager
                val lastVisiblePosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (adapter.itemCount - 1 == lastVisiblePosition) {
                    beforeReqGetHeader("0")
                }
            }
        } else {
            // Same last-row check through a RecyclerView scroll listener for devices below API 23.
            findViewById<RecyclerView>(R.id.md_part_order_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    if (adapter.itemCount - 1 == lastVisiblePosition) {
                        beforeReqGetHeader("0")
                    }
                }
            })
        }

        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener {
            // The swipe spinner is hidden at once rather than when the reply arrives.
            findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
            refresh()
        }

        findViewById<ImageView>(R.id.md_part_head_back).setOnClickListener {
            // A tap counted as a fast repeat by isFastClick is ignored; otherwise the screen
            // closes.
            if (isFastClick()) {
            } else {
                finish()
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun refresh() {
        // page and isAll must be reset before beforeReqGetHeader, because its gate reads isAll and
        // the request body reads page.
        page = 1
        isAll = 0
        adapter.data = arrayListOf()
        adapter.notifyDataSetChanged()
        beforeReqGetHeader("1")
    }

    /**
     * 没有请求进行中且未全部加载时才发起请求
     */
    private fun beforeReqGetHeader(tackFlag: String) {
        // A header request starts only when none is pending (isRequest 0) and the last page has
        // not been reached (isAll 0).
        if (isRequest == 0 && isAll == 0) {
            reqGetHeader(tackFlag)
        }
    }

    /**
     * 作废单据
     */
    fun reqDetailCancel(bill: OperationBillBo?) {
        // Posts operBatchId to tack/cancel, sending "" when bill or its id is null. On success the
        // fail dialog is dismissed and the list reloaded. On failure a toast shows returnTag and
        // returnObject, and the fail dialog stays open.
        val params: JSONObject = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = this.tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["operBatchId"] = bill?.operBatchId ?: ""
        params["terminalId"] = MdGlobalDefines.androidIdSecure

        // The URL is appUrl, "/", app and the endpoint path. tag(this) groups the request under
        // this activity in OkGo.
        OkGo.post<V3Response<Any>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/cancel")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this, object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A reply counts as failed if returnObject is null or result is anything
                        // but "SUCCESS".
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckActivity, "失败：${body?.returnTag}${body?.returnObject}", Toast.LENGTH_LONG).show()
                        } else {
                            Toasty.info(this@MdCheckActivity, "作废成功", Toast.LENGTH_LONG).show()
                            failDialog.dismiss()
                            refresh()
                        }
                    }
                })
    }


    /**
     * 查询处理状态
     */
    fun reqDetailStatus(bill: OperationBillBo?) {
        // Asks tack/status for the state of one operation batch and acts on the status field of
        // the reply. Its caller has disabled the dialog's confirm button before calling.
        val params: JSONObject = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = this.tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["operBatchId"] = bill?.operBatchId ?: ""
        params["terminalId"] = MdGlobalDefines.androidIdSecure

        OkGo.post<V3Response<Any>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/status")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this, object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Set before any status is checked, so a failed reply or an unmatched
                        // status still leaves the confirm button usable with the dialog open.
                        queryDialog.isConfirmClickable = true
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckActivity, "失败：${body?.returnTag}${body?.returnObject}", Toast.LENGTH_LONG).show()
                        } else {
                            // returnObject is typed Any, so it is written back to a JSON string
                            // and parsed as a JSONObject to read fields by key.
                            val str = JSON.toJSONString(body.returnObject)
                            // Status matches only as the strings "60", "41" or "40". Any other
                            // value, such as a number or an unknown code, hits no branch and the
                            // dialog stays open.
                            if (JSONObject.parseObject(str).get("status") == "60") {
                                // Confirm was disabled when the query was sent. It is enabled
                                // again once any reply or error arrives.
                                queryDialog.isConfirmClickable = true
                                queryDialog.dismiss()
                                Toasty.warning(this@MdCheckActivity, "处理成功", Toast.LENGTH_LONG).show()
                            }
                            if (JSONObject.parseObject(str).get("status") == "41") {
                                queryDialog.isConfirmClickable = true
                                // A missing message becomes an empty string. The fail dialog is
                                // shown before the query dialog is dismissed.
                                showFailDialog(bill, (JSONObject.parseObject(str).get("message") ?: "").toString())
                                queryDialog.dismiss()

                            }

                            if (JSONObject.parseObject(str).get("status") == "40") {
                                queryDialog.isConfirmClickable = true
                                Toasty.warning(this@MdCheckActivity, "处理中", Toast.LENGTH_LONG).show()
                                queryDialog.dismiss()
                            }
                        }
                    }

                    override fun onMyError(response: Response<V3Response<Any>>?, e: Exception) {
                        super.onMyError(response, e)
                        queryDialog.isConfirmClickable = true
                    }
                })
    }

    /**
     * 重新提交生成单据
     */
    fun reqGenbil(bill: OperationBillBo?) {
        // Posts tack/genbil with the bill's orderId as tackId, its operBatchId and the operator
        // name. A successful reply reopens the status dialog so the user can poll the outcome, a
        // failed reply only shows a toast, and a transport error shows the exception text in a
        // message dialog.
        val params: JSONObject = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["pageSize"] = pageSize
        params["page"] = "1"
        params["modelId"] = this.tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["tackId"] = bill?.orderId ?: ""
        params["operBatchId"] = bill?.operBatchId ?: ""
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["operator"] = personName

        OkGo.post<V3Response<ResCheckHeaderBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/genbil")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this, object : TypeReference<V3Response<ResCheckHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.info(this@MdCheckActivity, "提交失败", Toast.LENGTH_LONG).show()
                        } else {
                            showQueryDialog(bill)
                        }
                    }

                    override fun onMyError(response: Response<V3Response<ResCheckHeaderBo>>?, e: Exception) {
                        showMessageMoreDialog(e.message.toString())
                    }
                })
    }

    /**
     * 获取盘点单列表数据
     */
    private fun reqGetHeader(tackFlag: String) {
        // Set first so the gate is closed before the request is built and sent.
        isRequest = 1
        val params: JSONObject = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["crossType"] = "Pack"
        params["tackFlag"] = tackFlag
        // Paging values go as strings, e.g. pageSize 20 and page 3 send "20" and "3".
        params["pageSize"] = pageSize.toString()
        params["page"] = page.toString()
        params["modelId"] = this.tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["terminalId"] = MdGlobalDefines.androidIdSecure

        OkGo.post<V3Response<ResCheckHeaderBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this, object : TypeReference<V3Response<ResCheckHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckActivity, "失败：${body?.returnTag}${body?.returnObject}", Toast.LENGTH_LONG).show()
                        } else {
                            resCheckHeader = body.returnObject
                            // Raised only on a successful reply, so a failed page is asked for
                            // again with the same number.
                            page++
                            if (pageSize > (resCheckHeader!!.bills).size) {
                                isAll = 1
                            }
                            loadHeader(tackFlag)
                        }
                        // Cleared after both the failure toast and a successful load, reopening
                        // the gate for the next scroll or refresh.
                        isRequest = 0
                    }

                    override fun onMyError(response: Response<V3Response<ResCheckHeaderBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        // Cleared on transport errors too; otherwise every later header request
                        // would be skipped.
                        isRequest = 0
                    }

                })
    }

    /**
     * 判断是否有创建单据在阻止操作
     */
    fun reqCheckOperOrder(tackId: String?, successCallback: () -> Unit) {
        // A null tackId gets a warning toast and sends no request.
        if (tackId == null) {
            Toasty.warning(this, "tackId不能为空！！").show()
        } else {
            val params: JSONObject = JSONObject()
            params["beId"] = beId
            params["storeId"] = MdGlobalDefines.storeId
            params["modelId"] = this.tag
            params["personId"] = personId
            params["termType"] = "M"
            params["version"] = "1"
            params["tackId"] = tackId
            params["terminalId"] = MdGlobalDefines.androidIdSecure
            params["operator"] = personName

            OkGo.post<V3Response<String>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/checkOperOrder")
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(params.toString())
                    .execute(object : TzJsonCallback<V3Response<String>>(this, object : TypeReference<V3Response<String>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<String>>?) {
                            super.onSuccess(response)
                            val body = response?.body()
                            // A failed reply shows the same "order already exists" toast as a
                            // positive count, so the callback does not run.
                            if (body?.returnObject == null || body.result != "SUCCESS") {
                                Toasty.info(this@MdCheckActivity, "已存在操作单，不能重新创建！！！").show()
                            } else {
                                try {
                                    val s = body.returnObject
                                    // returnObject is read as a count: 3 blocks the action, while
                                    // 0 or any negative value runs successCallback. Text that is
                                    // not a number raises an exception, which is caught and shown
                                    // as a toast.
                                    val count = Integer.parseInt(s)
                                    if (count > 0) {
                                        Toasty.info(this@MdCheckActivity, "已存在操作单，不能重新创建！！！").show()
                                    } else {
                                        successCallback()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Toasty.warning(this@MdCheckActivity, e.message.toString()).show()
                                }
                            }
                        }
                    })
        }
    }


    /**
     * 加载表头
     */
    fun loadHeader(tackFlag: String) {
        /**
         *     加载表身 操作单
         */
        if ("1" == tackFlag) {
            // Only refresh passes flag "1", so the operation-bill cards are rebuilt only for the
            // first page of a refresh and left alone by later pages.
            reloadBill(resCheckHeader!!.operationBills)
        }
        if (page == 1) {
            adapter.data = resCheckHeader!!.bills
        } else {
            adapter.addData(resCheckHeader!!.bills)
        }
        // Redraws the whole list after replacing or appending the header bills.
        adapter.notifyDataSetChanged()
    }

    /**
     * 加载操作单列表数据
     */
    private fun reloadBill(bills: List<OperationBillBo>) {
        // A new card adapter is built on every reload. Tapping a card opens the status dialog for
        // that bill.
        val adapter = HeaderWorkAdapter(this)
        adapter.setMOnItemClickListener(object : HeaderWorkAdapter.OnItemClickListener {
            override fun onItemClick(bill: OperationBillBo) {
                this@MdCheckActivity.showQueryDialog(bill)
            }
        })

        // An empty list hides the whole operation section. The pager keeps its previous adapter
        // but is not visible.
        if (bills.isEmpty()) {
            findViewById<View>(R.id.md_part_work).visibility = View.GONE
        } else {
            findViewById<View>(R.id.md_part_work).visibility = View.VISIBLE
            bills.forEach {
                adapter.addLateBill(it)
            }

            // The transformer gets the pager and the card adapter to draw card shadows, with
            // scaling turned off; it is set as page transformer after the adapter is attached.
            val mCardShadowTransformer = ShadowTransformer(findViewById(R.id.md_part_viewPager), adapter)
            mCardShadowTransformer.enableScaling(false)

            findViewById<ViewPager>(R.id.md_part_viewPager).adapter = adapter
            findViewById<ViewPager>(R.id.md_part_viewPager).setPageTransformer(false, mCardShadowTransformer)
        }
    }

    /**
     * 错误信息提示弹框
     */
    fun showFailDialog(bill: OperationBillBo?, msg: String) {
        // If a fragment with this tag is already in the manager, the call returns, so the dialog
        // is never added twice.
        val dialog = supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_6")
        if (dialog != null) {
            return
        }
        // getRealMetrics gives the full display size including system bars, which the dialog uses
        // for its own sizing.
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        failDialog.realWidth = metrics.widthPixels
        failDialog.realHeight = metrics.heightPixels
        failDialog.setTitle("处理失败")
        failDialog.setMsg(msg)
        // Button 1 cancels the bill; the dialog closes only if the cancel succeeds. Button 2
        // closes it and resubmits through reqGenbil. Button 3 only closes it.
        failDialog.setMOnMessageDialogThreeListener(object : MessageDialogThree.OnMessageDialogThreeListener {
            override fun onButton1Click() {
                reqDetailCancel(bill)
            }

            override fun onButton2Click() {
                failDialog.dismiss()
                reqGenbil(bill)
            }

            override fun onButton3Click() {
                failDialog.dismiss()
            }
        })
        failDialog.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_6")
    }

    /**
     * 查询进度提示弹框
     */
    fun showQueryDialog(bill: OperationBillBo?) {
        // Same duplicate guard as showFailDialog, using this dialog's own tag.
        val dialog = supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_7")
        if (dialog != null) {
            return
        }
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        queryDialog.realWidth = metrics.widthPixels
        queryDialog.realHeight = metrics.heightPixels
        queryDialog.title = "提示信息"
        queryDialog.msg = "订单处理中..."
        queryDialog.cancelButtonText = "退出"
        queryDialog.confirmButtonText = "继续查询"
        queryDialog.setMOnMessageDialogDoubleListener(object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                // Confirm is locked before the status request; reqDetailStatus unlocks it in both
                // its success and error callbacks.
                queryDialog.isConfirmClickable = false
                reqDetailStatus(bill)
            }

            override fun onCancelClick() {
                queryDialog.dismiss()
            }

            //继续查询
            override fun onResume() {
                // Reopening the dialog queries again at once, and confirm is locked until the
                // reply arrives.
                queryDialog.isConfirmClickable = false
                reqDetailStatus(bill)
            }
        })
        queryDialog.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_7")
    }
}
