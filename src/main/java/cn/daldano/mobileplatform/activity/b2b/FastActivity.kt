/*
 * Implements a scan-or-type ordering screen: a barcode or product code comes from the camera
 * scanner or the text field, and is looked up on the products endpoint. The first returned product
 * is shown and stored in currentProduct. Its oddFlag decides which quantity field the user edits.
 * The quantity fields gate the add-to-cart button through a text watcher. Adding goes straight to
 * the cart endpoint, or first through a vendor picker when the product has more than one vendor.
 * Scanning is stopped while a lookup runs and restarted after a failed lookup, a missing split
 * flag, a successful add or a refresh.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.math.BigInteger
import java.net.URLEncoder

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity
import cn.daldano.mobileplatform.fragment.SelectVendorDialog
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.AddToCartResult
import cn.daldano.mobileplatform.model.b2b.Product
import com.evlerex.mobile.common.model.V3Response as MResponse
import cn.daldano.mobileplatform.widget.ClearEditText

import com.alibaba.fastjson.TypeReference
import com.example.zhouwei.library.CustomPopWindow
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

import me.gujun.android.taggroup.TagGroup

/**
 * Acts as the scanner's delegate, so decoded results arrive in onScanQRCodeSuccess and camera
 * failures in onScanQRCodeOpenCameraError.
 */
class FastActivity : DrawerBaseActivity(), QRCodeView.Delegate {
    /**
     * Wrapper around the manual barcode field, and the counterpart of qrCodeView; handleLogic
     * shows one of the two and hides the other.
     */
    private var inputView: View? = null
    /**
     * Set only by a successful lookup, to the first returned product. It is not cleared when a
     * later lookup finds nothing, so the add button, the vendor dialog and the product info link
     * keep using the previous product.
     */
    private var currentProduct: Product? = null
    /**
     * Kept so the switch handler in handleLogic can dismiss the popup that opened it.
     */
    private var customPopWindow: CustomPopWindow? = null
    var barcodeInput: ClearEditText? = null
    var qrCodeView: QRCodeView? = null
    var boxQty: EditText? = null
    var realQty: EditText? = null
    /**
     * The box-count watcher of the most recent non-split product. It is stored so it can be
     * detached before the next product attaches its own.
     */
    private var boxWatcher: TextWatcher? = null


