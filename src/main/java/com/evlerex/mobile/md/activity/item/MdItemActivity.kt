/*
 * Looks up a product by barcode and shows its details, taking the code from the launching intent's
 * "barCode" extra, the on-screen input box or a camera scan. Every source goes through reqGetItem,
 * which posts the store, person and code to the item endpoint and stores the code in barCode, so
 * onResume repeats the lookup for the latest code. A found item fills the name and a two-column
 * property grid, swaps the empty background for the info panel and stops the camera. A missing
 * item opens either a create-item prompt or a plain notice, depending on a permission check.
 * Creating an item, from that prompt or from a NewItemEvent, hands barCode and barType to
 * MdNewItemActivity and closes this screen.
 */
package com.evlerex.mobile.md.activity.item

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.MessageDialogSingle
import com.evlerex.mobile.md.event.item.NewItemEvent
import com.evlerex.mobile.md.module.ResItemBo

import es.dmoral.toasty.Toasty

import kotlin.concurrent.thread

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdItemActivity : MdCameraActivity() {

    /**
     * Sent as modelId in every request and used as the prefix of the shared dialog fragment tag.
     */
    val tag: String = javaClass.simpleName

    private var isRequest = 1

    /**
     * Last code looked up. It starts as the intent extra and is overwritten by each request, so
     * onResume and both create-item paths use whatever code was queried most recently.
     */
    private var barCode: String? = null

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    /**
     * Filled in initView with the real display size, including system bars, and passed to both
     * dialogs as their width and height.
     */
    val metrics: DisplayMetrics = DisplayMetrics()

    /**
     * The layout is set first so the findViewById calls in initView and initEvent can find their
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_item)

        initView()

        initEvent()
    }

    private fun initView() {
        val decorView = window.decorView
        decor = decorView
        // Lets the content draw behind the status bar.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // getRealMetrics reports the full physical screen size rather than the size minus the
        // system bars.
        windowManager.defaultDisplay.getRealMetrics(metrics)

        val extra = intent.extras
        barCode = extra?.getString("barCode", null)
    }

    private fun initEvent() {

        this.findViewById<EditText>(R.id.md_part_input_barcode).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, e: KeyEvent?): Boolean {
                // && binds tighter than ||, so this matches either a soft-keyboard Done action,
                // which arrives with a null event, or an Enter key-down from a hardware key
                // source. Returning true consumes the event, and the field is cleared so the next
                // code starts empty.
                if (e == null && actionId == EditorInfo.IME_ACTION_DONE ||
                        e?.action == KeyEvent.ACTION_DOWN &&
                        e.keyCode == KeyEvent.KEYCODE_ENTER) {

                    reqGetItem(this@MdItemActivity.findViewById<EditText>(R.id.md_part_input_barcode).text.toString())
                    this@MdItemActivity.findViewById<EditText>(R.id.md_part_input_barcode).setText("")
                    return true
                }
                return false
            }
        })

        this.findViewById<ImageView>(R.id.md_part_detail_input).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.md_part_detail_scan).setOnClickListener(this)

        this.findViewById<ImageView>(R.id.md_part_detail_back_1).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.md_part_detail_back_2).setOnClickListener(this)

        this.findViewById<AppCompatImageView>(R.id.md_part_continue_scan_img).setOnClickListener(this)
        // Returning true marks the long press as handled, so no further long-click handling runs
        // on the item name.
        this.findViewById<TextView>(R.id.md_item_name).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })

    }

    /**
     * Simulates a tap on the input icon through the shared click handling before the lookup; a
     * null scan result is ignored.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        findViewById<ImageView>(R.id.md_part_detail_input)?.callOnClick()
        result?.let{ reqGetItem(result) }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the extra is looked up on first start, and
        // the last queried code is fetched again whenever the user returns to this screen.
        barCode?.let { reqGetItem(it) }
    }


    private fun reqGetItem(barCode: String) {
        reqGetItem(barCode, null)
    }

    /**
     * A null codeType falls back to MdGlobalDefines.codeType.
     */
    private fun reqGetItem(barCode: String, codeType: String?) {

        isRequest = 1

        val request = JSONObject()

        request["beId"] = beId
        request["storeId"] = MdGlobalDefines.storeId
        request["modelId"] = tag
        request["personId"] = personId
        request["termType"] = "M"
        request["version"] = "1"
        request["barCode"] = barCode
        request["codeType"] = codeType ?: MdGlobalDefines.codeType
        // Stored before the response arrives, so even a failed or not-found lookup leaves this
        // code for onResume to retry and for the create-item screen to receive.
        this.barCode = barCode

        // tag(this) ties the request to this activity so OkGo can cancel it by tag, and the
        // fastjson TypeReference carries the full generic type V3Response<ResItemBo> for parsing
        // the body.
        OkGo.post<V3Response<ResItemBo>>(webIscsUrl + "/mobile/item/getitem")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(request.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this, object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {

                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val resItem = response?.body()
                        // Success needs both a non-null returnObject and result "SUCCESS".
                        // Anything else shows returnTag as a warning toast, or an empty message
                        // when the body itself is null.
                        if (resItem?.returnObject != null && resItem.result == "SUCCESS") {

                            val properties = resItem.returnObject.properties
                            // Only existFlag "1" counts as found; any other value, including null,
                            // takes the not-found branch.
                            if (resItem.returnObject.existFlag == "1") {
                                findViewById<TextView>(R.id.md_item_name).text = resItem.returnObject.itemName

                                val infoAdapter = ItemInfoAdapter(this@MdItemActivity)
                                infoAdapter.data = properties!!

                                findViewById<RecyclerView>(R.id.md_item_recycle_view).apply {
                                    // Vertical grid with two columns, so the properties are laid
                                    // out two per row.
                                    layoutManager = GridLayoutManager(this@MdItemActivity, 2, GridLayoutManager.VERTICAL, false)
                                    adapter = infoAdapter
                                }

                                findViewById<ConstraintLayout>(R.id.md_item_info).visibility = View.VISIBLE
                                findViewById<ConstraintLayout>(R.id.md_item_empty_background).visibility = View.GONE
                                // Scanning stops once an item is displayed.
                                stopCamera()
                            } else {
                                // Without this permission the user only gets the informational
                                // dialog and cannot start creating the item.
                                if (checkPermission("19072253242915670339584")) {
                                    showNewItemMessageDialog(resItem.returnObject.barType!!)
                                } else {
                                    showMessageDialog()
                                }
                            }
                        } else {
                            Toasty.warning(this@MdItemActivity, resItem?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }

                    }

                    // onFinish runs after either outcome. When the input box is visible, a
                    // background thread waits 200 ms and then returns focus to it on the UI
                    // thread, so the next code can go straight in.
                    override fun onFinish() {
                        super.onFinish()
                        if (findViewById<EditText>(R.id.md_part_input_barcode).visibility == View.VISIBLE) {
                            thread {
                                Thread.sleep(200)
                                this@MdItemActivity.runOnUiThread {
                                    this@MdItemActivity.findViewById<EditText>(R.id.md_part_input_barcode).requestFocus()
                                }
                            }
                        }
                    }

                })
    }

    /**
     * Both dialogs share one fragment tag, so a repeated not-found lookup, such as the one
     * onResume triggers, never stacks a second dialog of either kind.
     */
    fun showNewItemMessageDialog(barType: String) {
        if (supportFragmentManager.findFragmentByTag(tag + "_MESSAGE_DIALOG") != null) {
            return
        }

        val messageDialog = MessageDialogDouble()
        messageDialog.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {

            override fun onConfirmClick() {
                // Confirm opens the creation screen with the current code and type and then
                // finishes this one, so Back does not return to the lookup. Cancel does nothing
                // beyond what the dialog does itself.
                val doubleIntent = Intent(this@MdItemActivity, MdNewItemActivity::class.java)
                doubleIntent.putExtra("barCode", barCode)
                doubleIntent.putExtra("barType", barType)

                startActivity(doubleIntent)
                finish()

            }

            override fun onCancelClick() {
            }

            override fun onResume() {
            }
        }
        // Sizes the dialog from the real screen metrics captured in initView.
        messageDialog.setRealWidth(metrics.widthPixels)
        messageDialog.setRealHeight(metrics.heightPixels)
        messageDialog.setTitle("该商品不存在")
        messageDialog.setMsg("是否新建主档？")
        messageDialog.show(supportFragmentManager, tag + "_MESSAGE_DIALOG")
    }

    fun showMessageDialog() {

        if (supportFragmentManager.findFragmentByTag(tag + "_MESSAGE_DIALOG") != null) {
            return
        }

        val singleDialog = MessageDialogSingle()
        singleDialog.setRealWidth(metrics.widthPixels)
        singleDialog.setRealHeight(metrics.heightPixels)
        singleDialog.setTitle("该商品不存在")
        singleDialog.setMsg("暂无当前扫描商品主档信息")
        singleDialog.show(supportFragmentManager, tag + "_MESSAGE_DIALOG")
    }

    /**
     * Delivered on the main thread. It does the same hand-off as the dialog's confirm button, but
     * barType comes from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewItemEvent) {
        val intent = Intent(this, MdNewItemActivity::class.java)
        intent.putExtra("barCode", barCode)
        intent.putExtra("barType", event.barType)
        startActivity(intent)
        finish()
    }

}
