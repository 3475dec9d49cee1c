package com.evlerex.mobile.md

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.evlerex.mobile.md.activity.loss.MdLossActivity
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity
import com.evlerex.mobile.md.activity.loss.MdLossReasonActivity
import com.evlerex.mobile.md.activity.loss.MdLossTypeActivity
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.detail.LossDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.server.Md2Api
import testsupport.App

@RunWith(RobolectricTestRunner::class)
class MdLossTest {

    @Before
    fun store() = Md2.store()

    /** Scans a code into the open detail screen and saves the quantity in the item dialog. */
    private fun scan(detail: MdLossDetailActivity, code: String, qty: String) {
        Md2.type(detail.findViewById(R.id.md_part_input_barcode), code)
        App.waitUntil { detail.dialog.isAdded && detail.dialog.view != null }
        detail.dialog.view!!.findViewById<EditText>(R.id.md_part_edit_qty).setText(qty)
        detail.dialog.view!!.findViewById<TextView>(R.id.md_dialog_item_confirm).performClick()
        App.waitUntil { !detail.dialog.isAdded }
    }

    @Test
    fun lossBillOfPickedTypeAndReasonIsSubmitted() {
        val list = Md2.start(MdLossActivity::class.java)
        list.findViewById<TextView>(R.id.md_part_head_create).performClick()
        val types = Md2.next(list, MdLossTypeActivity::class.java)
        Md2.row(types.findViewById(R.id.md_loss_type_recycler_view), 0).findViewById<TextView>(R.id.md_loss_type).performClick()
        val reasons = Md2.next(types, MdLossReasonActivity::class.java)
        Md2.row(reasons.findViewById(R.id.md_loss_reason_recycler_view), 1).findViewById<TextView>(R.id.md_loss_type).performClick()
        val detail = Md2.next(reasons, MdLossDetailActivity::class.java)

        scan(detail, "6900000000011", "2")
        scan(detail, "6900000000028", "1.5")
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter!!.itemCount)

        detail.findViewById<TextView>(R.id.md_part_finish_btn).performClick()
        val confirm = Md2.dialog(detail, "MdLossDetailActivityDIALOG_MESSAGE") as MessageDialogDouble
        confirm.mOnMessageDialogDoubleListener.onConfirmClick()
        App.waitUntil { detail.isFinishing }

        val bill = Md2Api.BILLS.values.last()
        assertEquals("Out", bill.getString("lossType"))
        assertEquals("破损", bill.getString("reason"))
        assertEquals("60", bill.getString("status"))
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
        list.findViewById<TextView>(R.id.md_part_head_create).performClick()
        val detail = Md2.next(list, MdLossDetailActivity::class.java)
        scan(detail, "6900000000035", "1")
        val bill = Md2Api.BILLS.values.last()
        assertEquals("In", bill.getString("lossType"))
        assertEquals("补损品", bill.getString("reason"))
    }

    @Test
    fun unknownBarcodeShowsTheServersReason() {
        val detail = Md2.start(MdLossDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MdLossDetailActivity::class.java).putExtra("lossType", "Out").putExtra("lossReason", "过期"))
        Md2.type(detail.findViewById(R.id.md_part_input_barcode), "6999999999999")
        App.waitUntil { ShadowToast.getTextOfLatestToast() == "商品[6999999999999]不存在" }
        assertEquals(false, detail.dialog.isAdded)
    }
}
