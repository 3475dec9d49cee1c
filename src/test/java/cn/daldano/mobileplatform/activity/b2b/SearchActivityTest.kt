/*
 * Tests the search screen, opened with a searchContent extra. It queries the server for the
 * keyword and also loads the filter options into productFilters. The filter drawer's fields narrow
 * the results when applied, and a tap on a result card opens a quantity dialog whose positive
 * button adds that amount to the server cart. A product with several vendors goes in from its
 * default vendor without any question.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.cart
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.row
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.texts
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import cn.daldano.mobileplatform.activity.b2b.secondary.SearchActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testsupport.App

/** Search (mall home's search box, extra searchContent): keyword, a filter that narrows, a row into the cart. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /** Taps the first result and adds [qty] from its quantity dialog; waits for the cart's answer. */
    private fun addFirstRow(list: RecyclerView, qty: String) {
        row(list, 0).findViewById<android.view.View>(R.id.b2b_product_search_card).performClick()
        // The dialog is read straight after the tap, so it must already be showing; the quantity
        // goes into the unit field of its custom view.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<EditText>(R.id.input_product_qty_s).setText(qty)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        App.waitUntil { toasted("成功加入购物车") }
    }

    @Test
    fun keywordFindsProductsFilterNarrowsAndARowGoesInTheCart() {
        val token = App.loginAs("b2b-search")
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("searchContent", "饼干")
        val search = launch(SearchActivity::class.java, intent)
        val list = search.findViewById<RecyclerView>(R.id.b2b_product_search_recycler_view)
        // The test also waits for productFilters, so the drawer has its options before the origin
        // is typed.
        App.waitUntil { list.adapter!!.itemCount == 2 && search.productFilters != null }
        assertEquals(listOf("苏打饼干 400g", "夹心饼干 200g"), texts(list, R.id.b2b_product_search_name))

        // the filter drawer: made in 上海
        search.findViewById<EditText>(R.id.b2b_product_search_origin_name).setText("上海")
        search.findViewById<android.view.View>(R.id.b2b_product_search_apply).performClick()
        // Only one of the two biscuits is made in 上海.
        App.waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("苏打饼干 400g"), texts(list, R.id.b2b_product_search_name))

        addFirstRow(list, "3")
        assertEquals(listOf("P1001[V01] x 3"), cart(token))
        // Reaching the end of the list asks for another page, and the empty answer shows this
        // toast; it can come after the add, so it is waited for last.
        App.waitUntil { toasted("没有更多符合筛选条件的数据") } // the list's next page, asked at its end, answers here
    }

    @Test
    fun aProductOfTwoVendorsGoesInTheCartFromItsDefaultVendor() {
        val token = App.loginAs("b2b-search-vendors")
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("searchContent", "可乐 330ml")
        val list = launch(SearchActivity::class.java, intent).findViewById<RecyclerView>(R.id.b2b_product_search_recycler_view)
        // The two-vendor product comes back as a single result.
        App.waitUntil { list.adapter!!.itemCount == 1 }
        addFirstRow(list, "6")
        // The cart line carries V03, the default vendor, with the 6 typed units.
        assertEquals(listOf("P3002[V03] x 6"), cart(token))
    }
}
