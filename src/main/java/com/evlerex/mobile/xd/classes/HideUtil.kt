/*
 * Hides the soft keyboard when the user touches outside the focused EditText. Construction
 * attaches touch listeners to the root view and to each ScrollView, AbsListView and RecyclerView
 * found below it. Each listener passes the event to dispatchTouchEvent, which on a down event
 * checks the focused view with isShouldHideInput and then calls hideSoftInput. All listeners
 * return false, so the touched views still handle the event as usual.
 */
package com.evlerex.mobile.xd.classes

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.IBinder
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ScrollView

class HideUtil private constructor(activity: Activity, contentView: ViewGroup?) {

    interface OnHideSoftListener {
        fun onHide()
    }

    init {
        // When contentView is null, the activity's content frame is used.
        val rootView: ViewGroup? = contentView
            ?: activity.findViewById<ViewGroup>(android.R.id.content)
        getScrollView(rootView, activity)
        if (rootView != null) {
            rootView.setOnTouchListener { v, event ->
                dispatchTouchEvent(activity, event)
                false
            }
        }
    }

    companion object {
        /**
         * Shared by every HideUtil and called just before each hide.
         */
        var onHideSoftListener: OnHideSoftListener? = null

        fun init(activity: Activity) {
            HideUtil(activity, null)
        }

        fun init(activity: Activity, contentView: ViewGroup?) {
            HideUtil(activity, contentView)
        }
    }

    private fun getScrollView(parent: ViewGroup?, activity: Activity) {
        if (parent == null) {
            return
        }
        val count = parent.childCount
        var child: View
        for (index in 0 until count) {
            child = parent.getChildAt(index)
            // ViewGroup is checked last because the three scrollable types are also ViewGroups.
            // They get a listener instead of being searched, so their children are not visited.
            when (child) {
                is ScrollView -> child.setOnTouchListener { v, event ->
                    dispatchTouchEvent(activity, event)
                    false
                }
                is AbsListView -> child.setOnTouchListener { v, event ->
                    dispatchTouchEvent(activity, event)
                    false
                }
                is RecyclerView -> child.setOnTouchListener { v, event ->
                    dispatchTouchEvent(activity, event)
                    false
                }
                is ViewGroup -> getScrollView(child, activity)
            }
        }
    }

    private fun dispatchTouchEvent(mActivity: Activity, ev: MotionEvent) {
        // Only down events are checked, so one gesture triggers at most one hide.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = mActivity.currentFocus
            if (v != null && isShouldHideInput(v, ev)) {
                v.clearFocus()
                hideSoftInput(mActivity, v.windowToken)
            }
        }
    }

    private fun isShouldHideInput(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val rect = Rect()
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            // The rect and the raw touch coordinates are both in screen space. An EditText at (20,
            // 300) sized 200x50 gives the rect (20, 300, 220, 350), so a tap at (100, 320) keeps
            // the keyboard and a tap at (100, 400) hides it. When the focused view is not an
            // EditText, the method returns true and the keyboard is hidden.
            rect.set(location[0], location[1], location[0] + v.width, location[1] + v.height)

            // 保留点击EditText的事件
            return !rect.contains(event.rawX.toInt(), event.rawY.toInt())
        }
        return true
    }


    private fun hideSoftInput(mActivity: Activity, token: IBinder?) {
        if (token != null) {
            onHideSoftListener?.onHide()
            val im: InputMethodManager =
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

}
