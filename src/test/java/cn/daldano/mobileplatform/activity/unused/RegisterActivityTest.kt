/*
 * Runs registration from the login screen twice against the stub server. The first run uses
 * zhangsan, a name the server already holds. The second uses a new name, and that account then
 * logs in from the same login screen. The register helper fills the same nickname and matching
 * passwords each time, so only the user name differs between the two runs.
 */
package cn.daldano.mobileplatform.activity.unused

import android.view.View
import android.widget.EditText
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.entrance.LoginActivity
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.App

/** Register from the login screen: a new account that can log in; a taken name is refused. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    private fun register(login: LoginActivity, user: String): RegisterActivity {
        login.findViewById<View>(R.id.login_register).performClick()
        val register = Host.next(login, RegisterActivity::class.java)
        register.findViewById<EditText>(R.id.register_user).setText(user)
        register.findViewById<EditText>(R.id.register_nickname).setText("孙九")
        register.findViewById<EditText>(R.id.register_password).setText("sunjiu9")
        register.findViewById<EditText>(R.id.register_confirm).setText("sunjiu9")
        register.findViewById<View>(R.id.register_button).performClick()
        return register
    }

    @Test
    fun newAccountLogsIn_takenNameRefused() {
        App.server
        Host.prepare()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val taken = register(login, "zhangsan")
        // A refused registration leaves RegisterActivity open. A successful one is shown by the
        // activity finishing, which returns to the login screen reused below.
        App.waitUntil { ShadowToast.getTextOfLatestToast() == "用户名已存在" }
        assertFalse(taken.isFinishing)

        val done = register(login, "sunjiu")
        App.waitUntil { done.isFinishing }
        // These are the credentials just registered, so reaching MainActivity shows the server
        // stored the new account.
        login.findViewById<EditText>(R.id.login_cellphone_input).setText("sunjiu")
        login.findViewById<EditText>(R.id.login_password_input).setText("sunjiu9")
        login.findViewById<View>(R.id.login_button).performClick()
        App.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
