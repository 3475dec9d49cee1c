/*
 * Puts the device in the state the md screens expect after login and store choice, then drives
 * those screens from Robolectric tests. store writes the login, store and store-configuration
 * preferences from the data MdApi holds, and sets the matching MdGlobalDefines fields, so it must
 * run before a screen that reads them is started. start, next, row, type, scan, click, dialog and
 * confirm act as a user would. Each waits through App.waitUntil or idles the main looper, so the
 * work the screens post has run before the caller asserts.
 */
package com.evlerex.mobile.md

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.detail.ItemDetailDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.MdApi
import testsupport.App
import java.time.Duration

/** The md screens as a store clerk reaches them: logged in, a store picked (the preferences MdStoreActivity saves). */
object Md2 {
    /**
     * Each preference group is written with commit(), which writes it before returning, so an
     * activity started right after store() reads the new values; storeId must match a "storid" in
     * MdApi's stores.
     */
    fun store(storeId: String = "S001", permissions: List<String> = emptyList()) {
        App.loginAs("md2clerk", "E01")
        val ctx = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "md2-device")
        // appTree holds one node, "md", whose children are the given permission ids; with no
        // permissions the node has an empty children list.
        ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
            .putString("personId", "P01").putString("personName", "店员甲")
            .putString("appTree", JSON.toJSONString(listOf(mapOf("id" to "md", "children" to permissions.map { mapOf("id" to it) }))))
            .commit()
        // first throws when no store has that id, so a wrong storeId fails here rather than in a
        // screen.
        val store = MdApi.state.getJSONArray("stores").map { it as com.alibaba.fastjson.JSONObject }.first { it.getString("storid") == storeId }
        ctx.getSharedPreferences("storeInfo", Context.MODE_PRIVATE).edit()
            .putString("beId", "E01").putString("storeId", storeId).putString("storeName", store.getString("storname"))
            .putString("iscsUrl", "http://iscs.example/iscs").putString("saasUrl", "https://saas.store-platform.example/saas")
            .commit()
        val prefs = ctx.getSharedPreferences("storeConfig", Context.MODE_PRIVATE).edit()
        val config = MdApi.state.getJSONObject("config")
        // The pairs map a preference key to the field of MdApi's config it copies, such as appInfo
        // from "app" and dcId from "dc"; each value is stored as its JSON text.
        for ((key, from) in listOf("appInfo" to "app", "labCapacity" to "labCapacity", "labReason" to "labReason",
                "lossReason" to "lossReason", "lossType" to "lossType", "cate" to "cate", "temperature" to "temperature",
                "supplyType" to "supplyType", "specType" to "specType", "reqTyp" to "reqTyp", "dcId" to "dc",
                "flagPp" to "flagPP", "flagSp" to "flagSP", "flagFragile" to "flagFragile", "flagDanger" to "flagDanger",
                "flagWeight" to "flagWeight", "flagDiffSalPrice" to "flagDiffSalPrice", "rtnType" to "rtnType",
                "rtnReason" to "rtnReason", "rtnVend" to "rtnVend", "replenishReason" to "replenishReason")) {
            prefs.putString(key, JSON.toJSONString(config.get(from)))
        }
        prefs.commit()
        // The screens also read the store from these globals, so they are set to agree with the
        // storeInfo preferences above.
        MdGlobalDefines.storeId = storeId
        MdGlobalDefines.storeName = store.getString("storname")
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist when this returns.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity the given one started last. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent off the shadow's queue, so a second call sees the
        // intent started after it.
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        return start(cls, intent)
    }

    fun row(list: RecyclerView, position: Int): View {
        App.waitUntil { list.adapter != null && list.adapter!!.itemCount > position }
        // The list is measured and laid out at a fixed 1080 by 4000 pixels so it binds view
        // holders; without a layout pass findViewHolderForAdapterPosition finds no holder and the
        // !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Types a code into the scan field and presses the keyboard's done key. */
    fun type(field: EditText, code: String) {
        field.setText(code)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /** Types a code into a detail screen and saves the quantity in the item dialog it opens (whose field first shows [shown], when given). */
    fun scan(detail: FragmentActivity, code: String, qty: String, shown: String? = null) {
        type(detail.findViewById(R.id.md_part_input_barcode), code)
        val dialog = dialog(detail, ItemDetailDialog::class.java)
        val field = dialog.view!!.findViewById<EditText>(R.id.md_part_edit_qty)
        // With shown null the check is skipped, so any prefilled quantity is accepted.
        check(shown == null || field.text.toString() == shown) { "the quantity field shows ${field.text}, not $shown" }
        field.setText(qty)
        click(dialog.view!!.findViewById(R.id.md_dialog_item_confirm))
        // Waiting until the dialog is no longer added lets the caller's next scan open a new
        // dialog instead of finding this one.
        App.waitUntil { !dialog.isAdded }
    }

    /** Taps a view more than half a second after the last tap, so the screens' double-tap guard lets it through. */
    fun click(view: View) {
        // The real sleep moves the wall clock past half a second, and idleFor moves the main
        // looper's clock by a second, so a guard that reads either clock sees a fresh tap.
        Thread.sleep(550)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // performClick returns false when the view has no click listener, so a tap that does
        // nothing fails here.
        check(view.performClick()) { "nothing listens to ${view.id}" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

    /** The shown dialog of the given type. */
    fun <T : DialogFragment> dialog(activity: FragmentActivity, cls: Class<T>): T {
        App.waitUntil { activity.supportFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        // last picks the most recently added matching fragment, so when two dialogs of one type
        // are open the newer one is returned.
        return cls.cast(activity.supportFragmentManager.fragments.last { cls.isInstance(it) && it.view != null })
    }

    /** Taps the confirm button of the shown two-button message. */
    fun confirm(activity: FragmentActivity) = click(dialog(activity, MessageDialogDouble::class.java).view!!.findViewById(R.id.md_dialog_confirm))
}
