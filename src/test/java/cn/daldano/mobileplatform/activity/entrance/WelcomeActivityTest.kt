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
    fun start_loginOrMainByTheSavedToken() {
        // no saved login: the login screen; the update list's entry for this app gave the funds page
        Host.next(start(), LoginActivity::class.java)
        assertEquals("https://funds.example/tfb/account.html", RuntimeEnvironment.getApplication()
                .getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", null))

        // a valid token: straight to the main screen
        App.loginAs("zhangsan", "000005", "示例连锁超市")
        Host.next(start(), MainActivity::class.java)

        // a token the server does not know: back to login
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("token", "Bearer 0000").commit()
        Host.next(start(), LoginActivity::class.java)
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
