/*
 * Opens the personal tab (index 3 when the user has an enterprise) and checks the user's names,
 * the enterprise, the funds and password pages, and two flows that confirm a dialog and then
 * restart. personal waits until the first-name view reads 三, and confirm taps a row and then the
 * positive button of the latest MaterialDialog. Logout and enterprise switching both end at
 * WelcomeActivity with the token removed. They differ in whether the key made of the user name
 * followed by enterpriseId survives.
 */
package cn.daldano.mobileplatform.fragment

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.entrance.LoginActivity
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import cn.daldano.mobileplatform.activity.entrance.WelcomeActivity
import cn.daldano.mobileplatform.activity.webshell.PureWebActivity
import cn.daldano.mobileplatform.activity.webshell.WebActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.github.pavlospt.roundedletterview.RoundedLetterView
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

/** The personal tab: the user, the web pages it opens, switching enterprise and logging out. */
@RunWith(RobolectricTestRunner::class)
class IndividualFragmentTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)

    @Before
    fun setUp() = Host.prepare()

    private fun personal(): MainActivity {
        val main = Host.startMain("zhangsan", "000005", "示例连锁超市")
        main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation).currentItem = 3
        // 张三 is split into 张 for the round letter and 三 for the first name. Waiting on 三 ensures
        // the user's data has been filled in.
        App.waitUntil { main.findViewById<TextView>(R.id.person_first_name)?.text?.toString() == "三" }
        return main
    }

    private fun confirm(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
    }

    /**
     * The password test passes a PureWebActivity here, so PureWebActivity is a WebActivity and
     * shares its web_view.
     */
    private fun url(page: WebActivity) = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun userAndWebPages() {
        val main = personal()
        assertEquals("张", main.findViewById<RoundedLetterView>(R.id.person_last_name).titleText)
        assertEquals("示例连锁超市", main.findViewById<TextView>(R.id.enterprise_name).text.toString())

        main.findViewById<View>(R.id.account_funds).performClick()
        val funds = Host.next(main, WebActivity::class.java)
        assertEquals("账户资金", funds.title)
        assertEquals("https://funds.example/tfb/account.html", url(funds))

        main.findViewById<View>(R.id.change_password).performClick()
        val password = Host.next(main, PureWebActivity::class.java)
        assertEquals("修改密码", password.title)
        assertEquals(View.GONE, password.findViewById<Toolbar>(R.id.web_toolbar).visibility)
        // The password page hides the toolbar and adds the user name as a query parameter.
        assertEquals("https://mobile.supplychain.example/common/changePassword.html?user=zhangsan", url(password))
    }

    @Test
    fun emptyNickname_blankName() {
        // qianjiu has an empty nickname, so both the round letter and the first-name view stay
        // blank.
        val main = Host.startMain("qianjiu", "000005", "示例连锁超市")
        main.findViewById<AHBottomNavigation>(R.id.main_bottom_navigation).currentItem = 3
        App.waitUntil { main.findViewById<RoundedLetterView>(R.id.person_last_name)?.titleText == "" }
        assertEquals("", main.findViewById<TextView>(R.id.person_first_name).text.toString())
    }

    @Test
    fun logout_backToStartKeepingUserAndEnterprise() {
        val main = personal()
        confirm(main, R.id.logout_wrapper)
        val welcome = Host.next(main, WelcomeActivity::class.java)
        assertTrue(main.isFinishing)
        assertNull(prefs.getString("token", null))
        // Logout keeps this per-user key, so zhangsan's enterprise 000005 is still saved after the
        // token is gone.
        assertEquals("000005", prefs.getString("zhangsanenterpriseId", null))
        // With no token left, WelcomeActivity goes on to LoginActivity.
        App.waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        Host.next(welcome, LoginActivity::class.java)
    }

    @Test
    fun switchEnterprise_backToStartForgettingEnterprise() {
        val main = personal()
        confirm(main, R.id.enterprise_switch)
        Host.next(main, WelcomeActivity::class.java)
        assertNull(prefs.getString("token", null))
        assertNull(prefs.getString("zhangsanenterpriseId", null))
    }
}
