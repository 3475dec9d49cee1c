package com.ramotion.navigationtoolbar.example.pager

import android.support.v7.widget.RecyclerView
import android.view.View

sealed class PageItem(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Called from PageAdapter.onViewRecycled before the holder is reused.
     */
    fun clearContent() {
        // this method can be used for clearing all bindings (RxJava, Glide, etc)
    }
}
