/*
 * A dialog that shows an animated loading image on a transparent background and cannot be closed
 * by the user, only by calling stop.
 */
package com.evlerex.mobile.xd.fragment

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evlerex.mobile.xd.R

class LoadingFragment : DialogFragment() {
    private var drawable: AnimationDrawable? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.xd_fragment_loading, container, false)
        val loading = view?.findViewById<ImageView>(R.id.loading)
        // Back presses and outside touches no longer close the dialog.
        isCancelable = false
        // A transparent window background leaves only the layout's own content visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The cast requires that the layout's ImageView holds an AnimationDrawable.
        val drawable = loading?.drawable as AnimationDrawable
        drawable.start()
        return view!!
    }

    /**
     * dismiss runs only while the fragment has a FragmentManager, so calling stop on a dialog that
     * was never shown or is already removed does nothing.
     */
    fun stop() {
        if (fragmentManager !== null)
            dismiss()
    }
}
