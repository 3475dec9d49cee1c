/*
 * Tests the near-expiry promotion screens: making a promotion from a typed barcode, confirming it
 * and printing its tickets. Before each test, store() logs in with two permissions, empties the
 * promotions and printed pages kept in Md2Api and zpBluetoothPrinter, installs a TzService and
 * pairs one Bluetooth printer. chooseStore picks the first store and loads its items into the
 * local item store. make and confirm build on it, so a test starts where the one before it left
 * the promotion. Each test checks the saved promotion fields, the list cards, the printed ticket
 * or the messages shown when the print template setting is missing.
 */
package com.evlerex.mobile.md

import android.bluetooth.BluetoothAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.TzService
import com.evlerex.mobile.md.activity.MdStoreActivity
import com.evlerex.mobile.md.activity.dprom.MdDPromActivity
import com.evlerex.mobile.md.activity.dprom.MdDPromSureActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter2
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.SelectPrinterDialog
import com.evlerex.mobile.md.dialog.detail.DPromAddDialog
import com.evlerex.mobile.md.dialog.detail.DPromNewDialog
import com.evlerex.mobile.md.util.zpSDK.zpBluetoothPrinter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import stub.server.Md2Api
import testsupport.App

/** Near-expiry promotions (MdDPromActivity, started by its intent as the manifest joins it): make, confirm, print. */
@RunWith(RobolectricTestRunner::class)
class MdDPromTest {
    /**
     * The address of the one bonded printer; the printing test expects every page to go to it.
     */
    private val printer = "00:11:22:33:44:55"
    private lateinit var service: TzService

    @Before
    fun store() {
        // The two ids become the md node's children in the login appTree.
        Md2.store(permissions = listOf("2203184664382641303552", "2203184664382637109248"))
        // Both lists are cleared before each test, because they persist across tests in the same
        // run and the tests count their entries.
        Md2Api.PROMS.clear()
        zpBluetoothPrinter.PAGES.clear()
        // create() runs the service's onCreate, so the config, data and item services it exposes
        // are ready before the screens use them.
        service = Robolectric.buildService(TzService::class.java).create().get()
        GlobalDefines.setTzService(service) // as MainActivity does when the service is bound
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // An enabled adapter with one bonded device gives the printer dialog exactly one entry to
        // choose.
        shadowOf(adapter).setBondedDevices(setOf(ShadowBluetoothDevice.newInstance(printer)))
    }

    /** Chooses the store (which downloads its settings to the device) and updates the local item store as the home does. */
    private fun chooseStore() {
        val store = Md2.start(MdStoreActivity::class.java)
        Md2.row(store.findViewById(R.id.md_store_recycler_view), 0).performClick()
        // The store screen finishes before the download ends, so the test also waits for the
        // dpromPrintConfig setting to exist.
        App.waitUntil { store.isFinishing && service.configService.getConfig("S001", "dpromPrintConfig") != null }
        // The update's callback is ignored; the wait below shows the update finished by finding
        // the milk barcode in the item store.
        service.dataService.upDataItem("S001", true) { _, _ -> }
        App.waitUntil { service.addItemService.getItem("6900000000011", "S001").isNotEmpty() }
    }

    private fun fill(parent: View, id: Int, text: String) {
        parent.findViewById<EditText>(id).apply { requestFocus(); setText(text) }
    }

