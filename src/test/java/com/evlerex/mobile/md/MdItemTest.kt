/*
 * Exercises the item screens: barcode lookup on MdItemActivity, the new-item form with its
 * pickers, the quick-card print on the success screen, and edge cases of the category and vendor
 * pickers. Md2.store runs before each test with one permission id. Pickers are driven through
 * pick(), which taps a form row, works the picker that opens and feeds its result back to the
 * form, since Robolectric leaves delivering activity results to the test. Server traffic is
 * checked through App.server.log and the records kept by Md2Api and MdApi.
 */
package com.evlerex.mobile.md

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.evlerex.mobile.md.activity.item.MdCateActivity
import com.evlerex.mobile.md.activity.item.MdItemActivity
import com.evlerex.mobile.md.activity.item.MdNewItemActivity
import com.evlerex.mobile.md.activity.item.MdNewItemSuccessActivity
import com.evlerex.mobile.md.activity.item.MdSearchActivity
import com.evlerex.mobile.md.adapter.cate.CateDetailAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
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
class MdItemTest {

    @Before
    fun store() = Md2.store(permissions = listOf("19072253242915670339584"))

    @Test
    fun lookupShowsAKnownItemAndOffersToCreateAnUnknownOne() {
        val item = Md2.start(MdItemActivity::class.java)
        // A known barcode must fill the item name and the detail rows; row 0's value must read
        // "100001".
        Md2.type(item.findViewById(R.id.md_part_input_barcode), "6900000000011")
        App.waitUntil { item.findViewById<TextView>(R.id.md_item_name).text.toString() == "纯牛奶" }
        val first = Md2.row(item.findViewById<RecyclerView>(R.id.md_item_recycle_view), 0)
        assertEquals("100001", first.findViewById<TextView>(R.id.md_item_info_value).text.toString())

        // An unknown barcode asks through a MessageDialogDouble whether to create the master
        // record; confirming must start MdNewItemActivity with that barcode and barType "1".
        Md2.type(item.findViewById(R.id.md_part_input_barcode), "6901234567892")
        val ask = Md2.dialog(item, MessageDialogDouble::class.java)
        assertEquals("是否新建主档？", ask.view!!.findViewById<TextView>(R.id.md_dialog_message).text.toString())
        Md2.confirm(item)
        val next = shadowOf(item).nextStartedActivity
        assertEquals(MdNewItemActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("6901234567892", "1"), listOf(next.getStringExtra("barCode"), next.getStringExtra("barType")))
    }

