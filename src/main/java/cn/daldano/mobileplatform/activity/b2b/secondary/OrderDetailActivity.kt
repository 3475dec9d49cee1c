/*
 * Runs from onCreate to getOrder. The asynchronous callback of getOrder hands the matching order
 * to show, which renders it and stores it in order for pay to read later. Until a response
 * arrives, or when no order matches, order stays null and the pay button does nothing. Paying
 * builds an OrderResult from the stored order, passes it to OrderPayActivity and then closes this
 * screen.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.adapter.b2b.OrderProductAdapter
import cn.daldano.mobileplatform.model.b2b.OrderGeneral
import cn.daldano.mobileplatform.model.b2b.OrderResult
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import java.net.URLEncoder

/**
 * One order, the one whose number comes as the "orderNo" extra, looked up in the store's order list: its
 * number, status, time, receiver, costs and products. An order awaiting payment can be paid from here.
 */
class OrderDetailActivity : AppCompatActivity() {
    /**
     * Set only by show. It stays null until the lookup succeeds, and pay checks for that before
     * doing anything.
     */
    private var order: OrderGeneral? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_order_detail)
        findViewById<View>(R.id.b2b_order_detail_back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.b2b_order_detail_pay).setOnClickListener { pay() }
        // A missing extra is sent as an empty order number rather than stopping the screen.
        getOrder(intent.getStringExtra("orderNo") ?: "")
    }

    private fun getOrder(orderNo: String) {
        // Read from the same "login" preferences the drawer screens use, and sent unchanged as the
        // Authorization header value.
        val token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")
        // The number is URL-encoded into the query, which asks for page 1 with page size 10.
        // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
        OkGo.get<V3Response<ArrayList<OrderGeneral>>>("https://api.example/hwb2b/api/v1/store/orders/?pageIndex=1&pageSize=10&orderNo=" + URLEncoder.encode(orderNo, "UTF-8"))
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<ArrayList<OrderGeneral>>>(this, object : TypeReference<V3Response<ArrayList<OrderGeneral>>>() {}) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<OrderGeneral>>>?) {
                        super.onSuccess(response)
                        // Among the returned orders, the first whose orderNo equals the requested
                        // number exactly is shown. A null response, body or list also ends in the
                        // not-found warning.
                        val found = response?.body()?.returnObject?.firstOrNull { it.orderNo == orderNo }
                        if (found == null) {
                            Toasty.warning(this@OrderDetailActivity, "没有找到订单 $orderNo").show()
                        } else {
                            show(found)
                        }
                    }
                })
    }

    private fun show(o: OrderGeneral) {
        order = o
        findViewById<TextView>(R.id.b2b_order_detail_no).text = o.orderNo
        findViewById<TextView>(R.id.b2b_order_detail_status).text = o.orderStatus?.name ?: ""
        findViewById<TextView>(R.id.b2b_order_detail_time).text = o.generatedTime ?: ""
        findViewById<TextView>(R.id.b2b_order_detail_receiver).text = o.receiver ?: ""
        // Costs arrive as strings. One that is missing or not a number shows as ¥0.00, and "12.5"
        // shows as ¥12.50.
        findViewById<TextView>(R.id.b2b_order_detail_total).text = "¥" + "%.2f".format(o.totalCost?.toDoubleOrNull() ?: 0.0)
        findViewById<TextView>(R.id.b2b_order_detail_delivery).text = "¥" + "%.2f".format(o.deliveryCost?.toDoubleOrNull() ?: 0.0)
        // Only status code DDMJFK shows the pay button; any other status, or none, hides it.
        findViewById<View>(R.id.b2b_order_detail_pay).visibility = if (o.orderStatus?.code == "DDMJFK") View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.b2b_order_detail_products)
        list.layoutManager = LinearLayoutManager(this)
        // Each call to show sets a new layout manager and adapter on the product list.
        list.adapter = OrderProductAdapter(this, o.products)
    }

    private fun pay() {
        val o = order ?: return
        val result = OrderResult()
        result.totalCost = o.totalCost
        result.deliveryCost = o.deliveryCost
        // OrderResult takes a list of order numbers, here holding just this one.
        result.orderNo = arrayListOf(o.orderNo)
        val intent = Intent(this, OrderPayActivity::class.java)
        intent.putExtra("orderResult", result)
        intent.putExtra("orderFrom", "detail")
        startActivity(intent)
        // This screen finishes, so leaving the pay screen does not return to the detail.
        finish()
    }
}