    /**
     * Wires every view listener once; lookups, cart requests and mode switches then run entirely
     * from these callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_fast)

        val toolbar = findViewById<View>(R.id.b2b_fast_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        initDrawer(savedInstanceState, toolbar)

        boxQty = findViewById(R.id.input_product_qty_box)
        realQty = findViewById(R.id.input_product_qty_real)
        barcodeInput = findViewById(R.id.b2b_fast_input)
        // Searches only on editor action id 6, and only for non-empty text. An empty field shows a
        // warning instead, and any other action returns false so the default editor handling still
        // runs.
        barcodeInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == 6) {
                    if ((v?.text != null && v.text.isNotEmpty())) {
                        this@FastActivity.searchProduct(v.text.toString())
                    } else {
                        Toasty.warning(this@FastActivity, "条码不能为空").show()
                    }
                    true
                } else {
                    false
                }
            }
        })
        // Enabled only by the realQty watcher when the quantity is a non-zero number.
        findViewById<View>(R.id.b2b_fast_add_to_cart).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // A product with more than one vendor goes through the vendor dialog; zero or one
                // vendor adds directly without a vendor code.
                val size = currentProduct?.vendors?.size ?: 0
                if (size > 1) {
                    showSelectVendor()
                } else if (currentProduct != null) {
                    // Only the first promotion's code is sent. A null or empty promotion list
                    // yields an empty string, which addToCart then leaves out of the URL.
                    val code = this@FastActivity.currentProduct?.promotions?.run {
                        if (this.size > 0) {
                            currentProduct!!.promotions!![0].code
                        } else {
                            ""
                        }
                    } ?: ""
                    // The quantity comes from realQty, which for non-split products holds boxes
                    // times pack size rather than the box count typed by the user.
                    this@FastActivity.addToCart(
                            this@FastActivity.currentProduct!!.code,
                            this@FastActivity.currentProduct!!.type.code,
                            code,
                            this@FastActivity.realQty?.text.toString()
                    )
                }
            }
        })
        qrCodeView = findViewById<QRCodeView>(R.id.b2b_fast_qrcode_view)?.apply {
            setDelegate(this@FastActivity)
        }

        inputView = findViewById<View>(R.id.b2b_fast_input_wrapper)

        // Resets the form to the pre-scan state, disables both quantity fields and the add button,
        // and restarts scanning. It does not clear currentProduct.
        findViewById<View>(R.id.b2b_fast_refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<View>(R.id.b2b_fast_notes_after).visibility = View.GONE
                findViewById<View>(R.id.b2b_fast_notes_before).visibility = View.VISIBLE
                boxQty?.isEnabled = false
                realQty?.isEnabled = false
                findViewById<View>(R.id.b2b_fast_add_to_cart).isEnabled = false
                findViewById<View>(R.id.b2b_fast_product_info).visibility = View.GONE
                boxQty?.text?.clear()
                realQty?.text?.clear()
                // Forced non-null, so this handler assumes the layout contains the scanner view.
                qrCodeView!!.startSpotAndShowRect()
            }
        })
        // Builds a fresh popup on every click; the previous one is replaced in customPopWindow.
        findViewById<View>(R.id.b2b_fast_more_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val contentView: View = LayoutInflater.from(this@FastActivity).inflate(R.layout.b2b_fast_popup, null)
                customPopWindow = CustomPopWindow.PopupWindowBuilder(this@FastActivity)
                        .setView(contentView)
                        .create()
                        .showAsDropDown(findViewById(R.id.b2b_fast_more_button), 0, 0)
                // Must run after inflation so the switch button inside this popup's view gets its
                // listener.
                handleLogic(contentView)
            }
        })
        // Sole place that enables the add button. For example, "3" enables it, while "0" or "000"
        // disables it with a warning, and empty text disables it silently. The text is parsed as a
        // BigInteger, so arbitrarily long digit strings do not overflow.
        realQty?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s?.toString() != null && s.toString().isNotEmpty()) {
                    val value = BigInteger(s.toString())
                    if (value.signum() == 0) {
                        findViewById<View>(R.id.b2b_fast_add_to_cart).isEnabled = false
                        Toasty.warning(this@FastActivity, "加入购物车数量不能为零").show()
                    } else {
                        findViewById<View>(R.id.b2b_fast_add_to_cart).isEnabled = true
                    }
                } else {
                    findViewById<View>(R.id.b2b_fast_add_to_cart).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Opens the detail screen with currentProduct's code, which is null if no lookup has
        // succeeded yet.
        findViewById<View>(R.id.b2b_fast_product_info).setOnClickListener(
                object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, ProductDetailActivity::class.java)
                        intent.putExtra("productCode", currentProduct?.code)
                        startActivity(intent)
                    }
                }
        )
    }

    /**
     * 选择供应商, 再加入购物车
     */
    private fun showSelectVendor() {
        // Returns early when a dialog with this tag is already attached, so repeated clicks do not
        // stack vendor dialogs.
        val fragmentByTag = supportFragmentManager.findFragmentByTag("FastActivity" + "DIALOG_MESSAGE")
        if (fragmentByTag != null) return
        val vendorDialog = SelectVendorDialog()
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // Real metrics include the system bars, so the dialog gets the full physical screen size
        // rather than the app window size.
        display.getRealMetrics(outMetrics)
        vendorDialog.setRealWidth(outMetrics.widthPixels)
        vendorDialog.setRealHeight(outMetrics.heightPixels)
        // Passes the product's vendor list, which the add button only sends here when it has more
        // than one entry.
        vendorDialog.setVendors(currentProduct?.vendors as ArrayList<Product.Vendor>)
        // The chosen vendor's code becomes the extra vendCode argument of addToCart. The promotion
        // and quantity are taken the same way as in the direct add path.
        vendorDialog.setMOnItemClickListener(object : SelectVendorDialog.OnItemClickListener {
            override fun onItemClick(vendCode: String) {
                if (this@FastActivity.currentProduct != null) {
                    val code = this@FastActivity.currentProduct?.promotions?.run {
                        if (size > 0) {
                            currentProduct!!.promotions!![0].code
                        } else {
                            ""
                        }
                    } ?: ""
                    this@FastActivity.addToCart(
                            this@FastActivity.currentProduct!!.code,
                            this@FastActivity.currentProduct!!.type.code,
                            code,
                            this@FastActivity.realQty?.text.toString(),
                            vendCode
                    )
                }
            }
        })
        vendorDialog.show(this.supportFragmentManager, "FastActivity" + "DIALOG_MESSAGE")
    }

