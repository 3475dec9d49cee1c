/*
 * Drives MainActivity, started through Host.startMain or directly with Robolectric, and checks the
 * tab count of the bottom navigation. That count depends on whether the user logs in with an
 * enterprise. It also checks the local service that appears in GlobalDefines.tzService, the
 * DownloadCompleteReceiver registration, and the scan button. The recreation test makes sure that
 * rebuilding the activity leaves exactly one receiver and one service binding. The first test
 * follows the scan button into ScanActivity and hands a code straight to its ZXingView.
 */
package cn.daldano.mobileplatform.activity.foundation

import android.app.DownloadManager
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.secondary.ScanActivity
import cn.daldano.mobileplatform.broadcastReceiver.DownloadCompleteReceiver
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.evlerex.mobile.common.service.GlobalDefines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.App

/** The main screen: tabs by enterprise, the bound local service, the download listener and the scanner. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        Host.prepare()
        // Clearing tzService before each test means the later waits for a non-null value can only
        // end because this test's MainActivity bound the service.
        GlobalDefines.setTzService(null)
    }

    @Test
    fun withEnterprise_fourTabs_serviceBound_scanShowsCode() {
        val main = Host.startMain("zhangsan", "000005", "示例连锁超市")
        assertEquals(4, main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation).itemsCount)
        App.waitUntil { GlobalDefines.tzService != null }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.any {
            it.broadcastReceiver is DownloadCompleteReceiver && it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        })

        main.findViewById<View>(R.id.normal_scan).performClick()
        val scan = Host.next(main, ScanActivity::class.java)
        scan.findViewById<ZXingView>(R.id.scan_qrcode_view).deliverCode("6901234567892")
        assertEquals("6901234567892", scan.findViewById<TextView>(R.id.scan_result).text.toString())
    }

    @Test
    fun recreated_oneDownloadListenerAndOneBinding() {
        App.loginAs("zhangsan", "000005", "示例连锁超市")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        App.waitUntil { GlobalDefines.tzService != null }
        // recreate tears the activity down and builds it again, so the counts below show that the
        // old receiver and connection were released rather than added to.
        main.recreate()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(1, app.registeredReceivers.count { it.broadcastReceiver is DownloadCompleteReceiver })
        assertEquals(1, app.boundServiceConnections.size)
    }

    @Test
    fun withoutEnterprise_threeTabsLastIsPersonal() {
        // With no enterprise argument there are three tabs, and index 2 is the personal tab,
        // recognised by its logout row becoming shown.
        val main = Host.startMain("chenqi")
        val nav = main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation)
        assertEquals(3, nav.itemsCount)
        nav.currentItem = 2
        App.waitUntil { main.findViewById<View>(R.id.logout_wrapper)?.isShown == true }
    }
}
