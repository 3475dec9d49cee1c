/*
 * Opens the contacts tab (index 2 when the user has an enterprise) and reads the names its
 * RecyclerView shows. The list is measured and laid out by hand, because rows only exist as
 * children once laid out. One test types a filter after the list has loaded. The other sends the
 * FILTER_CONTACTS local broadcast synchronously before the list's adapter is set and then types
 * the same filter. Both tests expect the same two names.
 */
package cn.daldano.mobileplatform.fragment

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.secondary.ContactDetailActivity
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.App

/** The contacts tab: the enterprise's colleagues by index letter, the filter, and a colleague's detail. */
@RunWith(RobolectricTestRunner::class)
class ContactFragmentTest {
    /**
     * The tall 1000x4000 layout gives rows room to be bound as children. Children without a
     * contact_name view are dropped by mapNotNull.
     */
    private fun names(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.contact_name)?.text?.toString() }
    }

    @Test
    fun colleaguesListedFilteredAndOpened() {
        Host.prepare()
        val main = Host.startMain("zhangsan", "000005", "示例连锁超市")
        main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation).currentItem = 2
        App.waitUntil { main.findViewById<RecyclerView>(R.id.contact_recycler_view)?.adapter != null }
        val list = main.findViewById<RecyclerView>(R.id.contact_recycler_view)
        assertEquals(listOf("李四", "王五", "张三", "周八"), names(list))

        main.findViewById<EditText>(R.id.main_contact_search).setText("zh")
        App.waitUntil { names(list) == listOf("张三", "周八") }

        // Child 2 opens 周八 even though only two names are listed, so the children include rows
        // that carry no contact_name.
        list.getChildAt(2).performClick()
        val detail = Host.next(main, ContactDetailActivity::class.java)
        assertEquals("周八", detail.findViewById<TextView>(R.id.contact_detail_name).text.toString())
        assertEquals("13700000004", detail.findViewById<TextView>(R.id.contact_detail_phone).text.toString())
    }

    @Test
    fun filterTypedBeforeTheListLoads() {
        Host.prepare()
        val main = Host.startMain("zhangsan", "000005", "示例连锁超市")
        main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation).currentItem = 2
        main.supportFragmentManager.executePendingTransactions()
        // the search field's filter reaches the list before the colleagues' answer does
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(Intent("FILTER_CONTACTS").putExtra("filters", "zh"))
        App.waitUntil { main.findViewById<RecyclerView>(R.id.contact_recycler_view)?.adapter != null }
        val list = main.findViewById<RecyclerView>(R.id.contact_recycler_view)
        // The same filter is typed after the adapter exists, and the result must match the first
        // test's filtered list.
        main.findViewById<EditText>(R.id.main_contact_search).setText("zh")
        App.waitUntil { names(list) == listOf("张三", "周八") }
    }
}
