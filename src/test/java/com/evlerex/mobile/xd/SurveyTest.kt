/*
 * Tests the xd store survey: picking the store, scanning items, attaching a photo, saving, and
 * viewing and editing saved items. A survey screen is opened by filling in the survey home and
 * pressing start. Codes are fed to its QR view, and a photo comes back through the album result.
 * Saved items are checked by reading the server's records for the store named in store.
 */
package com.evlerex.mobile.xd

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.xd.activity.AllShidiaoRecordsActivity
import com.evlerex.mobile.xd.activity.ProductExamineActivity
import com.evlerex.mobile.xd.activity.ProductResearchActivity
import com.evlerex.mobile.xd.activity.ShidiaoActivity
import com.evlerex.mobile.xd.classes.MySpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.App
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    /**
     * The same name is typed into the survey home and used by items() to filter the server's
     * records.
     */
    private val store = "五角场店"

    @Before
    fun setUp() {
        Xd.login("lisi")
    }

    private fun records(): List<JSONObject> = (Xd.server("/xd/api/item/records") as JSONArray).map { it as JSONObject }

    /**
     * Flattens the items of every record for this store, so repeated saves across records all
     * appear.
     */
    private fun items(): List<JSONObject> = records().filter { it.getString("storName") == store }
        .flatMap { r -> r.getJSONArray("items").map { it as JSONObject } }

    /** The survey screen of a store, as the survey home's start button opens it. */
    private fun product(): ProductResearchActivity {
        val home = Xd.open<ShidiaoActivity>(Xd.route("/xd/shidiao"))
        home.findViewById<EditText>(R.id.xd_org_name).setText(store)
        home.findViewById<EditText>(R.id.xd_org_add).setText("上海市杨浦区淞沪路300号")
        home.findViewById<View>(R.id.start).performClick()
        return Xd.open(Xd.next())
    }

    private fun scan(p: ProductResearchActivity, code: String) {
        val qr = p.findViewById<QRCodeView>(R.id.fast_qrcode_view)
        // Spotting is started first, and deliverCode must report true or the test fails right
        // here.
        qr.startSpotAndShowRect()
        assertTrue(qr.deliverCode(code))
    }

    /** A photo picked in the album, as the image selector hands it back. */
    private fun photo(p: Activity) {
        val f = File(Xd.app.cacheDir, "photo.png")
        FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val result = Intent().putStringArrayListExtra("select_result", arrayListOf(f.path))
        // onActivityResult is protected, so it is called by reflection; invoke still dispatches to
        // the screen's override, with request code 1002 and the picked path under "select_result".
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(p, 1002, Activity.RESULT_OK, result)
    }

    private fun text(p: Activity, id: Int) = p.findViewById<TextView>(id).text.toString()

    /** J11: a known barcode fills the item; with a price and a photo, saving adds it to the store's record. */
    @Test
    fun scanAndSave() {
        val p = product()
        scan(p, "6901234567892")
        // The name filling in shows that the barcode lookup has answered.
        App.waitUntil { text(p, R.id.name) == "纯牛奶" }
        assertEquals("600001", text(p, R.id.bianma))
        p.findViewById<EditText>(R.id.shoujia).setText("3.5")
        photo(p)
        p.findViewById<View>(R.id.shidiaoFinish).performClick()
        App.waitUntil { items().any { it.getString("barcode") == "6901234567892" && it.getString("price") == "3.5" } }
        assertEquals(1, items().first { it.getString("barcode") == "6901234567892" }.getJSONArray("picture").size)
    }

    /** J11: an unknown barcode keeps the code and clears the rest; a price that is no number is refused unsent. */
    @Test
    fun unknownCodeAndBadPrice() {
        val p = product()
        scan(p, "6901234567892")
        App.waitUntil { text(p, R.id.name) == "纯牛奶" }
        scan(p, "1234567890123")
        // An unknown code clears the looked-up name, while the barcode field keeps the code, as
        // the next two asserts check.
        App.waitUntil { text(p, R.id.name) == "" }
        assertEquals("1234567890123", text(p, R.id.tiaoma))
        assertEquals("", text(p, R.id.bianma))
        p.findViewById<EditText>(R.id.name).setText("样品")
        p.findViewById<EditText>(R.id.shoujia).setText("abc")
        photo(p)
        val before = items().size
        p.findViewById<View>(R.id.shidiaoFinish).performClick()
        App.waitUntil { true }
        // The item count is unchanged, so the non-numeric price was never saved.
        assertEquals(before, items().size)
    }

    private fun saved(): JSONObject {
        val p = product()
        scan(p, "6909876543210")
        App.waitUntil { text(p, R.id.name) == "矿泉水" }
        p.findViewById<EditText>(R.id.shoujia).setText("2")
        photo(p)
        p.findViewById<View>(R.id.shidiaoFinish).performClick()
        App.waitUntil { items().any { it.getString("barcode") == "6909876543210" } }
        // last takes the newest matching item in list order when earlier runs saved the same
        // barcode.
        return items().last { it.getString("barcode") == "6909876543210" }
    }

    /** J9: a store picked from the drop-down replaces the signed store in the name and address. */
    @Test
    fun pickStore() {
        val home = Xd.open<ShidiaoActivity>(Xd.route("/xd/shidiao"))
        val spinner = home.findViewById<MySpinner>(R.id.xd_org_spinner)
        // Waits until the signed store is shown and the drop-down holds three stores, so index 2
        // below exists.
        App.waitUntil { text(home, R.id.xd_org_name) == "徐家汇店" && (spinner.popupWindow!!.contentView as ListView).count == 3 }
        Xd.touch(spinner)
        Xd.pick(spinner, 2)
        assertEquals(listOf(store, "上海市杨浦区淞沪路300号"), listOf(text(home, R.id.xd_org_name), text(home, R.id.xd_org_add)))
    }

    /** J9 and J10: the saved item shows in the survey home, under the link to all records, and in all records. */
    @Test
    fun recordsShowItem() {
        saved()
        val home = Xd.open<ShidiaoActivity>(Xd.route("/xd/shidiao"))
        val list = home.findViewById<View>(R.id.container)
        // A positive height makes sure the list has been laid out, so isShown and the touch below
        // act on real views.
        App.waitUntil { Xd.frame(); Xd.texts(list).contains("矿泉水") && list.height > 0 }
        assertTrue(home.findViewById<View>(R.id.moreRecord1).isShown)
        home.findViewById<View>(R.id.moreRecord1).performClick()
        val all = Xd.open<AllShidiaoRecordsActivity>(Xd.next())
        App.waitUntil { Xd.texts(all.findViewById(R.id.container)).contains("矿泉水") }
        var row = Xd.find(list, "矿泉水")!!
        // Climbs to the list's direct child, which is the whole record row, before touching it.
        while (row.parent != list) row = row.parent as View
        Xd.touch(row)  // on the record's name
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.container).visibility)
    }

    /** J12: viewing an item shows its fields; editing the price saves the change. */
    @Test
    fun viewAndEdit() {
        val item = saved()
        // The examine screen is reached by its router path with the saved item's headerId, as the
        // app links to it.
        val intent = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/xd/productExamine")
            .withString("headerId", item.getString("headerId"))
        intent.navigation()
        val view = Xd.open<ProductExamineActivity>(Xd.next())
        App.waitUntil { text(view, R.id.name) == "矿泉水" }
        assertEquals("2", text(view, R.id.shoujia))
        view.findViewById<View>(R.id.edit).performClick()
        val edit = Xd.open<ProductResearchActivity>(Xd.next())
        // The edit screen has to fetch the stored photo before saving, or the edited item would
        // carry no picture.
        App.waitUntil { text(edit, R.id.name) == "矿泉水" && edit.pictures.size == 1 }  // its stored photo fetched
        edit.findViewById<EditText>(R.id.shoujia).setText("2.8")
        edit.findViewById<View>(R.id.shidiaoFinish).performClick()
        App.waitUntil { items().first { it.getString("headerId") == item.getString("headerId") }.getString("price") == "2.8" }
    }
}
