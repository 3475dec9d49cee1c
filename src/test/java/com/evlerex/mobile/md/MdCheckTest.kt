/*
 * Tests the stocktake flow from the list of open stocktakes into the detail screen. startStocktake
 * picks the store, checks the mode label, records the first card's progress text and opens the
 * detail screen, answering the shelf-number prompt when one is given. The tests then scan and
 * count items, leave and restart a stocktake, finish or reset it, and check the stocktakes and
 * operations MdApi holds afterwards. Both list and progress are reassigned by each startStocktake
 * call, so they describe the latest start.
 */
package com.evlerex.mobile.md

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.md.MdScreens.chooseStore
import com.evlerex.mobile.md.MdScreens.confirm
import com.evlerex.mobile.md.MdScreens.count
import com.evlerex.mobile.md.MdScreens.dialog
import com.evlerex.mobile.md.MdScreens.next
import com.evlerex.mobile.md.MdScreens.row
import com.evlerex.mobile.md.MdScreens.scan
import com.evlerex.mobile.md.MdScreens.start
import com.evlerex.mobile.md.MdScreens.text
import com.evlerex.mobile.md.activity.check.MdCheckActivity
import com.evlerex.mobile.md.activity.check.MdCheckDetailActivity
import com.evlerex.mobile.md.activity.checkV2.MdCheckV2Activity
import com.evlerex.mobile.md.dialog.MessageInputDialog
import com.evlerex.mobile.md.dialog.detail.ItemDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.MdApi
import testsupport.App

/** Stocktake: the open stocktakes, the shelf number, counting items, finishing. */
@RunWith(RobolectricTestRunner::class)
class MdCheckTest {

    /**
     * Kept so a test can inspect the list screen after startStocktake has opened the detail screen
     * from it.
     */
    private lateinit var list: MdCheckActivity
    /** The stocktake card's progress (items counted of its items) as the list last showed it. */
    private lateinit var progress: String

    /** Starts the open stocktake of the store (chosen when given); [shelf] answers the shelf number where the store's app asks for one. */
    private fun startStocktake(store: String?, mode: String, shelf: String?): MdCheckDetailActivity {
        store?.let { chooseStore(it) }
        list = start(MdCheckActivity::class.java)
        assertEquals(mode, list.findViewById<TextView>(R.id.md_part_head_mode).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.md_part_order_recycler_view)
        App.waitUntil { rv.adapter!!.itemCount > 0 }
        // The progress is read before the card's button is tapped, so it shows the counts saved
        // before this start.
        progress = text(rv.row(0), R.id.md_adapter_main_text_2)
        rv.row(0).findViewById<View>(R.id.md_part_order_btn).performClick()
        // next(list) returns the intent the list screen started, which is then used to start the
        // detail screen.
        val detail = start(MdCheckDetailActivity::class.java, next(list))
        // A null shelf means the store's settings ask for no shelf number, so no input dialog is
        // awaited.
        if (shelf == null) return detail
        App.waitUntil { dialog<MessageInputDialog>(detail) != null }
        val input = dialog<MessageInputDialog>(detail)!!.dialog!!
        input.findViewById<EditText>(R.id.md_dialog_input).setText(shelf)
        input.findViewById<View>(R.id.md_dialog_confirm).performClick()
        App.waitUntil { dialog<MessageInputDialog>(detail) == null }
        return detail
    }

