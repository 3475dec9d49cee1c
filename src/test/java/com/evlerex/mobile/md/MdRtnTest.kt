/*
 * Tests return applications. The new-return wizard is walked by clicking row buttons, two items
 * are scanned, and the bill is submitted and then checked in Md2Api and in the reopened list. The
 * other tests check that the return-packing screen starts the return list and that the wizard
 * opens at step 1 when the store has no return settings saved.
 */
package com.evlerex.mobile.md

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.evlerex.mobile.md.activity.rtn.MdNewRtnActivity
import com.evlerex.mobile.md.activity.rtn.MdRtnActivity
import com.evlerex.mobile.md.activity.rtn.MdRtnDetailActivity
import com.evlerex.mobile.md.activity.rtnpack.MdRtnPackActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.Md2Api
import testsupport.App

@RunWith(RobolectricTestRunner::class)
class MdRtnTest {

    @Before
    fun store() = Md2.store()

    /**
     * Clicks the button of row [position] in the wizard's current list; the list changes from step
     * to step, so the same position picks different things.
     */
    private fun pick(screen: MdNewRtnActivity, position: Int) =
        Md2.click(Md2.row(screen.findViewById(R.id.md_new_rtn_recycler_view), position).findViewById(R.id.md_new_rtn_btn))

    @Test
    fun returnApplicationWithTwoItemsIsSubmitted() {
        val list = Md2.start(MdRtnActivity::class.java)
        Md2.click(list, R.id.md_part_head_create)
        val wizard = Md2.next(list, MdNewRtnActivity::class.java)
        // Positions 0, 1 and 0 walk the wizard's steps and must end on the detail screen for
        // "南方饮料".
        pick(wizard, 0)
        pick(wizard, 1)
        pick(wizard, 0)
        val detail = Md2.next(wizard, MdRtnDetailActivity::class.java)
        assertEquals("南方饮料", detail.findViewById<TextView>(R.id.md_part_detail_vendName).text.toString())

        Md2.scan(detail, "6900000000035", "3")
        Md2.scan(detail, "6900000000042", "6")
        App.waitUntil { detail.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter!!.itemCount == 2 }
        Md2.click(detail, R.id.md_part_finish_btn)
        Md2.confirm(detail)
        App.waitUntil { detail.isFinishing }

        val bill = Md2Api.BILLS.values.last()
        // The bill must keep the wizard's choices: kind "rtn", rtnType "40", reason "01", vendor
        // V02, with status "60".
        assertEquals(listOf("rtn", "40", "01", "V02", "60"), listOf(bill.getString("kind"), bill.getString("rtnType"),
            bill.getString("reason"), bill.getString("vendId"), bill.getString("status")))
        val row = Md2.row(Md2.start(MdRtnActivity::class.java).findViewById(R.id.md_part_order_recycler_view), 0)
        // The list row must name the item count as "等2种商品" and show the total "41.70".
        assertEquals(listOf("等2种商品", "41.70"), listOf(R.id.md_item_qty, R.id.md_adapter_main_text_2).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun returnPackingTileOpensTheReturnApplications() {
        val pack = Md2.start(MdRtnPackActivity::class.java)
        // The packing screen must start MdRtnActivity as soon as it is created.
        assertEquals(MdRtnActivity::class.java.name, shadowOf(pack).nextStartedActivity.component!!.className)
    }

    @Test
    fun newReturnOpensWhenTheStoreHasNoReturnSettingsSaved() {
        // With all three saved return keys removed, the wizard must still open on step 1 with its
        // first prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("storeConfig", Context.MODE_PRIVATE).edit()
            .remove("rtnType").remove("rtnReason").remove("rtnVend").commit()
        val wizard = Md2.start(MdNewRtnActivity::class.java)
        assertEquals("1", wizard.findViewById<TextView>(R.id.md_new_rtn_step).text.toString())
        assertEquals("请选择供应类型", wizard.findViewById<TextView>(R.id.md_new_rtn_title).text.toString())
    }
}
