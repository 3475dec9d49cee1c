/*
 * Follows an order from the cart's checkout button through to payment and the order list. Each
 * test logs in its own user and seeds the server with put, and order(token) turns that cart into
 * an order and yields its numbers. Screens are chained by taking the intent each one starts with
 * started and launching it, so extras such as orderResult, intentAddress and orderFrom are checked
 * as they were actually passed. Server state is read back through api calls on store/orders/ and
 * store/funds/ to confirm what the screens did.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.api
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.cart
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.order
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.put
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.row
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.started
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.texts
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderAddressActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderDetailActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPayActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPreviewActivity
import cn.daldano.mobileplatform.model.b2b.Address
import cn.daldano.mobileplatform.model.b2b.OrderResult
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testsupport.App

/** From the cart's checkout to the order: preview, delivery address, payment, order list and detail. */
@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {

    @Test
    fun checkoutWithTheDefaultAddressGeneratesAnOrderThenPayment() {
        val token = App.loginAs("b2b-preview")
        put(token, "P1001", 12)
        val cartScreen = launch(CartActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        // Checkout is tapped only after the total shows the loaded cart: 12 x 8.50 = 102.00.
        App.waitUntil { cartScreen.findViewById<TextView>(R.id.b2b_cart_qty_total).text.toString() == "¥102.00" }
        cartScreen.findViewById<View>(R.id.b2b_cart_checkout).performClick()
        val preview = launch(OrderPreviewActivity::class.java, started(cartScreen))
        val receiver = preview.findViewById<TextView>(R.id.b2b_order_preview_receiver)
        // The preview starts on the default address, whose contact name is checked here.
        App.waitUntil { receiver.text.toString() == "联系人: 王店长" }
        preview.findViewById<View>(R.id.order_preiew_generate).performClick()
        // The safe cast keeps the poll false while the latest dialog is some other dialog, and it
        // turns true once the content names an order number.
        App.waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.contains("订单号: B2B") == true }
        // This user has only the one order, so the first order on the server carries the number
        // the dialog must end with.
        val orderNo = api("GET", "store/orders/", token).getJSONArray("returnObject").getJSONObject(0).getString("orderNo")
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.contentView!!.text.toString().endsWith("订单号: $orderNo"))
        // Generating the order leaves the server cart empty.
        assertEquals(listOf<String>(), cart(token))
        dialog.getActionButton(DialogAction.POSITIVE).performClick() // the enterprise pays in the app: on to payment
        // Payment is started after the dialog's button is pressed, not at once, so the test waits
        // for a started activity before it reads the intent.
        App.waitUntil { org.robolectric.Shadows.shadowOf(preview).peekNextStartedActivity() != null }
        val pay = started(preview)
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        // orderResult carries a list of order numbers, and here the list holds only the one that
        // was generated.
        assertEquals(listOf(orderNo), (pay.getSerializableExtra("orderResult") as OrderResult).orderNo)
    }

    @Test
    fun anotherAddressIsChosenForTheOrder() {
        val token = App.loginAs("b2b-order-address")
        put(token, "P1001", 12)
        val cartScreen = launch(CartActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        App.waitUntil { cartScreen.findViewById<TextView>(R.id.b2b_cart_qty_total).text.toString() == "¥102.00" }
        cartScreen.findViewById<View>(R.id.b2b_cart_checkout).performClick()
        val preview = launch(OrderPreviewActivity::class.java, started(cartScreen))
        App.waitUntil { preview.findViewById<TextView>(R.id.b2b_order_preview_receiver).text.toString() == "联系人: 王店长" }
        // Tapping the address block opens the address picker.
        preview.findViewById<View>(R.id.b2b_order_preview_address_wrapper).performClick()
        val choose = launch(OrderAddressActivity::class.java, started(preview))
        val list = choose.findViewById<RecyclerView>(R.id.b2b_address_recycler_view)
        App.waitUntil { list.adapter!!.itemCount == 2 }
        // The address in use, the default one, is listed first and carries the tag.
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.b2b_address_in_use_tag).visibility)
        row(list, 1).findViewById<View>(R.id.b2b_address_use_this).performClick()
        // Choosing an address starts the preview again with the chosen address in the extra
        // intentAddress.
        val back = launch(OrderPreviewActivity::class.java, started(choose))
        // There is no wait here: the receiver text is already set from the intent by the time
        // launch returns.
        assertEquals("联系人: 李仓管", back.findViewById<TextView>(R.id.b2b_order_preview_receiver).text.toString())
        assertEquals("021-60000002", (back.intent.getSerializableExtra("intentAddress") as Address).contactPhone)
    }

    @Test
    fun payingLowersTheFundsAndTheOrderWaitsForShipping() {
        val token = App.loginAs("b2b-pay")
        // 24 x 8.50 = 204.00.
        put(token, "P1001", 24) // 204.00
        val orderNo = order(token)[0]
        // The OrderResult is built by hand with the order number, total and delivery cost, so
        // payment can start without going through the preview.
        val result = OrderResult()
        result.orderNo = arrayListOf(orderNo)
        result.totalCost = "204.00"
        result.deliveryCost = "0.00"
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderPayActivity::class.java).putExtra("orderResult", result)
        val pay = launch(OrderPayActivity::class.java, intent)
        App.waitUntil { pay.findViewById<TextView>(R.id.b2b_order_pay_available_funds).text.toString() == "¥5000.00" }
        pay.findViewById<View>(R.id.b2b_order_pay_confirm).performClick()
        App.waitUntil { toasted("订单支付成功") }
        // 5000.00 - 204.00 = 4796.00.
        assertEquals("4796.00", api("GET", "store/funds/", token).getJSONObject("returnObject").getString("availableFunds"))

        // After payment the screen starts the order list, and the list is launched from that
        // intent.
        val orders = launch(OrderGeneralActivity::class.java, started(pay))
        val tabs = orders.findViewById<TabLayout>(R.id.b2b_order_tabs)
        // Tab 3 lists the orders waiting for shipping, and the paid order must be the only one
        // there; tab 1, orders waiting for payment, must then be empty.
        tabs.getTabAt(3)!!.select() // 待发货
        val list = orders.findViewById<RecyclerView>(R.id.b2b_order_general_recycler_view)
        App.waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("待发货"), texts(list, R.id.b2b_order_general_status))
        tabs.getTabAt(1)!!.select() // 待付款
        App.waitUntil { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun payingMoreThanTheAvailableFundsIsRefused() {
        val token = App.loginAs("b2b-pay-short")
        // 144 x 39.00 = 5616.00, which is 616.00 more than the 5000.00 balance.
        put(token, "P5001", 144) // 144 x 39.00 = 5616.00, more than the 5000.00 available
        val orderNo = order(token)[0]
        val result = OrderResult()
        result.orderNo = arrayListOf(orderNo)
        result.totalCost = "5616.00"
        result.deliveryCost = "0.00"
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderPayActivity::class.java).putExtra("orderResult", result)
        val pay = launch(OrderPayActivity::class.java, intent)
        App.waitUntil { pay.findViewById<TextView>(R.id.b2b_order_pay_available_funds).text.toString() == "¥5000.00" }
        pay.findViewById<View>(R.id.b2b_order_pay_confirm).performClick()
        App.waitUntil { toasted("可用资金不足, 需支付 5616.00, 可用 5000.00") }
        // Both the funds and the order's status code are read back from the server after the
        // refusal.
        assertEquals("5000.00", api("GET", "store/funds/", token).getJSONObject("returnObject").getString("availableFunds"))
        assertEquals("DDMJFK", api("GET", "store/orders/", token).getJSONArray("returnObject").getJSONObject(0).getJSONObject("orderStatus").getString("code"))
    }

    @Test
    fun filterByOrderNumberFindsTheOrderAndItsDetailOpens() {
        val token = App.loginAs("b2b-orders")
        put(token, "P1001", 12)
        val first = order(token)[0]
        put(token, "P3001", 24)
        val second = order(token)[0]
        val orders = launch(OrderGeneralActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderGeneralActivity::class.java))
        val list = orders.findViewById<RecyclerView>(R.id.b2b_order_general_recycler_view)
        App.waitUntil { list.adapter!!.itemCount == 2 }
        // The list shows the newer order first.
        assertEquals(listOf(second, first), texts(list, R.id.b2b_order_general_no))

        orders.findViewById<EditText>(R.id.b2b_order_search_no).setText(first)
        // Filtering by the first order's number leaves only that order.
        orders.findViewById<View>(R.id.b2b_order_search_apply).performClick()
        App.waitUntil { list.adapter!!.itemCount == 1 }
        row(list, 0).performClick()
        val detail = launch(OrderDetailActivity::class.java, started(orders))
        App.waitUntil { detail.findViewById<TextView>(R.id.b2b_order_detail_no).text.toString() == first }
        assertEquals("待付款", detail.findViewById<TextView>(R.id.b2b_order_detail_status).text.toString())
        // 12 x 8.50 = 102.00, and the order is still unpaid.
        assertEquals("¥102.00", detail.findViewById<TextView>(R.id.b2b_order_detail_total).text.toString())

        // the row's pay button: the enterprise pays in the app, so on to payment of that order
        row(list, 0).findViewById<View>(R.id.b2b_order_general_pay).performClick()
        App.waitUntil { org.robolectric.Shadows.shadowOf(orders).peekNextStartedActivity() != null }
        val pay = started(orders)
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf(first), (pay.getSerializableExtra("orderResult") as OrderResult).orderNo)
        // On this path the extra orderFrom is set to general; the checkout path above does not
        // assert it.
        assertEquals("general", pay.getStringExtra("orderFrom"))
    }
}
