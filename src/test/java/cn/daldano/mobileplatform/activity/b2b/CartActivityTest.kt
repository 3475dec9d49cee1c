/*
 * Drives the cart screen against the test server. Each test logs in its own user, seeds that
 * user's cart with put, launches CartActivity and waits on the displayed total before touching any
 * row, because rows are only usable once the cart has loaded. Server-side effects are read back
 * through cart(token), whose lines take the form "code[vendor] x quantity".
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.cart
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.put
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.row
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testsupport.App

/** Cart (mall home's cart icon): lines and total, a box more, a line unselected, a line deleted, checkout of an empty cart. */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    @Test
    fun totalFollowsQuantityAndSelectionAndDeleteReachesTheServer() {
        val token = App.loginAs("b2b-cart")
        put(token, "P1001", 12) // 12 x 8.50 = 102.00
        put(token, "P3001", 48) // 48 x 1.50 = 72.00
        val cartScreen = launch(CartActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        val total = cartScreen.findViewById<TextView>(R.id.b2b_cart_qty_total)
        val list = cartScreen.findViewById<RecyclerView>(R.id.b2b_cart_recycler_view)
        App.waitUntil { total.text.toString() == "¥174.00" }
        // Position 0 is the header and the last position is the footer, so the product lines sit
        // at positions 1 and 2 in the order they were put.
        assertEquals(4, list.adapter!!.itemCount) // header, two lines, footer

        // One more box takes P1001 from 12 to 24 units: 24 x 8.50 = 204.00, and adding the water's
        // 72.00 gives 276.00.
        row(list, 1).findViewById<View>(R.id.b2b_cart_add_m_button).performClick() // one more box of 12
        App.waitUntil { total.text.toString() == "¥276.00" }
        row(list, 2).findViewById<View>(R.id.b2b_cart_check_single).performClick() // unselect the water
        // With the water unselected only P1001 counts: 276.00 - 72.00 = 204.00.
        App.waitUntil { total.text.toString() == "¥204.00" }

        row(list, 2).findViewById<View>(R.id.b2b_cart_delete_button).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        App.waitUntil { cart(token).size == 1 }
        assertEquals(listOf("P1001[V01] x 24"), cart(token))
    }

    @Test
    fun aPlusTapOnAnEmptiedBoxCountIsRefused() {
        val token = App.loginAs("b2b-cart-empty")
        put(token, "P1001", 12)
        val cartScreen = launch(CartActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        val total = cartScreen.findViewById<TextView>(R.id.b2b_cart_qty_total)
        App.waitUntil { total.text.toString() == "¥102.00" }
        val line = row(cartScreen.findViewById(R.id.b2b_cart_recycler_view), 1)
        // The box count is cleared before the plus tap, so the increment has no number to add to
        // and a toast refuses it.
        line.findViewById<EditText>(R.id.b2b_cart_qty_m_input).setText("")
        line.findViewById<View>(R.id.b2b_cart_add_m_button).performClick()
        assertEquals(true, toasted("不能为空"))
        line.findViewById<EditText>(R.id.b2b_cart_qty_o_input).setText("0") // singles typed beside the empty box count
        // The server still holds the original 12, so neither the refused tap nor the singles edit
        // reached the cart.
        assertEquals(listOf("P1001[V01] x 12"), cart(token))
    }

    @Test
    fun checkoutOfAnEmptyCartSaysNothingIsSelected() {
        App.loginAs("b2b-cart-none")
        val cartScreen = launch(CartActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        // With nothing put, the loaded cart is empty and the screen says so by itself, and the
        // checkout tap must then refuse because no line is selected.
        App.waitUntil { toasted("你的购物车是空的!") }
        cartScreen.findViewById<View>(R.id.b2b_cart_checkout).performClick()
        assertEquals(true, toasted("没有选中的商品"))
    }
}
