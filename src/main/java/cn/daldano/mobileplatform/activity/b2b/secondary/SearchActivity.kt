/*
 * Shows a paged product search list, lets the user narrow it through a right-side filter drawer,
 * and adds single products to the cart from a quantity dialog. onCreate must call initBasic first,
 * because nearly every later callback reads the activity, token and loadingDialog fields it sets.
 * getProducts builds its request from shared state: the search box text, categoryCode, pageIndex
 * and the filters query fragment. The drawer's apply button, the keyboard search action and
 * pull-to-refresh all rebuild or reset that state before calling it. Options for three drawer
 * choices come from productFilters, which getFilters fills in asynchronously, while addToCart
 * sends one PUT per confirmed quantity dialog.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.adapter.b2b.ProductSearchAdapter
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.AddToCartResult
import cn.daldano.mobileplatform.model.b2b.CodeAndName
import cn.daldano.mobileplatform.model.b2b.Product
import cn.daldano.mobileplatform.model.b2b.ProductFilters
import cn.daldano.mobileplatform.util.AdapterCallBack
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider
import com.evlerex.mobile.common.model.V3Response as MResponse
import cn.daldano.mobileplatform.widget.ClearEditText

import com.afollestad.materialdialogs.DialogAction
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

import java.math.BigInteger
import java.net.URLEncoder
import java.util.Arrays
import java.util.regex.Pattern

/**
 * The activity stores filter choices in fields and drawer tags, and the request methods read them
 * back, so most behaviour depends on the order in which callbacks run.
 */
class SearchActivity : AppCompatActivity() {

    /**
     * Set to this activity in initBasic; the dialogs, toasts and adapter constructed later
     * dereference it with !!, so it must be assigned before initOtherView and initRightDrawer run.
     */
    var activity: AppCompatActivity? = null

    /**
     * Holds the most recent option dialog opened from the drawer; each drawer click overwrites it
     * with a new dialog.
     */
    var optionsDialog: MaterialDialog? = null

    /**
     * Sent as the Authorization header on every request; initBasic reads it from the login
     * preferences, and it is the empty string when no token is stored.
     */
    private var token: String? = null

    /**
     * Built once in initBasic and handed to every TzJsonCallback created in this activity.
     */
    private var loadingDialog: MaterialDialog? = null

    /////////////////////////////////////////////////////////////


    private var productSearchInput: ClearEditText? = null

    /**
     * Both categoryCode and categoryName come from the launching intent; categoryCode narrows
     * every product request, and the search hint changes only when both are present.
     */
    private var categoryCode: String? = null

    private var categoryName: String? = null

    /**
     * Initial text for the search box; initOtherView calls searchContent!!.length, so the
     * launching intent has to supply this extra.
     */
    private var searchContent: String? = null

    private var recyclerView: RecyclerView? = null

    private var adapter: ProductSearchAdapter? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var fab: FloatingActionButton? = null

    /**
     * 1-based page number sent to the server; every reset path sets it back to 1, and reaching the
     * end of the list increments it by one.
     */
    private var pageIndex: Int = 1

    /**
     * Fixed at 20, so page 3 asks the server for items 41 to 60.
     */
    private val pageSize: Int = 20

    /**
     * Index of the chosen sort option, passed to the single-choice dialog as its preselection. The
     * default 0 preselects the first option even before the user picks one, but no orderBy is sent
     * until the sort field shows text.
     */
    var selectedSortType: Int = 0

    var productFilters: ProductFilters? = null

    /**
     * These three arrays hold the indexes last ticked in each multi-choice dialog and are given
     * back to the dialog as its preselection; null means nothing is preselected.
     */
    var selectedDeliveries: Array<Int>? = null

    var selectedTemperatures: Array<Int>? = null

    var selectedPromotions: Array<Int>? = null

    /**
     * Built by initRightDrawer; the filter button opens it, and applying filters closes it.
     */
    private var filtersDrawer: Drawer? = null

    /**
     * Query fragment appended to the product URL, either empty or a run of "&key=value" pairs.
     * getProducts also checks its length to pick which empty-result message to show.
     */
    private var filters: String = ""

