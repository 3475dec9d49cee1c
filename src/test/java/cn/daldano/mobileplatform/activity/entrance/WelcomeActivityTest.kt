package cn.daldano.mobileplatform.activity.entrance

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import stub.server.Data
import java.io.File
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

    @Test
    fun start_newerVersionListed_downloadsAndInstallsOrGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        // the installed app is older than the update the list gives it (213)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "cn.lianhua.mobileplatform"; versionCode = 212 })
        fun offer(): MaterialDialog {
            ShadowDialog.reset()
            Robolectric.buildActivity(WelcomeActivity::class.java).setup()
            App.waitUntil { ShadowDialog.getLatestDialog() != null }
            return (ShadowDialog.getLatestDialog() as MaterialDialog).also { assertEquals("应用有更新", it.titleView.text.toString()) }
        }

        offer().getActionButton(DialogAction.POSITIVE).performClick()
        var install: Intent? = null
        App.waitUntil { install = install ?: shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2.1.13.apk")
        assertEquals(file.path, install!!.data!!.path)
        assertEquals(Data.text("mobileplatform-2.1.13.apk"), file.readText())

        // 暂不更新: on to the saved login (none here: the login screen)
        offer().getActionButton(DialogAction.NEGATIVE).performClick()
        App.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
