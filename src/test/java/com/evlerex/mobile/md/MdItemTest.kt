package com.evlerex.mobile.md

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.evlerex.mobile.md.activity.item.MdItemActivity
import com.evlerex.mobile.md.activity.item.MdNewItemActivity
import com.evlerex.mobile.md.activity.item.MdNewItemSuccessActivity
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
        Md2.type(item.findViewById(R.id.md_part_input_barcode), "6900000000011")
        App.waitUntil { item.findViewById<TextView>(R.id.md_item_name).text.toString() == "纯牛奶" }
        val first = Md2.row(item.findViewById<RecyclerView>(R.id.md_item_recycle_view), 0)
        assertEquals("100001", first.findViewById<TextView>(R.id.md_item_info_value).text.toString())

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
        val form = Md2.start(MdNewItemActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MdNewItemActivity::class.java)
            .putExtra("barCode", "6901234567892").putExtra("barType", "1"))
        App.waitUntil { App.server.log.any { it.contains("/mobile/item/getitembybarcode") } }
        Md2.click(form, R.id.md_new_item_save)
        val refused = Md2.dialog(form, com.evlerex.mobile.md.dialog.MessageDialogSingle::class.java)
        assertEquals("请完成创建商品主档所需必填项:[进项税率*]", refused.view!!.findViewById<TextView>(R.id.md_dialog_message).text.toString())
        assertEquals(false, App.server.log.any { it.contains("/mobile/item/save") })
    }

    @Test
    fun quickLabelCardOfTheNewItemIsRecorded() {
        val success = Md2.start(MdNewItemSuccessActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MdNewItemSuccessActivity::class.java).putExtra("barCode", "6900000000042"))
        Md2.click(success, R.id.md_item_success_print)
        App.waitUntil { Md2Api.QUICK_CARDS.any { it.getString("barCode") == "6900000000042" } }
        assertEquals("S001", Md2Api.QUICK_CARDS.last().getString("storeId"))
    }
}
