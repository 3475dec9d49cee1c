/*
 * Drives the ly screens against the LyApi and MdApi stub servers. Every test logs in as ly-user of
 * E01 and, apart from the store-list test, picks a store by name before opening a task screen.
 * Expected numbers are never written out: count reads the server's live task list by store, type
 * and status, so assertions follow what the stub holds, including its state after a pickup code is
 * accepted. Activities are started by hand with Robolectric from the intents earlier screens
 * emitted. next waits for such an intent, and row lays a list out before reading a row. Dialogs
 * are found by their fragment tags. Scanning is simulated by delivering a code to a ZXingView and
 * passing the camera's result back to the screen that asked for it.
 */
package com.evlerex.mobile.ly

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.ly.activity.LyCameraV3Activity
import com.evlerex.mobile.ly.activity.LyMainActivity
import com.evlerex.mobile.ly.activity.LyManagerActivity
import com.evlerex.mobile.ly.activity.LyStoreActivity
import com.evlerex.mobile.ly.activity.LyTask10Activity
import com.evlerex.mobile.ly.activity.LyTask60Activity
import com.evlerex.mobile.ly.activity.LyTasksPanelActivity
import com.evlerex.mobile.ly.dialog.MessageDialogDouble
import com.evlerex.mobile.ly.dialog.ScanDialogDouble
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.LyApi
import stub.server.MdApi
import testsupport.App

