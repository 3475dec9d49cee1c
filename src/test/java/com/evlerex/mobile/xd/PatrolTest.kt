/*
 * Covers the xd entry screens: the home with the user's name, punching in and out at a shop, and
 * the start button of the patrol home. Screens are reached through router paths, and Xd.next picks
 * up the intent each tap starts. The punch flow writes the chosen shop and its times into
 * XdGlobalDefines, and later screens read them from there. This shared state is cleared before
 * each test, so one test's shop does not carry into the next.
 */
package com.evlerex.mobile.xd

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.xd.activity.MainActivity
import com.evlerex.mobile.xd.activity.PunchActivity
import com.evlerex.mobile.xd.activity.SelectShopActivity
import com.evlerex.mobile.xd.activity.SelectShopActivity2
import com.evlerex.mobile.xd.activity.ShopPatrolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.App

@RunWith(RobolectricTestRunner::class)
class PatrolTest {
    @Before
    fun setUp() {
        Xd.login()
        // currentShop is static state read by the punch and patrol screens; leaving it set would
        // skip the shop choice.
        XdGlobalDefines.currentShop = null
    }

    /** J1: the xd entry (/xd/main) shows the home with the user's name, and the patrol tile opens the patrol home. */
    @Test
    fun homeOpensPatrol() {
        val intent = Xd.route("/xd/main")
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val home = Xd.open<MainActivity>(intent)
        // The nick name reaching the global shows that the home loaded the user from the server.
        App.waitUntil { XdGlobalDefines.nickName == "张三" }
        Xd.touch(home.findViewById(R.id.xd_xundian))
        assertEquals(ShopPatrolActivity::class.java.name, Xd.next().component!!.className)
    }

    /** J2: choose a shop, punch in (time on the server), then punch out (leave time on the server). */
    @Test
    fun punchInAndOut() {
        val home = Xd.open<MainActivity>(Xd.route("/xd/main"))
        Xd.touch(home.findViewById(R.id.xd_daka))
        val punch = Xd.open<PunchActivity>(Xd.next())
        Xd.locate()
        // Picking the shop needs a position, so the test waits until the location reaches the
        // global.
        App.waitUntil { XdGlobalDefines.latitude != null }
        punch.findViewById<View>(R.id.xd_select_shop).performClick()
        val select = Xd.open<SelectShopActivity2>(Xd.next())
        val list = select.findViewById<RecyclerView>(R.id.xd_select_shop_list)
        App.waitUntil { list.adapter!!.itemCount == 3 }
        // Measuring and laying out the list creates its rows, so Xd.find can reach the shop name.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        Xd.touch(Xd.find(list, "人民广场店")!!.parent as View)
        assertEquals("S001", XdGlobalDefines.currentShop!!.id)

        // A new punch screen reads the chosen shop from the global, so its button now punches in
        // there.
        val punch2 = Xd.open<PunchActivity>(android.content.Intent(Xd.app, PunchActivity::class.java))
        App.waitUntil { XdGlobalDefines.latitude != null }
        punch2.findViewById<View>(R.id.xd_shop_punch_layout_btn).performClick()
        App.waitUntil { XdGlobalDefines.currentShop!!.enterTime != null }
        // An empty storId asks the server for this user's signed stores; the only sign-in is at
        // index 0.
        val mine = Xd.server("/xd/api/sign/stores", "storId" to "") as JSONArray
        val sign = mine.getJSONObject(0)
        assertEquals("S001", sign.getString("id"))
        assertNotNull(sign.getString("enterTime"))
        // fastjson's getString gives null for a missing key, so exitTime is still absent after the
        // punch-in.
        assertNull(sign.getString("exitTime"))

        val punch3 = Xd.open<PunchActivity>(android.content.Intent(Xd.app, PunchActivity::class.java))
        punch3.findViewById<View>(R.id.xd_shop_punch_layout_btn).performClick()
        App.waitUntil { punch3.isFinishing }
        val after = (Xd.server("/xd/api/sign/stores", "storId" to "") as JSONArray).getJSONObject(0)
        assertNotNull(after.getString("exitTime"))
    }

    /** J4: opened before any punch-in, then punched in, the start button asks for the store to patrol. */
    @Test
    fun startAfterPunchPicksStore() {
        // wangwu starts with no punch-in, so the button first shows the punch-first label.
        Xd.login("wangwu")
        val home = Xd.open<ShopPatrolActivity>(Xd.route("/xd/shopPatrol"))
        val start = home.findViewById<Button>(R.id.start)
        App.waitUntil { start.text == "请先打卡再巡店" && home.findViewById<TextView>(R.id.xd_template_view).text.isNotEmpty() }
        // The sign-in is made on the server after the screen has loaded, so the click below has to
        // check it again and go to the store picker.
        Xd.server("/xd/api/sign/in", "signType" to "001", "storId" to "S001", "posInfo" to "(121.47,31.23)", "remark" to "")
        start.performClick()
        App.waitUntil { org.robolectric.Shadows.shadowOf(Xd.app).peekNextStartedActivity() != null }
        assertEquals(SelectShopActivity::class.java.name, Xd.next().component!!.className)
    }
}
