/*
 * Drives a B2B ordering home screen that combines a banner header, a three-level category browser,
 * a paged product list and add-to-cart actions. getCategories fetches the children of one category
 * code and, depending on its level string, either replaces the top-level tree, attaches children
 * to a first-level node, or fills the third-level grid; after any successful response it calls
 * getProducts. getProducts pages through products filtered by currentCategoryCode, or by itemGroup
 * when categoryCode1 is "SGG", and appends or replaces the list depending on currentPage. Every
 * click handler, the swipe refresh and "show more" change currentPage, isAll and the category
 * codes before calling these methods, so all of them share that mutable page state. Adding to cart
 * goes straight to the server for zero or one vendor, and through a vendor dialog when a product
 * has more.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.SearchActivity
import cn.daldano.mobileplatform.adapter.b2b.Categroy12Adapter
import cn.daldano.mobileplatform.adapter.b2b.Categroy3Adapter
import cn.daldano.mobileplatform.adapter.b2b.CategroyItemAdapter
import cn.daldano.mobileplatform.fragment.SelectVendorDialog
import cn.daldano.mobileplatform.model.b2b.AddToCartResult
import cn.daldano.mobileplatform.model.b2b.Category
import cn.daldano.mobileplatform.model.b2b.Product
import cn.daldano.mobileplatform.model.b2b.ProductCategory
import cn.daldano.mobileplatform.util.MyBannerImageLoader
import com.evlerex.mobile.common.util.SpacesItemDecoration
import com.evlerex.mobile.common.model.V3Response as MResponse
import cn.daldano.mobileplatform.widget.ClearEditText
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import es.dmoral.toasty.Toasty

open class HomeActivity : DrawerBaseActivity(){


    /**
     * Product whose add button was last tapped; showSelectVendor and its dialog callback read it,
     * so it must be set before the dialog opens.
     */
    private var currentProduct: Product? = null
    /**
     * 1-based page index sent as pageIndex. It resets to 1 on each new category or refresh,
     * showMore increments it, and failed or null later pages step it back.
     */
    private var currentPage = 1
    /**
     * Serves both as the requested page size and as the end-of-list threshold: a page with fewer
     * than 20 items sets isAll.
     */
    private val pageSize = 20
    private var fab: FloatingActionButton? = null
    private var adapterItem: CategroyItemAdapter? = null
    private var recyclerViewItem: RecyclerView? = null
    private var recyclerView12: RecyclerView? = null
    private var recyclerView3: RecyclerView? = null
    var adapter12: Categroy12Adapter? = null
    var adapter3: Categroy3Adapter? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * While true, getProducts sends no request at all.
     */
    private var isAll = false


    /**
     * First-level code recorded by a level "2" load and cleared on refresh; the value "SGG"
     * switches product queries from the category parameter to the itemGroup parameter.
     */
    var categoryCode1 = ""

    /**
     * Category filter for product requests; an empty value leaves the category parameter blank,
     * which is how the unfiltered first load is sent.
     */
    private var currentCategoryCode = ""

    /**
     * Every click handler sets this to the same code as currentCategoryCode; it is only sent when
     * categoryCode1 is "SGG".
     */
    private var itemGroup = ""

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private val tag = javaClass.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_home)
        val toolbar = findViewById<View>(R.id.b2b_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        initDrawer(savedInstanceState, toolbar)
        // Views and adapters are created here, before getCategories runs, so the network callbacks
        // find adapter12 and adapter3 already assigned.
        initOtherView()
        initOtherView2()
        // 首次进入显示提示
        val sp = getSharedPreferences("b2b", Context.MODE_PRIVATE)
        // The flag is written only when the user taps the snackbar action, so the hint reappears
        // on every onCreate until then.
        val isFirst = sp.getString("isFirst", "")
        if (isFirst.orEmpty().isEmpty()) {
            val sb = Snackbar.make(findViewById<View>(R.id.main_content), "上滑即可搜索", Snackbar.LENGTH_LONG)
            sb.setAction("下次不再显示") {
                sp.edit().putString("isFirst", "Y").apply()
            }
            sb.setActionTextColor(ContextCompat.getColor(getActivity()!!, R.color.blue_900))
            sb.view.setBackgroundColor(ContextCompat.getColor(getActivity()!!, R.color.blue_500))
            sb.show()
        }
        currentPage = 1
        currentCategoryCode = ""
        // An empty parent code with level "1" requests the top-level categories; on success that
        // call loads page 1 of products with no category filter.
        getCategories("","1")
    }



    // init AppBarLayout CollapsingToolbarLayout
    private fun initOtherView() {

        appBarLayout = findViewById(R.id.b2b_appbar)
        collapsingBar = findViewById(R.id.b2b_collapsing_toolbar)
        fab = findViewById(R.id.b2b_fab)
        fab!!.setOnClickListener {
            val intent = Intent(getActivity(),FastActivity::class.java)
            startActivity(intent)
        }
        // verticalOffset is 0 when the bar is fully expanded and minus totalScrollRange when it is
        // fully collapsed. The search box hides at full expansion, shows at full collapse, and
        // keeps its last state in between. Example: with a range of 300, an offset of -300 makes
        // it visible, while -150 changes nothing.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val search = findViewById<View>(R.id.b2b_toolbar_search) as ClearEditText
            // 这是完全展开的状态
            if (verticalOffset == 0) {
                search.visibility = View.INVISIBLE
            } else {
                // 当前绝对值等于总范围的时，就是完全折叠的时候
                val absOffset = Math.abs(verticalOffset)
                if (absOffset == appBarLayout.totalScrollRange) {
                    search.visibility = View.VISIBLE
                }
            }
        })
        findViewById<View>(R.id.b2b_toolbar_cart).setOnClickListener {
            val intent = Intent(getActivity(), CartActivity::class.java)
            startActivity(intent)
        }

        // Banner images are fixed paths under GlobalDefines.ngUrl; the click listener below
        // ignores taps.
        val titles = listOf(
                GlobalDefines.ngUrl+"banner/banner2.jpg",
                GlobalDefines.ngUrl+"banner/banner3.jpg",
                GlobalDefines.ngUrl+"banner/banner4.jpg")
        val b2bBanner = findViewById<View>(R.id.b2b_banner) as Banner
        b2bBanner.setBannerStyle(1)
        //设置指示器位置（当Banner模式中有指示器时）
        b2bBanner.setIndicatorGravity(6)
        //设置图片加载器
        b2bBanner.setImageLoader(MyBannerImageLoader())
        //设置图片集合
        b2bBanner.setImages(titles)
        b2bBanner.setBannerAnimation(Transformer.Default)
        //设置轮播间隔时间
        b2bBanner.isAutoPlay(true)
        // Delay between slides, in milliseconds.
        b2bBanner.setDelayTime(3000)
        b2bBanner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
            }
        })
        //banner设置方法全部调用完毕时最后调用
        b2bBanner.start()
        // 搜索输入框
        val searchInput = findViewById<View>(R.id.b2b_toolbar_search) as ClearEditText
        // Only the IME search action is handled: it opens SearchActivity with the typed text under
        // "searchContent" and returns true to consume the event. Any other action returns false,
        // so default handling still runs.
        searchInput.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val intent = Intent(getActivity(), SearchActivity::class.java)
                        intent.putExtra("searchContent",searchInput.text.toString())
                        startActivity(intent)
                    } else -> return false
                }
                return true
            }
        })
    }

    // init recycler
    private fun initOtherView2() {
        swipeRefreshLayout = findViewById(R.id.b2b_category_swipe_refresh)
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(getActivity()!!, R.color.md_blue_500))
        // Clears every selection code and reloads the top-level tree; getCategories also clears
        // isAll, so the reload fetches page 1 unfiltered.
        swipeRefreshLayout?.setOnRefreshListener {
            currentPage = 1
            currentCategoryCode = ""
            categoryCode1 = ""
            itemGroup = ""
            getCategories(currentCategoryCode,"1")
        }

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the fab is
        // not hidden by this listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swipeRefreshLayout?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > oldScrollY) {
                    fab!!.hide()
                } else {
                    fab!!.show()
                }
            }
        }
        adapter12 = Categroy12Adapter(this)
        // groupPosition indexes categorys directly, so this relies on adapter12 having been given
        // that same list. Tapping an already selected header does nothing; otherwise the header's
        // children are fetched as level "2".
        adapter12?.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            override fun onHeaderClick(adapter: GroupedRecyclerViewAdapter, holder: BaseViewHolder, groupPosition: Int) {
                val oneC = categorys[groupPosition]
                if(!oneC.selected) {
                    currentCategoryCode = oneC.code
                    itemGroup = oneC.code
                    currentPage = 1
                    adapter12?.setSelected(groupPosition)
                    getCategories(currentCategoryCode,"2")
                }
            }
        })

        // A second-level tap fetches that node's children as level "3"; those children fill the
        // grid below.
        adapter12?.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter, holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
                val oneC = categorys[groupPosition].children[childPosition]
                if(!oneC.selected){
                    currentCategoryCode = categorys[groupPosition].children[childPosition].code
                    itemGroup = categorys[groupPosition].children[childPosition].code
                    currentPage = 1
                    adapter12?.setSelected(groupPosition,childPosition)
                    getCategories(currentCategoryCode,"3")
                }
            }
        })

        recyclerView12 = findViewById(R.id.b2b_recycler_cate_1_2)
        recyclerView12?.adapter = adapter12
        recyclerView12?.layoutManager = LinearLayoutManager(this)

        adapter3 = Categroy3Adapter(this)
        // Grid cells are the deepest level, so no category fetch happens: the cell's code is used
        // at once for page 1 of products, and isAll is cleared so the request is sent.
        adapter3?.setOnItemClickListener(object : Categroy3Adapter.OnCate3ItemClickListener{
            override fun onItemClick(code: String, position: Int, selected: Boolean) {
                if(!selected){
                    currentCategoryCode = code
                    itemGroup = code
                    currentPage = 1
                    isAll = false
                    adapter3?.setSelected(position)
                    getProducts()
                }
            }
        })
        recyclerView3 = findViewById(R.id.b2b_recycler_cate_3)
        recyclerView3?.adapter = adapter3
        recyclerView3?.layoutManager = GridLayoutManager(this,3)
        recyclerView3?.addItemDecoration(SpacesItemDecoration(8))

        adapterItem = CategroyItemAdapter(this)
        adapterItem?.setOnItemClickListener(object : CategroyItemAdapter.OnButtonClickListener{
            override fun detail(code: String) {
                val intent = Intent(getActivity(),ProductDetailActivity::class.java)
                intent.putExtra("productCode",code)
                startActivity(intent)
            }

            // A null vendors list counts as 0. With more than one vendor the user picks one in a
            // dialog; otherwise the item is added with no vendCode. The first promotion's code is
            // used, and an empty string means no promotion parameter is sent.
            override fun add(item: Product) {
                currentProduct = item
                val vendLength: Int = currentProduct?.vendors?.size ?: 0
                if(vendLength > 1){
                    showSelectVendor()
                }else{
                    currentProduct?.let {
                        val promotionCode = if(it.promotions != null && it.promotions.size > 0) 
                                it.promotions[0].code else ""
                        val pQty = it.packM.size
                        addToCart(it.code,it.type.code,promotionCode,pQty) // 添加购物车
                    }
                }
            }

            // The page is advanced before fetching; if the request errors, or returns a null list,
            // getProducts moves currentPage back so the next tap asks for the same page.
            override fun showMore() {
                currentPage++
                getProducts()
            }
        })
        recyclerViewItem = findViewById(R.id.b2b_recycler_item)
        recyclerViewItem?.adapter = adapterItem
        recyclerViewItem?.layoutManager = LinearLayoutManager(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerViewItem?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A positive dy means the list content moved up, which hides the fab; any
                    // other scroll shows it again.
                    if (dy > 0) {
                        fab!!.hide()
                    } else {
                        fab!!.show()
                    }
                }
            })
        }
    }

    /**
     * An open drawer is closed first. Otherwise a confirmation dialog appears, and only its
     * positive button finishes the activity.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen) {
            drawer.closeDrawer()
        } else {
            val dialog = MaterialDialog.Builder(this)
                    .title("提示")
                    .titleColorRes(R.color.orange_500)
                    .content("确定退出 B2B 移动要货?\n将回到应用中心")
                    .contentColorRes(R.color.grey_700)
                    .backgroundColorRes(android.R.color.white)
                    .positiveText("确定")
                    .positiveColorRes(R.color.red_500)
                    .negativeText("取消")
                    .negativeColorRes(R.color.green_500)
                    .onPositive { _, _ -> getActivity()?.finish() }
                    .onNegative { dialog, which ->
                        //nothing
                    }
                    .widgetColorRes(R.color.blue_500)
                    .build()
            // 点击 Dialog 外部区域及返回键都不关闭 Dialog
            dialog.setCanceledOnTouchOutside(false)
            // Because the dialog cannot be cancelled, one of its two buttons must be pressed to
            // dismiss it.
            dialog.setCancelable(false)
            dialog.show()
        }
    }
    override fun onResume() {
        super.onResume()
        // Re-applies the drawer selection every time the screen returns to the foreground.
        drawer.setSelection(1)

    }

    /**
     * Category tree from the level "1" load; level "2" and "3" loads attach children to its nodes
     * in place. The header and child click handlers index into it, so it must stay in the same
     * order as adapter12's data.
     */
    var categorys = ArrayList<Category>()
    /**
     * If the response is null or has no children, the tree and adapters stay unchanged, but
     * products are still requested. Example: tapping header A calls getCategories("A","2"), which
     * sets A.children, empties the grid, refreshes adapter12, then loads page 1 of products for A.
     */
    private fun getCategories(pParenCode: String,level: String) {
        val url = "https://b2b.example/hwb2b/api/v1/products/categories/?parentCode=" + pParenCode
        // isAll is reset here and by a grid cell. Paging stops after a short page and only resumes
        // once a category is chosen.
        isAll = false
        // tag(this) ties the request to this activity, so OkGo can cancel it by tag.
        OkGo.get<MResponse<ProductCategory>>(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<MResponse<ProductCategory>>(this, object : TypeReference<MResponse<ProductCategory>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<MResponse<ProductCategory>>?) {
                        super.onSuccess(response)
                        val c = response?.body()
                        if (c?.returnObject != null && c.returnObject!!.children.size > 0) {
                            val mCategory = c.returnObject!!.children
                            when(level){
                                "1"->  categorys = mCategory
                                "2"-> {
                                    for(oneC in categorys){
                                        if(oneC.code == pParenCode){
                                            categoryCode1 = pParenCode
                                            // The matched node gets its children and the grid is
                                            // emptied, since no third-level node is selected yet.
                                            oneC.children = mCategory
                                            adapter3!!.setData(ArrayList())
                                            adapter3!!.notifyDataSetChanged()
                                            break
                                        }
                                    }
                                }
                                "3"-> {
                                    // The break leaves only the inner loop; the outer loop keeps
                                    // scanning the remaining first-level nodes.
                                    for(oneC in categorys){
                                        for(towC in oneC.children){
                                            if (towC.code == pParenCode){
                                                towC.children = mCategory
                                                adapter3!!.setData(mCategory)
                                                adapter3!!.notifyDataSetChanged()
                                                break
                                            }
                                        } // for
                                    }
                                }
                            }
                            // Runs for every level, so adapter12 always shows the tree as it
                            // stands after this response.
                            adapter12?.setData(categorys)
                            adapter12?.notifyDataChanged()
                        }
                        // Called even when no children came back, so choosing a leaf category
                        // still lists its products.
                        getProducts()
                    }
                })
    }

    fun getProducts(){
        // When isAll is true the request is skipped entirely, so "show more" does nothing until a
        // category is chosen again.
        if (!isAll) {
            // Example: page 2 with category X sends pageIndex=2, pageSize=20 and category=X.
            var productUrl = "https://b2b.example/hwb2b/api/v1/products/?pageIndex=" + currentPage + "&pageSize=" + pageSize + "&category=" + currentCategoryCode
            if(categoryCode1 == "SGG"){
                productUrl = "https://b2b.example/hwb2b/api/v1/products/?pageIndex=" + currentPage + "&pageSize=" + pageSize + "&itemGroup=" + itemGroup
            }
            Log.d(tag, productUrl)
            OkGo.get<V3Response<ArrayList<Product>>>(productUrl).tag(this).headers("Authorization", token).headers("Accept", "application/json").execute(object : TzJsonCallback<V3Response<ArrayList<Product>>>(this, object : TypeReference<V3Response<ArrayList<Product>>>() {}) {
                // The refresh spinner doubles as the loading indicator; onFinish turns it off
                // after both success and error.
                override fun onStart(request: Request<V3Response<ArrayList<Product>>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    swipeRefreshLayout?.isRefreshing = true
                }

                override fun onSuccess(response: Response<V3Response<ArrayList<Product>>>?) {
                    super.onSuccess(response)
                    val c = response?.body()
                    // A null body or null list counts as size 0 here.
                    if (c?.returnObject?.size ?: 0 > 0) {
                        val pros = c?.returnObject
                        Log.d(tag, JSON.toJSONString(pros))
                        // Later pages append to the list; page 1 replaces it and scrolls back to
                        // the top.
                        if (currentPage > 1) {
                            adapterItem?.addData(pros!!)
                        } else {
                            adapterItem?.setData(pros!!)
                            recyclerViewItem?.scrollToPosition(0)
                        }
                        // Example: a page of 13 items is below 20, so isAll becomes true and an
                        // end-of-list toast is shown.
                        if (c?.returnObject?.size ?: 0 < pageSize) {
                            isAll = true
                            Toasty.info(this@HomeActivity, "最后一行").show()
                        }
                    } else if (currentPage == 1) {
                        // 第一页就没取到数据 需要设置 recycler 的数据为 0
                        adapterItem?.setData(ArrayList())
                    } else if (c?.returnObject == null) {
                        // Only a null list on a later page steps back; an empty but non-null later
                        // page keeps the incremented page.
                        currentPage--
                    }
                }

                override fun onError(response: Response<V3Response<ArrayList<Product>>>?) {
                    super.onError(response)
                    // Page 1 is never decremented, so currentPage stays at least 1.
                    if (currentPage > 1) currentPage--
                }

                override fun onFinish() {
                    super.onFinish()
                    swipeRefreshLayout?.isRefreshing = false
                }
            })

        }
    }

    /**
     * replace substitutes the product code for every occurrence of the text "code" in the path
     * template. vendCode and the promotion code are appended only when they are non-empty.
     */
    private fun addToCart(pProductCode: String, pTypeCode: String, pPromotionCode: String, pQty: String, vendCode : String? = null) {
        var url = "https://b2b.example/hwb2b/api/v1/store/cart/product/code/".replace("code", pProductCode) + "?type=" + pTypeCode + "&qty=" + pQty
        if(vendCode!= null && vendCode.isNotEmpty()) url += "&vendCode=$vendCode"
        if (pPromotionCode.isNotEmpty()) url += "&promotionCode=$pPromotionCode"
        OkGo.put<V3Response<AddToCartResult>>(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<AddToCartResult>>(this, object : TypeReference<V3Response<AddToCartResult>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<AddToCartResult>>?) {
                        super.onSuccess(response)
                        val rs = response?.body()
                        // "SUCCESS" shows one success toast. "FAIL" shows one toast per reason, or
                        // a generic failure toast when there are no reasons or returnObject is
                        // null. Any other result, including a null body, is reported as a server
                        // error.
                        if (rs?.result == "SUCCESS") {
                            Toasty.success(this@HomeActivity, "成功加入购物车", Toast.LENGTH_SHORT).show()
                        } else if (rs?.result == "FAIL") {
                            if (rs.returnObject != null) {
                                if (rs.returnObject!!.reasons.size > 0) {
                                    for (i in 0 until rs.returnObject!!.reasons.size) {
                                        Toasty.error(this@HomeActivity, "加入购物车失败:" + rs.returnObject!!.reasons[i], Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    Toasty.error(this@HomeActivity, "加入购物车失败", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toasty.error(this@HomeActivity, "加入购物车失败 returnObject == null", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toasty.error(this@HomeActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    private fun showSelectVendor() {
        val fm = supportFragmentManager
        // If a dialog with this tag is already attached, the method returns early, so quick
        // repeated taps open only one dialog.
        if (fm.findFragmentByTag("FastActivityDIALOG_MESSAGE") != null) return
        // 获取屏幕真实尺寸
        val dm = DisplayMetrics()
        val defaultDisplay = windowManager.defaultDisplay
        // getRealMetrics includes the system decoration areas, giving the dialog the full physical
        // screen size.
        defaultDisplay.getRealMetrics(dm)
        val dlg = SelectVendorDialog()
        dlg.realWidth = dm.widthPixels
        dlg.realHeight = dm.heightPixels
        val vendors = currentProduct?.vendors ?: ArrayList()
        dlg.vendors = vendors
        dlg.setMOnItemClickListener(object : SelectVendorDialog.OnItemClickListener{
            // The chosen vendor code is added to the current product's cart request; the promotion
            // is chosen by the same rule as the single-vendor path.
            override fun onItemClick(vendCode: String) {
                currentProduct?.let {
                    val promotionCode = if(it.promotions != null && it.promotions.size > 0)
                        it.promotions[0].code else ""
                    val pQty = it.packM.size
                    addToCart(it.code,it.type.code,promotionCode,pQty,vendCode) // 添加购物车
                }
            }
        })
        dlg.show(fm, "FastActivityDIALOG_MESSAGE")
    }

    /**
     * Both fields are assigned in initOtherView; appBarLayout carries the listener that shows and
     * hides the search box.
     */
    private var collapsingBar: CollapsingToolbarLayout? = null
    private var appBarLayout: AppBarLayout? = null

}
