/*
 * Checks a return to vendor from list to print. After chooseStore, the MdOutActivity list shows
 * its first vendor opened, the bill under it is selected, and the detail screen starts from the
 * intent the list sent. Two items are scanned and counted, the return is finished and confirmed,
 * and MdApi must then show the bill returned, its done bill holding the counted lines, and a print
 * request for that done bill's batch.
 */
package com.evlerex.mobile.md

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.md.MdScreens.chooseStore
import com.evlerex.mobile.md.MdScreens.confirm
import com.evlerex.mobile.md.MdScreens.count
import com.evlerex.mobile.md.MdScreens.next
import com.evlerex.mobile.md.MdScreens.row
import com.evlerex.mobile.md.MdScreens.scan
import com.evlerex.mobile.md.MdScreens.start
import com.evlerex.mobile.md.activity.out.MdOutActivity
import com.evlerex.mobile.md.activity.out.MdOutDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.MdApi
import testsupport.App

/** Returns to vendor: the return bills by vendor, scanning the items, finishing with the server's print. */
@RunWith(RobolectricTestRunner::class)
class MdOutTest {

    @Test
    fun returningTwoItemsFinishesTheReturnAndPrintsIt() {
        chooseStore()
        val list = start(MdOutActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.md_part_order_recycler_view)
        // the first vendor comes opened: its header, then its bill
        App.waitUntil { rv.adapter!!.itemCount == 2 }
        // Row 0 is the vendor header, so row 1 is its bill; the button then starts the detail for
        // that selection.
        rv.row(1).performClick()
        list.findViewById<TextView>(R.id.md_part_btn).performClick()
        val detail = start(MdOutDetailActivity::class.java, next(list))
        App.waitUntil { detail.findViewById<TextView>(R.id.md_part_detail_vendName).text == "南方饮料" }

        // Each scan is followed by the count for that item; 2 and 5 must reach the done bill for
        // items I003 and I004.
        scan(detail, "6900000000035")
        count(detail, "2")
        scan(detail, "6900000000042")
        count(detail, "5")
        detail.findViewById<TextView>(R.id.md_part_finish_btn2).performClick()
        confirm(detail)
        App.waitUntil { detail.isFinishing }

        val bill = MdApi.state.getJSONArray("rtnBills").getJSONObject(0)
        assertEquals("returned", bill.getString("status"))
        // doneBillId links the returned bill to the bill made on finish.
        val done = MdApi.BILLS.first { it.getString("billId") == bill.getString("doneBillId") }
        assertEquals(mapOf("I003" to "2", "I004" to "5"),
                done.getJSONArray("lines").associate { (it as JSONObject).getString("itemId") to it.getString("qty") })
        // The print must use report id "20" and name the done bill's operBatchId as grnid.
        assertTrue(MdApi.PRINTS.any { it.getString("ireportId") == "20" && it.getString("grnid") == done.getString("operBatchId") })
    }
}
