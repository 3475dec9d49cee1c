/*
 * Starts the main screen for two users. One user's menu grants reports and store patrol; the other
 * user's menu does not. The test then taps the index tiles. The fragment stores the menus and
 * appTree strings in the login preferences, so each test first waits for those to be non-empty. A
 * granted tile has alpha 1 and an inert one 0.3, and an inert tile starts nothing. Taps are
 * checked through the intents started by the activity or the application, and web tiles through
 * the URL last loaded into their WebView.
 */
package cn.daldano.mobileplatform.fragment

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.HomeActivity
import cn.daldano.mobileplatform.activity.webshell.ChartActivity
import cn.daldano.mobileplatform.activity.webshell.WebActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.evlerex.mobile.md.activity.MdMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.App
import testsupport.Routes

/** The index tab: the user's menu and app tree from the server, and the tiles they enable. */
@RunWith(RobolectricTestRunner::class)
class IndexFragmentTest {
    /**
     * A getter re-reads the preferences on each access, so every call sees the current test's
     * application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        Host.prepare()
        Routes.register()
    }

    @Test
    fun grantedTilesOpenTheirScreens() {
        val main = Host.startMain("zhangsan", "000005", "示例连锁超市")
        // Both keys default to the empty string here, so the wait ends only once both answers have
        // been saved.
        App.waitUntil { prefs.getString("menus", "") != "" && prefs.getString("appTree", "") != "" }
        // md's tiles look their permission ids up in the stored app tree
        assertTrue(prefs.getString("appTree", "")!!.contains("\"19052933624983642451968\""))
        for (id in listOf(R.id.index_b2b, R.id.shouhuo, R.id.index_order, R.id.index_chart, R.id.index_xd)) {
            assertEquals(1f, main.findViewById<View>(id).alpha)
        }
        main.findViewById<View>(R.id.index_b2b).performClick()
        // nextStartedActivity removes the intent it returns, so each later check reads the intent
        // of its own tap.
        assertEquals(HomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.shouhuo).performClick()
        assertEquals(MdMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // store patrol goes through ARouter's /xd/main, started from the application
        main.findViewById<View>(R.id.index_xd).performClick()
        assertEquals(com.evlerex.mobile.xd.activity.MainActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        main.findViewById<View>(R.id.index_order).performClick()
        val order = Host.next(main, WebActivity::class.java)
        assertEquals("供应链订单跟踪", order.title)
        assertEquals("http://supply.example/vscm/vscm/poList/",
                shadowOf(order.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        main.findViewById<View>(R.id.index_chart).performClick()
        // The chart tile opens a list of reports in a MaterialDialog instead of a screen, and the
        // latest dialog is that list.
        val reports = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("数据报表", reports.titleView.text.toString())
        val list = reports.recyclerView
        // The dialog's list has no size until it is measured and laid out. Until then,
        // findViewHolderForAdapterPosition returns null and the !! below would throw.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(3, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val daily = Host.next(main, ChartActivity::class.java)
        assertEquals("销售日报", daily.title)
        // Row 1 opens its chart with the toolbar shown. Row 0 below hides the toolbar and appends
        // the saved login token to its URL.
        assertEquals(View.VISIBLE, daily.findViewById<Toolbar>(R.id.web_toolbar).visibility)
        assertEquals("http://reports.example/daily/sales.html", shadowOf(daily.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        main.findViewById<View>(R.id.index_chart).performClick()
        val again = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        again.measure(0, 0)
        again.layout(0, 0, 1000, 1000)
        again.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val center = Host.next(main, ChartActivity::class.java)
        assertEquals(View.GONE, center.findViewById<Toolbar>(R.id.web_toolbar).visibility)
        assertEquals("http://reports.example/demo/mobile.html?token=" + prefs.getString("token", ""),
                shadowOf(center.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun menuWithoutReportsOrPatrol_thoseTilesStayInert() {
        val main = Host.startMain("lisi", "000005", "示例连锁超市")
        App.waitUntil { prefs.getString("menus", "") != "" }
        assertEquals(1f, main.findViewById<View>(R.id.shouhuo).alpha)
        for (id in listOf(R.id.index_chart, R.id.index_xd)) {
            assertEquals(0.3f, main.findViewById<View>(id).alpha, 0.01f)
            main.findViewById<View>(id).performClick()
        }
        App.waitUntil { true }
        assertNull(shadowOf(main).nextStartedActivity)
        // getShownDialogs covers every dialog of the test, not only the latest, so neither tap
        // produced the report list.
        assertTrue(ShadowDialog.getShownDialogs().none { it is MaterialDialog && it.titleView.text.toString() == "数据报表" })
    }
}
