/*
 * Shows one product's details and lets the user add it to the cart. onCreate reads the product
 * code from the intent, then calls initBasic, which sets the token, activity and loading dialog
 * that the rest of the code relies on, and then initOtherView, which wires the lists and quantity
 * fields. Every onResume fetches the product again and fills the shared product field and all the
 * views from it. The box-quantity and unit-quantity fields feed each other through text watchers
 * that decide whether the add-to-cart button is enabled. A click sends a PUT to the cart, going
 * through a vendor dialog first when the product has more than one vendor.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.adapter.b2b.DetailVendorAdapter
import cn.daldano.mobileplatform.adapter.b2b.ProductDetailDescriptionAdapter
import cn.daldano.mobileplatform.adapter.b2b.ProductDetailImgAdapter
import cn.daldano.mobileplatform.fragment.SelectVendorDialog
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.AddToCartResult
import cn.daldano.mobileplatform.model.b2b.Product
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import me.gujun.android.taggroup.TagGroup

class ProductDetailActivity: BaseActivity() {
    /**
     * Null until the first successful detail fetch; the click handlers return early while it is
     * null, and each onResume replaces it.
     */
    var product: Product?=null
    var imgAdapter: ProductDetailImgAdapter?= null
    var descriptionAdapter: ProductDetailDescriptionAdapter?=null
    var detailVendorAdapter:DetailVendorAdapter? = null
    /**
     * Read from the "login" shared preferences in initBasic and sent as the Authorization header
     * on every request; defaults to an empty string when no token is stored.
     */
    private var token: String?=null
    /**
     * Taken from the "productCode" intent extra; the detail request and the single-vendor
     * add-to-cart path use it, while the vendor-dialog path uses product.code instead.
     */
    private var productCode: String? = null
    //商品描述
    private var recyclerView: RecyclerView? = null
    //供应商
    private var venderRecyclerView:RecyclerView?= null
    //商品image
    private var imgRecyclerView:RecyclerView?= null
    private var nscrollView:NestedScrollView?= null
    /**
     * Set to this in initBasic; the toasts dereference it with !!, so initBasic must run before
     * any watcher or callback fires.
     */
    var activity:AppCompatActivity?= null
    /**
     * Quantity in boxes; its watcher turns it into a unit count written into realQty.
     */
    var boxQty:EditText?=null
    /**
     * Quantity in units; its text is the qty sent to the cart, and its watcher controls the
     * add-to-cart button.
     */
    var realQty:EditText?= null

    /**
     * Runs initBasic before initOtherView and before onResume's fetch, so token, activity and
     * loadingDialog are set before any request or toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_detail)

        productCode = intent.getStringExtra("productCode")

        initBasic()

        initOtherView()
    }
    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the details each time the screen comes
        // back to the foreground.
        getProductDetail(productCode)
    }
    //添加自定义
    protected fun initOtherView(){

        nscrollView = findViewById(R.id.b2b_product_detail_scroll);

        recyclerView = findViewById(R.id.b2b_product_detail_description_recycler_view)
        // The description list is vertical and inside the outer NestedScrollView.
        recyclerView?.layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        descriptionAdapter = ProductDetailDescriptionAdapter(this)
        recyclerView?.adapter = descriptionAdapter
        recyclerView?.addItemDecoration(RecyclerViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                DisplayUtil.dip2px(this,2f),
                ContextCompat.getColor(this, R.color.grey_300)
        ))
        // With nested scrolling off, the list scrolls together with the outer NestedScrollView
        // instead of on its own.
        recyclerView?.setNestedScrollingEnabled(false)

        //供应商
        venderRecyclerView =  findViewById<RecyclerView>(R.id.vend_recycle)
        detailVendorAdapter = DetailVendorAdapter()
        // Starts with an empty vendor list so the adapter has data before the detail response
        // arrives and replaces it.
        detailVendorAdapter?.setData(arrayListOf<Product.Vendor>())
        venderRecyclerView?.adapter=detailVendorAdapter
        venderRecyclerView?.layoutManager = LinearLayoutManager(this)
        venderRecyclerView?.addItemDecoration(RecyclerViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                DisplayUtil.dip2px(this,2f),
                ContextCompat.getColor(this, R.color.grey_300)
        ))

        //商品图片

        imgRecyclerView = findViewById<RecyclerView>(R.id.detail_img_list)
        imgAdapter = ProductDetailImgAdapter(this)
        // The image strip scrolls horizontally; it is filled only after the detail fetch.
        imgRecyclerView?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        imgRecyclerView?.adapter = imgAdapter
        imgRecyclerView?.addItemDecoration(RecyclerViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                DisplayUtil.dip2px(this,2f),
                ContextCompat.getColor(this, R.color.grey_300)
        ))
        //添加商品到购物车

        boxQty = findViewById<EditText>(R.id.input_product_qty_m);
        // This watcher reads realQty when it runs, so it works even though realQty is assigned a
        // few lines later.
        boxQty?.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Clearing the box count also clears the unit count, which in turn disables the
                // add button through realQty's watcher.
                if(s.toString().length==0){
                    realQty?.text?.clear();
                }else{
                    var num1 = s.toString();
                    // Text that BigDecimal cannot parse, such as a lone ".", is ignored and
                    // realQty keeps its old value.
                    var num2 = try { BigDecimal(num1) } catch (e: NumberFormatException) { return };
                    // packM.size is the number of units per box; when the product or its pack data
                    // is missing, one unit per box is assumed.
                    var num3 = product?.packM?.size;
                    if(num3==null){
                        num3 = "1";
                    }
                    // Boxes times units per box, rounded half-up to a whole number: 2.5 boxes of
                    // size "12" gives 30, and 1.5 boxes of size "1" gives 1.5, which rounds to 2.
                    var num4 = num2.multiply(BigDecimal(num3)).setScale(0,BigDecimal.ROUND_HALF_UP);
                    // Totals above 999999 show a warning and clear both fields; clearing boxQty
                    // re-enters this watcher with empty text.
                    if(num4 > BigDecimal(999999)) {
                        Toasty.warning(activity!!, "加入购物车数量不能大于一百万", Toast.LENGTH_SHORT).show();
                        boxQty?.text?.clear();
                        realQty?.text?.clear();
                        return;
                    }
                    // Writing the unit count fires realQty's watcher, which enables the add button
                    // when the value is between 1 and 999999.
                    realQty?.setText(num4.toString())
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Whatever reaches this field, typed by the user or written by the box watcher, sets
        // whether the add-to-cart button is enabled.
        realQty = findViewById<EditText>(R.id.input_product_qty_s);
        realQty?.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(s.toString().length==0){
                    // An empty quantity leaves nothing to send, so the button is disabled.
                    findViewById<View>(R.id.b2b_product_add_to_cart).isEnabled = false
                }else{
                    val num = BigDecimal(s.toString())
                    // signum treats "0" and "0.00" alike, so any zero value disables the button
                    // and shows a warning.
                    if (num.signum() == 0) {
                        findViewById<View>(R.id.b2b_product_add_to_cart).isEnabled = false
                        Toasty.warning(activity!!, "加入购物车数量不能为零", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (num > BigDecimal(999999)) {
                        Toasty.warning(activity!!, "加入购物车数量不能大于一百万", Toast.LENGTH_SHORT).show()
                        // Clearing re-enters this watcher with empty text, which disables the
                        // button.
                        realQty?.text?.clear()
                        return
                    }
                    // Reached only for values from 1 through 999999, or positive fractions below
                    // 1.
                    findViewById<View>(R.id.b2b_product_add_to_cart).isEnabled = true
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<View>(R.id.b2b_product_add_to_cart)
                .setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (product == null) return
                        // With more than one vendor the user must pick one in a dialog, whose
                        // callback calls the vendor-aware addToCart; otherwise the cart request
                        // goes out without a vendor code.
                        if(product!!.vendors.size>1){
                            showSelectVendor()
                        }else{
                            if (product == null) return
                            // Only the first promotion's code is sent; with no promotions an empty
                            // string is passed, and addToCart then omits the parameter.
                            val promotionCode: String = if (product!!.promotions != null && product!!.promotions.size > 0) {
                                product!!.promotions[0].code
                            } else {
                                ""
                            }
                            // Sends the unit count from realQty, not the box count.
                            addToCart(productCode,product!!.type.code,promotionCode,realQty?.text.toString())
                        }

                    }
                })

        //点击回退
        findViewById<View>(R.id.b2b_product_detail_back_button)
                .setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Uses the activity field set in initBasic to close the screen.
                        activity?.finish()
                    }

                })
    }

    private fun showSelectVendor() {
        // The tag lookup stops a second dialog from opening while one is already showing, for
        // example after a double tap.
        var selectVendorDialog = supportFragmentManager.findFragmentByTag("FastActivityDIALOG_MESSAGE")
        if(selectVendorDialog!=null) return
        var selectVendor = SelectVendorDialog();
        var dm = DisplayMetrics();
        var w = windowManager;
        var d = w.defaultDisplay;
        // getRealMetrics gives the full display size, including the system bar areas, which the
        // dialog receives as its width and height.
        d.getRealMetrics(dm);
        selectVendor.setRealWidth(dm.widthPixels);
        selectVendor.setRealHeight(dm.heightPixels);
        // The dialog gets the vendor list that the detail response filled in, with each vendor
        // already given the product's pack data.
        selectVendor.setVendors(product?.vendors as ArrayList<Product.Vendor>);
        selectVendor.setMOnItemClickListener(object:SelectVendorDialog.OnItemClickListener{
            override fun onItemClick(vendCode: String) {
                if (product == null) return
                val promotionCode: String = if (product?.promotions != null && product?.promotions!!.size > 0) {
                    product?.promotions!![0].code
                } else {
                    ""
                }
                // Unlike the single-vendor path, this call uses product.code and adds the chosen
                // vendor code.
                addToCart(product!!.code,product!!.type.code,promotionCode,realQty?.text.toString(),vendCode)
            }
        })
        selectVendor.show(supportFragmentManager,"FastActivityDIALOG_MESSAGE")
    }

    protected fun initBasic(){
        activity = this;
        // MODE_PRIVATE keeps the preferences file to this app; the stored token becomes the
        // Authorization header.
        token = getSharedPreferences("login",android.content.Context.MODE_PRIVATE).getString("token","")
        // The dialog is non-cancelable and is handed to each request callback, so the user cannot
        // dismiss it by tapping.
        loadingDialog = MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat, false)
                .build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    //获取商品详情
    private fun getProductDetail(pProductCode: String?){
        // The code is put into the path by replacing the "productCode" placeholder; the !! throws
        // if the intent had no code.
        OkGo.get<V3Response<List<Product>>>("https://shop.example/hwb2b/api/v1/products/productCode/?flagComplete=Y".replace("productCode", pProductCode!!))
                .tag(this)
                .headers("Authorization",token)
                .headers("Accept","application/json")
                .execute(object : TzJsonCallback<V3Response<List<Product>>>(this,object :
                        TypeReference<V3Response<List<Product>>>(){}, loadingDialog) {
                    // super.onSuccess runs first so the base callback does its own handling before
                    // the views are filled.
                    override fun onSuccess(response: com.lzy.okgo.model.Response<V3Response<List<Product>>>?) {
                        super.onSuccess(response)
                        val entity = response?.body()
                        // Any result other than "SUCCESS", including a null body, leads to the
                        // failure toast at the end.
                        if(entity?.result == "SUCCESS"){
                            //商品详情
                            product = entity.returnObject[0]

                            // Each vendor gets the product's oddFlag, packM and packS before the
                            // vendor list is shown and handed to the selection dialog.
                            product?.vendors!!.forEach { it.oddFlag = product?.oddFlag
                                it.packM = product?.packM
                                it.packS = product?.packS
                            }



                            detailVendorAdapter?.setData(product?.vendors)
                            detailVendorAdapter?.notifyDataSetChanged()

                            // 取第 3 张起每隔 5 张的图片
                            var arry = arrayListOf<String>()
                            // Takes indices 3, 8, 13 and so on: for 10 avatar URLs, indices 3 and
                            // 8 are kept, so the strip shows two images.
                            var next = 3
                            for(i in product?.avatar?.indices!!){
                                if(i==next){
                                    arry.add(product?.avatar?.get(i)!!)
                                    next += 5
                                }

                            }

                            imgAdapter?.setImageUrls(arry)
                            imgAdapter?.notifyDataSetChanged()

                            findViewById<TextView>(R.id.b2b_product_detail_name).setText(product?.nameFullCn)
                            // "Y" lets only the unit quantity be edited and "N" only the box
                            // quantity; any other value leaves both fields as they were.
                            if(product?.oddFlag == "Y") {
                                realQty?.isEnabled = true
                                realQty?.requestFocus();
                                boxQty?.isEnabled = false
                            }else if(product?.oddFlag == "N"){
                                boxQty?.isEnabled = true
                                boxQty?.requestFocus();
                                realQty?.isEnabled = false
                            }

                            findViewById<TextView>(R.id.b2b_product_detail_barcode).setText(product?.barcode.toString())
                            findViewById<TextView>(R.id.b2b_product_detail_code).setText(product?.code.toString())
                            findViewById<TextView>(R.id.b2b_product_detail_brand).setText(if (product?.brand != null) product?.brand.toString() else "")
                            findViewById<TextView>(R.id.b2b_product_detail_origin).setText(if (product?.origin != null) product?.origin.toString() else "")
                            findViewById<TextView>(R.id.b2b_product_detail_spec).setText(product?.specs?.getOrNull(0)?.value.toString())
                            findViewById<TextView>(R.id.b2b_product_detail_gross_weight).setText(product?.grossWeight.toString())
                            findViewById<TextView>(R.id.b2b_product_detail_supply_pack_size).setText(product?.supplyPackSize.toString())

                            // The dates are set only when present and non-empty, so otherwise the
                            // layout's default text remains.
                            if (product?.psDate != null && product?.psDate!!.length > 0) {
                                findViewById<TextView>(R.id.b2b_product_detail_supply_activity_date_start).setText(product?.psDate)
                            }
                            if (product?.peDate != null && product?.peDate!!.length > 0) {
                                findViewById<TextView>(R.id.b2b_product_detail_supply_activity_date_end).setText(product?.peDate )
                            }

                            // The description is shown as a list of images when present; otherwise
                            // the notice view takes its place.
                            if (product?.description?.size ?: 0 > 0) {
                                findViewById<View>(R.id.b2b_product_detail_description_recycler_view).visibility = View.VISIBLE
                                findViewById<View>(R.id.b2b_product_detail_description_notice).visibility = View.GONE
                                descriptionAdapter?.setImgUrls(product?.description)
                                descriptionAdapter?.notifyDataSetChanged()
                            } else {
                                findViewById<View>(R.id.b2b_product_detail_description_notice).visibility = View.VISIBLE
                                findViewById<View>(R.id.b2b_product_detail_description_recycler_view).visibility = View.GONE
                            }
                            //促销标签
                            var tagGroup = findViewById<TagGroup>(R.id.b2b_product_detail_tags);
                            // The list is rebuilt on every fetch, so a reload after onResume
                            // replaces the old tags instead of adding to them.
                            val tags = ArrayList<String>()
                            if(product?.promotions?.size ?: 0 > 0){
                                findViewById<View>(R.id.b2b_product_detail_tags_wrapper).visibility = View.VISIBLE
                                // One tag per promotion name, in the order they arrive.
                                for(i in product?.promotions?.indices!!.first..product?.promotions?.indices!!.last){

                                    val item = product?.promotions?.get(i)?.name!!
                                    tags.add(item)
                                }
                                tagGroup.setTags(tags);
                                tagGroup.setOnTagClickListener(object:TagGroup.OnTagClickListener{
                                    override fun onTagClick(tag: String?) {
                                        var deadline = ""
                                        // Finds the first promotion whose name matches the clicked
                                        // tag; if two share a name, the first one's deadline is
                                        // shown, and with no match the deadline stays empty.
                                        for(i in 0 until product?.promotions!!.size) {
                                            if(product?.promotions!!.get(i).name == tag){
                                                deadline = product?.promotions!!.get(i).deadline
                                                break
                                            }
                                        }
                                        Toasty.warning(activity!!, "截止日期: " + deadline, Toast.LENGTH_SHORT).show()
                                    }

                                })

                            }else{
                                // Setting the empty list clears tags left from an earlier load
                                // before the wrapper is hidden.
                                tagGroup.setTags(tags);
                                findViewById<View>(R.id.b2b_product_detail_tags_wrapper).visibility = View.GONE
                            }
                        } else {
                            Toasty.warning(activity!!, "获取商品信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                })
    }

    //添加商品
    private fun addToCart(pProductCode: String?, pTypeCode: String, pPromotionCode: String, pQty: String){
        // The product code replaces the "code" segment of the cart path; type and qty go into the
        // query string without encoding.
        var url = "https://shop.example/hwb2b/api/v1/store/cart/product/code/".replace("code", pProductCode!!) + "?type=" + pTypeCode + "&qty=" + pQty
        // The promotion parameter is added only when a code was found, so products without
        // promotions send no promotionCode.
        if (pPromotionCode.length > 0) {
            url += ("&promotionCode=" + pPromotionCode)
        }
        OkGo.put<V3Response<AddToCartResult>>(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<AddToCartResult>>(this, object :
                        TypeReference<V3Response<AddToCartResult>>(){},
                        loadingDialog) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<V3Response<AddToCartResult>>?) {
                        super.onSuccess(response)
                        val entity = response?.body()
                        // "FAIL" shows one error toast per reason from the result, or a generic
                        // one if none are given.
                        if (entity?.result == "FAIL") {
                            if (entity.returnObject != null && (entity.returnObject as AddToCartResult).reasons.size > 0) {
                                for (i in (entity.returnObject as AddToCartResult).reasons.indices) {
                                    Toasty.error(activity!!, "加入购物车失败:" + (entity.returnObject as AddToCartResult).reasons[i], Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(activity!!, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } else if (entity?.result == "SUCCESS") {
                            Toasty.success(activity!!, "成功加入购物车", Toast.LENGTH_SHORT).show();
                            findViewById<View>(R.id.b2b_product_add_to_cart)
                                    .setEnabled(false);
                            boxQty?.text?.clear();
                            realQty?.text?.clear();
                        } else {
                            Toasty.error(activity!!, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
    }
    /**
     * Same request and response handling as the overload above, plus an optional vendor code.
     */
    private fun addToCart(pProductCode: String, pTypeCode: String, pPromotionCode: String, pQty: String, vendCode: String?){
        var url = "https://shop.example/hwb2b/api/v1/store/cart/product/code/".replace("code", pProductCode) + "?type=" + pTypeCode + "&qty=" + pQty
        if (pPromotionCode.length > 0) {
            url += ("&promotionCode=" + pPromotionCode)
        }
        // A null or empty vendor code is left out, so the request then matches the single-vendor
        // one.
        if (vendCode != null && vendCode.length > 0) {
            url += "&vendCode=$vendCode"
        }
        OkGo.put<V3Response<AddToCartResult>>(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<AddToCartResult>>(this, object :
                        TypeReference<V3Response<AddToCartResult>>(){},
                        loadingDialog) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<V3Response<AddToCartResult>>?) {
                        super.onSuccess(response)
                        val entity = response?.body()
                        if (entity?.result == "FAIL") {
                            if (entity.returnObject != null && (entity.returnObject as AddToCartResult).reasons.size > 0) {
                                for (i in (entity.returnObject as AddToCartResult).reasons.indices) {
                                    Toasty.error(activity!!, "加入购物车失败:" + (entity.returnObject as AddToCartResult).reasons[i], Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(activity!!, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } else if (entity?.result == "SUCCESS") {
                            Toasty.success(activity!!, "成功加入购物车", Toast.LENGTH_SHORT).show();
                            findViewById<View>(R.id.b2b_product_add_to_cart)
                                    .setEnabled(false);
                            boxQty?.text?.clear();
                            realQty?.text?.clear();
                        } else {
                            Toasty.error(activity!!, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
    }
}