    @Test
    fun countingTwoItemsOnAShelfFinishesTheStocktakeAndAddsUpRepeatedCounts() {
        var detail = startStocktake("一号店", "(累加模式)", "A01")
        // The total ends in 4 once all four of the stocktake's items have loaded; scanning before
        // that could miss the item.
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text.endsWith("4") }
        scan(detail, "6900000000011")
        count(detail, "5")
        detail.onBackPressed() // left, then started again: its counts are shown and go on
        detail = startStocktake(null, "(累加模式)", "A02")
        // One of the four items was counted before leaving, so the restarted list shows 1/4.
        assertEquals("1/4", progress)
        val rows = detail.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view)
        App.waitUntil { rows.adapter!!.itemCount == 4 && text(rows.row(0), R.id.md_item_qty) == "5" }
        assertEquals("5", text(rows.row(0), R.id.md_item_adapter_text_2)) // 共盘
        scan(detail, "6900000000011")
        App.waitUntil { dialog<ItemDetailDialog>(detail) != null }
        val history = dialog<ItemDetailDialog>(detail)!!.dialog!!.findViewById<RecyclerView>(R.id.md_dialog_item_history)
        assertEquals("操作员：店员乙", text(history.row(0), R.id.md_history_op))
        count(detail, "3")
        scan(detail, "6900000000028")
        count(detail, "2")
        detail.findViewById<View>(R.id.md_part_finish_btn).performClick()
        confirm(detail)
        // The finish step shows a second message whose button reads 继续查询, and that button is
        // tapped to go on.
        confirm(detail, "继续查询")
        App.waitUntil { detail.isFinishing }

        val tack = MdApi.state.getJSONArray("tacks").getJSONObject(0)
        assertEquals("finished", tack.getString("status"))
        // The store runs in adding mode, so item I001's counts of 5 and 3 sum to 8, while I002
        // keeps its single count of 2.
        assertEquals(mapOf("I001" to "8", "I002" to "2"),
                tack.getJSONArray("counts").associate { (it as JSONObject).getString("itemId") to it.getString("qty") })
    }

    @Test
    fun theKeyboardsNextKeyOnTheScanFieldSubmitsNothing() {
        val detail = startStocktake("二号店", "(覆盖模式)", null)
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text.endsWith("2") }
        // Only the done action submits the scan field, so the next action leaves the item dialog
        // closed.
        detail.findViewById<EditText>(R.id.md_part_input_barcode).apply { setText("6900000000035"); onEditorAction(EditorInfo.IME_ACTION_NEXT) }
        assertNull(dialog<ItemDetailDialog>(detail))
    }

    @Test
    fun stocktakeV2RunsTheStocktakeThatExists() {
        val v2 = start(MdCheckV2Activity::class.java)
        // The V2 screen only starts the stocktake list screen and finishes itself.
        assertEquals(MdCheckActivity::class.java.name, next(v2).component!!.className)
        assertTrue(v2.isFinishing)
    }

    @Test
    fun anItemOutsideTheStocktakeShowsTheServersReason() {
        val detail = startStocktake("二号店", "(覆盖模式)", null)
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text.endsWith("2") }
        scan(detail, "6999999999999")
        // The toast wraps the scanned code and the server's message in square brackets.
        App.waitUntil { MdScreens.lastToast() == "[6999999999999][商品[6999999999999]不存在]" }
        assertNull(dialog<ItemDetailDialog>(detail))
    }

    @Test
    fun aStocktakeVoidedWholeCanBeStartedAgainWithNoOperationCard() {
        val detail = startStocktake("二号店", "(覆盖模式)", null)
        App.waitUntil { detail.findViewById<TextView>(R.id.md_totalQty).text.endsWith("2") } // the stocktake's items loaded
        scan(detail, "6900000000035")
        count(detail, "4")
        Md2.click(detail, R.id.md_part_reset_btn)
        confirm(detail)
        // The reset has finished only when the screen is closing and no operation on stocktake
        // T002 still holds lines.
        App.waitUntil { detail.isFinishing && MdApi.OPERS.values.none { it.getString("orderId") == "T002" && it.getJSONArray("lines").isNotEmpty() } }
        val again = startStocktake(null, "(覆盖模式)", null)
        assertEquals("0/2", progress)
        // After a reset no operation card is shown, and the restarted stocktake shows 0/2 with
        // every row's quantity at 0.
        assertEquals(View.GONE, list.findViewById<View>(R.id.md_part_work).visibility)
        val rows = again.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view)
        App.waitUntil { rows.adapter!!.itemCount == 2 && text(rows.row(0), R.id.md_item_qty) == "0" }
    }
}
