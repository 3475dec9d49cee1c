/*
 * Shows a paged list of store orders, narrowed by a status tab and by a right-hand filter drawer.
 * Each visible reset (onResume, pull-to-refresh, tab change, Apply) sets pageIndex to 1, clears
 * adapter.orders and calls getOrders. Scrolling to the bottom raises pageIndex and appends the
 * next page. getOrders builds its query from pageIndex, pageSize, the selected tab's status
 * fragment and the shared `filters` string; isLoading and noMore decide whether another page may
 * be requested. The drawer keeps the chosen codes in its TextViews' tags and turns them into
 * `filters` on Apply, while the pay action fetches the payment config before it opens the pay
 * screen.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v13.view.ViewCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderDetailActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPayActivity
import cn.daldano.mobileplatform.adapter.b2b.OrderGeneralAdapter
import cn.daldano.mobileplatform.model.CodeAndDescription
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.CodeAndName
import cn.daldano.mobileplatform.model.b2b.OrderFilters
import cn.daldano.mobileplatform.model.b2b.OrderGeneral
import cn.daldano.mobileplatform.model.b2b.OrderResult
import cn.daldano.mobileplatform.util.AdapterCallBack
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.google.common.base.Joiner
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * All state lives in fields shared between the UI listeners and the network callbacks. Every
 * callback runs on the main thread, so no locking is used.
 */
class OrderGeneralActivity : DrawerBaseActivity() {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var tabLayout: TabLayout? = null
    /**
     * One-based page number sent to the server. Every fresh load resets it to 1, and only the
     * bottom-of-list scroll increments it.
     */
    private var pageIndex = 1
    private val pageSize = 10
    /**
     * Set before a next-page request and cleared in onFinish. This stops repeated bottom-scroll
     * events from starting overlapping page requests.
     */
    private var isLoading = false
    /**
     * True once a page comes back short or the server returns no usable data. getOrders clears it
     * only when it starts again from page 1.
     */
    private var noMore = false
    private var recyclerView: RecyclerView? = null
    private var adapter: OrderGeneralAdapter? = null
    private var fab: FloatingActionButton? = null

    /**
     * initOtherView must run before initRightDrawer and before onResume, because the adapter, tabs
     * and swipe layout it creates are read by getOrders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_order_general)
        // toolbar
        val toolbar = findViewById(R.id.b2b_order_general_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // 初始化drawer
        this.initDrawer(savedInstanceState, toolbar)
        // 初始化adapter
        this.initOtherView()
        this.initRightDrawer(savedInstanceState)
    }

    /**
     * The list is reloaded from page 1 every time the activity comes to the foreground, including
     * right after onCreate. Returning from the detail screen therefore shows fresh data. The
     * filter options are fetched again each time as well.
     */
    override fun onResume() {
        super.onResume()
        adapter?.orders = null
        adapter?.notifyDataSetChanged()
        pageIndex = 1
        getOrders()
        getFilters()
    }

