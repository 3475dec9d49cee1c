/*
 * Drives the address screens under Robolectric against the stub server, checking both what the
 * screens show and what the server then holds. Each test logs in as its own user and launches
 * screens through B2bTesting.launch. It polls with App.waitUntil wherever a screen or the area
 * picker fills in after a server answer, and reads server state back through addresses using the
 * same token. The area picker is a BottomDialog; its level lists are found by searching its window
 * for a ListView.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import chihane.jdaddressselector.BottomDialog
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.api
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.row
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.started
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.texts
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressAddActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressEditActivity
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testsupport.App

/** Address book (the mall drawer's 收货地址): add with the area picker, set default, delete, edit. */
@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {

    /**
     * The user's addresses, in the order the stub server returns them, read with that user's
     * token.
     */
    private fun addresses(token: String) = api("GET", "store/addresses/", token).getJSONArray("returnObject").map { it as JSONObject }

    /**
     * Depth-first search for the first ListView under view, or null if there is none; it reaches
     * the picker's level list inside the dialog window.
     */
    private fun list(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { list(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun addsAnAddressWithAnElevenDigitPhoneOnly() {
        val token = App.loginAs("b2b-address-add")
        // Sets the stub server's static sequence field back to 0 by reflection, so this test sees
        // the server as a freshly started one would, whatever ran earlier.
        Class.forName("stub.server.B2bApi").getDeclaredField("sequence").apply { isAccessible = true }.setInt(null, 0) // a fresh server
        val add = launch(AddressAddActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddressAddActivity::class.java))
        add.findViewById<TextView>(R.id.b2b_address_edit_contact).text = "赵收货"
        add.findViewById<TextView>(R.id.b2b_address_edit_address_detail).text = "天目西路 8 号"
        add.findViewById<View>(R.id.b2b_address_edit_area).performClick()
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<BottomDialog>().last()
        for (name in listOf("江苏省", "苏州市", "姑苏区")) {
            // Each level loads only after the previous pick, so the loop waits until the name
            // appears and then clicks it at the position where it was found, not at a fixed index.
            App.waitUntil { list(picker.window!!.decorView)?.adapter?.let { a -> (0 until a.count).any { a.getItem(it) == name } } == true }
            val names = list(picker.window!!.decorView)!!
            names.performItemClick(null, (0 until names.adapter.count).first { names.adapter.getItem(it) == name }, 0)
        }
        // The area text is the three picked names joined by single spaces.
        App.waitUntil { add.findViewById<TextView>(R.id.b2b_address_edit_area).text.toString() == "江苏省 苏州市 姑苏区" }

        // Ten digits are rejected with a toast and the screen stays open; the eleven digits below
        // are accepted.
        add.findViewById<TextView>(R.id.b2b_address_edit_phone).text = "1390000000"
        add.findViewById<View>(R.id.b2b_address_edit_confirm).performClick()
        assertEquals(true, toasted("手机号不规范"))
        add.findViewById<TextView>(R.id.b2b_address_edit_phone).text = "13900000003"
        add.findViewById<View>(R.id.b2b_address_edit_confirm).performClick()
        App.waitUntil { add.isFinishing }
        val added = addresses(token).last()
        // 320508 is the picked district's code, stored as addressPart3; a newly added address is
        // not the default.
        assertEquals(listOf("赵收货", "13900000003", "320508", "N"),
            listOf(added.getString("contact"), added.getString("contactMobilePhone"), added.getJSONObject("addressPart3").getString("code"), added.getString("isDefault")))

        val book = launch(AddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddressActivity::class.java))
        val rows = book.findViewById<RecyclerView>(R.id.b2b_address_recycler_view)
        // The user's two stored addresses plus the new one.
        App.waitUntil { rows.adapter!!.itemCount == 3 }
        assertEquals(listOf("王店长", "李仓管", "赵收货"), texts(rows, R.id.b2b_address_contact))
        row(rows, 2).findViewById<View>(R.id.b2b_address_set_default).performClick()
        // Setting the third row as default moves it to the top, while the other two keep their
        // order.
        App.waitUntil { texts(rows, R.id.b2b_address_contact) == listOf("赵收货", "王店长", "李仓管") }
    }

    @Test
    fun setDefaultMovesItFirstAndTheDefaultCannotBeDeleted() {
        val token = App.loginAs("b2b-address-book")
        val book = launch(AddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddressActivity::class.java))
        val rows = book.findViewById<RecyclerView>(R.id.b2b_address_recycler_view)
        App.waitUntil { rows.adapter!!.itemCount == 2 }
        row(rows, 1).findViewById<View>(R.id.b2b_address_set_default).performClick()
        App.waitUntil { texts(rows, R.id.b2b_address_contact) == listOf("李仓管", "王店长") }
        // The server keeps its own order, with 王店长 first and now N, while the screen lists the
        // default first.
        assertEquals(listOf("N", "Y"), addresses(token).map { it.getString("isDefault") })

        // Row 0 is now the default, so deleting it is refused with this toast.
        row(rows, 0).findViewById<View>(R.id.b2b_address_delete).performClick()
        assertEquals(true, toasted("默认地址不允许删除!\n如需删除, 请先设置其它地址为默认地址"))
        // Row 1 (王店长) is no longer the default, so it is deleted on screen and on the server.
        row(rows, 1).findViewById<View>(R.id.b2b_address_delete).performClick()
        App.waitUntil { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("李仓管"), addresses(token).map { it.getString("contact") })
    }

    @Test
    fun editsTheMobileOfAnAddress() {
        val token = App.loginAs("b2b-address-edit")
        val book = launch(AddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddressActivity::class.java))
        val rows = book.findViewById<RecyclerView>(R.id.b2b_address_recycler_view)
        App.waitUntil { rows.adapter!!.itemCount == 2 }
        row(rows, 1).findViewById<View>(R.id.b2b_address_edit).performClick()
        val edit = launch(AddressEditActivity::class.java, started(book))
        val phone = edit.findViewById<TextView>(R.id.b2b_address_edit_phone)
        assertEquals("021-60000002", phone.text.toString()) // no mobile yet: the landline
        phone.text = "13700000002"
        edit.findViewById<View>(R.id.b2b_address_edit_area).performClick()
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<BottomDialog>().last()
        // Once its data arrives, the picker opens on the district level of the stored address:
        // three entries, with the third checked.
        App.waitUntil { list(picker.window!!.decorView)!!.let { it.count == 3 && it.checkedItemPosition == 2 } } // the stored 浦东新区
        assertEquals(true, picker.isShowing)
        list(picker.window!!.decorView)!!.performItemClick(null, 0, 0) // 黄浦区
        App.waitUntil { edit.findViewById<TextView>(R.id.b2b_address_edit_area).text.toString() == "上海市 上海市 黄浦区" }
        edit.findViewById<View>(R.id.b2b_address_edit_confirm).performClick()
        App.waitUntil { edit.isFinishing }
        // Finds the edited address by its code rather than by its position.
        val edited = addresses(token).first { it.getString("code") == "A2" }
        assertEquals(listOf("13700000002", "310101"), listOf(edited.getString("contactMobilePhone"), edited.getJSONObject("addressPart3").getString("code")))
        // Saving finishes the edit screen and starts the address book again.
        assertEquals(AddressActivity::class.java.name, started(edit).component!!.className)
    }
}
