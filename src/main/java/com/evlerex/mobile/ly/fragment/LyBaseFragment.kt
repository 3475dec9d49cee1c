/*
 * Base fragment that builds a non-cancellable, indeterminate loading dialog each time its view is
 * created, so subclasses can show and dismiss it around requests.
 */
package com.evlerex.mobile.ly.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog

open class LyBaseFragment : Fragment()
{
    /**
     * Stays null until onCreateView runs, so subclasses must call super.onCreateView before they
     * use it.
     */
    var loadingDialog: MaterialDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        loadingDialog = MaterialDialog.Builder(requireActivity())
            .content("请求中。。。")
            .progress(true, -1)
            .build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
