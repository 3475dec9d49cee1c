package com.evlerex.mobile.md

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.evlerex.mobile.md.activity.MdStoreActivity
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.detail.ItemDetailDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.App

/** How the md tests drive the screens: start them as the app does, type codes as a scanner does, answer dialogs. */
object MdScreens {
    val app: Context get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Lays the list out and returns the view of row [i]. */
    fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The activity the screen started next. */
    fun next(a: Activity): Intent {
        var i: Intent? = null
        App.waitUntil { i = i ?: shadowOf(a).nextStartedActivity; i != null }
        return i!!
    }

    /** Logs in and picks the store named [name] on the store screen, as the md home sends a user there. */
    fun chooseStore(name: String = "一号店", user: String = "md-user") {
        App.loginAs(user, "E01")
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("personName", "店员乙").commit() // as MdMainActivity saves it
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "md-test-device")
        app.getSharedPreferences("storeInfo", Context.MODE_PRIVATE).edit().clear().commit()
        val store = start(MdStoreActivity::class.java)
        val list = store.findViewById<RecyclerView>(R.id.md_store_recycler_view)
        App.waitUntil { list.adapter!!.itemCount > 0 }
        val pos = (0 until list.adapter!!.itemCount).first { (list.row(it) as TextView).text == name }
        list.row(pos).performClick()
        App.waitUntil { store.isFinishing }
    }

    /** Types a code into the barcode field and sends it, as a hardware scanner does. */
    fun scan(a: Activity, code: String) {
        val field = a.findViewById<EditText>(R.id.md_part_input_barcode)
        field.setText(code)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /** The dialog of that type shown last. */
    inline fun <reified T : DialogFragment> dialog(a: FragmentActivity): T? =
            a.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && it.dialog?.isShowing == true }

    /** Waits for the item dialog of a scanned code, enters the quantity and saves; waits until the dialog is gone. */
    fun count(a: FragmentActivity, qty: String) {
        App.waitUntil { dialog<ItemDetailDialog>(a) != null }
        val d = dialog<ItemDetailDialog>(a)!!
        d.dialog!!.findViewById<EditText>(R.id.md_part_edit_qty).setText(qty)
        d.dialog!!.findViewById<View>(R.id.md_dialog_item_confirm).performClick()
        App.waitUntil { dialog<ItemDetailDialog>(a) == null }
    }

    /** Confirms the two-button dialog shown last (the one whose confirm button says [button], when given). */
    fun confirm(a: FragmentActivity, button: String? = null) {
        App.waitUntil { dialog<MessageDialogDouble>(a)?.let { button == null || it.confirmButtonText == button } == true }
        dialog<MessageDialogDouble>(a)!!.dialog!!.findViewById<View>(R.id.md_dialog_confirm).performClick()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
