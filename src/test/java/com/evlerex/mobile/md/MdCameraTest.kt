/*
 * Tests the two camera scanners. The full-screen one accepts a code, returns it as the "code"
 * extra with RESULT_OK and finishes. The camera on the stock detail screen accepts codes only
 * after the scan button is tapped, and then opens the item dialog for the scanned item.
 */
package com.evlerex.mobile.md

import android.app.Activity
import android.view.View
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.evlerex.mobile.md.MdScreens.chooseStore
import com.evlerex.mobile.md.MdScreens.dialog
import com.evlerex.mobile.md.MdScreens.start
import com.evlerex.mobile.md.activity.MdCameraV3Activity
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import com.evlerex.mobile.md.dialog.detail.ItemDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.App

/** The camera scanners: the full-screen one hands its code back, the one above a bill looks the item up. */
@RunWith(RobolectricTestRunner::class)
class MdCameraTest {

    @Test
    fun theFullScreenScannerReturnsTheCode() {
        val camera = start(MdCameraV3Activity::class.java)
        assertTrue(camera.findViewById<ZXingView>(R.id.md_camera_qrCode).deliverCode("6900000000011"))
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertEquals("6900000000011", shadowOf(camera).resultIntent.getStringExtra("code"))
        assertTrue(camera.isFinishing)
    }

    @Test
    fun aCodeSeenByTheBillsCameraOpensTheItem() {
        chooseStore()
        val detail = start(MdStockDetailActivity::class.java)
        val camera = detail.findViewById<ZXingView>(R.id.md_part_detail_qrCode)
        // Before the scan button is tapped the bill's camera refuses the code, so deliverCode
        // returns false and no item is looked up.
        assertFalse(camera.deliverCode("6900000000035"))
        detail.findViewById<View>(R.id.md_part_detail_scan).performClick()
        assertTrue(camera.deliverCode("6900000000035"))
        // The item dialog opens only after the lookup finishes, so the test waits for it before
        // reading the item name.
        App.waitUntil { dialog<ItemDetailDialog>(detail) != null }
        assertEquals("橙汁", dialog<ItemDetailDialog>(detail)!!.item.itemName)
    }
}
