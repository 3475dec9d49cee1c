/*
 * Drives a whole shelf stock check through the md screens against the stub server, then checks
 * what the server stored. A store is picked first, then the list screen's create button leads to
 * the detail screen. There two codes are scanned and counted, and the check is finished through
 * the confirm dialog. Each MdScreens helper waits for the screen or dialog that the step before it
 * opens, so the steps must run in this order.
 */
package com.evlerex.mobile.md

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.md.MdScreens.chooseStore
import com.evlerex.mobile.md.MdScreens.confirm
import com.evlerex.mobile.md.MdScreens.count
import com.evlerex.mobile.md.MdScreens.next
import com.evlerex.mobile.md.MdScreens.scan
import com.evlerex.mobile.md.MdScreens.start
import com.evlerex.mobile.md.activity.stock.MdStockActivity
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.MdApi
import testsupport.App

/** Shelf stock check: a new check, two items counted, finished. */
@RunWith(RobolectricTestRunner::class)
class MdStockTest {

    @Test
    fun aStockCheckOfTwoItemsIsFinishedAndLeavesTheList() {
        chooseStore("二号店")
        val list = start(MdStockActivity::class.java)
        list.findViewById<View>(R.id.md_part_head_create).performClick()
        val detail = start(MdStockDetailActivity::class.java, next(list))
        scan(detail, "6900000000035")
        count(detail, "6")
        scan(detail, "6900000000042")
        count(detail, "4")
        detail.findViewById<View>(R.id.md_part_finish_btn).performClick()
        confirm(detail)
        App.waitUntil { detail.isFinishing }

        // last takes the final stock entry in the map's iteration order, so other stock entries
        // already in OPERS are passed over.
        val check = MdApi.OPERS.values.last { it.getString("kind") == "stock" }
        assertEquals("60", check.getString("status"))
        assertEquals(mapOf("I003" to "6", "I004" to "4"),
                check.getJSONArray("lines").associate { (it as JSONObject).getString("itemId") to it.getString("qty") })
        // Counting getheaders requests before the reopen lets the wait below tell the new screen's
        // load from the first screen's.
        val asked = App.server.log.count { it.contains("/mobile/stock/getheaders") }
        val again = start(MdStockActivity::class.java)
        App.waitUntil { App.server.log.count { it.contains("/mobile/stock/getheaders") } > asked && !again.loadingDialog!!.isShowing }
        assertEquals(0, again.findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter!!.itemCount)
    }
}