    /** Makes a promotion of milk at 80% for 2 pieces from its typed barcode; returns the list screen. */
    private fun make(): MdDPromActivity {
        chooseStore()
        val list = Md2.start(MdDPromActivity::class.java)
        Md2.click(list, R.id.md_body_head_create)
        Md2.type(Md2.dialog(list, DPromAddDialog::class.java).dialog.findViewById(R.id.md_d_prom_add_input_barcode), "6900000000011")
        val form = Md2.dialog(list, DPromNewDialog::class.java).view!!
        val info = form.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_item_info_list)
        // The tax-rate row shows 13% only once the item's details have loaded, so the fields are
        // filled after that.
        App.waitUntil { (info.adapter as? ItemInfoAdapter2)?.data?.any { it.key == "销项税率" && it.value == "13%" } == true }
        fill(form, R.id.md_d_prom_new_dialog_start_date_ed, "2026-12-16")
        fill(form, R.id.md_d_prom_new_dialog_end_date_ed, "2026-12-20")
        fill(form, R.id.md_d_prom_new_dialog_limit_ed, "2")
        fill(form, R.id.md_d_prom_new_dialog_rebate_ed, "80")
        Md2.click(form.findViewById(R.id.md_d_prom_new_dialog_confirm))
        // Waiting for a single saved promotion and a single card makes sure the save and the list
        // refresh have both finished.
        App.waitUntil { Md2Api.PROMS.size == 1 && list.findViewById<ViewPager>(R.id.md_body_order_work_view_pager).childCount == 1 }
        return list
    }

    /** Opens the pending promotion's card and confirms it. */
    private fun confirm(list: MdDPromActivity) {
        Md2.click(list.findViewById<ViewPager>(R.id.md_body_order_work_view_pager).getChildAt(0).findViewById(R.id.md_part_order_btn))
        val sure = Md2.next(list, MdDPromSureActivity::class.java)
        Md2.click(sure, R.id.md_d_prom_sure_confirm_btn)
        App.waitUntil { sure.isFinishing }
    }

    @Test
    fun aPromotionFromATypedBarcodeWithADiscountRateIsSavedAndListed() {
        val list = make()
        val p = Md2Api.PROMS.single()
        // A rate of 80 gives a new price of 2.80, meaning the form took 80% of the item's price;
        // status 0 marks the promotion as not yet confirmed.
        assertEquals(listOf("纯牛奶", "6900000000011", "80", "2.80", "2", "2026-12-20", "01", "D1", "G1", "0"),
            listOf("itemName", "barCode", "dctRate", "newPrice", "limitQty", "endDate", "dctReason", "dcId", "dcGradeId", "status").map { p.getString(it) })
        val card = list.findViewById<ViewPager>(R.id.md_body_order_work_view_pager).getChildAt(0)
        assertEquals("纯牛奶", card.findViewById<TextView>(R.id.md_d_prom_mid_item_name).text.toString())
    }

    @Test
    fun confirmingAPromotionChangesItsStatus() {
        confirm(make())
        assertEquals(listOf("1", "已确认"), listOf(Md2Api.PROMS.single().getString("status"), Md2Api.PROMS.single().getString("statusName")))
    }

    @Test
    fun printingAConfirmedPromotionDrawsItsTicketAndCountsThePrint() {
        confirm(make())
        // The list is started again so it loads the promotion in its confirmed state.
        val list = Md2.start(MdDPromActivity::class.java)
        Md2.click(Md2.row(list.findViewById(R.id.md_body_order_list), 0).findViewById(R.id.md_part_order_btn))
        val printers = Md2.dialog(list, SelectPrinterDialog::class.java).view!!.findViewById<ListView>(R.id.md_dialog_select_printer_list)
        printers.performItemClick(printers.adapter.getView(0, null, printers), 0, 0)
        // printTimes becomes 1 once the print is counted, and then the printed pages are checked.
        App.waitUntil { Md2Api.PROMS.single().getString("printTimes") == "1" }
        // One ticket is printed per piece of the limit, so a limit of 2 gives two printed pages.
        assertEquals(2, zpBluetoothPrinter.PAGES.count { it.printed && it.address == printer }) // limit 2: two tickets
        val ticket = zpBluetoothPrinter.PAGES[0].drawn
        // The rate of 80 is drawn as "8" followed by ".0折", so the ticket reads 8.0折; the new
        // price 2.80 is drawn with 元.
        assertTrue(ticket.containsAll(listOf("text 200,10 折扣商品", "text 20,60 纯牛奶", "text 140,110 2.80元", "text 400,110 8",
            "text 440,120 .0折", "barcode 20,180 6900000000011", "text 20,310 折扣期限：2026-12-20")))
    }

    @Test
    fun theConfirmedListAsksItsNextPageAtItsLastRow() {
        // Eleven confirmed promotions fill the first page of ten rows and leave one row for the
        // next page.
        repeat(11) { Md2Api.PROMS.add(com.alibaba.fastjson.JSONObject(mapOf("priceDisId" to "P$it", "storeId" to "S001", "status" to "1", "itemName" to "品$it"))) }
        val rows = Md2.start(MdDPromActivity::class.java).findViewById<RecyclerView>(R.id.md_body_order_list)
        Md2.row(rows, 0)
        rows.scrollToPosition(9) // the user scrolls to the last row of the first page
        Md2.row(rows, 9)
        // The count reaches 11 only after the second page's one row is appended.
        App.waitUntil { rows.adapter!!.itemCount == 11 }
    }

    @Test
    fun aPromotionFormResumedTwiceStillWorksOutThePriceFromTheRate() {
        chooseStore()
        val screen = Robolectric.buildActivity(MdDPromActivity::class.java).setup()
        val list = screen.get()
        Md2.click(list, R.id.md_body_head_create)
        Md2.type(Md2.dialog(list, DPromAddDialog::class.java).dialog.findViewById(R.id.md_d_prom_add_input_barcode), "6900000000011")
        val form = Md2.dialog(list, DPromNewDialog::class.java).view!!
        // Pausing and resuming the screen must leave the form's rate-to-price calculation working,
        // so a rate of 80 still gives 2.80.
        screen.pause().resume() // the screen locked and unlocked
        fill(form, R.id.md_d_prom_new_dialog_rebate_ed, "80")
        assertEquals("2.80", form.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed).text.toString())
    }

    @Test
    fun oneBackPressOnThePromotionFormAsksOnce() {
        val list = Md2.start(MdDPromActivity::class.java)
        Md2.click(list, R.id.md_body_head_create)
        Md2.type(Md2.dialog(list, DPromAddDialog::class.java).dialog.findViewById(R.id.md_d_prom_add_input_barcode), "6900000000011")
        val form = Md2.dialog(list, DPromNewDialog::class.java)
        form.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        form.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        App.waitUntil { form.childFragmentManager.fragments.any { it is MessageDialogDouble } }
        // The back key's down and up events must open the discard question just once.
        assertEquals(1, form.childFragmentManager.fragments.count { it is MessageDialogDouble })
    }

    @Test
    fun theAddDialogAsksForTheCodeTypeItSends() {
        // The add dialog's hint follows the promotion's own code type, BARCODE, and not this
        // global value.
        MdGlobalDefines.codeType = "ITEMCODE" // as the scan screens' own switch leaves it
        try {
            val list = Md2.start(MdDPromActivity::class.java)
            Md2.click(list, R.id.md_body_head_create)
            val field = Md2.dialog(list, DPromAddDialog::class.java).dialog.findViewById<EditText>(R.id.md_d_prom_add_input_barcode)
            assertEquals("请输入商品条码", field.hint.toString()) // dPromCodeType BARCODE
        } finally {
            // MdGlobalDefines is shared by every test in the run, so the code type is put back
            // even when the assertion fails.
            MdGlobalDefines.codeType = "BARCODE"
        }
    }

    @Test
    fun withoutTheTemplateSettingPrintingIsRefusedWithTheMessage() {
        val list = make()
        confirm(list)
        // With no TzService the store settings cannot be read, so the restarted list has no print
        // template.
        GlobalDefines.setTzService(null) // no store settings on the device
        val again = Md2.start(MdDPromActivity::class.java)
        assertEquals("【dpromPrintConfig】打印模板配置异常！！！", MdScreens.lastToast())
        Md2.click(Md2.row(again.findViewById(R.id.md_body_order_list), 0).findViewById(R.id.md_part_order_btn))
        val message = Md2.dialog(again, MessageDialogDouble::class.java)
        assertEquals("打印模板配置异常【dpromPrintConfig】，请联系管理员", message.view!!.findViewById<TextView>(R.id.md_dialog_message).text.toString())
        // The refusal happens before any page is drawn.
        assertTrue(zpBluetoothPrinter.PAGES.isEmpty())
    }
}
