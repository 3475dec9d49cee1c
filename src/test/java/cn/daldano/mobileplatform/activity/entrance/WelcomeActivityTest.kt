package cn.daldano.mobileplatform.activity.entrance

import android.content.Context
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.App

/** The start: the launcher checks the update list, then the saved login, and opens login or the main screen. */
@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Before
    fun setUp() {
        App.server
        Host.prepare()
    }

    private fun start(): WelcomeActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        App.waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        return welcome
    }

    @Test
    fun noSavedLogin_showsLogin() {
        val welcome = start()
        Host.next(welcome, LoginActivity::class.java)
        // the update list's entry for this app gave the funds page
        assertEquals("https://funds.example/tfb/account.html", RuntimeEnvironment.getApplication()
                .getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", null))
    }

    @Test
    fun validToken_opensMain() {
        App.loginAs("zhangsan", "000005", "示例连锁超市")
        Host.next(start(), MainActivity::class.java)
    }

    @Test
    fun unknownToken_backToLogin() {
        App.loginAs("zhangsan")
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("token", "Bearer 0000").commit()
        Host.next(start(), LoginActivity::class.java)
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