    @Test
    fun savingANewItemWithARequiredFieldEmptyIsRefused() {
        // The number of requests logged so far, so the checks below see only the requests this
        // form made.
        val seen = App.server.log.size
        val form = Md2.start(MdNewItemActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdNewItemActivity::class.java)
            .putExtra("barCode", "6901234567892").putExtra("barType", "1"))
        // Save is pressed only after the form has asked for the barcode's data, so the form is
        // already loading when the check runs.
        App.waitUntil { App.server.log.drop(seen).any { it.contains("/mobile/item/getitembybarcode") } }
        Md2.click(form, R.id.md_new_item_save)
        val refused = Md2.dialog(form, com.evlerex.mobile.md.dialog.MessageDialogSingle::class.java)
        // The refusal must name the one missing field, and no save request may reach the server.
        assertEquals("请完成创建商品主档所需必填项:[进项税率*]", refused.view!!.findViewById<TextView>(R.id.md_dialog_message).text.toString())
        assertEquals(false, App.server.log.drop(seen).any { it.contains("/mobile/item/save") })
    }

    @Test
    fun theBarTypeShownChosenIsTheOneSaved() {
        val fromMenu = Md2.start(MdNewItemActivity::class.java) // the home's tile sends no extras
        // Without extras, row 0's bar type defaults to submitInfo "1".
        assertEquals("1", fromMenu.adapter.data[0].itemFormBos[0].submitInfo)
        val storeCode = Md2.start(MdNewItemActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdNewItemActivity::class.java)
            .putExtra("barCode", "2100001").putExtra("barType", "3"))
        val type = storeCode.adapter.data[0].itemFormBos[0]
        // With barType "3", the value to submit and the selected button must agree; that button's
        // meaning reads "店内码".
        assertEquals(listOf("3", "店内码"), listOf(type.submitInfo, type.buttonList.buttons.single { it.selected }.valueMean))
    }

    @Test
    fun quickLabelCardOfTheNewItemIsRecorded() {
        // Only the barcode is passed; the print button must record a quick card for it.
        val success = Md2.start(MdNewItemSuccessActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MdNewItemSuccessActivity::class.java).putExtra("barCode", "6900000000042"))
        Md2.click(success, R.id.md_item_success_print)
        App.waitUntil { Md2Api.QUICK_CARDS.any { it.getString("barCode") == "6900000000042" } }
        // The newest recorded card must carry the chosen store's id S001.
        assertEquals("S001", Md2Api.QUICK_CARDS.last().getString("storeId"))
    }

    @Test
    fun newItemWithCategoryThroughFiveLevelsAndASearchedVendorIsSavedAndFoundByLookup() {
        val form = Md2.start(MdNewItemActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdNewItemActivity::class.java)
            .putExtra("barCode", "6901234560015").putExtra("barType", "1"))
        // The form must fill row 2 with the looked-up name before rows 4, 8 and 9 are picked in
        // turn.
        App.waitUntil { form.adapter.data[0].itemFormBos[2].submitInfo == "燕麦酸奶" }
        // Row 4 opens a search list whose first entry is taken as shown.
        pick(form, 4, MdSearchActivity::class.java) { Md2.click(Md2.row(it.findViewById(R.id.md_search_recycle), 0)) }
        pick(form, 8, MdCateActivity::class.java) { cate ->
            val levels = cate.findViewById<RecyclerView>(R.id.md_item_recycler_view_2)
            // tap waits for rows and, when the list holds a CateDetailAdapter, for its first name
            // to equal [name]; the elvis applies before ==, so for any other adapter it yields
            // name and only the row count is waited on. It then clicks row 0's layout.
            val tap = { list: RecyclerView, name: String ->
                App.waitUntil { list.adapter!!.itemCount > 0 && (list.adapter as? CateDetailAdapter)?.data?.get(0)?.cateName ?: name == name }
                Md2.click(Md2.row(list, 0).findViewById(R.id.md_adapter_cate_layout))
            }
            // back to the root after one level down: its own children again
            for (name in listOf("食品", "乳制品", "食品", "乳制品", "液态奶", "常温奶", "纯牛奶")) {
                // Each "食品" tap goes to the root list and the others to the level list; since tap
                // always clicks row 0, each expected name must be first in its list, and the last
                // four level taps descend to "纯牛奶".
                tap(if (name == "食品") cate.findViewById(R.id.md_item_recycler_view_1) else levels, name)
            }
            // Confirming on the deepest level's first row hands that category back to the form.
            Md2.click(Md2.row(levels, 0).findViewById(R.id.md_adapter_cate_detail_confirm))
        }
        pick(form, 9, MdSearchActivity::class.java) { search ->
            Md2.click(search, R.id.md_search_img)
            search.findViewById<EditText>(R.id.md_search_edit).setText("南方")
            search.findViewById<EditText>(R.id.md_search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            App.waitUntil { search.adapter.data.map { it.valueMean } == listOf("南方饮料") }
            Md2.click(Md2.row(search.findViewById(R.id.md_search_recycle), 0))
        }
        Md2.click(form, R.id.md_new_item_save)
        // Saving must finish the form and open the success screen with the same barcode.
        App.waitUntil { form.isFinishing }
        assertEquals("6901234560015", Md2.next(form, MdNewItemSuccessActivity::class.java).intent.getStringExtra("barCode"))

        val item = Md2.start(MdItemActivity::class.java)
        Md2.type(item.findViewById(R.id.md_part_input_barcode), "6901234560015")
        App.waitUntil { item.findViewById<TextView>(R.id.md_item_name).text.toString() == "燕麦酸奶" }
        val saved = stub.server.MdApi.itemByCode("6901234560015", "BARCODE")
        // The server's saved record must hold category C11111 from the five-level pick, vendor V02
        // from the search, and a vat of 13.
        assertEquals(listOf("C11111", "V02", "13"), listOf(saved.getString("cateId"), saved.getString("vendId"), saved.getString("vat")))
    }

    @Test
    fun theCategoryPickerOpensWhileTheStoreHoldsNoCategories() {
        // Removing "cate" leaves the store with no categories; the picker must still open, with an
        // empty root list.
        RuntimeEnvironment.getApplication().getSharedPreferences("storeConfig", Context.MODE_PRIVATE).edit().remove("cate").commit()
        val cate = Md2.start(MdCateActivity::class.java)
        assertEquals(0, cate.findViewById<RecyclerView>(R.id.md_item_recycler_view_1).adapter!!.itemCount)
    }

    @Test
    fun aVendorSearchWithNoMatchLeavesNoEarlierVendorToPick() {
        val search = Md2.start(MdSearchActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdSearchActivity::class.java)
            .putExtra("key", "vend").putExtra("title", "供应商"))
        // Waits for the first vendor list, so there are earlier rows that the failed search must
        // clear.
        App.waitUntil { search.adapter.itemCount > 0 }
        search.findViewById<EditText>(R.id.md_search_edit).setText("北极")
        search.findViewById<EditText>(R.id.md_search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no match toasts "无数据"; the list must then be empty rather than still
        // holding the earlier vendors.
        App.waitUntil { MdScreens.lastToast() == "无数据" }
        assertEquals(0, search.adapter.itemCount)
    }

    /** Taps the form's row at [position], works the picker it starts and hands the picker's result back to the form. */
    private fun <T : Activity> pick(form: MdNewItemActivity, position: Int, cls: Class<T>, work: (T) -> Unit) {
        Md2.click(Md2.row(form.findViewById(R.id.md_new_item_recycle), position))
        val picker = Md2.next(form, cls)
        work(picker)
        // The result is read only after the picker has finished, so its code and data are final.
        App.waitUntil { picker.isFinishing }
        // receiveResult looks up the request code the form used when it started this intent, so
        // the form's onActivityResult gets that code.
        shadowOf(form).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
