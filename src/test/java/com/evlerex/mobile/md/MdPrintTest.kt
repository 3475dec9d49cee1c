/*
 * Tests label-card requests and their Bluetooth printing. Setup picks the store, clears the pages
 * zpBluetoothPrinter has recorded, and makes Robolectric's adapter enabled with one bonded device
 * at the printer address. request() builds and submits a two-item request and returns its batch
 * id; print() asks the list to print the newest request, confirms the dialog and chooses the first
 * listed printer. The tests then check the drawn pages, the printer address and the server's print
 * count, or switch Bluetooth off to get the failure message.
 */
package com.evlerex.mobile.md

import android.bluetooth.BluetoothAdapter
import android.support.v7.widget.RecyclerView
import android.widget.ListView
import android.widget.TextView
import com.evlerex.mobile.md.activity.print.MdPrintActivity
import com.evlerex.mobile.md.activity.print.MdPrintDetailActivity
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.PrintDialog
import com.evlerex.mobile.md.dialog.SelectPrinterDialog
import com.evlerex.mobile.md.util.zpSDK.zpBluetoothPrinter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import stub.server.Md2Api
import testsupport.App

@RunWith(RobolectricTestRunner::class)
class MdPrintTest {

    /**
     * Address of the only bonded device; printed pages must name it.
     */
    private val printer = "00:11:22:33:44:55"

    @Before
    fun store() {
        Md2.store()
        // PAGES outlives a single test, so it is emptied before each one.
        zpBluetoothPrinter.PAGES.clear()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(ShadowBluetoothDevice.newInstance(printer)))
    }

    /** A label-card request of 2 + 1 cards, made on the request screen and submitted. */
    private fun request(): String {
        val list = Md2.start(MdPrintActivity::class.java)
        Md2.click(list, R.id.md_part_head_create)
        val detail = Md2.next(list, MdPrintDetailActivity::class.java)
        Md2.scan(detail, "6900000000011", "2")
        Md2.scan(detail, "6900000000035", "1", shown = "1") // the default, not the last item's 2
        // Waits for both lines so finishing can't submit a partial request.
        App.waitUntil { detail.findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter!!.itemCount == 2 }
        Md2.click(detail, R.id.md_part_finish_btn)
        Md2.confirm(detail)
        App.waitUntil { detail.isFinishing }
        // The newest bill's batch id is how the tests find this request in Md2Api.BILLS.
        return Md2Api.BILLS.values.last().getString("operBatchId")
    }

    /** Opens the list and asks to print the newest request; returns the list screen. */
    private fun print(): MdPrintActivity {
        val list = Md2.start(MdPrintActivity::class.java)
        Md2.click(Md2.row(list.findViewById(R.id.md_part_order_recycler_view), 0).findViewById(R.id.md_part_order_btn))
        val dialog = Md2.dialog(list, PrintDialog::class.java)
        // Once loaded, the dialog reports the card total: 2 + 1 gives "共3张".
        App.waitUntil { dialog.view!!.findViewById<TextView>(R.id.md_dialog_print_msg).text.startsWith("共3张") }
        Md2.click(dialog.view!!.findViewById(R.id.md_dialog_print_confirm))
        val printers = Md2.dialog(list, SelectPrinterDialog::class.java).view!!.findViewById<ListView>(R.id.md_dialog_select_printer_list)
        // performItemClick needs a row view; getView builds row 0 so the one bonded printer is
        // chosen.
        printers.performItemClick(printers.adapter.getView(0, null, printers), 0, 0)
        return list
    }

    @Test
    fun labelCardRequestWithTwoItemsIsSubmitted() {
        val id = request()
        val bill = Md2Api.BILLS[id]!!
        assertEquals(listOf("lab", "60", 2), listOf(bill.getString("kind"), bill.getString("status"), bill.getJSONArray("lines").size))
    }

    @Test
    fun printingDrawsOneLabelPerCardOnThePairedPrinter() {
        val id = request()
        print()
        // Labels are drawn two across a page, at x 20 and 420: the 2 cards of 6900000000011 fill
        // one page and the single 6900000000035 card sits at x 20 on another, so 3 cards print on
        // 2 pages.
        App.waitUntil { zpBluetoothPrinter.PAGES.count { it.printed } == 2 }
        val labels = zpBluetoothPrinter.PAGES.flatMap { it.drawn }
        assertTrue(labels.containsAll(listOf("text 20,20 纯牛奶", "text 420,20 纯牛奶", "text 20,80 3.50元", "barcode 420,150 6900000000011",
            "text 20,20 橙汁", "barcode 20,150 6900000000035")))
        assertEquals(printer, zpBluetoothPrinter.PAGES[0].address)
        // One print must bring the request's printNum to "1".
        assertEquals("1", Md2Api.BILLS[id]!!.getString("printNum"))
    }

    @Test
    fun printerThatDoesNotConnectPrintsNothingAndSaysSo() {
        request()
        // Bluetooth is switched off after the request is saved, so only the printer connection
        // fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val list = print()
        val message = Md2.dialog(list, MessageDialogDouble::class.java)
        assertEquals("连接打印机，请确认蓝牙打印机是否开启", message.view!!.findViewById<TextView>(R.id.md_dialog_message).text.toString())
        // No page may be recorded when the printer can't be reached.
        assertTrue(zpBluetoothPrinter.PAGES.isEmpty())
    }
}
