package com.evlerex.mobile.md

import android.content.Context
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.TzService
import com.evlerex.mobile.md.MdScreens.app
import com.evlerex.mobile.md.MdScreens.chooseStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.App

/** The md home's store choice and master-data update. */
@RunWith(RobolectricTestRunner::class)
class MdHomeTest {

    @Test
    fun choosingAStoreSavesItsSettingsWhereTheScreensReadThem() {
        chooseStore("一号店")
        val store = app.getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
        assertEquals("S001", store.getString("storeId", null))
        assertEquals("一号店", store.getString("storeName", null))
        assertEquals("http://iscs.example/iscs", store.getString("iscsUrl", null))
        assertEquals("iscs", GlobalDefines.appInfo.app)
        assertTrue(app.getSharedPreferences("permission", Context.MODE_PRIVATE).getString("permission", "")!!.contains("Mode_Type"))
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("storageGroup", "")!!.contains("卖场"))
        assertEquals(2, MdGlobalDefines.storages.size)
    }

    @Test
    fun theMasterDataUpdateFillsTheItemStoreAndReportsDone() {
        chooseStore("一号店")
        val service = Robolectric.buildService(TzService::class.java).create().get()
        GlobalDefines.setTzService(service)
        val statuses = ArrayList<String>()
        GlobalDefines.tzService.dataService.upDataItem("S001", true) { status, _ -> synchronized(statuses) { statuses.add(status) } }
        App.waitUntil { synchronized(statuses) { statuses.contains("3") || statuses.contains("4") } }
        assertEquals(listOf("1", "2", "3"), statuses)
        val items = service.addItemService.getItem("6900000000011", "S001")
        assertEquals("纯牛奶", items.single().itemName)
        assertEquals("东方食品", items.single().vendName)
    }
}