/** The ly screens: store choice, dashboard, management and dispatch panel, pickup tasks, type-10 tasks, scanner. */
@RunWith(RobolectricTestRunner::class)
class LyTasksTest {
    /**
     * Captured once per test instance, and JUnit creates a new instance for each test.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Lays the list out and returns the view of row [i]. */
    private fun RecyclerView.row(i: Int): View {
        // Exact 1080x8000 specs give the rows room to be laid out. Without measure and layout the
        // holder lookup returns null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Index 1 of the location array is the y coordinate, which the dashboard test adds to a view's
     * height to check that the view ends inside the window.
     */
    private fun View.getLocationOnScreenY() = IntArray(2).also { getLocationOnScreen(it) }[1]

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun next(a: Activity): Intent {
        var i: Intent? = null
        // Keeps the first intent found, because nextStartedActivity removes it from the queue and
        // a later poll would return null.
        App.waitUntil { i = i ?: shadowOf(a).nextStartedActivity; i != null }
        return i!!
    }

    /** Tasks of the store by type and status, as the server holds them now. */
    private fun count(store: String, type: String, status: String) = LyApi.state.getJSONArray("tasks")
            .count { (it as JSONObject).getString("storId") == store && it.getString("task_type") == type && it.getString("task_status") == status }

    /** Logs in, opens the store list as the host does and picks the store named [name]; the dashboard intent. */
    private fun chooseStore(name: String): Intent {
        App.loginAs("ly-user", "E01")
        val store = start(LyStoreActivity::class.java)
        val list = store.findViewById<RecyclerView>(R.id.ly_store_list)
        App.waitUntil { list.adapter!!.itemCount > 0 }
        // Stores are matched by their shown name rather than by position.
        val pos = (0 until list.adapter!!.itemCount).first { text(list.row(it), R.id.ly_textview) == name }
        list.row(pos).performClick()
        return next(store)
    }

    private fun pickupScreen(): LyTask60Activity {
        chooseStore("一号店")
        val task60 = start(LyTask60Activity::class.java)
        val list = task60.findViewById<RecyclerView>(R.id.ly_task60_recyclerview)
        // Waits both for the list to match the S001 type-60 status-10 count and for the loading
        // dialog to close, so the taps that follow reach a loaded screen.
        App.waitUntil { list.adapter!!.itemCount == count("S001", "60", "10") && !task60.loadingDialog!!.isShowing }
        return task60
    }

    private fun scanDialog(a: AppCompatActivity): ScanDialogDouble? =
            a.supportFragmentManager.findFragmentByTag("DIALOG_BASE_SCAN_LY") as ScanDialogDouble?

    /** Taps the first task row and confirms [code] in the pickup code dialog; the task's id. */
    private fun enterCode(task60: LyTask60Activity, code: (String) -> String): String {
        val list = task60.findViewById<RecyclerView>(R.id.ly_task60_recyclerview)
        // The row shows the order number after the 中台单号： label. Stripping the label gives the
        // so_no used to find the task and its code in LyApi's state.
        val soNo = text(list.row(0), R.id.ly_assign_60_so_no).removePrefix("中台单号：")
        val task = LyApi.state.getJSONArray("tasks").map { it as JSONObject }.first { it.getString("so_no") == soNo }
        list.row(0).performClick()
        App.waitUntil { scanDialog(task60)?.view != null }
        val dialog = scanDialog(task60)!!.view!!
        // code maps the task's real verify code to the text typed: unchanged for the right code,
        // or with a leading 0 for a wrong one.
        dialog.findViewById<EditText>(R.id.ly_edittext).setText(code(task.getString("vertify_code")))
        dialog.findViewById<View>(R.id.ly_dialog_confirm).performClick()
        return task.getString("task_id")
    }

    @Test
    fun storeListFiltersByNameAndPickingAStoreOpensTheDashboard() {
        App.loginAs("ly-user", "E01")
        val store = start(LyStoreActivity::class.java)
        val list = store.findViewById<RecyclerView>(R.id.ly_store_list)
        App.waitUntil { list.adapter!!.itemCount > 0 }
        // Before filtering, the list shows as many stores as MdApi holds.
        assertEquals(MdApi.state.getJSONArray("stores").size, list.adapter!!.itemCount)

        store.findViewById<EditText>(R.id.ly_ed_store_name).setText("二号")
        store.findViewById<View>(R.id.ly_btn_search_store_name).performClick()
        // The count is checked right after the click with no wait, so the name filter runs on the
        // list already loaded.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("二号店", text(list.row(0), R.id.ly_textview))

        list.row(0).performClick()
        assertEquals(LyMainActivity::class.java.name, next(store).component!!.className)
        // Picking a store finishes the store list and sets the store id and web URL in
        // LyGlobalDefines.
        assertTrue(store.isFinishing)
        assertEquals("S002", LyGlobalDefines.storId)
        assertEquals("http://iscs.example/iscs", LyGlobalDefines.webIscsUrl)
    }

    @Test
    fun dashboardShowsTheServersCountsPerTaskTypeAndOpensPickupAndManagement() {
        // visible() attaches the window, so heights and screen positions are real. The loop then
        // checks that the store name and the first tile both have height and end within the decor
        // view.
        val main = Robolectric.buildActivity(LyMainActivity::class.java, chooseStore("一号店")).setup().visible().get()
        App.waitUntil { (main.findViewById<RecyclerView>(R.id.ly_task_recyclerview)?.childCount ?: 0) > 0 }
        val grid = main.findViewById<RecyclerView>(R.id.ly_task_recyclerview)
        val window = main.window.decorView.height
        for (v in listOf(main.findViewById<View>(R.id.ly_tv_store_name), grid.getChildAt(0)))
            assertTrue(v.height > 0 && v.getLocationOnScreenY() + v.height <= window)
        assertEquals("一号店", main.findViewById<TextView>(R.id.ly_tv_store_name).text.toString())
        // Tiles are keyed by their shown name, so their order is not asserted.
        val tiles = (0 until grid.adapter!!.itemCount).associate { text(grid.row(it), R.id.ly_task_name) to grid.row(it) }
        // The quantity reads the status-10 count, a bar, then the status-20 count. For example,
        // three status-10 and one status-20 type-60 tasks give 3 | 1.
        assertEquals("${count("S001", "60", "10")} | ${count("S001", "60", "20")}", text(tiles["取件"]!!, R.id.ly_task_qty))
        assertEquals("${count("S001", "10", "10")} | ${count("S001", "10", "20")}", text(tiles["拣货"]!!, R.id.ly_task_qty))

        tiles["取件"]!!.performClick()
        assertEquals(LyTask60Activity::class.java.name, next(main).component!!.className)
        tiles["管理"]!!.performClick()
        assertEquals(LyManagerActivity::class.java.name, next(main).component!!.className)
    }

    @Test
    fun managementCardOpensTheDispatchPanelWithCountsPerStatus() {
        chooseStore("一号店")
        val manager = start(LyManagerActivity::class.java)
        manager.findViewById<View>(R.id.ly_manager_cardview_rw).performClick()
        // The management card emits an intent, which is started by hand to get the dispatch panel.
        val panel = start(LyTasksPanelActivity::class.java, next(manager))
        val list = panel.findViewById<RecyclerView>(R.id.ly_tasks_panel_list)
        App.waitUntil { list.adapter!!.itemCount > 0 }
        val row = (0 until list.adapter!!.itemCount).map { list.row(it) }.first { text(it, R.id.ly_task_name) == "取件" }
        // Each status column of the 取件 row shows its own count, compared with the server state.
        assertEquals(count("S001", "60", "10").toString(), text(row, R.id.ly_tv_task_10_3))
        assertEquals(count("S001", "60", "99").toString(), text(row, R.id.ly_tv_task_99_3))
    }

    @Test
    fun rightPickupCodeMovesTheTaskToStatus50AndTheCountsFollow() {
        val task60 = pickupScreen()
        val tabs = task60.findViewById<RecyclerView>(R.id.ly_task60_title_recyclerview)
        assertEquals("待处理", text(tabs.row(0), R.id.ly_task_status_name_1))
        // before is taken ahead of the code entry, because count reads live state and would
        // already reflect the change afterwards.
        val before = count("S001", "60", "10")

        val taskId = enterCode(task60) { it }
        // Waits on the server's state rather than the screen for the task to reach status 50.
        App.waitUntil { LyApi.task(taskId).getString("task_status") == "50" }

        // A fresh dashboard loads the counts again. The status-10 side must have dropped by one,
        // while the status-20 side is compared with the live count.
        val main = start(LyMainActivity::class.java, Intent(app, LyMainActivity::class.java))
        App.waitUntil { (main.findViewById<RecyclerView>(R.id.ly_task_recyclerview)?.adapter?.itemCount ?: 0) > 0 }
        val grid = main.findViewById<RecyclerView>(R.id.ly_task_recyclerview)
        val tile = (0 until grid.adapter!!.itemCount).map { grid.row(it) }.first { text(it, R.id.ly_task_name) == "取件" }
        assertEquals("${before - 1} | ${count("S001", "60", "20")}", text(tile, R.id.ly_task_qty))
    }

    @Test
    fun wrongPickupCodeSaysSoAndChangesNothing() {
        val task60 = pickupScreen()
        val taskId = enterCode(task60) { "0$it" }
        // The error appears in the MessageDialogDouble tagged DIALOG_BASE_LY.
        App.waitUntil { (task60.supportFragmentManager.findFragmentByTag("DIALOG_BASE_LY") as MessageDialogDouble?)?.view != null }
        val msg = task60.supportFragmentManager.findFragmentByTag("DIALOG_BASE_LY")!!.view!!
        assertEquals("取件码错误", text(msg, R.id.md_dialog_message_tv))
        // The task keeps status 10 on the server.
        assertEquals("10", LyApi.task(taskId).getString("task_status"))
    }

    @Test
    fun searchByCodeListsThatTaskOnly() {
        val task60 = pickupScreen()
        // T0003 is a task id in the stub state. Typing its verify code and searching narrows the
        // list to that single task.
        val task = LyApi.task("T0003")
        task60.findViewById<EditText>(R.id.ly_ed_tasks60).setText(task.getString("vertify_code"))
        task60.findViewById<View>(R.id.ly_btn_search_tasks60).performClick()
        val list = task60.findViewById<RecyclerView>(R.id.ly_task60_recyclerview)
        App.waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("中台单号：" + task.getString("so_no"), text(list.row(0), R.id.ly_assign_60_so_no))
    }

    @Test
    fun scannedCodeFillsTheSearchField() {
        val task60 = pickupScreen()
        task60.findViewById<View>(R.id.ly_task60_scan).performClick()
        // nextStartedActivityForResult keeps the request, so its intent can start the camera and
        // later route the result back through receiveResult.
        val forResult = shadowOf(task60).nextStartedActivityForResult
        assertEquals(LyCameraV3Activity::class.java.name, forResult.intent.component!!.className)

        val camera = start(LyCameraV3Activity::class.java, forResult.intent)
        // Delivering a code finishes the camera with its result set, and receiveResult hands that
        // result to task60 as if the camera had returned.
        assertTrue(camera.findViewById<ZXingView>(R.id.ly_camera_qrCode).deliverCode("550931"))
        assertTrue(camera.isFinishing)
        shadowOf(task60).receiveResult(forResult.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertEquals("550931", task60.findViewById<EditText>(R.id.ly_ed_tasks60).text.toString())
    }

    @Test
    fun scannedCodeListsThatTaskOnType10Screen() {
        chooseStore("一号店")
        val task10 = start(LyTask10Activity::class.java)
        val list = task10.findViewById<RecyclerView>(R.id.ly_task10_recyclerview)
        // Waits for the list count and for the loading dialog to close before scanning.
        App.waitUntil { list.adapter!!.itemCount == count("S001", "60", "10") && !task10.loadingDialog!!.isShowing }
        task10.findViewById<View>(R.id.ly_task10_scan).performClick()
        val forResult = shadowOf(task10).nextStartedActivityForResult
        val camera = start(LyCameraV3Activity::class.java, forResult.intent)
        assertTrue(camera.findViewById<ZXingView>(R.id.ly_camera_qrCode).deliverCode(LyApi.task("T0003").getString("vertify_code")))
        shadowOf(task10).receiveResult(forResult.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The scanned code of T0003 narrows the list to one row without a search click.
        App.waitUntil { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun type10TasksOpenByTheirIntentWithTheirStatusTabs() {
        chooseStore("一号店")
        val task10 = start(LyTask10Activity::class.java)
        val tabs = task10.findViewById<RecyclerView>(R.id.ly_task10_title_recyclerview)
        App.waitUntil { tabs.adapter!!.itemCount > 0 && !task10.loadingDialog!!.isShowing }
        // The expected tab count is the number of statuses among 10, 99 and 50 that have at least
        // one S001 type-10 task.
        val shown = listOf("10", "99", "50").filter { count("S001", "10", it) > 0 }
        assertEquals(shown.size, tabs.adapter!!.itemCount)
    }
}
