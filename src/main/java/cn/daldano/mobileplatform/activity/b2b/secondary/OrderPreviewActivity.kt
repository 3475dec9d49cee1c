/*
 * Shows an order preview passed in through the intent, picks a shipping address, places the order
 * and then opens a payment screen. onCreate renders the products and total, then getAddresses
 * either takes an address handed in as the "intentAddress" extra or fetches the store's address
 * list and uses its default entry; either way it fills the receiver views and sets addressCode.
 * The generate button calls generateOrder, which needs addressCode and submits a PUT request. On
 * success, the confirm button of a dialog calls getPaymentConfig, which opens OrderGeneralActivity
 * or OrderPayActivity depending on whether any payment options come back. token and loadingDialog
 * are set in getAddresses and reused by both later requests.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.OrderGeneralActivity
import cn.daldano.mobileplatform.adapter.b2b.OrderProductAdapter
import cn.daldano.mobileplatform.model.CodeAndNameAndDescription
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Address
import cn.daldano.mobileplatform.model.b2b.OrderPreview
import cn.daldano.mobileplatform.model.b2b.OrderResult
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.google.common.base.Joiner
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class OrderPreviewActivity : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    private var orderProductAdapter: OrderProductAdapter? = null
    private var scrollView: NestedScrollView? = null

    /**
     * Required: onCreate casts the "orderPreview" extra with a non-null cast, so starting this
     * activity without that extra throws. Its products feed the list and its totalCost feeds both
     * total views.
     */
    private var orderPreview: OrderPreview? = null

    /**
     * Read from the "login" preferences in getAddresses, defaulting to an empty string, and sent
     * as the Authorization header on all three requests.
     */
    private var token: String? = null

    /**
     * Built in getAddresses and handed to every request callback, so generateOrder and
     * getPaymentConfig depend on getAddresses having run first.
     */
    private var loadingDialog: MaterialDialog? = null

    /**
     * The address currently applied, set from intentAddress or from the fetched default entry; it
     * is passed to the address picker as "selectedAddress".
     */
    private var address: Address? = null
    /**
     * Filled only when the launching intent carried an "intentAddress" extra; when it is set, no
     * address request is made.
     */
    private var intentAddress: Address? = null

    /**
     * Sent as the addressCode query parameter. It stays null when no address was handed in and the
     * fetched list has no entry with isDefault equal to "Y"; in that case generateOrder only shows
     * a warning.
     */
    private var addressCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_order_preview)

        orderPreview = intent.getSerializableExtra("orderPreview") as OrderPreview

        scrollView = findViewById(R.id.b2b_order_preview_scroll)

        recyclerView = findViewById(R.id.b2b_order_preview_recycler_view)
        // Vertical scrolling is turned off so the list does not scroll by itself and the enclosing
        // NestedScrollView scrolls the whole page as one.
        recyclerView?.layoutManager = object : LinearLayoutManager(this@OrderPreviewActivity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        orderProductAdapter = OrderProductAdapter(this@OrderPreviewActivity, orderPreview?.products)
        recyclerView?.adapter = orderProductAdapter
        recyclerView?.addItemDecoration(RecyclerViewDivider(this,
                LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this@OrderPreviewActivity, 2f),
                ContextCompat.getColor(this@OrderPreviewActivity, R.color.grey_300)))

        val totalCost = findViewById<TextView>(R.id.b2b_order_preview_products_cost_total)
        totalCost.text = orderPreview?.totalCost

        // The products subtotal and the overall total both show the same totalCost value.
        findViewById<TextView>(R.id.b2b_order_preview_cost_total).text = orderPreview?.totalCost
        // Runs before the click listeners are attached and sets token and loadingDialog, which the
        // later requests use.
        getAddresses()

        findViewById<View>(R.id.order_preiew_generate).setOnClickListener {
            generateOrder()
        }

        findViewById<View>(R.id.b2b_order_preview_back_button).setOnClickListener {
            finish()
        }

        // Hands the preview and the current address to OrderAddressActivity and finishes this
        // screen, so leaving the picker does not return to this instance.
        findViewById<View>(R.id.b2b_order_preview_address_wrapper).setOnClickListener {
            val intent = Intent(this@OrderPreviewActivity, OrderAddressActivity::class.java)
            intent.putExtra("orderPreview", orderPreview)
            intent.putExtra("selectedAddress", address)
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the page to the top each time the screen comes to the foreground.
        scrollView?.smoothScrollTo(0, 0)
    }

    private fun getAddresses() {
        val tokenShare = getSharedPreferences("login", Context.MODE_PRIVATE)
        token = tokenShare.getString("token", "")

        // Neither the back button nor an outside touch can dismiss it, and the same instance is
        // shared by all three request callbacks.
        loadingDialog = MaterialDialog.Builder(this@OrderPreviewActivity)
                .customView(R.layout.loading_nougat, false).build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)

        //检查是否有address
        val fromAddress = intent.getSerializableExtra("intentAddress")
        // A missing extra yields null and leaves intentAddress null; a present extra must be an
        // Address, or the cast throws.
        if (fromAddress != null) {
            intentAddress = fromAddress as Address
        }

        address = intentAddress
        val addr = intentAddress
        // With a handed-in address, the views and addressCode are filled locally and the method
        // returns before any request is made.
        if (addr != null) {
            val contact = addr!!.contact
            findViewById<TextView>(R.id.b2b_order_preview_receiver).text = "联系人: $contact"

            val part1 = addr!!.addressPart1.name
            val part2 = addr!!.addressPart2.name
            val part3 = addr!!.addressPart3.name
            val part4 = addr!!.addressPart4

            // Parts are joined with single spaces; for example, names "A", "B", "C" and street "D"
            // give "A B C D".
            val addressString = "$part1 $part2 $part3 $part4"
            findViewById<TextView>(R.id.b2b_order_preview_address).text = "收货地址: $addressString"

            val mobile = addr!!.contactMobilePhone
            findViewById<TextView>(R.id.b2b_order_preview_mobile_phone).text = mobile
            addressCode = addr.code
            return
        }

        OkGo.get<V3Response<List<Address?>>>("https://api.example/hwb2b/api/v1/store/addresses/")
                .tag(this@OrderPreviewActivity)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<List<Address?>>>(this@OrderPreviewActivity, object : TypeReference<V3Response<List<Address?>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<Address?>>>?) {
                        super.onSuccess(response)
                        val result = response?.body()

                        val addresses = result?.returnObject
                        val size = if (addresses == null) 0 else addresses!!.size
                        // Only the first entry whose isDefault equals "Y" is used. If no entry
                        // matches, the views and addressCode stay unchanged and the generate
                        // button stays enabled.
                        if (size > 0) {
                            for (i in 0 until size) {
                                if (addresses!![i]!!.isDefault.equals("Y")) {
                                    //默认地址
                                    address = addresses[i]
                                    val contact = address?.contact ?: ""
                                    val contactPhone = address?.contactPhone ?: ""
                                    val contactMobilePhone = address?.contactMobilePhone ?: ""

                                    // Missing region parts become empty strings, so the displayed
                                    // address line can contain extra spaces.
                                    val addr1 = if (address!!.addressPart1 == null) "" else address!!.addressPart1.name
                                    val addr2 = if (address!!.addressPart2 == null) "" else address!!.addressPart2.name
                                    val addr3 = if (address!!.addressPart3 == null) "" else address!!.addressPart3.name
                                    val addr4 = address?.addressPart4 ?: ""

                                    findViewById<TextView>(R.id.b2b_order_preview_receiver).text = "联系人: $contact"
                                    findViewById<TextView>(R.id.b2b_order_preview_address).text = "收货地址: $addr1 $addr2 $addr3 $addr4"

                                    // When both phone numbers are empty, addressCode is still set
                                    // below, but the generate button is disabled.
                                    if (contactPhone.isEmpty() && contactMobilePhone.isEmpty()){
                                        Toasty.warning(this@OrderPreviewActivity, "请补全收货信息后再继续操作", Toast.LENGTH_SHORT).show()
                                        findViewById<View>(R.id.order_preiew_generate).isEnabled = false
                                    } else {
                                        // The mobile number wins. contactPhone is written first
                                        // and then overwritten by contactMobilePhone, and
                                        // contactPhone is written back only when the mobile number
                                        // is empty. For example, phone "123" with mobile "" shows
                                        // "123", and phone "123" with mobile "456" shows "456".
                                        findViewById<TextView>(R.id.b2b_order_preview_mobile_phone).text = contactPhone
                                        findViewById<TextView>(R.id.b2b_order_preview_mobile_phone).text = contactMobilePhone
                                        if (contactMobilePhone.isEmpty()) {
                                            findViewById<TextView>(R.id.b2b_order_preview_mobile_phone).text = contactPhone
                                        }
                                    }

                                    addressCode = address?.code
                                    break
                                }
                            }
                        } else {
                            // An empty or missing list disables ordering outright, rather than
                            // relying on the null addressCode check in generateOrder.
                            Toasty.warning(this@OrderPreviewActivity, "你没有收货地址, 不能继续操作。请前往收货地址模块完善信息后再试", Toast.LENGTH_SHORT).show()
                            findViewById<View>(R.id.order_preiew_generate).isEnabled = false
                        }
                    }
                })
    }

    private fun generateOrder() {
        if (addressCode == null) {
            Toasty.warning(this@OrderPreviewActivity, "请补全收货信息后再继续操作", Toast.LENGTH_SHORT).show()
            return
        }
        val productCodes = ArrayList<String>()
        // mapNotNull is used only for its side effect of appending each non-null product code in
        // product order; null products and null codes are skipped.
        orderPreview!!.products!!.mapNotNull { it?.code?.let { c -> productCodes.add(c) } }
        val productUrlPart = StringBuilder()
        for (i in productCodes.indices) {
            // The fixed "1=1" parameter lets every appended parameter start with "&". For example,
            // codes A and B with address X give
            // "?1=1&productCodes=A&productCodes=B&addressCode=X".
            productUrlPart.append("&productCodes=").append(productCodes[i])
        }
        OkGo.put<V3Response<OrderResult?>>("https://api.example/hwb2b/api/v1/store/order/?1=1$productUrlPart&addressCode=$addressCode")
                .tag(this@OrderPreviewActivity)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<OrderResult?>?>(this@OrderPreviewActivity, object : TypeReference<V3Response<OrderResult?>?>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<OrderResult?>?>?) {
                        super.onSuccess(response)

                        val result = response?.body()
                        val status = result?.result
                        // Any status other than "FAIL" or "SUCCESS", including a null body, falls
                        // through to the generic server-error toast.
                        if (status == "FAIL") {
                            val failResult = result!!.returnObject

                            // Only the first failure reason is shown.
                            val description = failResult!!.reasons[0]
                            Toasty.error(this@OrderPreviewActivity, description, Toast.LENGTH_SHORT).show()
                        } else if (status == "SUCCESS") {
                            val successResult = result!!.returnObject
                            val description = successResult!!.description

                            val joiner = Joiner.on(",")
                            // Order numbers are joined with commas after the description; for
                            // example, ["N1","N2"] ends the text with "N1,N2".
                            val content = description + "订单号: " + joiner.join(successResult.orderNo)

                            val dialog = MaterialDialog.Builder(this@OrderPreviewActivity)
                                    .title("提示")
                                    .titleColorRes(R.color.orange_500)
                                    .content(content)
                                    .contentColorRes(R.color.grey_700)
                                    .backgroundColorRes(android.R.color.white)
                                    .positiveText("确定")
                                    .positiveColorRes(R.color.red_500)
                                    .onPositive { _, _ ->
                                        getPaymentConfig(successResult)
                                    }
                                    .widgetColorRes(R.color.blue_500)
                                    .build()
                            // The dialog cannot be dismissed except through its positive button,
                            // so the payment step starts only from that button.
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.setCancelable(false)
                            dialog.show()
                        } else {
                            Toasty.error(this@OrderPreviewActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Fetches the enterprise payment configuration. An empty list opens OrderGeneralActivity with
     * no extras, and a non-empty list opens OrderPayActivity carrying orderResult. This activity
     * is not finished in either case.
     */
    fun getPaymentConfig(orderResult: OrderResult?) {
        OkGo.get<V3Response<List<CodeAndNameAndDescription?>?>>("https://api.example/hwb2b/api/v1/enterprise/payment/config/")
                .tag(this@OrderPreviewActivity)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<List<CodeAndNameAndDescription?>?>?>(this@OrderPreviewActivity, object : TypeReference<V3Response<List<CodeAndNameAndDescription?>?>?>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<CodeAndNameAndDescription?>?>?>?) {
                        super.onSuccess(response)
                        val result = response?.body()
                        if (result?.result == "SUCCESS") {
                            if (result!!.returnObject!!.isEmpty()) {
                                //不使用企业自有支付
                                val intent = Intent(this@OrderPreviewActivity, OrderGeneralActivity::class.java)
                                startActivity(intent)
                            } else {
                                val intent = Intent(this@OrderPreviewActivity, OrderPayActivity::class.java)
                                intent.putExtra("orderResult", orderResult)
                                startActivity(intent)
                            }
                        } else if (result?.result == "FAIL") {
                            // A "FAIL" status means the payment configuration could not be loaded,
                            // so no next screen is opened.
                            Toasty.error(this@OrderPreviewActivity, "无法获取企业支付配置", Toast.LENGTH_SHORT).show()
                        } else {
                            Toasty.error(this@OrderPreviewActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
