/*
 * Tests goods receipt, from the receive list to the finished receipt. openOrders picks a store,
 * waits for the order list, finds the header row with the given vendor name and clicks it, then
 * opens MdReceiveDetailActivity with the intent the list started. The tests wait for the order
 * total, scan and count lines into the receipt, and read the order and its receipt back from
 * MdApi; two of them check that bad barcodes toast and never open ItemDetailDialog.
 */
package com.evlerex.mobile.md

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evlerex.mobile.md.MdScreens.chooseStore
import com.evlerex.mobile.md.MdScreens.confirm
import com.evlerex.mobile.md.MdScreens.count
import com.evlerex.mobile.md.MdScreens.next
import com.evlerex.mobile.md.MdScreens.row
import com.evlerex.mobile.md.MdScreens.scan
import com.evlerex.mobile.md.MdScreens.start
import com.evlerex.mobile.md.activity.receive.MdReceiveActivity
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity
import com.evlerex.mobile.md.dialog.detail.ItemDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.MdApi
import testsupport.App

/** Receiving goods: purchase orders by vendor, scanning items into the receipt, finishing. */
@RunWith(RobolectricTestRunner::class)
class MdReceiveTest {

    /** Picks the orders of the vendor named [vend] on the receive list and opens the receipt screen. */
    private fun openOrders(vend: String): MdReceiveDetailActivity {
        chooseStore()
        val list = start(MdReceiveActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.md_part_order_recycler_view)
        App.waitUntil { rv.adapter!!.itemCount > 0 }
        // Only header rows carry md_header_vendName, so the ?. lets other rows compare as null;
        // first() throws if no vendor has that name.
        val group = (0 until rv.adapter!!.itemCount).first { i ->
            rv.row(i).findViewById<TextView>(R.id.md_header_vendName)?.text == vend
        }
        rv.row(group).findViewById<View>(R.id.md_header_vendName).performClick()
        list.findViewById<View>(R.id.md_part_btn).performClick()
        return start(MdReceiveDetailActivity::class.java, next(list))
    }

    @Test
    fun receivingTwoOrderLinesTurnsTheOrderIntoAReceipt() {
        val detail = openOrders("东方食品")
        // "/2" shows once this vendor's two order lines have loaded.
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text == "/2" }
        scan(detail, "6900000000011")
        count(detail, "20")
        scan(detail, "6900000000028")
        count(detail, "12")
        // Two lines scanned make the done count "2", whatever quantities were counted.
        assertEquals("2", detail.findViewById<TextView>(R.id.md_doneQty).text.toString())
        detail.findViewById<View>(R.id.md_part_finish_btn).performClick()
        confirm(detail)
        App.waitUntil { detail.isFinishing }

        val order = MdApi.state.getJSONArray("orders").getJSONObject(0)
        assertEquals("received", order.getString("status"))
        // The order's doneBillId names the receipt made on finish, whose lines must carry the
        // counted 20 and 12.
        val receipt = MdApi.BILLS.first { it.getString("billId") == order.getString("doneBillId") }
        assertEquals(mapOf("I001" to "20", "I002" to "12"),
                receipt.getJSONArray("lines").associate { (it as com.alibaba.fastjson.JSONObject).getString("itemId") to it.getString("qty") })
    }

    @Test
    fun anUnknownBarcodeShowsTheServersReason() {
        val detail = openOrders("南方饮料")
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text == "/1" }
        scan(detail, "6999999999999")
        App.waitUntil { MdScreens.lastToast() == "商品[6999999999999]不存在" }
        assertNull(MdScreens.dialog<ItemDetailDialog>(detail))
    }

    @Test
    fun aCaseCodeCutShortShowsTheCaseCodeWarning() {
        val detail = openOrders("南方饮料")
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text == "/1" }
        scan(detail, "01069000000000357") // "01" and its 14 digits, then one digit of a field cut off
        // The code must be rejected with this toast and never looked up as an item.
        App.waitUntil { MdScreens.lastToast() == "箱码异常" }
        assertNull(MdScreens.dialog<ItemDetailDialog>(detail))
    }
}
