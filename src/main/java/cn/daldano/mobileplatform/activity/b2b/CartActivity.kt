/*
 * Shows the signed-in user's B2B cart in a RecyclerView and reloads it from the cart endpoint on
 * every resume and on each pull-to-refresh. getCart fetches the cart cells, and handleData groups
 * them into CartGroups by joined promotion name. handleData then gives both lists to
 * CartCellAdapter, wires the row callbacks, and works out the selected total and the check-all
 * state. Quantity, selection, promotion and check-all edits all go through changeQty, and removals
 * go through deleteFromCart. Both call getCart again afterwards, so the screen is rebuilt from the
 * server's cart rather than patched locally. The adapter's cartGroups and cartCells are the shared
 * state that checkout and bulk delete read.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPreviewActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity
import cn.daldano.mobileplatform.adapter.b2b.CartCellAdapter
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.CartCell
import cn.daldano.mobileplatform.model.b2b.CartGroup
import cn.daldano.mobileplatform.model.b2b.OrderPreview
import cn.daldano.mobileplatform.util.AdapterCallBack
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

/**
 * Relies on token, loadingDialog, activity and initDrawer inherited from DrawerBaseActivity; every
 * request below is tagged with this activity.
 */
class CartActivity : DrawerBaseActivity() {



    /**
     * Vertical list backed by cartCellAdapter; its item view cache is resized to the cell count
     * after each load.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Holds the grouped and flat cart data from the latest load; both lists are set to null after
     * an empty-cart response.
     */
    private var cartCellAdapter: CartCellAdapter? = null

    /**
     * Shows the selected total as a currency sign plus two decimals; the same text is copied into
     * the order preview as its total cost.
     */
    private var priceTotal: TextView? = null

    /**
     * Built anew each time bulk delete is requested; kept so the most recent dialog stays
     * reachable.
     */
    private var confirmDeletingSDialog: MaterialDialog? = null

    /**
     * Promotion switch dialog, replaced on every switch-button tap.
     */
    private var switchDialog: MaterialDialog? = null

    /**
     * Mirrors whether every loaded cell is selected; when tapped, its new checked state is sent as
     * the selection flag for all cells.
     */
    private var checkAll: CheckBox? = null

    /**
     * Root of the layout; its spinner is driven by getCart's request lifecycle rather than only by
     * the user's pull.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Sets the content view before any findViewById call and the toolbar before initDrawer, which
     * receives it; data loading is left to onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_cart)

        val bar = findViewById<View>(R.id.b2b_toolbar) as Toolbar
        setSupportActionBar(bar)
        initDrawer(savedInstanceState, bar)
        initOtherView()
    }

    /**
     * Loading here rather than in onCreate means that returning from product detail or order
     * preview shows the server's current cart.
     */
    override fun onResume() {
        super.onResume()
        getCart()
    }

