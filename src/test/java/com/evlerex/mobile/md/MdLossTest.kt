/*
 * Covers loss bills: creating one through the type and reason pickers, the gift-loss entry with
 * preset extras, and barcode input that must not open the item dialog. Each test starts after
 * Md2.store(); screens are chained with Md2.next, and submitted bills are read back from
 * Md2Api.BILLS. The detail screen gets lossType and lossReason either from the pickers or directly
 * as extras, and the bill must carry both.
 */
package com.evlerex.mobile.md

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.evlerex.mobile.md.activity.loss.MdLossActivity
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity
import com.evlerex.mobile.md.activity.loss.MdLossReasonActivity
import com.evlerex.mobile.md.activity.loss.MdLossTypeActivity
import com.evlerex.mobile.md.dialog.detail.ItemDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.Md2Api
import testsupport.App
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MdLossTest {

    @Before
    fun store() = Md2.store()

    @Test
    fun lossBillOfPickedTypeAndReasonIsSubmitted() {
        val list = Md2.start(MdLossActivity::class.java)
        // Create leads through the type picker, then the reason picker, each starting the next
        // screen.
        Md2.click(list, R.id.md_part_head_create)
        val types = Md2.next(list, MdLossTypeActivity::class.java)
        // Row 0 of the types and row 1 of the reasons must become the bill's "Out" type and "破损"
        // reason, as asserted below.
        Md2.click(Md2.row(types.findViewById(R.id.md_loss_type_recycler_view), 0).findViewById(R.id.md_loss_type))
        val reasons = Md2.next(types, MdLossReasonActivity::class.java)
        Md2.click(Md2.row(reasons.findViewById(R.id.md_loss_reason_recycler_view), 1).findViewById(R.id.md_loss_type))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the picked reason is handed on half a second later
        val detail = Md2.next(reasons, MdLossDetailActivity::class.java)

        Md2.scan(detail, "6900000000011", "2")
        // The second line is scanned with a fractional quantity.
        Md2.scan(detail, "6900000000028", "1.5")
        Md2.scan(detail, "6900000000035", "1")
        val lines = detail.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view)
        // Deletes the third scanned line; the count drops from 3 to 2 only after the delete is
        // confirmed.
        Md2.click(Md2.row(lines, 2).findViewById(R.id.md_stock_detail_delete))
        Md2.confirm(detail) // the delete dialog closes, so finishing is not blocked by it
        App.waitUntil { lines.adapter!!.itemCount == 2 }

        Md2.click(detail, R.id.md_part_finish_btn)
        // Finishing asks for a confirmation; the screen finishing marks the submit as done.
        Md2.confirm(detail)
        App.waitUntil { detail.isFinishing }

        val bill = Md2Api.BILLS.values.last()
        // The newest bill must keep the picked type and reason with status "60", and the list
        // reopened afterwards must label it "已提交".
        assertEquals(listOf("Out", "破损", "60"), listOf(bill.getString("lossType"), bill.getString("reason"), bill.getString("status")))
        val again = Md2.start(MdLossActivity::class.java)
        val row = Md2.row(again.findViewById(R.id.md_part_order_recycler_view), 0)
        assertEquals("已提交", row.findViewById<TextView>(R.id.md_statusName).text.toString())
    }

    @Test
    fun giftLossTileOpensLossWithItsTitleTypeAndReason() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MdLossActivity::class.java)
            .putExtra("title", "赠品补损").putExtra("lossType", "In").putExtra("lossReason", "补损品")
        val list = Md2.start(MdLossActivity::class.java, intent)
        assertEquals("赠品补损", list.findViewById<TextView>(R.id.md_bill_title).text.toString())
        Md2.click(list, R.id.md_part_head_create)
        val detail = Md2.next(list, MdLossDetailActivity::class.java)
        Md2.scan(detail, "6900000000035", "1")
        // After a single scan, the newest recorded bill must already carry the preset type "In"
        // and reason "补损品".
        val bill = Md2Api.BILLS.values.last()
        assertEquals(listOf("In", "补损品"), listOf(bill.getString("lossType"), bill.getString("reason")))
    }

    @Test
    fun unknownBarcodeShowsTheServersReason() {
        val detail = Md2.start(MdLossDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdLossDetailActivity::class.java)
            .putExtra("lossType", "Out").putExtra("lossReason", "过期"))
        // A barcode the server doesn't know: its message must be toasted and no ItemDetailDialog
        // opened.
        Md2.type(detail.findViewById(R.id.md_part_input_barcode), "6999999999999")
        App.waitUntil { ShadowToast.getTextOfLatestToast() == "商品[6999999999999]不存在" }
        assertTrue(detail.supportFragmentManager.fragments.none { it is ItemDetailDialog })
    }

    @Test
    fun keyboardNextKeyInTheBarcodeFieldLooksNothingUp() {
        val detail = Md2.start(MdLossDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdLossDetailActivity::class.java)
            .putExtra("lossType", "Out").putExtra("lossReason", "过期"))
        val field = detail.findViewById<EditText>(R.id.md_part_input_barcode)
        field.setText("6900000000011")
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT) // the soft keyboard's next key: no key event
        // App.settle lets pending work run, so the check sees any dialog the next key could have
        // opened.
        App.settle()
        assertTrue(detail.supportFragmentManager.fragments.none { it is ItemDetailDialog })
    }
}