    /**
     * Wires the adapter, list, swipe layout, scroll button, status tabs and search button. Every
     * path that reloads the list first nulls adapter.orders, so getOrders replaces the list
     * instead of appending to it.
     */
    protected fun initOtherView() {
        // adapter
        adapter = OrderGeneralAdapter(activity)
        adapter?.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // The order is looked up by childPosition alone in the flat adapter.orders list,
                // and groupPosition is not used. The order number goes to the detail screen under
                // the key "orderNo".
                val orderNo = this@OrderGeneralActivity.adapter?.orders?.get(childPosition)?.orderNo!!
                val intent = Intent(this@OrderGeneralActivity.activity, OrderDetailActivity::class.java)
                intent.putExtra("orderNo", orderNo)
                startActivity(intent)
            }
        })
        adapter?.setAdapterCallBack(object : AdapterCallBack {
            override fun startCallBack(v: View, obj: Any?) {
                // The adapter passes the row's order as obj. The cast is done before the branch,
                // so every button id expects an OrderGeneral.
                val now = obj as OrderGeneral
                when (v.id) {
                    R.id.b2b_order_general_approve -> {
                        Toasty.warning(activity!!, "移动端【审核通过】暂未推出\n请在桌面端操作", Toast.LENGTH_SHORT).show()
                    }
                    R.id.b2b_order_general_reject -> {
                        Toasty.warning(activity!!, "移动端【审核驳回】暂未推出\n请在桌面端操作", Toast.LENGTH_SHORT).show()
                    }
                    R.id.b2b_order_general_close -> {
                        Toasty.warning(activity!!, "移动端【关闭订单】暂未推出\n请在桌面端操作", Toast.LENGTH_SHORT).show()
                    }
                    // Only the pay button triggers a network call. The other actions just show a
                    // warning toast.
                    R.id.b2b_order_general_pay -> {
                        // 查询企业支付配置
                        getPaymentConfig(now)
                    }
                    R.id.b2b_order_general_re_add -> {
                        Toasty.warning(activity!!, "移动端【再次购买】暂未推出\n请在桌面端操作", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                    }
                }
            }
        })
        recyclerView = findViewById(R.id.b2b_order_general_recycler_view) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The divider is drawn with a height of 0dp converted to pixels.
        recyclerView?.addItemDecoration(RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 0f), ContextCompat.getColor(this, R.color.grey_300)))
        recyclerView?.adapter = adapter
        recyclerView?.setHasFixedSize(true)
        // swipe
        swipeRefreshLayout = findViewById(R.id.b2b_swipe_refresh) as SwipeRefreshLayout?
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.green_500_lighter))
        }
        // Pull-to-refresh resets paging but keeps the selected tab and the current `filters`, so
        // the same query is run again from page 1.
        swipeRefreshLayout?.setOnRefreshListener {
            pageIndex = 1
            adapter?.orders = null
            adapter?.notifyDataSetChanged()
            getOrders()
        }
        // The scroll-to-top button starts hidden. Scrolling down hides it and scrolling up shows
        // it, a tap scrolls to the first row, and a long press hides it again.
        fab = findViewById(R.id.b2b_order_fab) as FloatingActionButton?
        fab!!.hide()
        fab!!.setOnClickListener {
            recyclerView?.smoothScrollToPosition(0)
        }
        fab!!.setOnLongClickListener {
            fab!!.hide()
            true
        }
        // The order of these tabs matters because getOrders maps selectedTabPosition to status
        // codes by index. Adding or reordering a tab requires changing that `when` as well. The
        // first added tab becomes selected before the listener is attached, so building the tabs
        // does not start a load.
        tabLayout = findViewById(R.id.b2b_order_tabs) as TabLayout?
        tabLayout?.addTab(tabLayout!!.newTab().setText("全部"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("待付款"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("待审核"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("待发货"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("待确认收货"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("已驳回"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("已关闭"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("已完成"))
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Switching tabs drops the loaded pages and loads page 1 for the new status, keeping
            // any drawer filters.
            override fun onTabSelected(tab: TabLayout.Tab) {
                pageIndex = 1
                adapter?.orders = null
                adapter?.notifyDataSetChanged()
                getOrders()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Tapping the tab that is already selected only scrolls back to the top and does not
            // reload.
            override fun onTabReselected(tab: TabLayout.Tab) {
                recyclerView?.smoothScrollToPosition(0)
            }
        })
        /**
         * 滑到底部加载
         */
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Reaching the bottom loads the next page. This only happens once a page has been
                // stored, no page is loading and more data may remain, so an empty or failed first
                // load never starts paging.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (adapter?.orders != null && !isLoading && !noMore) {
                        isLoading = true
                        // The page number is raised before the request is sent. Example: with
                        // pageSize 10, page 1 returned 10 orders so noMore is false, and reaching
                        // the bottom asks for pageIndex=2.
                        pageIndex++
                        getOrders()
                    }
                }
                if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                }
                // dy is the scroll delta in pixels. A positive value means the content moved up
                // because the user scrolled down.
                if (dy > 0) {
                    fab!!.hide()
                }
                if (dy < 0) {
                    fab!!.show()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The drawer is built in initRightDrawer, which runs after this method. The button can
        // only be clicked later, so filtersDrawer is set by then.
        var searchView = findViewById<View>(R.id.b2b_order_general_search)
        searchView.setOnClickListener {
            filtersDrawer?.openDrawer()
        }
    }

    /**
     * Query-string fragment built by the drawer's Apply button, with each part starting with "&".
     * An empty string means no drawer filters. It also chooses which empty-result message
     * getOrders shows.
     */
    private var filters = ""

    private fun getOrders() {
        var orderStatus = ""
        // Only a fresh load may clear noMore. A later page keeps the value set by the page before
        // it.
        if (pageIndex == 1) noMore = false
        // Tab position 0 ("all"), or a null tabLayout, adds no status parameter. Position 3 sends
        // two comma-separated codes in a single parameter.
        when (tabLayout?.selectedTabPosition) {
            1 -> orderStatus = "&orderStatus=DDMJFK"
            2 -> orderStatus = "&orderStatus=DSH"
            3 -> orderStatus = "&orderStatus=DDMJFH,MJBFFH"
            4 -> orderStatus = "&orderStatus=DDMJQRSH"
            5 -> orderStatus = "&orderStatus=SHBH"
            6 -> orderStatus = "&orderStatus=DDGB"
            7 -> orderStatus = "&orderStatus=JSWC"
            else -> {
            }
        }
        // Example: pageIndex 2 on tab 1 with no filters requests
        // store/orders/?pageIndex=2&pageSize=10&orderStatus=DDMJFK. The drawer fragment is
        // appended last.
        OkGo.get<V3Response<ArrayList<OrderGeneral>>>("https://api.example/hwb2b/api/v1/"
                + "store/orders/?pageIndex=" + pageIndex + "&pageSize=" + pageSize + orderStatus + filters)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<ArrayList<OrderGeneral>>>(this, object : TypeReference<V3Response<ArrayList<OrderGeneral>>>() {}, loadingDialog) {
                    override fun onStart(request: Request<V3Response<ArrayList<OrderGeneral>>, out Request<*, out Request<*, *>>>?) {
                        super.onStart(request)
                        // The refresh spinner is shown for every load, including next-page loads
                        // triggered by scrolling.
                        swipeRefreshLayout?.isRefreshing = true
                    }

                    override fun onSuccess(response: Response<V3Response<ArrayList<OrderGeneral>>>?) {
                        super.onSuccess(response)
                        val res = response?.body()
                        // A null body, a null list or any result other than "SUCCESS" counts as
                        // the end of the data. noMore is set so scrolling stops requesting pages,
                        // and the message depends on whether filters are active and which page was
                        // asked for.
                        if (res?.returnObject == null || !res.result.equals("SUCCESS")) {
                            noMore = true
                            if (filters.isNotEmpty()) {
                                if (pageIndex == 1) {
                                    // With filters active, page 1 empties the list explicitly.
                                    // Without filters the callers have already nulled the list
                                    // before the request.
                                    adapter?.orders = null
                                    adapter?.notifyDataSetChanged()
                                    Toasty.warning(activity!!, "没有符合筛选条件的数据", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toasty.warning(activity!!, "没有更多符合筛选条件的数据", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                if (pageIndex == 1) {
                                    Toasty.warning(activity!!, "没有数据", Toast.LENGTH_SHORT).show()
                                } else if (pageIndex > 1) {
                                    Toasty.warning(activity!!, "没有更多数据", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            // Example: 7 orders with pageSize 10 sets noMore to true. Exactly 10
                            // leaves it false, so a later scroll asks for one more page, which may
                            // come back empty.
                            noMore = res.returnObject.size < pageSize
                            // A non-null list means this is a later page, so the new rows are
                            // appended. A null list means a reset happened, so the response
                            // becomes the list.
                            if (adapter?.orders != null) {
                                adapter?.orders?.addAll(res.returnObject)
                            } else {
                                adapter?.orders = res.returnObject
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }

                    // onFinish runs after the request ends, whether it succeeded or not. It frees
                    // the scroll listener for the next page and hides the spinner.
                    override fun onFinish() {
                        super.onFinish()
                        isLoading = false
                        swipeRefreshLayout?.isRefreshing = false
                    }
                })
    }

    /**
     * Loads the option lists used by the drawer's order-type, generation-type and payment-type
     * pickers. Those pickers read orderFilters when clicked, so they depend on this request having
     * succeeded.
     */
    private fun getFilters() {
        OkGo.get<V3Response<OrderFilters>>("https://api.example/hwb2b/api/v1/" + "store/orders/filters/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<OrderFilters>>(this, object : TypeReference<V3Response<OrderFilters>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<OrderFilters>>?) {
                        super.onSuccess(response)
                        val res = response?.body()
                        when (res?.result) {
                            "SUCCESS" -> orderFilters = res.returnObject
                            "FAIL" -> Toasty.error(activity!!, "无法获取订单筛选信息", Toast.LENGTH_SHORT).show()
                            else -> Toasty.error(activity!!, "服务器错误", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Checks the enterprise payment config before paying. A null or empty config list means no
     * payment is needed and only a toast is shown. A non-empty list opens the pay screen for this
     * single order.
     */
    private fun getPaymentConfig(order: OrderGeneral) {
        OkGo.get<V3Response<List<CodeAndDescription>>>("https://api.example/hwb2b/api/v1/" + "enterprise/payment/config/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<List<CodeAndDescription>>>(this, object : TypeReference<V3Response<List<CodeAndDescription>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<CodeAndDescription>>>?) {
                        super.onSuccess(response)
                        val res = response?.body()
                        when (res?.result) {
                            "SUCCESS" -> {
                                if ((res.returnObject?.size ?: 0) == 0) {
                                    Toasty.error(activity!!, "所属企业无需支付", Toast.LENGTH_SHORT).show()
                                } else {
                                    val intent = Intent(activity, OrderPayActivity::class.java)
                                    val result = OrderResult()
                                    result.deliveryCost = order.deliveryCost
                                    result.totalCost = order.totalCost
                                    // The pay screen takes a list of order numbers, so the single
                                    // order is wrapped in a list of one.
                                    val orderNos = ArrayList<String>()
                                    orderNos.add(order.orderNo)
                                    result.orderNo = orderNos
                                    intent.putExtra("orderResult", result)
                                    // "general" tells the pay screen that the order came from this
                                    // list rather than from a new order.
                                    intent.putExtra("orderFrom", "general")
                                    startActivity(intent)
                                    // This screen is finished after the pay screen starts, so it
                                    // is not kept underneath it.
                                    activity?.finish()
                                }
                            }
                            "FAIL" -> {
                                Toasty.error(activity!!, "无法获取企业支付配置", Toast.LENGTH_SHORT).show()
                            }
                            else -> {
                                Toasty.error(activity!!, "服务器错误", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
    }

    /**
     * The drawer holding the filter form, built once in initRightDrawer.
     */
    private var filtersDrawer: Drawer? = null
    /**
     * Option lists from getFilters. They stay null until the first successful response.
     */
    private var orderFilters: OrderFilters? = null
    private var optionsDialog: MaterialDialog? = null

    /**
     * Indices last chosen in each picker. They are passed back as the preselection so a reopened
     * dialog shows the earlier choice, and Reset sets them to null.
     */
    var selectedOrderTypes: Array<Int>? = null
    var selectedGenerationTypes: Array<Int>? = null
    var selectedPaymentTypes: Array<Int>? = null

    /**
     * Builds the right-side filter drawer. The three pickers keep their labels in the TextView
     * text and their codes in the TextView tag, and the date fields hold yyyy-MM-dd text. Apply
     * reads all of them into `filters`, and Reset clears them without touching `filters`.
     */
    protected fun initRightDrawer(savedInstanceState: Bundle?) {
        val customView = LayoutInflater.from(activity).inflate(R.layout.drawer_content_b2b_search, null, false)
        filtersDrawer = DrawerBuilder().withActivity(this)
                .withCustomView(customView)
                .withDrawerGravity(Gravity.RIGHT)
                .withSavedInstance(savedInstanceState)
                .build()
        // - 订单类型
        var orderTypesInput = customView.findViewById(R.id.b2b_order_search_types) as TextView
        orderTypesInput.setOnClickListener {
            // The options are read from orderFilters when the field is clicked, so they reflect
            // the most recent successful getFilters response.
            val orderTypes = orderFilters?.orderTypes!!
            optionsDialog = MaterialDialog.Builder(activity!!)
                    .title("选择订单类型")
                    .titleColorRes(R.color.green_500_lighter)
                    .items(orderTypes)
                    .itemsCallbackMultiChoice(selectedOrderTypes,
                            object: MaterialDialog.ListCallbackMultiChoice {
                                // `which` and `text` are parallel arrays of the checked indices
                                // and labels. Each label is matched back to its code by name, and
                                // the first match wins if names repeat. Returning true accepts the
                                // change in selection.
                                override fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean {
                                    selectedOrderTypes = which
                                    var selected = ArrayList<String>()
                                    // Example: checking the first and third options gives
                                    // which=[0,2] and two labels, so the tag becomes the codes of
                                    // those two options in that order.
                                    for (i in 0..(which.size - 1)) {
                                        for (j in 0..(orderTypes.size - 1)) {
                                            if (orderTypes[j].name == text[i]) {
                                                selected.add(orderTypes[j].code)
                                                break
                                            }
                                        }
                                    }
                                    // The text shows the labels joined by ", ", while the tag
                                    // holds the codes that Apply sends.
                                    orderTypesInput.text = Joiner.on(", ").join(text)
                                    orderTypesInput.tag = selected
                                    return true
                                }
                            }
                    )
                    .positiveText("关闭")
                    .positiveColorRes(R.color.green_500_lighter).show()
        }
        // - 下单类型
        var generationTypesInput = customView.findViewById(R.id.b2b_order_search_generation_types) as TextView
        generationTypesInput.setOnClickListener {
            // Same flow as the order-type picker, using the generation-type options and its own
            // saved selection.
            val generationTypes: List<CodeAndName> = orderFilters!!.generationTypes
            optionsDialog = MaterialDialog.Builder(activity!!)
                    .title("选择下单类型")
                    .titleColorRes(R.color.green_500_lighter)
                    .items(generationTypes)
                    .itemsCallbackMultiChoice(selectedGenerationTypes,
                            object: MaterialDialog.ListCallbackMultiChoice {
                                override fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean {
                                    selectedGenerationTypes = which
                                    var selected = ArrayList<String>()
                                    for (i in 0..(which.size - 1)) {
                                        for (j in 0..(generationTypes.size - 1)) {
                                            if (generationTypes[j].name == text[i]) {
                                                selected.add(generationTypes[j].code)
                                                break
                                            }
                                        }
                                    }
                                    generationTypesInput.text = Joiner.on(", ").join(text)
                                    generationTypesInput.tag = selected
                                    return true
                                }
                            }
                    )
                    .positiveText("关闭")
                    .positiveColorRes(R.color.green_500_lighter).show()
        }
        // - 支付类型
        var paymentTypesInput = customView.findViewById(R.id.b2b_order_search_payment_types) as TextView
        paymentTypesInput.setOnClickListener {
            // Same flow again for payment types. The codes end up in this field's tag.
            val paymentTypes: List<CodeAndName> = orderFilters!!.paymentTypes
            optionsDialog = MaterialDialog.Builder(activity!!)
                    .title("选择结算类型")
                    .titleColorRes(R.color.green_500_lighter)
                    .items(paymentTypes)
                    .itemsCallbackMultiChoice(selectedPaymentTypes,
                            object: MaterialDialog.ListCallbackMultiChoice {
                                override fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean {
                                    selectedPaymentTypes = which
                                    var selected = ArrayList<String>()
                                    for (i in 0..(which.size - 1)) {
                                        for (j in 0..(paymentTypes.size - 1)) {
                                            if (paymentTypes[j].name == text[i]) {
                                                selected.add(paymentTypes[j].code)
                                                break
                                            }
                                        }
                                    }
                                    paymentTypesInput.text = Joiner.on(", ").join(text)
                                    paymentTypesInput.tag = selected
                                    return true
                                }
                            }
                    )
                    .positiveText("关闭")
                    .positiveColorRes(R.color.green_500_lighter).show()
        }
        // - 日期
        var calendar:Calendar = Calendar.getInstance()
        var dateS = customView.findViewById(R.id.b2b_order_search_date_s) as TextView
        var dateL = customView.findViewById(R.id.b2b_order_search_date_l) as TextView
        var date3 = customView.findViewById(R.id.b2b_order_search_date_3) as TextView
        var date7 = customView.findViewById(R.id.b2b_order_search_date_7) as TextView
        var date30 = customView.findViewById(R.id.b2b_order_search_date_30) as TextView
        // Each preset sets the range to end today and disables its own button to mark it as
        // active, re-enabling the other two. With past 2 the start is two days back, so the 3-day
        // preset spans today and the two days before it.
        date3.setOnClickListener {
            date3.isEnabled = false
            date7.isEnabled = true
            date30.isEnabled = true
            dateS.text = getPastDate(2)
            dateL.text = getPastDate(0)
        }
        date7.setOnClickListener {
            date7.isEnabled = false
            date3.isEnabled = true
            date30.isEnabled = true
            dateS.text = getPastDate(6)
            dateL.text = getPastDate(0)
        }
        date30.setOnClickListener {
            date30.isEnabled = false
            date3.isEnabled = true
            date7.isEnabled = true
            dateS.text = getPastDate(29)
            dateL.text = getPastDate(0)
        }
        dateS.setOnClickListener {
            var dialog = DatePickerDialog(activity,
                    DatePickerDialog.OnDateSetListener {
                        view, year, month, dayOfMonth ->
                        var y = year.toString()
                        // DatePicker months are zero-based, so 1 is added. Month and day are
                        // zero-padded to match getPastDate's yyyy-MM-dd output, which the
                        // comparisons below depend on.
                        var mo = String.format("%02d", month + 1)
                        var d = String.format("%02d", dayOfMonth)
                        var s = y + '-' + mo + '-' + d
                        dateS.text = s
                        // A preset button stays disabled only while the range equals that preset
                        // exactly. Example: picking a start two days back while the end is still
                        // today disables the 3-day button and enables the others.
                        date3.isEnabled = dateL.text != getPastDate(0) || (s != getPastDate(2))
                        date7.isEnabled = dateL.text != getPastDate(0) || (s != getPastDate(6))
                        date30.isEnabled = dateL.text != getPastDate(0) || (s != getPastDate(29))
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            dialog.show()
        }
        dateL.setOnClickListener {
            var dialog = DatePickerDialog(activity,
                    DatePickerDialog.OnDateSetListener {
                        view, year, month, dayOfMonth ->
                        var y = year.toString()
                        var mo = String.format("%02d", month + 1)
                        var d = String.format("%02d", dayOfMonth)
                        var l = y + '-' + mo + '-' + d
                        dateL.text = l
                        // The same rule applies when the end date changes. Moving the end away
                        // from today re-enables all three presets.
                        date3.isEnabled = (l != getPastDate(0)) || (dateS.text != getPastDate(2))
                        date7.isEnabled = (l != getPastDate(0)) || (dateS.text != getPastDate(6))
                        date30.isEnabled = (l != getPastDate(0)) || (dateS.text != getPastDate(29))
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            dialog.show()
        }
        var orderNo = customView.findViewById(R.id.b2b_order_search_no) as EditText
        var productName = customView.findViewById(R.id.b2b_order_search_product_name) as EditText
        var productCode = customView.findViewById(R.id.b2b_order_search_product_code) as EditText
        var receiver = customView.findViewById(R.id.b2b_order_search_receiver) as EditText
        var operatorName = customView.findViewById(R.id.b2b_order_search_operator) as EditText
        // - reset
        customView.findViewById<View>(R.id.b2b_order_search_reset).setOnClickListener {
            orderTypesInput.text = ""
            generationTypesInput.text = ""
            paymentTypesInput.text = ""
            dateS.text = ""
            dateL.text = ""
            orderNo.text.clear() // 订单编号
            productName.text.clear() // 商品名
            productCode.text.clear()
            receiver.text.clear()
            operatorName.text.clear()
            orderTypesInput.tag = null // 订单类型
            generationTypesInput.tag = null // 下单类型
            paymentTypesInput.tag = null // 支付类型
            selectedOrderTypes = null
            selectedGenerationTypes = null
            selectedPaymentTypes = null
            date3.isEnabled = true
            date7.isEnabled = true
            date30.isEnabled = true
        }
        // - apply
        customView.findViewById<View>(R.id.b2b_order_search_apply).setOnClickListener {
            var custom = ""
            if (orderNo.text.toString().isNotEmpty()) {
                custom += "&orderNo=" + URLEncoder.encode(orderNo.text.toString(), "UTF-8") // 订单编号
            }
            // Order types are included when the tag is set. The generation and payment types below
            // decide by whether their text is non-empty.
            if (orderTypesInput.tag != null) {
                var x = orderTypesInput.tag as List<*>
                custom += "&orderType=" + Joiner.on(",").join(x)
            }
            if (productName.text.toString().isNotEmpty()) {
                custom += "&productName=" + URLEncoder.encode(productName.text.toString(), "UTF-8") // 商品名
            }
            if (productCode.text.toString().isNotEmpty()) {
                custom += "&productCode=" + URLEncoder.encode(productCode.text.toString(), "UTF-8")
            }
            if (receiver.text.toString().isNotEmpty()) {
                custom += "&receiver=" + URLEncoder.encode(receiver.text.toString(), "UTF-8")
            }
            if (operatorName.text.toString().isNotEmpty()) {
                custom += "&operator=" + URLEncoder.encode(operatorName.text.toString(), "UTF-8")
            }
            if (dateS.text.toString().isNotEmpty()) {
                custom += "&generatedTimeS=" + dateS.text.toString()
            }
            if (dateL.text.toString().isNotEmpty()) {
                custom += "&generatedTimeL=" + dateL.text.toString()
            }
            if (generationTypesInput.text.toString().isNotEmpty()) {
                var x = generationTypesInput.tag as List<*>
                custom += "&generationType=" + Joiner.on(",").join(x)
            }
            if (paymentTypesInput.text.toString().isNotEmpty()) {
                var x = paymentTypesInput.tag as List<*>
                custom += "&paymentType=" + Joiner.on(",").join(x)
            }
            // 查询数据
            filters = custom
            // Like refresh, Apply starts again from page 1 with an empty list, then closes the
            // drawer.
            pageIndex = 1
            adapter?.orders = null
            adapter?.notifyDataSetChanged()
            getOrders()
            filtersDrawer?.closeDrawer()
        }
    }

    /**
     * Returns the date `past` days before today as yyyy-MM-dd. With a past value of 0 it returns
     * today, and with 29 it returns the start of the 30-day preset.
     */
    fun getPastDate(past: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year instead of failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past)
        val today = calendar.time
        // Formats in the device's default time zone and locale, which are the same settings the
        // date pickers show.
        return SimpleDateFormat("yyyy-MM-dd").format(today)
    }

    /**
     * Parses both yyyy-MM-dd strings and compares their millisecond values. The result is true
     * only when the first date is strictly later, and equal dates give false.
     */
    fun isDateOneBigger(str1: String, str2: String): Boolean {
        var isBigger = false
        var dt1: Date? = null
        var dt2: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            dt1 = sdf.parse(str1)
            dt2 = sdf.parse(str2)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (dt1!!.time > dt2!!.time) {
            isBigger = true
        } else if (dt1.time < dt2.time) {
            isBigger = false
        }
        return isBigger
    }
}
