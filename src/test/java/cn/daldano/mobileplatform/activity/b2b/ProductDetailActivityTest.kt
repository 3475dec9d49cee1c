/*
 * Checks the product detail screen, opened with a productCode extra. It loads the product's fields
 * from the server and enables the unit field once the product is loaded, here for a product sold
 * by the unit. Typed units go to the server cart through the add button, and a count over the
 * limit clears the field and disables the button.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.cart
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.App

/** Product detail (a product row's tap, extra productCode): the product's fields, then units into the cart. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {

    @Test
    fun showsTheProductAndAddsTheTypedUnits() {
        val token = App.loginAs("b2b-detail")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("productCode", "P2001")
        val detail = launch(ProductDetailActivity::class.java, intent)
        val name = detail.findViewById<TextView>(R.id.b2b_product_detail_name)
        // The name showing is the sign that loading has finished, so the other fields are read
        // straight after it.
        App.waitUntil { name.text.toString() == "牛奶巧克力 100g" }
        assertEquals("6900000000042", detail.findViewById<TextView>(R.id.b2b_product_detail_barcode).text.toString())
        assertEquals("可可乐园", detail.findViewById<TextView>(R.id.b2b_product_detail_brand).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.b2b_product_detail_tags_wrapper).visibility)
        assertEquals(2, detail.imgAdapter!!.itemCount) // the 4th and 9th of 9 pictures

        val units = detail.findViewById<EditText>(R.id.input_product_qty_s)
        assertEquals(true, units.isEnabled) // sold by the unit
        // The typed 5 goes in as 5 units, not as boxes, since this product is sold by the unit.
        units.setText("5")
        detail.findViewById<View>(R.id.b2b_product_add_to_cart).performClick()
        App.waitUntil { toasted("成功加入购物车") }
        assertEquals(listOf("P2001[V01] x 5"), cart(token))
    }

    @Test
    fun aUnitCountBeyondTheLimitIsRefused() {
        App.loginAs("b2b-detail-limit")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("productCode", "P2001")
        val detail = launch(ProductDetailActivity::class.java, intent)
        val units = detail.findViewById<EditText>(R.id.input_product_qty_s)
        // The unit field stays disabled until the product has loaded, so the test waits on its
        // enabled state.
        App.waitUntil { units.isEnabled }
        units.setText("12345678901")
        assertEquals(true, toasted("加入购物车数量不能大于一百万"))
        assertEquals("", units.text.toString())
        // With the field emptied the add button is disabled, so neither an oversized count nor an
        // empty one can be sent.
        assertEquals(false, detail.findViewById<View>(R.id.b2b_product_add_to_cart).isEnabled)
    }
}
