/*
 * Shows the cost and delivery cost of an order passed in the intent, loads the store's available,
 * balance and frozen funds, and submits payment for the order's numbers. onCreate reads the extras
 * and starts the funds fetch. That fetch also reads the login token and builds the loading dialog,
 * and confirmPaying later reuses both, so the fetch must run first. Payment success and the
 * not-now and back buttons open the general order list and finish this screen.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.OrderGeneralActivity
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.OrderResult
import cn.daldano.mobileplatform.model.b2b.StoreFunds

import com.afollestad.materialdialogs.MaterialDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class OrderPayActivity: AppCompatActivity() {

    private var orderResult: OrderResult? = null
    private var token: String? = null
    private var orderFrom: String? = null
    /**
     * Built in getStoreFunds as a loading view that cannot be dismissed by the user, and handed to
     * both request callbacks, so the funds and payment calls share one dialog.
     */
    private var loadingDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_order_pay)

        orderResult = intent.getSerializableExtra("orderResult") as OrderResult
        orderFrom = intent.getStringExtra("orderFrom")
        // Both amounts are shown with two decimals after the currency sign, e.g. a total of 12.5
        // becomes "¥12.50".
        findViewById<TextView>(R.id.b2b_order_pay_total_cost).text = "¥" + "%.2f".format(orderResult?.totalCost?.toDouble())
        findViewById<TextView>(R.id.b2b_order_pay_delivery_cost).text = "¥" + "%.2f".format(orderResult?.deliveryCost?.toDouble())

        getStoreFunds()

        findViewById<View>(R.id.b2b_order_pay_confirm).setOnClickListener {
            confirmPaying()
        }
        // 如果还不支付
        findViewById<View>(R.id.b2b_order_pay_not_now).setOnClickListener {
            // Finishing after starting the list removes this screen from the back stack, so back
            // from the list does not return here.
            val intent = Intent(this, OrderGeneralActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<View>(R.id.b2b_order_pay_back_button).setOnClickListener {
            val intent = Intent(this, OrderGeneralActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun getStoreFunds() {
        // Read again on each funds fetch; when no token is stored the default gives an empty
        // string, not null.
        token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")
        loadingDialog = MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        OkGo.get<V3Response<StoreFunds>>("https://shop-api.example/hwb2b/api/v1/store/funds/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<StoreFunds>>(this, StoreFundsTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<StoreFunds>>?) {
                        super.onSuccess(response)
                        val mResponse = response?.body()
                        // Only the exact result "SUCCESS" fills the three funds fields; any other
                        // result, or a missing body, takes the else branch.
                        if (mResponse?.result == "SUCCESS") {
                            val funds = mResponse.returnObject as StoreFunds
                            findViewById<TextView>(R.id.b2b_order_pay_available_funds).text = "¥" + "%.2f".format(funds.availableFunds.toDouble())
                            findViewById<TextView>(R.id.b2b_order_pay_balance).text = "¥" + "%.2f".format(funds.balance.toDouble())
                            findViewById<TextView>(R.id.b2b_order_pay_frozen_funds).text = "¥" + "%.2f".format(funds.frozenFunds.toDouble())
                        } else {
                            Toasty.warning(this@OrderPayActivity, "你没有资金信息, 不能继续操作").show()
                            // Disabling confirm keeps the payment request from being sent when no
                            // funds information came back.
                            val button = findViewById<View>(R.id.b2b_order_pay_confirm)
                            button.isEnabled = false
                        }
                    }
                })
    }

    private fun confirmPaying() {
        // Builds two parallel lists: each order number gets one payment type entry at the same
        // index, e.g. orders ["A","B"] give two identical payment type entries, both lists sent as
        // url parameters.
        val orderNo = arrayListOf<String>()
        val paymentType = arrayListOf<String>()
        orderResult!!.orderNo!!.forEach {
            orderNo.add(it)
            paymentType.add("ZJZH")
        }
        OkGo.post<V3Response<OrderResult>>("https://shop-api.example/hwb2b/api/v1/store/order/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .addUrlParams("orderNo", orderNo)
                .addUrlParams("paymentType", paymentType)
                .execute(object : TzJsonCallback<V3Response<OrderResult>>(this, ConfirmPayingTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<OrderResult>>?) {
                        super.onSuccess(response)
                        val mResponse = response?.body()
                        // A null body or result falls to the else branch; on "FAIL" only the first
                        // reason from the returned order result is shown.
                        when (mResponse?.result) {
                            "SUCCESS" -> {
                                Toasty.success(this@OrderPayActivity, "订单支付成功").show()
                                val intent = Intent(this@OrderPayActivity, OrderGeneralActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                            "FAIL" -> {
                                val result = mResponse.returnObject as OrderResult
                                Toasty.error(this@OrderPayActivity, result.reasons!![0]).show()
                            }
                            else -> {
                                Toasty.error(this@OrderPayActivity, "服务器错误").show()
                            }
                        }
                    }
                })
    }

    /**
     * Replaces the default back handling without calling super: origin "detail" reopens the detail
     * screen, while a null or "general" origin opens the general list.
     */
    override fun onBackPressed() {
        if (orderFrom != null && orderFrom != "general") {
            if (orderFrom == "detail") {
                val intent = Intent(this, OrderDetailActivity::class.java)
                // The detail screen receives only the first order number, even when the result
                // holds several.
                intent.putExtra("orderNo", orderResult?.orderNo?.get(0))
                startActivity(intent)
                finish()
            }
        } else {
            val intent = Intent(this, OrderGeneralActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
