/*
 * Detects the soft keyboard being shown or hidden by watching the height of the decor view's
 * visible display frame on each global layout pass. The first pass stores a baseline height. A
 * later pass whose height differs from the baseline by more than 200 pixels reports the difference
 * as a show (the frame shrank) or a hide (the frame grew), and that height becomes the new
 * baseline. The companion's setListener creates an instance and gives it the listener through the
 * private setter.
 */
package com.evlerex.mobile.xd.classes

import android.app.Activity
import android.graphics.Rect
import android.view.View

class SoftKeyBoardListener(activity: Activity) {
    private val rootView: View
    internal var rootViewVisibleHeight = 0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {
        //获取当前Activity的根布局
        rootView = activity.window.decorView
        rootView.viewTreeObserver
                .addOnGlobalLayoutListener {
                    //获取当前根视图在屏幕上显示的大小
                    val r = Rect()
                    rootView.getWindowVisibleDisplayFrame(r)
                    val visibleHeight = r.height()
                    println("" + visibleHeight)
                    // A value of 0 means no baseline has been recorded yet.
                    if (rootViewVisibleHeight == 0) {
                        rootViewVisibleHeight = visibleHeight
                        return@addOnGlobalLayoutListener
                    }
                    //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                    if (rootViewVisibleHeight == visibleHeight) {
                        return@addOnGlobalLayoutListener
                    }
                    //根视图显示高度变小超过200，可以看作软键盘显示了
                    if (rootViewVisibleHeight - visibleHeight > 200) {
                        if (onSoftKeyBoardChangeListener != null)
                            onSoftKeyBoardChangeListener!!.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                        rootViewVisibleHeight = visibleHeight
                        return@addOnGlobalLayoutListener
                    }
                    //根视图显示高度变大超过200，可以看作软键盘隐藏了
                    if (visibleHeight - rootViewVisibleHeight > 200) {
                        if (onSoftKeyBoardChangeListener != null)
                            onSoftKeyBoardChangeListener!!.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                        rootViewVisibleHeight = visibleHeight
                        return@addOnGlobalLayoutListener
                    }
                }
    }

    /**
     * Private, so the listener can only be attached through the companion's setListener.
     */
    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
        }
    }
}
