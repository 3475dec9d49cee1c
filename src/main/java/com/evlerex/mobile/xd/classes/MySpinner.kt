/*
 * A horizontal LinearLayout used as a drop-down picker: a text label, an arrow icon, and a
 * ListView shown in a PopupWindow beneath the view. A tap hides the keyboard if it looks open,
 * then 100 ms later applies popUpWidth and popUpHeight, turns the arrow to 180 and shows the
 * popup. Picking a row dismisses the popup, copies the item's toString into the label and forwards
 * the event to onItemClickListener. Any dismissal resets the arrow and down.
 */
package com.evlerex.mobile.xd.classes

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.math.max

import com.evlerex.mobile.xd.R

class MySpinner(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    lateinit var textView: TextView
        private set
    lateinit var imageView: ImageView
        private set
    private lateinit var listView: ListView
    var popupWindow: PopupWindow? = null
    var onItemClickListener: AdapterView.OnItemClickListener? = null
    var popUpHeight: Int = 0
    var popUpWidth: Int = 0
    /**
     * True while the popup is open; set by the delayed show and cleared by the dismiss listener.
     */
    var down = false

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        textView = TextView(context)
        textView.text = "请选择"
        Log.e("xd", "(${height},${width})")
        // Before the first layout pass height reads 0, so this resolves to the 20 floor.
        textView.textSize = max(height * 0.6f, 20f)
        addView(textView)
        imageView = ImageView(context)
        addView(imageView)
        imageView.setImageResource(R.drawable.xd_drop_up)
        (imageView.layoutParams as LayoutParams).let { params ->
            params.height = (textView.textSize * 0.8f).toInt()
            // params.height was just set to 80% of textSize, which reads back in pixels, so the
            // icon is a square scaled to the text.
            params.width = params.height
            imageView.layoutParams = params
            params.marginStart = 10
        }
        listView = ListView(context)
        // Both sizes are 0 here; the real ones are copied in at show time, so popUpWidth and
        // popUpHeight may be set any time before a tap.
        popupWindow = PopupWindow(listView, popUpWidth, popUpHeight).apply {
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        }
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        listView.setOnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
            popupWindow?.dismiss()
            Log.e("xd", "$i click")
            textView.text = listView.adapter?.getItem(i).toString()
            onItemClickListener?.onItemClick(adapterView, view, i, l)
        }
        popupWindow?.setBackgroundDrawable(ColorDrawable(-1))
        popupWindow?.isTouchable = true
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                imageView.rotation = 0f
                down = false
            }
        })
        setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View) {
                var activity = (context as? Activity)
                // Hiding the keyboard needs the host Activity, so this path relies on the view's
                // context being one.
                if (isSoftShowing())
                    hideSoftKeyboard(activity!!)
                // The current popUpWidth and popUpHeight are read when this runs, not when the
                // view was tapped.
                Handler().postDelayed(Runnable {
                    popupWindow?.width = popUpWidth
                    popupWindow?.height = popUpHeight
                    imageView.rotation = 180f
                    down = true
                    popupWindow?.showAsDropDown(this@MySpinner)
                }, 100)
            }
        })
    }

    fun setAdapter(v: ListAdapter) {
        listView.adapter = v
    }

    val adapter: ListAdapter
        get() = listView.adapter

    /**
     * Replays the list's own click handler, so selecting by position also sets the label,
     * dismisses the popup and notifies onItemClickListener; positions at or past adapter.count are
     * ignored.
     */
    fun setSelect(position: Int) {
        if (position < adapter.count)
            listView.onItemClickListener?.onItemClick(
                listView,
                listView.getChildAt(position),
                position,
                adapter.getItemId(position)
            )
    }

    internal fun isSoftShowing(): Boolean {
        //获取当前屏幕的大小
        var activity = (context as? Activity)
        val screenHeight =
            activity?.window?.decorView?.height!!
        //获取View可见区域的bottom
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        // The keyboard counts as open when the visible frame ends above two thirds of the decor
        // height: with an 1800 px decor view the cutoff is 1200, so a frame bottom of 1000 returns
        // true.
        return screenHeight * 2 / 3 > rect.bottom
    }

    fun hideKeyboard(context: Activity) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            context.window.decorView.windowToken,
            0
        )
    }

    fun hideSoftKeyboard(activity: Activity) {
        // Does nothing when no view in the activity has focus.
        val view = activity.currentFocus
        view?.let {
            val inputMethodManager = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
