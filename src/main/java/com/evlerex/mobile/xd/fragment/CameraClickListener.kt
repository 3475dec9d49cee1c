package com.evlerex.mobile.xd.fragment

import android.view.View
import com.evlerex.mobile.xd.classes.CustomDialogFragment

/**
 * The camera cell of a form item's photo grid: asks camera or album (NodeFragmentListener16 opens the one chosen).
 */
class CameraClickListener(private val fragment: NodeFragment) : View.OnClickListener {
    fun getFragment(): NodeFragment? = fragment

    override fun onClick(v: View?) {
        val dialog = CustomDialogFragment.newInstance("从相册中选择或拍照", "拍照", "相册")
        dialog.setdialogListener(NodeFragmentListener16(this))
        dialog.show(fragment.childFragmentManager.beginTransaction(), "nodeFragment")
    }
}
