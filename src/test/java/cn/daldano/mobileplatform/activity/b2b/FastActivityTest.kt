/*
 * Exercises the quick-order screen. A barcode, either delivered to the scanner view or typed in
 * manual mode, looks up a product, the box field drives the unit field, and the add button writes
 * to the server cart. The unit field shows boxes times the product's box size, and a zero or
 * oversized box count warns instead. The second test keeps its activity controller so it can cycle
 * the lifecycle and check that manual mode still leaves the camera off.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.cart
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.launch
import cn.daldano.mobileplatform.activity.b2b.B2bTesting.toasted
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.App

/** Quick order (mall home's button): a scanned barcode finds the product, the typed boxes go in the cart. */
@RunWith(RobolectricTestRunner::class)
class FastActivityTest {

    @Test
    fun scannedBarcodeFindsTheProductAndAddsTheTypedBoxes() {
        val token = App.loginAs("b2b-fast")
        val fast = launch(FastActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FastActivity::class.java))
        val camera = fast.findViewById<QRCodeView>(R.id.b2b_fast_qrcode_view)
        // deliverCode hands a code to the scanner view as if the camera had read it, and its true
        // result is asserted so the test fails early if nothing took the code.
        assertEquals(true, camera.deliverCode("6900000000059"))
        val name = fast.findViewById<TextView>(R.id.b2b_fast_product_name)
        App.waitUntil { name.text.toString() == "矿泉水 550ml" }
        val boxes = fast.findViewById<EditText>(R.id.input_product_qty_box)
        val units = fast.findViewById<EditText>(R.id.input_product_qty_real)
        // A found box product starts at one box, so the unit field shows its box size, 24, and two
        // boxes then give 2 x 24 = 48.
        assertEquals("24", units.text.toString()) // whole boxes only: one box of 24
        boxes.setText("2")
        assertEquals("48", units.text.toString())
        fast.findViewById<View>(R.id.b2b_fast_add_to_cart).performClick()
        App.waitUntil { toasted("成功加入购物车") }
        assertEquals(listOf("P3001[V03] x 48"), cart(token))

        // scanning goes on after the add; an unknown barcode says so
        assertEquals(true, camera.deliverCode("6900000009999"))
        App.waitUntil { toasted("很抱歉, 没有找到该条码对应的商品") }

        // a second lookup of a box product: one zero warning for a zero box count, not one per lookup
        assertEquals(true, camera.deliverCode("6900000000059"))
        App.waitUntil { units.text.toString() == "24" }
        // The toast count is taken after the lookup has settled, so the one expected increase
        // comes only from the zero box count.
        val shown = ShadowToast.shownToastCount()
        boxes.setText("0")
        assertEquals(shown + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun typedCodesInManualModeLeaveTheHiddenCameraOffAndAHugeBoxCountIsRefused() {
        App.loginAs("b2b-fast-manual")
        // The activity is built through Robolectric directly, not with launch, so that the
        // controller is kept for the pause, stop, start and resume steps at the end.
        val controller = Robolectric.buildActivity(FastActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FastActivity::class.java)).setup()
        val fast = controller.get()
        val camera = fast.findViewById<QRCodeView>(R.id.b2b_fast_qrcode_view)
        // The more button opens a popup, and the switch inside it turns on manual entry, which
        // turns the camera off.
        fast.findViewById<View>(R.id.b2b_fast_more_button).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.b2b_fast_popup_switch).performClick()
        assertEquals(false, camera.isCameraOn)
        val input = fast.findViewById<EditText>(R.id.b2b_fast_input)

        input.setText("6900000000059")
        // IME_ACTION_DONE on the input runs the same lookup that a scan does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val units = fast.findViewById<EditText>(R.id.input_product_qty_real)
        App.waitUntil { units.text.toString() == "24" }
        val boxes = fast.findViewById<EditText>(R.id.input_product_qty_box)
        // An eleven-digit count is over the limit the toast names, and the unit field is emptied
        // instead of keeping an overflowing product.
        boxes.setText("12345678901")
        assertEquals(true, toasted("加入购物车数量不能大于一百万"))
        assertEquals("", units.text.toString())

        input.setText("X9999")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        App.waitUntil { toasted("很抱歉, 没有找到该条码对应的商品") }
        assertEquals(false, camera.isCameraOn)
        // The lifecycle is cycled to check that resuming does not turn the camera back on while
        // manual mode is active.
        controller.pause().stop().start().resume()
        assertEquals(false, camera.isCameraOn)
    }
}
