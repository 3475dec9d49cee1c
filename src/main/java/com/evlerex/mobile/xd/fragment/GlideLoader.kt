/*
 * Adapts the image selector's ImageLoader hook to Glide: each call loads the given path into the
 * given view, tied to the context's lifecycle.
 */
package com.evlerex.mobile.xd.fragment

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yancy.imageselector.ImageLoader

/**
 * Loads the image selector's pictures with Glide.
 */
class GlideLoader : ImageLoader {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
