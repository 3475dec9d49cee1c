/*
 * Walks the login screen through an empty user name, a wrong password and a correct one, then
 * through the enterprise choice. Each attempt builds a new LoginActivity and fills in its fields.
 * Results are read from the view tree, from toasts, from started activities and from the "login"
 * shared preferences. A correct first login stores a Bearer token and the user name, and the
 * chosen enterprise is kept under keys that start with the user name, so the second login skips
 * the choice.
 */
package cn.daldano.mobileplatform.activity.entrance

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.daldano.mobileplatform.Host
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.App

/** Login: checks the fields, the password on the server, then lets the user choose an enterprise (remembered). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // The bare App.server expression reads the property before Host.prepare() runs.
        App.server
        Host.prepare()
    }

    private fun login(user: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_cellphone_input).setText(user)
        login.findViewById<EditText>(R.id.login_password_input).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
        return login
    }

    /**
     * Collects the text of every TextView in the tree, depth first, so an inline error can be
     * found wherever the layout puts it.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun login_checksFieldsAndPassword_thenEnterpriseChosenAndRemembered() {
        val empty = login("", "123456")
        App.waitUntil { texts(empty.window.decorView).contains("请填写用户名") }
        assertNull(shadowOf(empty).peekNextStartedActivity())

        val wrong = login("zhangsan", "654321")
        App.waitUntil { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
        assertNull(shadowOf(wrong).peekNextStartedActivity())
        // A failed password leaves no token stored.
        assertNull(prefs.getString("token", null))

        val first = login("zhangsan", "123456")
        // This is a lambda, so the shown dialogs are read again on each call, and only
        // MaterialDialogs titled 选择企业 are counted.
        val choices = { ShadowDialog.getShownDialogs().filter { it is MaterialDialog && it.titleView.text.toString() == "选择企业" } }
        App.waitUntil { choices().isNotEmpty() }
        val choice = choices().last() as MaterialDialog
        val list = choice.recyclerView
        // The dialog's RecyclerView has no view holders until it is measured and laid out, and
        // without this step findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 is the second of the two enterprises, and its id and name are asserted below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        Host.next(first, MainActivity::class.java)
        assertTrue(prefs.getString("token", "")!!.matches(Regex("Bearer \\w+")))
        assertEquals("zhangsan", prefs.getString("user", null))
        // The enterprise keys are the user name followed by enterpriseId or enterpriseName.
        assertEquals("000007", prefs.getString("zhangsanenterpriseId", null))
        assertEquals("示例便利店", prefs.getString("zhangsanenterpriseName", null))

        // the next login remembers the enterprise: no choice, straight to the main screen
        val before = choices().size
        val second = login("zhangsan", "123456")
        App.waitUntil { shadowOf(second).peekNextStartedActivity() != null }
        Host.next(second, MainActivity::class.java)
        // The count of choice dialogs is unchanged, so the second login showed no new choice.
        assertEquals(before, choices().size)
        assertEquals("000007", prefs.getString("zhangsanenterpriseId", null))
    }
}