    /**
     * Stops the camera and spotting first, so no further scan results arrive while the request is
     * in flight. Each failure branch below restarts spotting itself, but only if the scanner is
     * visible.
     */
    private fun searchProduct(pBarcode: String) {
        qrCodeView?.stopCamera()
        qrCodeView?.stopSpot()
        // Picks the query parameter by input length. A 13-character input such as a scanned
        // barcode is sent as barcode, and any other length, for example a 6-character product
        // code, is sent as code; both are URL-encoded.
        OkGo.get<MResponse<ArrayList<Product>>>(
                if (pBarcode.length == 13) {
                    "https://shop.example/hwb2b/api/v1/products/?barcode=" + URLEncoder.encode(pBarcode, "UTF-8")
                } else {
                    "https://shop.example/hwb2b/api/v1/products/?code=" + URLEncoder.encode(pBarcode, "UTF-8")
                }
        ).tag(this).apply {

            // Every request carries the token from getToken and asks for JSON; the add-to-cart
            // request sets the same two headers.
            headers("Authorization", getToken())
            headers("Accept", "application/json")

        }.execute(object : TzJsonCallback<MResponse<ArrayList<Product>>>(this, object : TypeReference<MResponse<ArrayList<Product>>>() {}, this.loadingDialog) {
            // Clears both quantities as the request starts, which through the realQty watcher also
            // disables the add button until the new product is shown.
            override fun onStart(request: Request<MResponse<ArrayList<Product>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                boxQty?.text?.clear()
                realQty?.text?.clear()
            }
            override fun onSuccess(response: Response<MResponse<ArrayList<Product>>>?) {
                super.onSuccess(response)
                val result = response?.body()
                // A null body or null list, a result other than SUCCESS, and an empty list all end
                // in the same not-found warning and scanner restart.
                if (null != result?.returnObject) {
                    if (result.result.toString() == "SUCCESS" ) {
                        // Resets every field to the placeholder first, so fields that are only
                        // written conditionally below do not keep the previous product's values.
                        clearFormDate()
                        findViewById<View>(R.id.b2b_fast_product_info).visibility = View.VISIBLE
                        if (result.returnObject.size > 0) {
                            currentProduct = result.returnObject[0]
                            // A qtyExisted of "0" means a plain success message; any other value
                            // is shown in a longer message as the quantity already in the cart.
                            if (currentProduct!!.qtyExisted == "0") {
                                Toasty.success(this@FastActivity, "成功找到商品").show()
                            } else {
                                Toasty.info(getActivity()!!, "该商品已存在于购物车中, 数量为: ${currentProduct!!.qtyExisted}", Toast.LENGTH_LONG).show()
                            }
                            findViewById<TextView>(R.id.b2b_fast_product_name).text = currentProduct!!.nameFullCn
                            // Formats the price to two decimals; for example, a price of 12.5
                            // displays as ¥12.50.
                            findViewById<TextView>(R.id.value_product_price).text = "¥${String.format("%.2f", currentProduct!!.price.toDouble())}"
                            findViewById<TextView>(R.id.value_product_code).text = currentProduct!!.code
                            findViewById<TextView>(R.id.value_provider_name).text = currentProduct!!.provider.name
                            // A missing minimum order quantity is shown as "0" rather than the
                            // placeholder.
                            if (currentProduct!!.minPoQty == null) {
                                findViewById<TextView>(R.id.value_minQty).text = "0"
                            } else {
                                findViewById<TextView>(R.id.value_minQty).text = currentProduct!!.minPoQty
                            }

                            // The pack size and both activity dates are written only when present;
                            // otherwise the placeholder from clearFormDate stays visible.
                            if (currentProduct!!.supplyPackSize != null) {
                                findViewById<TextView>(R.id.value_supply_pack_size).text = currentProduct!!.supplyPackSize
                            }

                            if (currentProduct!!.psDate != null && currentProduct!!.psDate.isNotEmpty()) {
                                findViewById<TextView>(R.id.value_supply_activity_date_start).text = currentProduct!!.psDate
                            }

                            if (currentProduct!!.peDate != null && currentProduct!!.peDate.isNotEmpty()) {
                                findViewById<TextView>(R.id.value_supply_activity_date_end).text = currentProduct!!.peDate
                            }

                            findViewById<TextView>(R.id.value_delivery_name).text = currentProduct!!.delivery.name

                            // Shows the middle pack's inner count followed by the small pack's
                            // name, or a default unit when there is no small pack.
                            findViewById<TextView>(R.id.value_box_size).text = "内含 ${currentProduct!!.packM.size} ${if (currentProduct!!.packS == null) "件" else currentProduct!!.packS.name}"
                            findViewById<View>(R.id.b2b_fast_notes_after).visibility = View.VISIBLE
                            findViewById<View>(R.id.b2b_fast_notes_before).visibility = View.GONE
                            findViewById<TextView>(R.id.b2b_fast_note_barcode).text = pBarcode
                            // Repeats the length rule used for the request URL, so the note prefix
                            // matches the parameter that was actually queried.
                            if (pBarcode.length == 13) {
                                findViewById<TextView>(R.id.b2b_fast_note_prefix).text = "根据条码  "
                            } else {
                                findViewById<TextView>(R.id.b2b_fast_note_prefix).text = "根据编码  "
                            }

                            // Empties the manual field after a hit so the next code can be typed
                            // straight away.
                            barcodeInput?.text?.clear()
                            // promotions
                            val promotions = findViewById<View>(R.id.b2b_fast_product_tags) as TagGroup
                            val tagsList: MutableList<String> = ArrayList()
                            // With promotions, one tag per promotion name is shown; without, the
                            // tag group is emptied and its wrapper hidden, so earlier tags never
                            // linger.
                            if (currentProduct!!.promotions != null && currentProduct!!.promotions!!.size > 0) {
                                findViewById<View>(R.id.b2b_fast_product_tags_wrapper).visibility = View.VISIBLE
                                for (i in 0 until currentProduct!!.promotions!!.size) {
                                    val value = currentProduct!!.promotions!![i].name
                                    tagsList.add(value)
                                }
                                promotions.setTags(tagsList)
                                // Looks up the first promotion whose name equals the tapped tag
                                // and shows its deadline. If two promotions share a name, only the
                                // first deadline is ever shown.
                                promotions.setOnTagClickListener(object: TagGroup.OnTagClickListener {
                                    override fun onTagClick(tag: String) {
                                        var value = ""
                                        for (index in 0 until currentProduct!!.promotions!!.size) {
                                            if (currentProduct!!.promotions!![index].name == tag) {
                                                value = currentProduct!!.promotions!![index].deadline
                                                break
                                            }
                                        }
                                        Toasty.warning(this@FastActivity, "截止日期: $value").show()
                                    }
                                })
                            } else {
                                promotions.setTags(tagsList)
                                findViewById<View>(R.id.b2b_fast_product_tags_wrapper).visibility = View.GONE
                            }

                            // The split flag decides the quantity mode. "Y" lets the user type
                            // single units, "N" lets them type boxes, and a null or any other
                            // value stops with an error and restarts scanning.
                            if (currentProduct!!.oddFlag == null) {
                                Toasty.error(this@FastActivity, "商品缺少拆零信息, 请联系管理员").show()
                                qrCodeView!!.startSpotAndShowRect()
                                return
                            } else {
                                when (currentProduct!!.oddFlag) {
                                    "Y" -> {
                                        // Setting "1" fires the realQty watcher, which enables the
                                        // add button.
                                        realQty?.isEnabled = true
                                        realQty?.setText("1")
                                        realQty?.requestFocus()
                                        boxQty?.isEnabled = false
                                        findViewById<TextView>(R.id.value_product_unit).text = if (currentProduct!!.packS == null) "件" else currentProduct!!.packS.name
                                        return
                                    }
                                    "N" -> {
                                        // Box mode needs the middle pack's inner count to turn
                                        // boxes into units. Without it the method stops after the
                                        // error, with both quantity fields left disabled.
                                        if (null == currentProduct!!.packM.size || currentProduct!!.packM.size.isEmpty()) {
                                            Toasty.error(this@FastActivity, "不允许拆零商品缺少下级包装数量信息, 请联系管理员").show()
                                            return
                                        }
                                        boxQty?.isEnabled = true
                                        boxQty?.setText("1")
                                        var vBox = 0
                                        // Parsed as an Int only for the initial display; the
                                        // watcher below multiplies using BigInteger.
                                        vBox = currentProduct!!.packM.size.toInt()
                                        boxQty?.requestFocus()
                                        // Places the cursor after the single "1" just written, so
                                        // typed digits append to it.
                                        boxQty?.setSelection(1)
                                        realQty?.isEnabled = false
                                        realQty?.setText("$vBox")
                                        // Detaches the previous product's watcher; otherwise each
                                        // lookup would stack another watcher computing with its
                                        // own assumptions.
                                        boxQty?.removeTextChangedListener(boxWatcher)
                                        boxWatcher = object: TextWatcher {
                                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                                            }

                                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                            }

                                            // Keeps realQty equal to boxes times pack size. For
                                            // example, 3 boxes with a pack size of 12 gives 36,
                                            // and an empty box field clears realQty, which
                                            // disables the add button.
                                            override fun afterTextChanged(s: Editable?) {
                                                if (s.toString() == null || s.toString().isEmpty()) {
                                                    realQty?.text?.clear()
                                                } else {
                                                    val value = BigInteger(s.toString())
                                                    val realValue = value.multiply(BigInteger(currentProduct!!.packM.size))
                                                    // Any product above 999999 clears both fields and
                                                    // shows a warning. For example, 100000 boxes of 12
                                                    // gives 1200000, which is refused, and the add
                                                    // button is disabled through the realQty watcher.
                                                    if (realValue > BigInteger.valueOf(999999)) {
                                                        Toasty.warning(this@FastActivity, "加入购物车数量不能大于一百万").show()
                                                        boxQty?.text?.clear()
                                                        realQty?.text?.clear()
                                                        return
                                                    }
                                                    realQty?.setText("$realValue")
                                                }
                                            }

                                        }
                                        boxQty?.addTextChangedListener(boxWatcher)
                                        // In box mode the unit label shows the middle pack's name;
                                        // in single-unit mode it shows the small pack's name.
                                        findViewById<TextView>(R.id.value_product_unit).text = currentProduct!!.packM.name

                                        return
                                    }

                                    else -> {
                                        // Same outcome as a null flag: nothing is editable and the
                                        // scanner restarts.
                                        Toasty.error(this@FastActivity, "商品缺少拆零信息, 请联系管理员").show()
                                        qrCodeView!!.startSpotAndShowRect()
                                        return
                                    }
                                }
                            }
                        } else {
                            // No product matched. Scanning resumes only if the scanner is the
                            // visible input mode; in manual mode the field keeps the typed text.
                            Toasty.warning(this@FastActivity, "很抱歉, 没有找到该条码对应的商品").show()
                            if (qrCodeView?.visibility == View.VISIBLE) qrCodeView!!.startSpotAndShowRect()
                        }
                    } else {
                        Toasty.warning(this@FastActivity, "很抱歉, 没有找到该条码对应的商品").show()
                        if (qrCodeView?.visibility == View.VISIBLE) qrCodeView!!.startSpotAndShowRect()
                    }
                } else {
                    Toasty.warning(this@FastActivity, "很抱歉, 没有找到该条码对应的商品").show()
                    if (qrCodeView?.visibility == View.VISIBLE) qrCodeView!!.startSpotAndShowRect()
                }

            }
        })
    }

    /**
     * Writes the placeholder into every product detail field; any exception raised while doing so
     * is printed and swallowed.
     */
    fun clearFormDate() {
        try {
            findViewById<TextView>(R.id.b2b_fast_product_name).text = "___"
            findViewById<TextView>(R.id.value_product_code).text = "___"
            findViewById<TextView>(R.id.value_product_price).text = "___"
            findViewById<TextView>(R.id.value_product_unit).text = "___"
            findViewById<TextView>(R.id.value_provider_name).text = "___"
            findViewById<TextView>(R.id.value_delivery_name).text = "___"
            findViewById<TextView>(R.id.value_product_code).text = "___"
            findViewById<TextView>(R.id.value_product_price).text = "___"
            findViewById<TextView>(R.id.value_product_unit).text = "___"
            findViewById<TextView>(R.id.value_provider_name).text = "___"
            findViewById<TextView>(R.id.value_delivery_name).text = "___"
            findViewById<TextView>(R.id.value_box_size).text = "___"
            findViewById<TextView>(R.id.value_minQty).text = "___"
            findViewById<TextView>(R.id.value_supply_pack_size).text = "___"
            findViewById<TextView>(R.id.value_supply_activity_date_start).text = "___"
            findViewById<TextView>(R.id.value_supply_activity_date_end).text = "___"
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 加入购物车
     */
    private fun addToCart(pProductCode: String, pTypeCode: String, pPromotionCode: String, pQty: String, vendCode: String? = null) {
        // Puts the product code into the path and adds type and quantity. For example, code P1,
        // type T and quantity 36 give .../cart/product/P1/?type=T&qty=36.
        val url = "https://shop.example/hwb2b/api/v1/store/cart/product/code/".replace("code", pProductCode) +
                "?type=$pTypeCode&qty=$pQty"
        // The vendor code is appended only when present and non-empty, which happens only on the
        // vendor dialog path.
        val url2 = if (!vendCode.isNullOrEmpty()) {
            "$url&vendCode=$vendCode"
        } else {
            url
        }
        // The empty string from the add button or the vendor dialog means no promotion, so the
        // parameter is left out.
        val url3 = if (pPromotionCode.isNotEmpty()) {
            "$url2&promotionCode=$pPromotionCode"
        } else {
            url2
        }
        // Sent as a PUT and tagged with the activity, like the lookup request.
        OkGo.put<V3Response<AddToCartResult>>(url3)
            .tag(this)
            .apply {
                headers("Authorization", getToken())
                headers("Accept", "application/json")
            }
            .execute(object : TzJsonCallback<V3Response<AddToCartResult>>(this, object : TypeReference<V3Response<AddToCartResult>>() {}, this.loadingDialog) {

                override fun onSuccess(response: Response<V3Response<AddToCartResult>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    // On success the screen returns to its pre-lookup state. Notes, quantities and
                    // the add button are reset, but currentProduct and the detail texts are kept.
                    if (null != body?.returnObject && body.result == "SUCCESS") {
                        Toasty.success(this@FastActivity, "成功加入购物车").show()
                        findViewById<View>(R.id.b2b_fast_notes_after).visibility = View.GONE
                        boxQty?.isEnabled = false
                        realQty?.isEnabled = false
                        findViewById<View>(R.id.b2b_fast_add_to_cart).isEnabled = false
                        findViewById<View>(R.id.b2b_fast_product_info).visibility = View.GONE
                        boxQty?.text?.clear()
                        realQty?.text?.clear()
                        // The pre-scan note and spotting come back only in scanner mode; in manual
                        // mode the input field stays as it is.
                        if (qrCodeView?.visibility == View.VISIBLE) {
                            findViewById<View>(R.id.b2b_fast_notes_before).visibility = View.VISIBLE
                            qrCodeView!!.startSpotAndShowRect()
                        }
                    } else if (body != null && body.result == "FAIL") {
                        // A FAIL response shows one error toast per reason returned, or a generic
                        // failure message when no reasons come back.
                        if (body.returnObject != null && body.returnObject.reasons.size > 0) {
                            for (i in 0 until body.returnObject.reasons.size) {
                                Toasty.error(this@FastActivity, "加入购物车失败:" + body.returnObject.reasons[i]).show()
                            }
                        } else {
                            Toasty.error(this@FastActivity, "加入购物车失败").show()
                        }

                    } else {
                        // Any other outcome, such as a null body or an unexpected result value, is
                        // reported as a server error.
                        Toasty.error(this@FastActivity, "服务器错误").show()
                    }
                }
            })
    }

    /**
     * Toggles between scanner mode and manual input mode; exactly one of qrCodeView and inputView
     * should be visible after each click.
     */
    private fun handleLogic(v: View) {
        v.findViewById<View>(R.id.b2b_fast_popup_switch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                customPopWindow?.dissmiss()
                // Checks the clicked id even though the listener is only set on the switch button.
                if (view!!.id == R.id.b2b_fast_popup_switch) {
                    if (this@FastActivity.qrCodeView?.visibility == View.VISIBLE) {
                        // Leaving scanner mode releases the camera and hides the refresh button
                        // and the pre-scan note along with the scanner.
                        qrCodeView?.stopCamera()
                        qrCodeView?.visibility = View.GONE
                        inputView!!.visibility = View.VISIBLE
                        findViewById<View>(R.id.b2b_fast_refresh).visibility = View.GONE
                        findViewById<View>(R.id.b2b_fast_notes_before).visibility = View.GONE
                    } else {
                        if (inputView!!.visibility == View.VISIBLE) {
                            inputView!!.visibility = View.GONE
                            // Entering scanner mode restarts spotting and brings back the refresh
                            // button and the pre-scan note.
                            qrCodeView!!.startSpotAndShowRect()
                            qrCodeView?.visibility = View.VISIBLE
                            findViewById<View>(R.id.b2b_fast_refresh).visibility = View.VISIBLE
                            findViewById<View>(R.id.b2b_fast_notes_before).visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    /**
     * The camera is opened on every start while the scanner is shown and released in onStop, so
     * it is not held while the activity is in the background.
     */
    override fun onStart() {
        super.onStart()
        if (qrCodeView?.visibility == View.VISIBLE) {
            qrCodeView?.startCamera()
            qrCodeView?.showScanRect()
        }
    }

    /**
     * Releases the camera before the base class stops, as described in the comment on onStart.
     */
    override fun onStop() {
        qrCodeView?.stopCamera()
        super.onStop()
    }

    /**
     * Lets the scanner view free its own resources before the activity is torn down.
     */
    override fun onDestroy() {
        qrCodeView?.onDestroy()
        super.onDestroy()
    }

    /**
     * Runs after onStart, so spotting starts on a camera that onStart has already opened, but only
     * in scanner mode.
     */
    override fun onResume() {
        super.onResume()
        if (qrCodeView?.visibility == View.VISIBLE) {
            qrCodeView!!.startSpotAndShowRect()
        }
    }

    /**
     * Each decoded result starts a lookup, which stops the camera, so one scan produces one
     * request. The vibration follows the request being queued.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        searchProduct(result!!)
        vibrate()
    }

    /**
     * Vibrates for 200 milliseconds as scan feedback.
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * Ambient brightness changes are ignored.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Reports the camera error with a toast only; the scanner stays visible and no retry is
     * attempted.
     */
    override fun onScanQRCodeOpenCameraError() {
        Toasty.info(this, "打开相机出错").show()
    }

}
