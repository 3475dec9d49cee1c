/*
 * Tests a replenish bill end to end: create leads to the reason list, the first reason opens the
 * detail, two items are scanned with 12 and 24, and the bill is finished and confirmed. The newest
 * bill in Md2Api must be of kind "replenish" with reason "01" and status "60", and the reopened
 * list must show it as "已提交" with a total of "90.00".
 */
package com.evlerex.mobile.md

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.evlerex.mobile.md.activity.replenish.MdReplenishActivity
import com.evlerex.mobile.md.activity.replenish.MdReplenishDetailActivity
import com.evlerex.mobile.md.activity.replenish.MdReplenishReasonActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.Md2Api
import testsupport.App

@RunWith(RobolectricTestRunner::class)
class MdReplenishTest {

    @Before
    fun store() = Md2.store()

    @Test
    fun replenishBillWithTwoItemsIsSubmitted() {
        val list = Md2.start(MdReplenishActivity::class.java)
        Md2.click(list, R.id.md_part_head_create)
        val reasons = Md2.next(list, MdReplenishReasonActivity::class.java)
        // Row 0's button picks the reason that the bill must carry as "01".
        Md2.click(Md2.row(reasons.findViewById(R.id.md_replenish_type_recycler_view), 0).findViewById(R.id.md_loss_type))
        val detail = Md2.next(reasons, MdReplenishDetailActivity::class.java)

        Md2.scan(detail, "6900000000011", "12")
        Md2.scan(detail, "6900000000042", "24")
        // Both lines must be in the list before finishing, so the bill holds two items.
        App.waitUntil { detail.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter!!.itemCount == 2 }
        Md2.click(detail, R.id.md_part_finish_btn)
        Md2.confirm(detail)
        App.waitUntil { detail.isFinishing }

        val bill = Md2Api.BILLS.values.last()
        assertEquals(listOf("replenish", "01", "60"), listOf(bill.getString("kind"), bill.getString("reason"), bill.getString("status")))
        val again = Md2.start(MdReplenishActivity::class.java)
        val row = Md2.row(again.findViewById(R.id.md_part_order_recycler_view), 0)
        assertEquals("已提交", row.findViewById<TextView>(R.id.md_statusName).text.toString())
        // The second text of the row shows the bill's total for the two scanned lines.
        assertEquals("90.00", row.findViewById<TextView>(R.id.md_adapter_main_text_2).text.toString())
    }
}