    /**
     * The order of calls matters here: initBasic sets activity and token, initOtherView creates
     * the adapter and search box that getProducts reads, and the two requests complete later on
     * callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_product_search)

        searchContent = intent.getStringExtra("searchContent")
        categoryCode = intent.getStringExtra("categoryCode")
        categoryName = intent.getStringExtra("categoryName")

        // ---------- init view ---------- //
        this.initBasic()
        // Must run before getProducts, because getProducts reads productSearchInput text and
        // updates adapter and swipeRefreshLayout.
        this.initOtherView()

        // ---------- async request ---------- //
        this.getProducts()
        // Runs in parallel with the product request; until it succeeds, the delivery, promotion
        // and temperature dialogs have no options to show.
        this.getFilters()

        // Gets the saved state so that DrawerBuilder can restore the drawer's open or closed
        // state.
        this.initRightDrawer(savedInstanceState)


    }

    /**
     * Builds the filter drawer and wires its controls. Each choice field keeps its display text in
     * text and the matching server codes in tag, and the apply button later reads both to build
     * filters.
     */
    @SuppressLint("InflateParams")
    protected fun initRightDrawer(savedInstanceState: Bundle?) {

        val inflater: LayoutInflater = LayoutInflater.from(activity)
        // Inflated with a null parent because DrawerBuilder attaches the view itself as the custom
        // drawer content.
        val drawerView = inflater.inflate(R.layout.drawer_content_b2b_product_search, null, false)

        // withActivity ties the drawer to this activity's window, and Gravity.RIGHT makes it slide
        // in from the right edge.
        this.filtersDrawer = DrawerBuilder()
                .withActivity(this)
                .withCustomView(drawerView)
                .withDrawerGravity(Gravity.RIGHT)
                .withSavedInstance(savedInstanceState)
                .build()

        val sortTypeInput: TextView = drawerView.findViewById(R.id.b2b_product_search_sort_type)
        sortTypeInput.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                // The sort options are fixed in code, each pairing the server's orderBy code with
                // its display label.
                val items: MutableList<CodeAndName> = ArrayList()

                items.add(CodeAndName("priceDesc", "按价格从高到低"))
                items.add(CodeAndName("priceAsc", "按价格从低到高"))
                items.add(CodeAndName("salesDesc", "按销量从高到低"))
                items.add(CodeAndName("salesAsc", "按销量从低到高"))

                // A single-choice dialog preselecting selectedSortType; returning true from
                // onSelection accepts the choice, and the positive button only closes the dialog.
                optionsDialog = MaterialDialog.Builder(activity!!)
                        .title("选择排序规则")
                        .titleColorRes(R.color.blue_500_lighter)
                        .items(items)
                        .itemsCallbackSingleChoice(selectedSortType,
                                object : MaterialDialog.ListCallbackSingleChoice {

                                    override fun onSelection(materialDialog: MaterialDialog, view: View, i: Int, text: CharSequence): Boolean {

                                        selectedSortType = i

                                        // Finds the code by matching the chosen label against the
                                        // items, so choosing the second label stores "priceAsc" as
                                        // the code; if no label matches, the code stays empty.
                                        var code = ""
                                        for (j in items.indices) {
                                            if (items[j].getName() == text) {
                                                code = items[j].getCode()
                                                break
                                            }
                                        }
                                        // Shows the label and keeps the code in the tag; the apply
                                        // button sends the tag as orderBy, but only when this text
                                        // is non-empty.
                                        sortTypeInput.text = text
                                        sortTypeInput.tag = code
                                        return true
                                    }

                                })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.blue_500_lighter)
                        .show()
            }
        })

        val deliveryTypesInput: TextView = drawerView.findViewById(R.id.b2b_product_search_delivery_types)
        deliveryTypesInput.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                // The options come from productFilters, which is assigned only when the filters
                // request returns SUCCESS. Until then the list is empty.
                val items: MutableList<CodeAndName> = productFilters?.getDeliveries() ?: ArrayList()

                // Multi-choice dialog; selectedDeliveries gives back the previous ticks so
                // reopening it shows the same selection.
                optionsDialog = MaterialDialog.Builder(activity!!)
                        .title("选择配送方式")
                        .titleColorRes(R.color.blue_500_lighter)
                        .items(items)
                        .itemsCallbackMultiChoice(selectedDeliveries,
                                object : MaterialDialog.ListCallbackMultiChoice {

                                    override fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean {

                                        selectedDeliveries = which

                                        // Maps each ticked label back to its code by name, taking
                                        // the first item with that name; if two items shared a
                                        // name, both ticks would map to the first item's code.
                                        val deliveryCodes: MutableList<String> = ArrayList()
                                        for (i in which.indices) {
                                            for (j in items.indices) {
                                                if (items[j].getName() == text[i]) {
                                                    deliveryCodes.add(items[j].getCode()!!)
                                                    break
                                                }
                                            }
                                        }

                                        // Shows the ticked labels joined by ", " and stores the
                                        // code list in the tag; unticking everything leaves empty
                                        // text and an empty list.
                                        deliveryTypesInput.text = Joiner.on(", ").join(Arrays.asList(*text))
                                        deliveryTypesInput.tag = deliveryCodes

                                        return true
                                    }

                                })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.blue_500_lighter)
                        .show()
            }
        })

        val promotionTypesInput: TextView = drawerView.findViewById(R.id.b2b_product_search_promotion_types)
        promotionTypesInput.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                val items: MutableList<CodeAndName> = productFilters?.getPromotions() ?: ArrayList()

                optionsDialog = MaterialDialog.Builder(activity!!)
                        .title("选择活动")
                        .titleColorRes(R.color.blue_500_lighter)
                        .items(items)
                        .itemsCallbackMultiChoice(selectedPromotions,
                                object : MaterialDialog.ListCallbackMultiChoice {
                                    override fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean {

                                        // Uses the same label-to-code mapping as the delivery
                                        // dialog; the resulting list goes to promotionCode when
                                        // filters are applied.
                                        selectedPromotions = which

                                        val codes: MutableList<String> = ArrayList()
                                        for (i in which.indices) {
                                            for (j in items.indices) {
                                                if (items[j].getName() == text[i]) {
                                                    codes.add(items[j].getCode()!!)
                                                    break
                                                }
                                            }
                                        }

                                        promotionTypesInput.text = Joiner.on(", ").join(Arrays.asList(*text))
                                        promotionTypesInput.tag = codes

                                        return true
                                    }

                                })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.blue_500_lighter)
                        .show()
            }
        })

        val temperatureTypesInput: TextView = drawerView.findViewById(R.id.b2b_product_search_temperature_types)
        temperatureTypesInput.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                val items: MutableList<CodeAndName> = productFilters?.getTemperatures() ?: ArrayList()

                optionsDialog = MaterialDialog.Builder(activity!!)
                        .title("选择温度要求")
                        .titleColorRes(R.color.blue_500_lighter)
                        .items(items)
                        .itemsCallbackMultiChoice(selectedTemperatures,
                                object : MaterialDialog.ListCallbackMultiChoice {
                                    override fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean {

                                        // The temperature choice follows the same pattern, feeding
                                        // temperatureCode when filters are applied.
                                        selectedTemperatures = which

                                        val codes: MutableList<String> = ArrayList()
                                        for (i in which.indices) {
                                            for (j in items.indices) {
                                                if (items[j].getName() == text[i]) {
                                                    codes.add(items[j].getCode()!!)
                                                    break
                                                }
                                            }
                                        }

                                        temperatureTypesInput.text = Joiner.on(", ").join(Arrays.asList(*text))
                                        temperatureTypesInput.tag = codes

                                        return true
                                    }

                                })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.blue_500_lighter)
                        .show()
            }
        })

        // priceS and priceL are the lower and upper price bounds; the three preset buttons fill
        // them and disable whichever preset is currently in effect.
        val priceS: EditText = drawerView.findViewById(R.id.b2b_product_search_price_s)
        val priceL: EditText = drawerView.findViewById(R.id.b2b_product_search_price_l)
        val price50: TextView = drawerView.findViewById(R.id.b2b_product_search_price_50)
        val price150: TextView = drawerView.findViewById(R.id.b2b_product_search_price_150)
        val price250: TextView = drawerView.findViewById(R.id.b2b_product_search_price_250)

        // Selecting the 0 to 100 preset disables only this button, so the disabled button marks
        // the active range.
        price50.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                price50.setEnabled(false)
                price150.setEnabled(true)
                price250.setEnabled(true)

                priceS.setText("0")
                priceL.setText("100")

            }

        })

        price150.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                price150.setEnabled(false)
                price50.setEnabled(true)
                price250.setEnabled(true)

                priceS.setText("100")
                priceL.setText("200")

            }

        })

        // The highest preset leaves the upper bound empty, so only priceS=200 is sent and the
        // range has no upper limit.
        price250.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                price250.setEnabled(false)
                price50.setEnabled(true)
                price150.setEnabled(true)

                priceS.setText("200")
                priceL.setText("")

            }

        })

        // Keeps the preset buttons in step with the two fields: a preset is disabled only when
        // both bounds exactly equal its values. For example, typing 100 and 200 by hand disables
        // price150, and changing either field to 150 enables it again.
        priceS.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                price50.setEnabled( !(priceL.text.toString() == "100" && s.toString() == "0") )
                price150.setEnabled( !(priceL.text.toString() == "200" && s.toString() == "100") )
                price250.setEnabled( !(priceL.text.toString() == "" && s.toString() == "200") )

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Mirror of the watcher above, run when the upper bound changes; both watchers are needed
        // because a preset sets the two fields one after the other.
        priceL.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                price50.setEnabled( !(priceS.text.toString() == "0" && s.toString() == "100") )
                price150.setEnabled( !(priceS.text.toString() == "100" && s.toString() == "200") )
                price250.setEnabled( !(priceS.text.toString() == "200" && s.toString() == "") )

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        val providerCodeInput: EditText = drawerView.findViewById(R.id.b2b_product_search_provider_code)
        val originNameInput: EditText = drawerView.findViewById(R.id.b2b_product_search_origin_name)

        // Reset clears every drawer input and re-enables the presets, but it does not request
        // products again; the list changes only after apply.
        val resetFilters: View = drawerView.findViewById(R.id.b2b_product_search_reset)
        resetFilters.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                deliveryTypesInput.text = ""
                promotionTypesInput.text = ""
                temperatureTypesInput.text = ""
                priceS.setText("")
                priceL.setText("")
                sortTypeInput.text = ""
                providerCodeInput.text.clear()
                originNameInput.text.clear()

                // Clearing the tags matters because the delivery filter is added whenever its tag
                // is non-null, no matter what the text shows.
                deliveryTypesInput.tag = null
                promotionTypesInput.tag = null
                temperatureTypesInput.tag = null

                price50.setEnabled(true)
                price150.setEnabled(true)
                price250.setEnabled(true)

            }
        })


        // Rebuilds filters from scratch out of the current drawer state, then reloads from page 1.
        val applyFilters: View = drawerView.findViewById(R.id.b2b_product_search_apply)
        applyFilters.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Starting from empty means a filter that was cleared since the last apply is
                // dropped. Every added piece begins with "&" so it can follow the fixed query
                // parameters in getProducts.
                filters = ""

                if (providerCodeInput.text.toString().length > 0) {
                    // Free text is URL-encoded, so a provider code of "A B" becomes
                    // "&providerCode=A+B".
                    filters += "&providerCode=" + URLEncoder.encode(providerCodeInput.text.toString(), "UTF-8")
                }

                if (originNameInput.text.toString().length > 0) {
                    filters += "&origin=" + URLEncoder.encode(originNameInput.text.toString(), "UTF-8")
                }

                if (deliveryTypesInput.tag != null) {
                    // Codes are joined with commas, so two ticked deliveries with codes D1 and D2
                    // add "&deliveryCode=D1,D2".
                    filters += "&deliveryCode=" + Joiner.on(",").join(deliveryTypesInput.tag as MutableList<String>)
                }

                if (promotionTypesInput.text.toString().length > 0) {
                    filters += "&promotionCode=" + Joiner.on(",").join(promotionTypesInput.tag as MutableList<String>)
                }

                if (temperatureTypesInput.text.toString().length > 0) {
                    filters += "&temperatureCode=" + Joiner.on(",").join(temperatureTypesInput.tag as MutableList<String>)
                }

                if (priceS.text.toString().length > 0) {
                    // Price bounds are sent as typed, without encoding or range checks.
                    filters += "&priceS=" + priceS.text.toString()
                }

                if (priceL.text.toString().length > 0) {
                    filters += "&priceL=" + priceL.text.toString()
                }

                if (sortTypeInput.text.toString().length > 0) {
                    // Sends the sort code kept in the tag, e.g. "&orderBy=salesDesc".
                    filters += "&orderBy=" + sortTypeInput.tag
                }

                // Going back to page 1 and emptying the adapter makes getProducts assign a fresh
                // list rather than append to the old results.
                pageIndex = 1

                adapter?.products = null
                adapter?.notifyDataSetChanged()
                getProducts()

                filtersDrawer?.closeDrawer()

            }
        })

    }


    /**
     * Sets up the search box, the result list with its item and card actions, pull-to-refresh,
     * paging on scroll, the back-to-top button and the header buttons.
     */
    protected fun initOtherView() {

        productSearchInput = this.findViewById(R.id.b2b_product_toolbar_search)
        productSearchInput?.setText(searchContent)
        // Puts the cursor after the prefilled text; this needs a non-null searchContent.
        productSearchInput?.setSelection(searchContent!!.length)
        productSearchInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action restarts the query from page 1; returning
                // false for other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    pageIndex = 1
                    adapter?.products = null
                    adapter?.notifyDataSetChanged()

                    getProducts()

                    return true
                }
                return false
            }
        })

        // The hint shows the category name only when both category extras are present;
        // categoryCode is sent with requests either way.
        if (categoryCode != null && categoryName != null) {
            productSearchInput?.setHint("在 " + categoryName + " 下搜索")
        }

        // 商品列表
        adapter = ProductSearchAdapter(activity)
        // Opens the product detail screen, passing the code of the tapped product.
        adapter?.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {

            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {

                // Uses childPosition alone as the index into the adapter's product list;
                // groupPosition is not read.
                val code: String = (this@SearchActivity.adapter?.products)?.get(childPosition)?.code!!
                val intent = Intent(activity, ProductDetailActivity::class.java)
                intent.putExtra("productCode", code)

                startActivity(intent)
            }
        })

        // The adapter reports view clicks with the bound Product; only a click on the search card
        // opens the add-to-cart dialog.
        adapter?.setAdapterCallBack(object : AdapterCallBack {
            override fun startCallBack(v: View, obj: Any) {

                val product: Product = obj as Product

                if (v.id == R.id.b2b_product_search_card) {

                    val addToCartDialog = MaterialDialog.Builder(activity!!)
                            .customView(R.layout.b2b_product_search_add_to_cart, false)
                            .positiveColorRes(R.color.green_500)
                            .title(product.nameFullCn)
                            .titleColorRes(R.color.orange_500)
                            .positiveText("加入购物车")
                            .onPositive(object : MaterialDialog.SingleButtonCallback {

                                override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {

                                    var promotionCode = ""
                                    // Only the first promotion on the product is sent; with no
                                    // promotions the code stays empty, and addToCart then leaves
                                    // out the parameter.
                                    if (product.promotions != null && product.promotions.size > 0) {
                                        promotionCode = product.promotions[0].code
                                    }

                                    // The dialog's small-unit field carries the quantity that is
                                    // actually sent, including when the user typed in the pack
                                    // field, whose watcher copies the converted value here.
                                    val qtyS = materialDialog.getCustomView()!!.findViewById<EditText>(R.id.input_product_qty_s)
                                    if (qtyS.text.toString().length == 0) {
                                        Toasty.warning(activity!!, "加入购物车数量不能为空").show()
                                        return
                                    }

                                    // Stops a zero quantity such as "0" or "000" before any
                                    // request is made; these checks return early and leave the
                                    // dialog open.
                                    if (BigInteger(qtyS.text.toString()).signum() == 0) {
                                        Toasty.warning(activity!!, "加入购物车数量不能为零").show()
                                        return
                                    }

                                    // The dialog is passed along so addToCart can close it only
                                    // after the server reports SUCCESS.
                                    addToCart(product.code, product.type.code, promotionCode, qtyS.text.toString(), materialDialog)

                                }
                            })
                            .negativeColorRes(R.color.red_500)
                            .negativeText("关闭")
                            .onNegative(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(materialDialog: MaterialDialog, which: DialogAction) {
                                    materialDialog.dismiss()
                                }
                            })
                            .autoDismiss(false)
                            .build()
                    // The custom view exists after build(), so its fields can be set up before
                    // show() is called.
                    val addToCartCustomView = addToCartDialog.getCustomView()
                    val qtyM = addToCartCustomView!!.findViewById<EditText>(R.id.input_product_qty_m)
                    val qtyS = addToCartCustomView.findViewById<EditText>(R.id.input_product_qty_s)

                    // An oddFlag of "Y" allows entry in single units, and "N" allows entry only in
                    // packs; any other value leaves both fields as the layout defines them.
                    if (product.oddFlag == "Y") {
                        qtyS.setEnabled(true)
                        qtyS.requestFocus()
                        qtyM.setEnabled(false)

                    } else if (product.oddFlag == "N") {
                        qtyM.setEnabled(true)
                        qtyM.requestFocus()
                        qtyS.setEnabled(false)
                    }

                    // Converts a pack quantity into single units and mirrors it into qtyS,
                    // clearing qtyS when the pack field is emptied.
                    qtyM.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable) {

                            if (s.toString().length == 0) {
                                qtyS.text.clear()
                            } else {

                                // BigInteger keeps the multiplication from overflowing: 3 packs of
                                // size 12 give 36 in qtyS.
                                var qtyInt = BigInteger(s.toString())
                                var packInt = BigInteger(product.packM.getSize())
                                qtyInt = qtyInt * packInt

                                // Caps the converted total at 999999: 100000 packs of 12 make
                                // 1200000, so both fields are cleared and a warning is shown.
                                if (qtyInt > BigInteger.valueOf(999999)) {

                                    Toasty.warning(activity!!, "加入购物车数量不能大于一百万").show()
                                    qtyM.text.clear()
                                    qtyS.text.clear()
                                    return
                                }

                                qtyS.setText("" + qtyInt)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    })

                    addToCartDialog.show()
                }
            }
        })

        // Vertical list using a zero-height divider tinted grey.
        recyclerView = this.findViewById<RecyclerView>(R.id.b2b_product_search_recycler_view)
        recyclerView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        recyclerView?.addItemDecoration(RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 0F), ContextCompat.getColor(this, R.color.grey_300)))
        recyclerView?.setAdapter(adapter)
        recyclerView?.setHasFixedSize(true)

        // 下拉刷新
        swipeRefreshLayout = this.findViewById(R.id.b2b_product_search_swipe_refresh)
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.blue_500_lighter))
        // Pull-to-refresh follows the same reset as a new search: back to page 1 with an empty
        // adapter, then a fresh request.
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                pageIndex = 1
                adapter?.products = null
                adapter?.notifyDataSetChanged()

                getProducts()

            }
        })

        fab = this.findViewById<FloatingActionButton>(R.id.b2b_product_search_fab)
        // Hidden at first; scrolling up shows it, scrolling down or a long press hides it, and a
        // tap scrolls back to the top.
        fab!!.hide()

        fab!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                recyclerView?.smoothScrollToPosition(0)

            }
        })

        fab!!.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {

                fab!!.hide()

                return true
            }
        })

        // 长列表滑动
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, distanceX: Int, distanceY: Int) {
                super.onScrolled(recyclerView, distanceX, distanceY)

                // canScrollVertically(1) is false once the bottom of the list is reached. The next
                // page is requested only when a list is already loaded, so an empty or reset list
                // does not page forward.
                if (!recyclerView.canScrollVertically(1)) {

                    if (adapter?.products != null) {
                        // The increment happens before the request, so reaching the bottom after
                        // page 1 asks for page 2.
                        pageIndex += 1
                        getProducts()
                    }

                }

                if (!recyclerView.canScrollVertically(-1)) {


                }

                // Downward scrolling has a positive distanceY and hides the button; upward
                // scrolling shows it.
                if (distanceY > 0) {

                    fab!!.hide()

                }

                if (distanceY < 0) {

                    fab!!.show()

                }


            }
        })

        // This local view shadows the searchContent field; here the name means the header button
        // that opens the filter drawer.
        val searchContent: View = this.findViewById(R.id.b2b_product_search_search)
        searchContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filtersDrawer?.openDrawer()
            }
        })

        val backButton: View = this.findViewById(R.id.b2b_product_search_back_button)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

    }

    /**
     * Requests one page of products, then either adds the rows to the adapter or shows a message
     * for an empty page. pageIndex, the search box text, categoryCode and filters together decide
     * the query.
     */
    private fun getProducts() {

        // Runs of spaces become one comma, so "milk   bread" is sent as the keyword list
        // "milk,bread". The trim below only strips whitespace, so a leading space still leaves a
        // leading comma.
        val blankSpace: Pattern = Pattern.compile("[ ]+")
        val finalProductSearchInput = blankSpace.matcher(productSearchInput?.text.toString()).replaceAll(",")

        // The query always has pageIndex, pageSize, keywords and category, with category sent
        // empty when categoryCode is null, and then the filters fragment. Page 2 with keywords
        // "milk,bread" sends pageIndex=2, pageSize=20 and keywords=milk%2Cbread.
        OkGo.get<MResponse<List<Product>>>("https://b2b.example/hwb2b/api/v1/products/" + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&keywords=" + URLEncoder.encode(finalProductSearchInput.trim { it <= ' ' }, "UTF-8") + "&category=" + (categoryCode ?: "") + filters)
                .tag(this@SearchActivity)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<MResponse<List<Product>>>(this@SearchActivity, object : TypeReference<MResponse<List<Product>>>() {}, loadingDialog) {

                    // The refresh spinner is shown for every product request, including those
                    // started by scrolling or by a search.
                    override fun onStart(request: Request<MResponse<List<Product>>, out Request<*, *>>?) {
                        super.onStart(request)
                        swipeRefreshLayout?.setRefreshing(true)
                    }

                    // A non-empty page is added to the list; an empty or missing page shows a
                    // message that depends on whether filters are set and which page was asked
                    // for.
                    override fun onSuccess(response: Response<MResponse<List<Product>>>?) {

                        super.onSuccess(response)

                        val responseData = response?.body()

                        if (responseData?.returnObject != null && !responseData.returnObject.isEmpty()) {

                            var returnObject = responseData.returnObject

                            // A list already held by the adapter means this is a later page, so
                            // the rows are appended; after a reset the list is null and the page
                            // is assigned.
                            if (adapter?.products != null) {
                                adapter?.products!!.addAll(returnObject)
                            } else {
                                adapter?.products = returnObject
                            }

                            adapter?.notifyDataSetChanged()

                        } else {

                            // With filters set, an empty first page also clears the list so
                            // earlier results do not stay on screen; an empty later page only
                            // shows a warning.
                            if (filters.length > 0) {
                                if (pageIndex == 1) {
                                    adapter?.products = null
                                    adapter?.notifyDataSetChanged()

                                    Toasty.warning(activity!!, "没有符合筛选条件的数据").show()

                                } else {
                                    Toasty.warning(activity!!, "没有更多符合筛选条件的数据").show()

                                }
                                return
                            }

                            // Without filters, an empty first page shows a warning but leaves the
                            // list as it is.
                            if (pageIndex == 1) {

                                Toasty.warning(activity!!, "没有数据").show()

                            } else if (pageIndex > 1) {

                                Toasty.warning(activity!!, "没有更多数据").show()

                                return
                            }


                        }

                    }

                    // onFinish hides the spinner whether the request succeeded or failed.
                    override fun onFinish() {
                        super.onFinish()
                        swipeRefreshLayout?.setRefreshing(false)
                    }

                })
    }

    /**
     * Loads the option lists for the delivery, promotion and temperature dialogs; productFilters
     * changes only on SUCCESS.
     */
    private fun getFilters() {

        OkGo.get<V3Response<ProductFilters>>("https://b2b.example/hwb2b/api/v1/products/filters/")
                .tag(this@SearchActivity)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<ProductFilters>>(this@SearchActivity, object : TypeReference<V3Response<ProductFilters>>() {}, loadingDialog) {

                    override fun onSuccess(response: Response<V3Response<ProductFilters>>?) {

                        super.onSuccess(response)

                        val responseData = response?.body()

                        // Any result other than SUCCESS or FAIL, including a missing body, shows
                        // the generic server-error toast.
                        when (responseData?.result) {
                            "SUCCESS" -> {
                                this@SearchActivity.productFilters = responseData!!.returnObject
                            }
                            "FAIL" -> {
                                Toasty.error(activity!!, "无法获取商品筛选信息").show()
                            }
                            else -> {
                                Toasty.error(activity!!, "服务器错误").show()
                            }
                        }

                    }
                })

    }


    /**
     * Must be the first step in onCreate: it sets activity, token and loadingDialog, which the
     * other setup methods and every request read.
     */
    protected fun initBasic() {

        this.activity = this@SearchActivity
        // The token is read from the private "login" preferences file; when the key is absent the
        // default is the empty string.
        val userInfos = this.getSharedPreferences("login", Context.MODE_PRIVATE)
        this.token = userInfos.getString("token", "")
        // The loading dialog cannot be dismissed by back or by an outside touch, so it stays up
        // until code dismisses it.
        this.loadingDialog = MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat, false)
                .build()
        this.loadingDialog?.setCancelable(false)
        this.loadingDialog?.setCanceledOnTouchOutside(false)

    }


    /**
     * Sends a PUT adding pQty units of one product to the cart, then closes the dialog on success
     * or shows the server's reasons on failure.
     */
    private fun addToCart(pProductCode: String, pTypeCode: String, pPromotionCode: String, pQty: String, pAddToCartDialog: MaterialDialog) {

        var url = "https://b2b.example/hwb2b/api/v1/store/cart/product/code/"
        // replace swaps every occurrence of the text "code" in the base path, which here is the
        // placeholder segment, for the product code.
        url = url.replace("code", pProductCode)
        // Type and quantity go in the query string; quantity arrives as a digit string that has
        // already been checked to be non-zero.
        url += "?type=" + pTypeCode + "&qty=" + pQty

        // The promotion parameter is added only when the product had a promotion.
        if (pPromotionCode.length != 0) {
            url += "&promotionCode=" + pPromotionCode
        }

        OkGo.put<V3Response<AddToCartResult>>(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<AddToCartResult>>(this@SearchActivity, object : TypeReference<V3Response<AddToCartResult>>() {}, loadingDialog) {

                    override fun onSuccess(response: Response<V3Response<AddToCartResult>>?) {

                        super.onSuccess(response)

                        val responseData = response?.body()

                        when (responseData?.result) {
                            "SUCCESS" -> {

                                Toasty.success(activity!!, "成功加入购物车").show()

                                // Because the dialog was built with autoDismiss(false), it stays
                                // open until a SUCCESS closes it here, so after a failure the user
                                // can fix the quantity and retry.
                                if (pAddToCartDialog.isShowing()) {
                                    pAddToCartDialog.dismiss()
                                }

                            }
                            "FAIL" -> {

                                // Each reason returned by the server gets its own error toast; the
                                // generic failure toast shows only when there are no reasons.
                                if (responseData!!.returnObject != null && responseData.returnObject.reasons.size > 0) {

                                    for (i in 0..(responseData.returnObject.reasons.size - 1)) {
                                        Toasty.error(activity!!, "加入购物车失败:" + responseData.returnObject.reasons[i]).show()
                                    }

                                    return
                                }

                                Toasty.error(activity!!, "加入购物车失败").show()

                            }
                            else -> {
                                Toasty.error(activity!!, "服务器错误").show()
                            }
                        }

                    }
                })

    }

}
