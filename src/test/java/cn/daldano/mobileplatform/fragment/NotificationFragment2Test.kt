/*
 * Opens chenqi's notifications tab (index 1) and checks that the reload button appears once the
 * tab's WebView has loaded NOTICE_URL. The button is hidden while the screen shows its first tab.
 * One click on it makes exactly one reload call, as counted by the shadow WebView's
 * reloadInvocations.
 */
package cn.daldano.mobileplatform.fragment

import android.view.View
import android.webkit.WebView
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.App

/** The notifications tab: the notice page, reloaded by the toolbar's reload button shown on this tab only. */
@RunWith(RobolectricTestRunner::class)
class NotificationFragment2Test {
    @Test
    fun noticePageLoadsAndReloads() {
        Host.prepare()
        val main = Host.startMain("chenqi")
        val reload = main.findViewById<View>(R.id.main_fast_reload)
        // Hidden before the switch, because the screen opens on another tab.
        assertEquals(View.GONE, reload.visibility)
        main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation).currentItem = 1
        App.waitUntil { main.findViewById<WebView>(R.id.notification_web_view) != null }
        val web = shadowOf(main.findViewById<WebView>(R.id.notification_web_view))
        assertEquals(NotificationFragment2.NOTICE_URL, web.lastLoadedUrl)
        assertEquals(View.VISIBLE, reload.visibility)
        reload.performClick()
        assertEquals(1, web.reloadInvocations)
    }
}
