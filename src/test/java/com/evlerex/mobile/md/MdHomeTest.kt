/*
 * Drives the md home screen under Robolectric, checking what it does with a picked store, a
 * refused store choice, tile permissions and the master-data update. openHome writes the app tree
 * into the "login" preferences before the activity is built, completes the store choice the home
 * starts, and cycles the home through pause and resume so it runs again with a saved store. The
 * home field holds the controller so later steps can drive its lifecycle. The update test creates
 * a TzService and hands it to GlobalDefines before opening the home.
 */
package com.evlerex.mobile.md

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.TzService
import com.evlerex.mobile.md.MdScreens.app
import com.evlerex.mobile.md.MdScreens.next
import com.evlerex.mobile.md.MdScreens.row
import com.evlerex.mobile.md.activity.MdMainActivity
import com.evlerex.mobile.md.activity.MdStoreActivity
import com.evlerex.mobile.md.activity.receive.MdReceiveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import testsupport.App

/** The md home (index tile "仓库收货入口"): its tiles and permissions, the store choice, the master-data update. */
@RunWith(RobolectricTestRunner::class)
class MdHomeTest {
    /**
     * A field so openHome and the tests can pause, resume or read the same controller after the
     * store screen has finished.
     */
    private lateinit var home: ActivityController<MdMainActivity>

    /** Logs in with the app tree the index stored ([ids] allowed), opens the home and chooses the store it asks for. */
    private fun openHome(vararg ids: String): MdMainActivity {
        App.loginAs("zhangsan", "E01")
        // Each id becomes one childless tile node, and the nodes are joined by commas; with no ids
        // the md node's children array is empty.
        val tree = ids.joinToString(",") { """{"id":"$it","name":"tile","children":[]}""" }
        // commit() writes synchronously, so the tree is saved before the activity below is built.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("appTree", """[{"id":"md","name":"门店作业","children":[$tree]}]""").commit()
        // A fixed ANDROID_ID is set before setup() so the home sees a known device id when it
        // starts.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "md-test-device")
        home = Robolectric.buildActivity(MdMainActivity::class.java).setup()
        // With no store saved, the home must start MdStoreActivity straight away; the assert fails
        // the setup if anything else was started.
        val intent = next(home.get())
        assertEquals(MdStoreActivity::class.java.name, intent.component!!.className)
        val store = Robolectric.buildActivity(MdStoreActivity::class.java, intent).setup().get()
        val list = store.findViewById<RecyclerView>(R.id.md_store_recycler_view)
        // The store list fills asynchronously, so row 0 is clicked only once the adapter holds
        // rows; that picks the first store listed.
        App.waitUntil { list.adapter!!.itemCount > 0 }
        list.row(0).performClick()
        // Picking a store finishes the chooser; waiting for that lets the choice be saved before
        // the home resumes.
        App.waitUntil { store.isFinishing }
        home.pause().resume()
        return home.get()
    }

    /**
     * Builds each row of the home grid and returns the first whose name text equals [name];
     * first() throws NoSuchElementException when no tile has that name, which fails the test.
     */
    private fun tile(a: MdMainActivity, name: String): View {
        val grid = a.findViewById<RecyclerView>(R.id.md_main_recycle)
        return (0 until grid.adapter!!.itemCount).map { grid.row(it) }
                .first { it.findViewById<TextView>(R.id.md_model_name).text == name }
    }

    @Test
    fun theHomeShowsTheChosenStoreAndOpensOnlyTheTilesTheUserHolds() {
        // Only one tile id is granted, so "退货" must be refused with a toast while "收货" opens
        // MdReceiveActivity.
        val main = openHome("19052933624983642451968")
        assertEquals("一号店", main.findViewById<TextView>(R.id.md_main_store_name).text.toString())

        tile(main, "退货").performClick()
        assertEquals("无权操作", MdScreens.lastToast())
        // nextStartedActivity is null when the refused tile launched nothing.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        tile(main, "收货").performClick()
        assertEquals(MdReceiveActivity::class.java.name, next(main).component!!.className)
    }

    @Test
    fun leavingTheStoreChoiceWithoutAStoreClosesTheHome() {
        App.loginAs("zhangsan", "E01")
        // Unlike openHome, no app tree is written and no store is picked; the chooser is left by
        // its back button.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "md-test-device")
        home = Robolectric.buildActivity(MdMainActivity::class.java).setup()
        val intent = next(home.get())
        val store = Robolectric.buildActivity(MdStoreActivity::class.java, intent).setup().get()
        store.findViewById<View>(R.id.md_store_back).performClick()
        // Robolectric doesn't route the chooser's result back on its own, so the result code and
        // intent it set are handed to the home here; the home must finish on them.
        shadowOf(home.get()).receiveResult(intent, shadowOf(store).resultCode, shadowOf(store).resultIntent)
        assertTrue(home.get().isFinishing)
    }

    @Test
    fun choosingAStoreSavesItsSettingsWhereTheScreensReadThem() {
        openHome()
        val store = app.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
        assertEquals("S001", store.getString("storeId", null))
        assertEquals("http://iscs.example/iscs", store.getString("iscsUrl", null))
        // The choice must also reach GlobalDefines.appInfo in memory, not only the preferences.
        assertEquals("iscs", GlobalDefines.appInfo.app)
        assertTrue(app.getSharedPreferences("permission", Context.MODE_PRIVATE).getString("permission", "")!!.contains("Mode_Type"))
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("storageGroup", "")!!.contains("卖场"))
        assertEquals(2, MdGlobalDefines.storages.size)
    }

    @Test
    fun theMasterDataUpdateFillsTheItemStoreAndReportsDone() {
        val service = Robolectric.buildService(TzService::class.java).create().get()
        // The service is created directly instead of bound, and is registered before the home
        // opens.
        GlobalDefines.setTzService(service) // as MainActivity does when the service is bound
        val main = openHome()
        main.findViewById<View>(R.id.md_main_updata_item).performClick()
        // Done means the item is in the local store and the loading dialog has closed; waiting on
        // both keeps the assertions after the whole update.
        App.waitUntil { service.addItemService.getItem("6900000000011", "S001").isNotEmpty() && !main.loadingDialog!!.isShowing }
        // single() also fails if the update stored this barcode for S001 more than once.
        val item = service.addItemService.getItem("6900000000011", "S001").single()
        assertEquals("纯牛奶", item.itemName)
        assertEquals("东方食品", item.vendName)
    }
}
