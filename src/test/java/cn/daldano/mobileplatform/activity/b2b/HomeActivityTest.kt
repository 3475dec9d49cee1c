/*
 * Covers the mall home screen and the category browser it opens. Both load a three-level category
 * tree and a product list from the server. Tapping a top category inserts its sub-categories into
 * the same list right after it, and tapping a sub-category fills a third list and narrows the
 * products. Each product row's add button puts one box in the cart and asks for a vendor through a
 * dialog when the product has more than one. The last test checks that the search box, the cart
 * icon and the scan button each start the matching screen.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.cart
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.row
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.started
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.texts
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import cn.daldano.mobileplatform.activity.b2b.secondary.SearchActivity
import cn.daldano.mobileplatform.fragment.SelectVendorDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.App

/** Mall home (IndexFragment's b2b tile): categories, a category's products, one box of each into the cart. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun browsesCategoriesAndAddsBoxesChoosingTheVendor() {
        val token = App.loginAs("b2b-home")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()
        val cate12 = home.findViewById<RecyclerView>(R.id.b2b_recycler_cate_1_2)
        val items = home.findViewById<RecyclerView>(R.id.b2b_recycler_item)
        // The product list ends with a load-more row, so 12 items are every product plus that row,
        // and texts below reads names only from the product rows.
        App.waitUntil { home.categorys.size == 4 && items.adapter!!.itemCount == 12 } // every product, then 加载更多
        assertEquals(listOf("生鲜果蔬", "休闲食品", "饮料酒水", "日化用品"), texts(cate12, R.id.adapter_b2b_categroy_name_1))

        row(cate12, 1).performClick() // 休闲食品
        // The four top categories plus the two inserted sub-categories make 6 entries, which is
        // why position 2 below is the first sub-category.
        App.waitUntil { home.adapter12!!.itemCount == 6 && items.adapter!!.itemCount == 6 }
        row(cate12, 2).performClick() // its first sub-category, 饼干糕点
        // Four items are the three products plus the trailing load-more row.
        App.waitUntil { home.adapter3!!.itemCount == 2 && items.adapter!!.itemCount == 4 }
        assertEquals(listOf("苏打饼干 400g", "夹心饼干 200g", "海绵蛋糕 6枚"),
            texts(items, R.id.b2b_item_name))

        row(items, 0).findViewById<android.view.View>(R.id.b2b_item_add).performClick()
        App.waitUntil { toasted("成功加入购物车") }
        // One tap adds one whole box, which for P1001 is 12 units.
        assertEquals(listOf("P1001[V01] x 12"), cart(token))

        // the second product has two vendors: the dialog asks for one
        row(items, 1).findViewById<android.view.View>(R.id.b2b_item_add).performClick()
        // The vendor choice is a SelectVendorDialog added under this fixed tag, and the wait polls
        // the fragment manager until it is there.
        App.waitUntil { home.supportFragmentManager.findFragmentByTag("FastActivityDIALOG_MESSAGE") != null }
        val dialog = (home.supportFragmentManager.findFragmentByTag("FastActivityDIALOG_MESSAGE") as SelectVendorDialog).dialog as AlertDialog
        assertEquals(2, dialog.listView.adapter.count)
        // Position 1 picks the second vendor, V02, whose box holds 24 units.
        dialog.listView.performItemClick(null, 1, 1)
        App.waitUntil { cart(token).size == 2 }
        assertEquals(listOf("P1001[V01] x 12", "P1002[V02] x 24"), cart(token))

        row(home.findViewById(R.id.b2b_recycler_cate_3), 1).performClick() // 蛋糕, after a short page
        // The short page holds one product and its trailing row, so there are 2 items.
        App.waitUntil { items.adapter!!.itemCount == 2 }
        assertEquals(listOf("海绵蛋糕 6枚"), texts(items, R.id.b2b_item_name))
    }

    @Test
    fun drawerOpensTheCategoryBrowserWhichAddsABox() {
        val token = App.loginAs("b2b-category")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()
        // Drawer position 2 is the category entry; the activity it starts is read back with
        // started and then launched by hand.
        home.drawer.setSelection(2) // 商品分类
        val intent = started(home)
        assertEquals(CategoryActivity::class.java.name, intent.component!!.className)
        val category = launch(CategoryActivity::class.java, intent)
        val cate12 = category.findViewById<RecyclerView>(R.id.b2b_recycler_cate_1_2)
        val items = category.findViewById<RecyclerView>(R.id.b2b_recycler_item)
        App.waitUntil { category.categorys.size == 4 && items.adapter!!.itemCount == 12 }
        row(cate12, 2).performClick() // 饮料酒水
        // The same insertion happens as on the home screen: 4 top categories and 2 sub-categories,
        // so position 3 is the first sub-category of the category at position 2.
        App.waitUntil { category.adapter12!!.itemCount == 6 && items.adapter!!.itemCount == 3 }
        row(cate12, 3).performClick() // 饮用水
        App.waitUntil { category.adapter3!!.itemCount == 2 && items.adapter!!.itemCount == 2 }
        assertEquals(listOf("矿泉水 550ml"), texts(items, R.id.b2b_item_name))
        row(items, 0).findViewById<android.view.View>(R.id.b2b_item_add).performClick()
        App.waitUntil { toasted("成功加入购物车") }
        assertEquals(listOf("P3001[V03] x 24"), cart(token))
        row(category.findViewById(R.id.b2b_recycler_cate_3), 1).performClick() // 纯净水: none
        // An empty result has no trailing row either, which leaves 0 items.
        App.waitUntil { items.adapter!!.itemCount == 0 }
    }

    @Test
    fun searchBoxCartIconAndScanButtonOpenTheirScreens() {
        App.loginAs("b2b-home-links")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()
        val search = home.findViewById<android.widget.EditText>(R.id.b2b_toolbar_search)
        search.setText("可乐")
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // Each started call is checked right after its tap, so every intent is matched to the view
        // that launched it.
        val searching = started(home)
        assertEquals(SearchActivity::class.java.name, searching.component!!.className)
        assertEquals("可乐", searching.getStringExtra("searchContent"))
        home.findViewById<android.view.View>(R.id.b2b_toolbar_cart).performClick()
        assertEquals(CartActivity::class.java.name, started(home).component!!.className)
        home.findViewById<android.view.View>(R.id.b2b_fab).performClick()
        assertEquals(FastActivity::class.java.name, started(home).component!!.className)
    }
}