    /**
     * Binds views and click handlers once; the data-dependent listeners are attached later in
     * handleData.
     */
    protected fun initOtherView() {
        priceTotal = findViewById(R.id.b2b_cart_qty_total)
        recyclerView = findViewById(R.id.b2b_cart_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        cartCellAdapter = CartCellAdapter(this)
        recyclerView?.adapter = cartCellAdapter
        // Draws a 2dp grey separator between rows.
        recyclerView?.addItemDecoration(
                RecyclerViewDivider(this, LinearLayoutManager.VERTICAL,
                        DisplayUtil.dip2px(this, 2f), ContextCompat.getColor(this, R.color.grey_300))
        )
        checkAll = findViewById(R.id.b2b_cart_check_all)
        // Checkout and bulk delete read whatever the adapter currently holds, so they work on the
        // last loaded cart.
        findViewById<View>(R.id.b2b_cart_checkout).setOnClickListener { sendDataToOrderPreview() }
        findViewById<View>(R.id.b2b_cart_delete_multiple).setOnClickListener { confirmDeletingS() }
        swipeRefreshLayout = findViewById(R.id.b2b_cart_root)
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.pink_500_lighter))
        // A pull reissues the same GET that onResume uses.
        swipeRefreshLayout?.setOnRefreshListener { getCart() }
    }

    /**
     * Fetches the cart cells with the user's token and routes a non-empty list to handleData; an
     * empty list clears the screen instead.
     */
    fun getCart() {
        OkGo.get<MResponse<List<CartCell>>>("https://shop.example/hwb2b/api/v1/store/cart/products/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<MResponse<List<CartCell>>>(
                        this, object : TypeReference<MResponse<List<CartCell>>>() {},
                        loadingDialog) {

                    // Turns the spinner on for every load, including reloads started by edits and
                    // deletes.
                    override fun onStart(request: Request<MResponse<List<CartCell>>, *>?) {
                        super.onStart(request)
                        swipeRefreshLayout?.isRefreshing = true
                    }

                    // Branches on the response envelope: success with data, success with an empty
                    // list, or any other outcome.
                    override fun onSuccess(response: Response<MResponse<List<CartCell>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()

                        // Needs both a non-null returnObject and a result whose string form equals
                        // SUCCESS; anything else keeps the previously shown list.
                        if (body?.returnObject != null && body.result.toString() == "SUCCESS") {

                            val cartCells: List<CartCell>? = body.returnObject

                            // A null list counts as size 0 here, so it takes the empty-cart
                            // branch.
                            if ((cartCells?.size ?: 0) > 0) {
                                handleData(body.returnObject!!)
                            } else {
                                // Empties the adapter by setting both lists to null, which the
                                // checkout and bulk delete paths check for, and resets the total
                                // and the check-all box.
                                Toasty.warning(activity!!, "你的购物车是空的!", Toast.LENGTH_SHORT).show()
                                (recyclerView?.adapter as CartCellAdapter).cartGroups = null
                                (recyclerView?.adapter as CartCellAdapter).cartCells = null
                                (recyclerView?.adapter as CartCellAdapter).notifyDataSetChanged()
                                // Writes a zero total in the same two-decimal form that handleData
                                // uses.
                                priceTotal?.text = "\u00A50.00"
                                checkAll?.isChecked = false
                            }

                        } else {
                            // Shown for a failed result or a missing returnObject; adapter data is
                            // left unchanged.
                            Toasty.error(activity!!, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Runs after success and after failure alike, so the spinner never stays on.
                    override fun onFinish() {
                        super.onFinish()
                        swipeRefreshLayout?.isRefreshing = false
                    }
                })
    }


    /**
     * Groups the cells by promotion, pushes the data to the adapter, attaches all row and
     * check-all listeners, then recomputes the total and check-all state. The listeners are
     * reattached on every load so they capture this load's cartGroups.
     */
    private fun handleData(cartCells: List<CartCell>) {
        // LinkedHashMap keeps groups in first-seen order; for example, cells A (no promotion), B
        // (promotion X), C (no promotion) give the groups [plain: A, C] and [X: B].
        val map: MutableMap<String, ArrayList<CartCell>> = LinkedHashMap()

        // 根据promotion.name分组
        for (i in cartCells.indices) {
            // Cells without a joined promotion share one fixed label as their key; all others are
            // keyed by the promotion's name.
            var key = if (cartCells[i].joinedPromotion == null) {
                "普通商品"
            } else {
                // A joined promotion must carry a name, because the non-null assertion throws
                // otherwise.
                cartCells[i].joinedPromotion!!.name!!
            }

            if (!map.containsKey(key)) {
                val list = ArrayList<CartCell>()
                list.add(cartCells[i])
                map[key] = list
            } else {
                val list = map[key]
                list!!.add(cartCells[i])
                map[key] = list
            }
        }

        val groupNames = ArrayList<String>()

        groupNames.addAll(map.keys)

        val cartGroups: MutableList<CartGroup> = arrayListOf()

        for (i in groupNames.indices) {
            val key = groupNames[i]
            // The group name and key are passed as the same string, and the group's cells keep
            // their server order.
            cartGroups.add(CartGroup(groupNames[i], key, map[groupNames[i]]!!))
        }
        cartCellAdapter?.cartGroups = cartGroups
        cartCellAdapter?.cartCells = cartCells
        cartCellAdapter?.notifyDataSetChanged()

        // Looks the tapped cell up by group and child position in this load's groups.
        cartCellAdapter?.setOnChildClickListener { _, _, groupPosition, childPosition ->
            val cartCell = cartGroups[groupPosition].cartCells[childPosition]
            // Products with validity code N only show a warning; any other code opens product
            // detail with the product code.
            if (cartCell.validity!!.code == "N") {
                Toasty.warning(activity!!, "商品已失效", Toast.LENGTH_SHORT).show()
                return@setOnChildClickListener
            } else {
                val intent = Intent(activity, ProductDetailActivity::class.java)
                intent.putExtra("productCode", cartCell.code)
                startActivity(intent)
            }
        }


        // One callback serves every row control, and the tapped view's id picks the action.
        cartCellAdapter?.setAdapterCallBack(object : AdapterCallBack {
            override fun startCallBack(v: View?, obj: Any?) {
                when (v?.id) {
                    R.id.b2b_cart_delete_button -> {

                        // Asks for confirmation before removing the single tapped cell; the dialog
                        // cannot be dismissed by touching outside it or by back.
                        val productsArrivalDialog = MaterialDialog.Builder(activity!!)
                                .title("提示")
                                .titleColorRes(R.color.orange_500)
                                .content("将删除此商品")
                                .contentColorRes(R.color.grey_700)
                                .backgroundColorRes(android.R.color.white)
                                .positiveText("确定")
                                .positiveColorRes(R.color.red_500)
                                .negativeText("取消")
                                .negativeColorRes(R.color.green_500)
                                .onPositive { _, _ ->
                                    val cell = obj as CartCell
                                    // Single-element lists, so deleteFromCart sends exactly one
                                    // code and cartId pair.
                                    var codes = arrayListOf<String>()
                                    var cartIds = arrayListOf<String>()
                                    codes.add(cell.code!!)
                                    cartIds.add(cell.cartId!!)
                                    deleteFromCart(codes, cartIds)
                                }
                                .onNegative { _, _ ->

                                }
                                .widgetColorRes(R.color.blue_500)
                                .build()

                        productsArrivalDialog.setCanceledOnTouchOutside(false)
                        productsArrivalDialog.setCancelable(false)
                        productsArrivalDialog.show()

                    }

                    // The two quantity inputs and the row checkbox send the same request shape:
                    // six parallel lists with one entry each, all describing this cell.
                    R.id.b2b_cart_qty_o_input, R.id.b2b_cart_qty_m_input, R.id.b2b_cart_check_single -> {
                        val cell = obj as CartCell
                        val codes = arrayListOf<String>()
                        val cartIds = arrayListOf<String>()
                        val qtys = arrayListOf<String>()
                        val types = arrayListOf<String>()
                        val promotionCodes = arrayListOf<String>()
                        val selectionFlags = arrayListOf<String>()

                        codes.add(cell.code!!)
                        qtys.add(cell.qty!!)
                        types.add(cell.type!!.code!!)
                        cartIds.add(cell.cartId!!)
                        if (cell.joinedPromotion == null) {
                            // An empty entry keeps promotionCodes the same length as the other
                            // lists, so index 0 still lines up.
                            promotionCodes.add("")
                        } else {
                            promotionCodes.add(cell.joinedPromotion!!.code!!)
                        }
                        // 单选
                        if (v?.id == R.id.b2b_cart_check_single) {
                            // Toggles the cell's selection: Y becomes N, and any other value,
                            // including null, becomes Y.
                            selectionFlags.add(if (cell.selectionFlag == "Y") "N" else "Y")
                            // qtyChanged false picks the generic success and failure messages.
                            changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false)
                        } else { // 改变数量
                            selectionFlags.add(cell.selectionFlag!!)
                            // Sends the cell's current qty with its selection flag unchanged;
                            // qtyChanged true picks the quantity-specific messages.
                            changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, true)
                        }
                    }
                    // 切换活动
                    R.id.b2b_cart_switch_button -> {
                        // Two dialog variants follow: one for a cell already in a promotion, which
                        // also offers leaving it, and one for a cell in no promotion.
                        val cell = obj as CartCell
                        val promotions = cell.promotions

                        if (cell.joinedPromotion != null) {

                            // One-element holder that the dialog callback writes the chosen index
                            // back into.
                            var selectedPromotion = IntArray(1) { -1 }

                            // Preselects the joined promotion only for valid cells; an invalid
                            // cell, or a joined code not found in the list, opens with no
                            // preselection (-1).
                            if (cell.validity!!.code == "Y") {
                                for (i in promotions.indices) {
                                    if (cell.joinedPromotion!!.code == promotions[i].code) {
                                        selectedPromotion[0] = i
                                        break
                                    }
                                }
                            }

                            this@CartActivity.switchDialog = MaterialDialog.Builder(activity!!)
                                    .title("切换活动类型")
                                    .titleColorRes(R.color.pink_500_lighter)
                                    .autoDismiss(true)
                                    .items(promotions)
                                    .itemsColorRes(R.color.md_blue_300)
                                    .itemsCallbackSingleChoice(selectedPromotion[0]) { _, _, which, text ->
                                        selectedPromotion[0] = which
                                        val codes = arrayListOf<String>()
                                        val cartIds = arrayListOf<String>()
                                        val qtys = arrayListOf<String>()
                                        val types = arrayListOf<String>()
                                        val promotionCodes = arrayListOf<String>()
                                        val selectionFlags = arrayListOf<String>()

                                        // The request keeps the cell's current type code and swaps
                                        // only the promotion code.
                                        codes.add(cell.code!!)
                                        qtys.add(cell.qty!!)
                                        types.add(cell.type!!.code!!)
                                        cartIds.add(cell.cartId!!)
                                        // The list item's text is matched back to a promotion by
                                        // name to get its code; the first name that matches wins.
                                        for (i in promotions.indices) {
                                            if (promotions[i].name == text) {
                                                promotionCodes.add(promotions[i].code!!)
                                                break
                                            }
                                        }
                                        selectionFlags.add(cell.selectionFlag!!)

                                        // Fires as soon as an item is chosen, without waiting for
                                        // the positive button.
                                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false)

                                        return@itemsCallbackSingleChoice false
                                    }
                                    .positiveText("确定")
                                    .positiveColorRes(R.color.pink_500_lighter)
                                    .neutralText("不参加活动")
                                    .neutralColorRes(R.color.orange_500_light)
                                    .onNeutral { _, _ ->
                                        val codes = arrayListOf<String>()
                                        val cartIds = arrayListOf<String>()
                                        val qtys = arrayListOf<String>()
                                        val types = arrayListOf<String>()
                                        val promotionCodes = arrayListOf<String>()
                                        val selectionFlags = arrayListOf<String>()

                                        // The neutral button resends the cell with the fixed type
                                        // code PT and an empty promotion code, keeping its
                                        // quantity and selection.
                                        cartIds.add(cell.cartId!!)
                                        codes.add(cell.code!!)
                                        qtys.add(cell.qty!!)
                                        types.add("PT")
                                        promotionCodes.add("")
                                        selectionFlags.add(cell.selectionFlag!!)

                                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false)
                                    }
                                    .build()

                            this@CartActivity.switchDialog?.show()

                        } else {
                            // No promotion is joined, so nothing is preselected; choosing one
                            // sends the fixed type code HD with the chosen promotion's code.
                            this@CartActivity.switchDialog = MaterialDialog.Builder(activity!!)
                                    .title("切换活动类型")
                                    .titleColorRes(R.color.pink_500_lighter)
                                    .items(promotions)
                                    .autoDismiss(true)
                                    .itemsColorRes(R.color.md_blue_300)
                                    .itemsCallbackSingleChoice(-1) { _, _, _, text ->
                                        val codes = arrayListOf<String>()
                                        val cartIds = arrayListOf<String>()
                                        val qtys = arrayListOf<String>()
                                        val types = arrayListOf<String>()
                                        val promotionCodes = arrayListOf<String>()
                                        val selectionFlags = arrayListOf<String>()

                                        cartIds.add(cell.cartId!!)
                                        codes.add(cell.code!!)
                                        qtys.add(cell.qty!!)
                                        types.add("HD")
                                        for (i in promotions.indices) {
                                            if (promotions[i].name == text) {
                                                promotionCodes.add(promotions[i].code!!)
                                                break
                                            }
                                        }
                                        selectionFlags.add(cell.selectionFlag!!)

                                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false)

                                        return@itemsCallbackSingleChoice false
                                    }
                                    .positiveText("确定")
                                    .positiveColorRes(R.color.pink_500_lighter)
                                    .build()

                            this@CartActivity.switchDialog?.show()

                        }
                    }

                    else -> {

                    }
                }
            }
        })

        // Sets the item view cache to the cell count so off-screen rows keep their views.
        recyclerView?.setItemViewCacheSize(cartCells.size)

        // Sends every cell in one request, all with the same selection flag.
        checkAll?.setOnClickListener {
            // Does nothing when the adapter holds a loaded but empty list.
            if (cartCellAdapter != null && cartCellAdapter!!.cartCells != null && cartCellAdapter!!.cartCells.isEmpty()) {
                return@setOnClickListener
            }
            val codes = arrayListOf<String>()
            val cartIds = arrayListOf<String>()
            val qtys = arrayListOf<String>()
            val types = arrayListOf<String>()
            val promotionCodes = arrayListOf<String>()
            val selectionFlags = arrayListOf<String>()

            for (i in cartGroups.indices) {
                for (j in cartGroups[i].cartCells.indices) {
                    val cartCell = cartGroups[i].cartCells[j]
                    cartIds.add(cartCell.cartId!!)
                    codes.add(cartCell.code!!)
                    qtys.add(cartCell.qty!!)
                    types.add(cartCell.type!!.code!!)
                    if (cartCell.joinedPromotion == null) {
                        promotionCodes.add("")
                    } else {
                        promotionCodes.add(cartCell.joinedPromotion!!.code!!)
                    }
                    // By the time the click listener runs, the checkbox has already toggled, so
                    // its new state is applied to every cell: checked gives Y, unchecked gives N.
                    selectionFlags.add(if (this@CartActivity.checkAll?.isChecked == true) "Y" else "N")
                }
            }

            changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false)
        }

        // The total counts only cells whose flag is Y, and hasAllChecked turns false at the first
        // cell with any other flag.
        var total = 0.0
        var hasAllChecked = true
        // Get Total Price
        for (i in cartGroups.indices) {
            for (j in cartGroups[i].cartCells.indices) {
                val cartCell = cartGroups[i].cartCells[j]
                if (cartCell.selectionFlag == "Y") {
                    // Price is parsed as a decimal and qty as an integer; for example, price
                    // "12.50" and qty "3" add 37.5.
                    total += cartCell.price!!.toDouble() * cartCell.qty!!.toInt()
                } else {
                    // Any unselected cell unchecks the box; when every cell is selected, the check
                    // after the loop sets it again.
                    checkAll?.isChecked = false
                    hasAllChecked = false
                }
            }
        }
        if (priceTotal != null) {
            // Two decimals, so a total of 37.5 is shown as ¥37.50.
            priceTotal!!.text = "¥" + String.format("%.2f", total)
        }
        if (hasAllChecked) {
            checkAll?.isChecked = true
        }
    }

    /**
     * Removes cart rows by pairing codes[i] with cartIds[i] in the query string, so cartIds must
     * have at least as many entries as codes.
     */
    fun deleteFromCart(codes: MutableList<String>, cartIds: MutableList<String>) {
        val params = StringBuilder()
        for (i in codes.indices) {
            params.append("&codes=")
            params.append(codes[i])
            params.append("&cartIds=")
            params.append(cartIds[i])
        }

        // The fixed "?1=1" lets every pair start with '&'; for codes [A, B] and cartIds [1, 2],
        // the query is ?1=1&codes=A&cartIds=1&codes=B&cartIds=2.
        OkGo.delete<V3Response<CodeAndDescriptionAndReason>>("https://shop.example/hwb2b/api/v1/store/cart/products/" + "?1=1" + params.toString())
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<CodeAndDescriptionAndReason>>(
                        this, object : TypeReference<V3Response<CodeAndDescriptionAndReason>>() {},
                        loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<CodeAndDescriptionAndReason>>?) {
                        super.onSuccess(response)
                        val body = response?.body()

                        // Uses the same success test as getCart: a non-null returnObject and a
                        // result of SUCCESS.
                        if (body?.returnObject != null && body.result.equals("SUCCESS")) {

                            Toasty.success(activity!!, "删除成功!", Toast.LENGTH_SHORT).show()

                            // Reloads only after a successful delete; on failure the current list
                            // stays on screen.
                            getCart()

                        } else {
                            // Appends the server's description to the failure toast; it reads
                            // "null" when none came back.
                            Toasty.error(activity!!, "删除失败!${body?.returnObject?.description}", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Updates cart rows where index i of each list describes one row, so all six lists must have
     * the same length and order. qtyChanged only chooses the toast wording.
     */
    fun changeQty(codes: MutableList<String>, qtys: MutableList<String>, types: MutableList<String>,
                  promotionCodes: MutableList<String>, selectionFlags: MutableList<String>,
                  cartIds: MutableList<String>, qtyChanged: Boolean) {

        // Each list is added as repeated URL parameters under its own name, in list order.
        OkGo.post<V3Response<CodeAndDescriptionAndReason>>("https://shop.example/hwb2b/api/v1/store/cart/products/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .addUrlParams("codes", codes)
                .addUrlParams("qtys", qtys)
                .addUrlParams("types", types)
                .addUrlParams("cartIds", cartIds)
                .addUrlParams("promotionCodes", promotionCodes)
                .addUrlParams("selectionFlags", selectionFlags)
                .execute(object : TzJsonCallback<V3Response<CodeAndDescriptionAndReason>>(
                        this, object : TypeReference<V3Response<CodeAndDescriptionAndReason>>() {},
                        loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<CodeAndDescriptionAndReason>>?) {
                        super.onSuccess(response)

                        val body = response?.body()

                        // Same success test as the other requests.
                        if (body?.returnObject != null && body.result.equals("SUCCESS")) {
                            if (qtyChanged) {
                                Toasty.success(activity!!, "数量修改成功!", Toast.LENGTH_SHORT).show()
                            } else {
                                Toasty.success(activity!!, "操作成功!", Toast.LENGTH_SHORT).show()
                            }
                            // Reloads after success so the totals and flags come from the server.
                            getCart()
                        } else {
                            if (qtyChanged) {
                                Toasty.error(activity!!,
                                        "数量修改失败!" + body?.returnObject?.reasons?.get(0), Toast.LENGTH_SHORT).show()
                            } else {
                                Toasty.error(activity!!,
                                        "操作失败!${body?.returnObject?.reasons?.get(0)}", Toast.LENGTH_SHORT).show()
                            }
                            // Also reloads after failure, so any local edit in the row is replaced
                            // by the server's values.
                            getCart()
                        }
                    }
                })
    }

    /**
     * Collects the selected cells across all groups and opens the order preview with them and the
     * displayed total.
     */
    private fun sendDataToOrderPreview() {
        val orderPreview = OrderPreview()
        val cartCells = arrayListOf<CartCell>()

        // The groups are null after an empty-cart load, which leaves nothing selected.
        for (group in cartCellAdapter?.cartGroups.orEmpty()) {
            for (cartCell in group.cartCells) {
                if (cartCell.selectionFlag == "Y") {
                    cartCells.add(cartCell)
                }
            }
        }

        // Stops with a warning when nothing is selected, whether the cart is empty or nothing is
        // checked.
        if (cartCells.size == 0) {
            Toasty.warning(activity!!, "没有选中的商品", Toast.LENGTH_SHORT).show()
            return
        }

        orderPreview.products = cartCells
        // Copies the on-screen total text, currency sign included, instead of recomputing it.
        orderPreview.totalCost = priceTotal?.text.toString()

        val intent = Intent(activity, OrderPreviewActivity::class.java)
        // OrderPreview travels as an intent extra, so it must be a type that putExtra accepts for
        // Intent extras.
        intent.putExtra("orderPreview", orderPreview)

        startActivity(intent)

    }

    /**
     * Asks for confirmation, then deletes every cell whose flag is Y; the dialog cannot be
     * dismissed by touching outside it or by back.
     */
    private fun confirmDeletingS() {
        confirmDeletingSDialog = MaterialDialog.Builder(this)
                .title("提示")
                .titleColorRes(R.color.orange_500)
                .content("将删除勾选的商品商品")
                .contentColorRes(R.color.grey_700)
                .backgroundColorRes(android.R.color.white)
                .positiveText("确定")
                .positiveColorRes(R.color.red_500)
                .negativeText("取消")
                .negativeColorRes(R.color.green_500)
                .onPositive { _, _ ->
                    val codes = arrayListOf<String>()
                    val cartIds = arrayListOf<String>()
                    // Both lists are null after an empty-cart response, which is reported here
                    // instead of sending a request.
                    if (cartCellAdapter?.cartGroups == null || cartCellAdapter?.cartCells == null) {
                        Toasty.warning(activity!!, "你的购物车里没有可供删除的商品", Toast.LENGTH_SHORT).show()
                        return@onPositive
                    }
                    // Walks the groups rather than the flat list, collecting each selected cell's
                    // code and cartId in matching order.
                    for (group in cartCellAdapter!!.cartGroups) {
                        for (cell in group.cartCells) {
                            if (cell.selectionFlag == "Y") {
                                codes.add(cell.code!!)
                                cartIds.add(cell.cartId!!)
                            }
                        }
                    }
                    // Called even when the collected lists are empty.
                    deleteFromCart(codes, cartIds)

                }
                .onNegative { _, _ ->

                }
                .widgetColorRes(R.color.blue_500)
                .build()

        confirmDeletingSDialog?.setCanceledOnTouchOutside(false)
        confirmDeletingSDialog?.setCancelable(false)
        confirmDeletingSDialog?.show()

    }


}
