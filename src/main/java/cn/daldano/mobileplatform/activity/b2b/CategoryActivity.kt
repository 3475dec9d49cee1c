/*
 * Shows a category browser beside a paged product list and lets the user put products in the cart.
 * getCategories fetches the children of a category code and stores them in the categorys tree. The
 * level argument decides where they go: the top-level list, a top-level category's children, or a
 * second-level category's children shown in the grid. Its callback then calls getProducts. Click
 * handlers set the shared state first (currentCategoryCode, itemGroup, currentPage, and through
 * the callback categoryCode1), so the next product request uses it. Adding to the cart goes
 * straight to addToCart, or through a vendor dialog when a product has more than one vendor.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity
import cn.daldano.mobileplatform.adapter.b2b.Categroy12Adapter
import cn.daldano.mobileplatform.adapter.b2b.Categroy3Adapter
import cn.daldano.mobileplatform.adapter.b2b.CategroyItemAdapter
import cn.daldano.mobileplatform.fragment.SelectVendorDialog
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.AddToCartResult
import cn.daldano.mobileplatform.model.b2b.Category
import cn.daldano.mobileplatform.model.b2b.Product
import cn.daldano.mobileplatform.model.b2b.ProductCategory
import com.evlerex.mobile.common.util.SpacesItemDecoration
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class CategoryActivity : DrawerBaseActivity() {
    /**
     * Tree of categories. A level-1 load replaces the whole list, while level-2 and level-3 loads
     * only replace the children of one existing node.
     */
    var categorys = arrayListOf<Category>()
    private var recyclerView12: RecyclerView? = null
    private var recyclerView3: RecyclerView? = null
    private var recyclerViewItem: RecyclerView? = null
    private var swipeRefreshLayout:SwipeRefreshLayout?=null
    var adapter12: Categroy12Adapter? = null
    var adapter3: Categroy3Adapter? = null
    private var adapterItem: CategroyItemAdapter?=null
    private var currentProduct: Product?=null
    /**
     * Page index starting at 1. It goes up before a request for more and is stepped back when a
     * later page fails.
     */
    private var currentPage=1
    // set once a page shorter than pageSize has been loaded
    private var isAll = false
    private val pageSize=20
    /**
     * Sent as the category query parameter. It is an empty string on first load and after a
     * pull-to-refresh.
     */
    private var currentCategoryCode=""
    /**
     * Assigned only when a level-2 load succeeds, so it holds the top-level code the user last
     * opened. getProducts compares it with "SGG" to choose its URL.
     */
    var categoryCode1=""
    /**
     * Every click handler sets this to the same value as currentCategoryCode, and refresh clears
     * both. It only reaches the server in the "SGG" URL form.
     */
    private var itemGroup=""

    /**
     * Simple class name, used as the Log tag for request URLs and product JSON.
     */
    private val tag: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_products_category)
        val toolbar = findViewById<Toolbar>(R.id.b2b_category_toolbar)
        setSupportActionBar(toolbar)
        initDrawer(savedInstanceState, toolbar)
        initOtherView()
        currentPage=1
        // This loads the top-level categories. Its callback calls getProducts, so products are
        // requested when the categories arrive.
        getCategories("","1")
        recyclerViewItem?.scrollToPosition(0)
    }


    fun initOtherView() {
        swipeRefreshLayout=findViewById(R.id.b2b_category_swipe_refresh)
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(applicationContext, R.color.lime_600_light))
        // Pull-to-refresh resets all selection state and reloads the top level. getCategories
        // clears isAll, and its callback requests page 1 of products.
        swipeRefreshLayout?.setOnRefreshListener {
            currentPage = 1
            currentCategoryCode = ""
            itemGroup=""
            getCategories(currentCategoryCode, "1")
        }
        adapter12 = Categroy12Adapter(this)
        // A header is a top-level category. Tapping one that is already selected does nothing, so
        // its children are not fetched again.
        adapter12?.setOnHeaderClickListener { _, _, groupPosition ->
            val category=categorys[groupPosition]
            // Selecting a header loads its children at level 2. When they arrive, the callback
            // records categoryCode1 and empties the grid.
            if (!category.selected)
            {
                currentCategoryCode= category.code
                itemGroup = category.code
                currentPage = 1
                adapter12?.setSelected(groupPosition)
                getCategories(currentCategoryCode, "2")
            }
        }
        // A child is a second-level category. Its children are loaded at level 3, and the callback
        // shows them in the grid.
        adapter12?.setOnChildClickListener { _, _, groupPosition, childPosition ->
            val category = categorys[groupPosition].children[childPosition]
            if (!category.selected)
            {
                currentCategoryCode = categorys[groupPosition].children[childPosition].code
                    itemGroup = currentCategoryCode
                    currentPage = 1
                    adapter12?.setSelected(groupPosition, childPosition)
                    getCategories(currentCategoryCode, "3")
            }
        }
        recyclerView12 = findViewById(R.id.b2b_recycler_cate_1_2)
        recyclerView12?.adapter = adapter12
        recyclerView12?.layoutManager = LinearLayoutManager(this)

        adapter3 = Categroy3Adapter(this)
        adapter3?.setOnItemClickListener(object : Categroy3Adapter.OnCate3ItemClickListener {
            override fun onItemClick(code: String, position: Int, isSelected: Boolean) {
                // A grid cell loads products directly without fetching any categories, so it
                // clears isAll itself.
                if (!isSelected) {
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
        recyclerView3?.layoutManager = GridLayoutManager(this, 3)
        recyclerView3?.addItemDecoration(SpacesItemDecoration(8))


        adapterItem= CategroyItemAdapter(this)
        adapterItem?.setOnItemClickListener(object : CategroyItemAdapter.OnButtonClickListener {
            override fun add(item: Product) {
                currentProduct = item
                // A product with no vendor list, or only one vendor, is added directly without a
                // vendCode; two or more vendors open the picker.
                if ((currentProduct?.vendors?.size ?: 0) > 1)
                {
                    showSelectVendor()
                } else {
                    if (currentProduct != null) {
                        // Only the first promotion's code is sent, and an empty or missing
                        // promotion list gives "", which addToCart leaves out of the URL.
                        val promotionCode = if (currentProduct?.promotions != null) {
                            val size = currentProduct?.promotions?.size ?: 0
                            if (size > 0)
                                currentProduct?.promotions?.get(0)?.code ?: ""
                            else
                                ""
                        } else {
                            ""
                        }
                        // The quantity sent is packM's size value, or an empty string when packM
                        // or its size is null.
                        val openQty = currentProduct?.packM?.size ?: ""
                        addToCart(
                            currentProduct?.code ?: "",
                            currentProduct?.type?.code ?: "",
                            promotionCode,
                            openQty
                        )
                    }
                }
            }

            override fun detail(code: String) {
                // ProductDetailActivity receives the product code under the "productCode" extra.
                val intent = Intent(activity, ProductDetailActivity::class.java)
                intent.putExtra("productCode", code)
                startActivity(intent)
            }

            override fun showMore() {
                // The page is advanced before the request. If the request fails, getProducts'
                // callbacks step it back so the same page is asked for next time.
                currentPage += 1
                getProducts()
            }

        })
        recyclerViewItem = findViewById(R.id.b2b_recycler_item)
        recyclerViewItem?.adapter = adapterItem
        recyclerViewItem?.layoutManager = LinearLayoutManager(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerViewItem?.setOnScrollChangeListener(object:View.OnScrollChangeListener{
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                }

            })
        }
    }

    /**
     * pParenCode is appended unencoded to parentCode. level must be "1", "2" or "3"; any other
     * value stores nothing but still refreshes adapter12 and loads products.
     */
    private fun getCategories(pParenCode: String, level:String) {
        var url = "https://mall.example/hwb2b/api/v1/products/categories/?parentCode="
        url += pParenCode
        // Cleared here because a new category load begins a fresh product list.
        isAll = false
        OkGo.get<MResponse<ProductCategory>>(url)
                .tag(this)
                .headers("Authorization", getToken())
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<MResponse<ProductCategory>>(this, object : TypeReference<MResponse<ProductCategory>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<MResponse<ProductCategory>>?) {
                        super.onSuccess(response)
                        val mResponse = response?.body()
                        if (mResponse?.returnObject != null)
                        {
                            if ("SUCCESS" == mResponse!!.result.toString())
                            {
                                val cates = mResponse.returnObject.children
                                // For example, tapping top-level code X calls this with (X, "2").
                                // The matching node in categorys gets the returned children, and
                                // categoryCode1 becomes X.
                                if (level == "1")
                                {
                                    categorys = cates
                                } else if (level == "2") {
                                    val category = categorys.firstOrNull { x -> x.code == pParenCode }
                                    if (category != null)
                                    {
                                        categoryCode1 = pParenCode
                                        category.children = cates
                                        // The grid is emptied because its third-level items
                                        // belonged to the previously opened top-level category.
                                        adapter3?.setData(arrayListOf())
                                        adapter3?.notifyDataSetChanged()
                                    }
                                } else if (level == "3")
                                {
                                    // The break only leaves the inner loop, so the remaining
                                    // top-level categories are still searched. Every second-level
                                    // node whose code matches gets the same children.
                                    for (category in categorys)
                                    {
                                        for (category2 in category.children)
                                        {
                                            if (category2.code == pParenCode)
                                            {
                                                category2.children = cates
                                                adapter3?.setData(cates)
                                                adapter3?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }
                                }
                                // Both expandable levels are redrawn from categorys after any
                                // successful load, whichever level changed.
                                adapter12?.setData(categorys)
                                adapter12?.notifyDataChanged()
                            }
                        }
                        // This runs whenever onSuccess is reached, even when returnObject is null
                        // or result is not SUCCESS. Products for currentCategoryCode therefore
                        // still load after a category response that changes nothing.
                        getProducts()
                    }

                })
    }

    fun getProducts() {
        // Once a short page has been seen, no more pages are requested until getCategories or a
        // grid cell clears the flag.
        if (isAll) return
        // With the defaults, the first request asks for pageIndex=1&pageSize=20&category= with an
        // empty category value.
        var url = "https://mall.example/hwb2b/api/v1/products/?pageIndex=$currentPage&pageSize=$pageSize&category=$currentCategoryCode"
        // products under the "SGG" top-level category are filtered by item group
        if (categoryCode1 == "SGG") {
            url = "https://mall.example/hwb2b/api/v1/products/?pageIndex=$currentPage&pageSize=$pageSize&itemGroup=$itemGroup"
        }
        Log.d(tag, url)
        OkGo.get<MResponse<ArrayList<Product>>>(url)
                .tag(this)
                .headers("Authorization", getToken())
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<MResponse<ArrayList<Product>>>(this, object : TypeReference<MResponse<ArrayList<Product>>>() {}, loadingDialog) {

                    override fun onStart(request: Request<MResponse<ArrayList<Product>>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // The swipe spinner doubles as the loading indicator for every product
                        // request, including pages added by showMore.
                        swipeRefreshLayout?.isRefreshing=true
                    }
                    override fun onFinish() {
                        super.onFinish()
                        swipeRefreshLayout?.isRefreshing=false
                    }
                    override fun onError(response: Response<MResponse<ArrayList<Product>>>?) {
                        super.onError(response)
                        // A failed request never leaves currentPage below 1.
                        if (currentPage > 1) currentPage -= 1
                    }
                    override fun onSuccess(response: Response<MResponse<ArrayList<Product>>>?) {
                        super.onSuccess(response)
                        val mResponse = response?.body()
                        if (mResponse?.returnObject != null && "SUCCESS" == mResponse.result.toString())
                        {
                                val items = mResponse.returnObject
                                Log.d(tag, JSON.toJSONString(items))
                                // Pages after the first are appended. Page 1 replaces the list and
                                // scrolls back to the top, because it belongs to a new category or
                                // a refresh.
                                if (currentPage > 1)
                                {
                                    adapterItem?.addData(items)
                                } else
                                {
                                    adapterItem?.setData(items)
                                    recyclerViewItem?.scrollToPosition(0)
                                }
                                // With pageSize 20, a page of 20 items keeps isAll false so
                                // showMore can fetch more, while a page of 7 sets it and stops
                                // further paging.
                                if (mResponse.returnObject.size < pageSize)
                                    isAll = true
                        } else {
                            // On an unsuccessful body, page 1 shows an empty list. A later page is
                            // rolled back so the items already shown stay and the next showMore
                            // asks for the same page again.
                            if (currentPage == 1) {
                                adapterItem?.setData(arrayListOf())
                            } else {
                                currentPage -= 1
                            }
                        }
                    }
                })
    }


    private fun addToCart(pProductCode: String, pTypeCode: String, pPromotionCode: String, pQty: String, vendCode: String? = null){
        // String.replace swaps every "code" in the template. For example, product "P100" gives
        // ".../cart/product/P100/", and type "T1" with qty "2" then adds "?type=T1&qty=2".
        var url = "https://mall.example/hwb2b/api/v1/store/cart/product/code/".replace("code", pProductCode)
        url = "$url?type=$pTypeCode&qty=$pQty"
        // vendCode is added only when it is non-null and non-empty. The direct add path leaves it
        // null.
        if (vendCode != null && vendCode.isNotEmpty())
        {
            url = "$url&vendCode=$vendCode"
        }
        if (pPromotionCode.isNotEmpty()) {
            url = "$url&promotionCode=$pPromotionCode"
        }
        OkGo.put<V3Response<AddToCartResult>>(url)
                .tag(this)
                .headers("Authorization", getToken())
                .headers("Accept", "application/json")
                .execute(object:TzJsonCallback<V3Response<AddToCartResult>>(this, object : TypeReference<V3Response<AddToCartResult>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<AddToCartResult>>?) {
                        super.onSuccess(response)
                        val result = response?.body()
                        // Success needs both a SUCCESS result and a non-null returnObject. A
                        // SUCCESS with no returnObject fails the FAIL check as well and ends with
                        // the server-error toast.
                        if (result?.returnObject != null && result.result.equals("SUCCESS"))
                        {
                            Toasty.success(this@CategoryActivity, "成功加入购物车", Toast.LENGTH_SHORT).show()
                        } else if (result?.result == "FAIL") {
                            val reasons = result.returnObject?.reasons
                            if (reasons != null && reasons.size > 0) {
                                // Each failure reason gets its own error toast, in order.
                                for (i in 0 .. (reasons.size - 1))
                                    Toasty.error(this@CategoryActivity, "加入购物车失败:" + reasons[i], Toast.LENGTH_SHORT).show()
                            } else {
                                Toasty.error(this@CategoryActivity, "加入购物车失败", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toasty.error(this@CategoryActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    private fun showSelectVendor() {
        // The same tag is used for the lookup and for show, so a second tap while the dialog is
        // open finds it and returns.
        val DIALOG_MESSAGE = "FastActivityDIALOG_MESSAGE"
        val oldFragment = supportFragmentManager.findFragmentByTag(DIALOG_MESSAGE)
        if (oldFragment != null) {
            return
        }

        val userSelectDialog = SelectVendorDialog()
        val wm = windowManager
        val d = wm.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        // getRealMetrics gives the full display size, including system decoration areas, and the
        // dialog receives it as its real width and height.
        d.getRealMetrics(realDisplayMetrics)
        userSelectDialog.setRealWidth(realDisplayMetrics.widthPixels)
        userSelectDialog.setRealHeight(realDisplayMetrics.heightPixels)
        // A null vendor list gives the dialog an empty list.
        userSelectDialog.setVendors(currentProduct?.vendors ?: arrayListOf())
        userSelectDialog.setMOnItemClickListener(object: SelectVendorDialog.OnItemClickListener {
            // A picked vendor repeats the direct path's promotion and quantity choice and adds the
            // vendor's code to the cart request.
            override fun onItemClick(vendCode: String) {
                if (currentProduct != null) {
                    val promotionCode = if (currentProduct?.promotions != null) {
                        val size = currentProduct!!.promotions?.size ?: 0
                        if (size > 0)
                            currentProduct?.promotions!![0].code
                        else
                            ""
                    } else {
                        ""
                    }
                    val openQty = currentProduct!!.packM.size
                    addToCart(
                            currentProduct!!.code,
                            currentProduct!!.type.code,
                            promotionCode,
                            openQty,
                            vendCode
                    )
                }
            }
        })
        userSelectDialog.show(supportFragmentManager, DIALOG_MESSAGE)
    }

}
