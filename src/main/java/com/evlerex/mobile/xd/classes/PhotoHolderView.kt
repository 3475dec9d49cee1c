/*
 * Lays out bitmap tiles in rows of horizontal LinearLayouts, keeping a camera tile at the end of
 * the last row. r counts rows, c counts tiles in the last row including the camera, and cnum holds
 * tiles per row, fixed at the first wrap; count and remove derive positions from these three.
 * addPicture copies the bitmap, inserts a tile before the camera or wraps to a new row, and wires
 * a tap to a full-screen preview and, when deletable, a delete button. Deleting shifts later tiles
 * back one slot across rows.
 */
package com.evlerex.mobile.xd.classes

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import kotlin.math.max
import kotlin.math.min

import com.evlerex.mobile.xd.R

class PhotoHolderView : LinearLayout {
    /**
     * Mutable copies in insertion order, added only for deletable tiles; their indexes are what
     * the listener and remove receive.
     */
    private var photos = ArrayList<Bitmap>()
    private var deleteAble = true
    /**
     * Stays at 65535 until the first wrap, so until then every index maps to row 0.
     */
    private var cnum = 65535
    private var r = 1
    private var c = 0
    private var inflater = LayoutInflater.from(context)
    private val camera = inflater.inflate(R.layout.xd_photo_camera, null)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var line = LinearLayout(context)
        line.orientation = LinearLayout.HORIZONTAL
        addView(line)
        line.addView(camera)
        r = 1
        c = 1
        orientation = LinearLayout.VERTICAL
    }

    fun addPicture(photo: Bitmap) {
        val alterBitmap: Bitmap = photo.copy(Bitmap.Config.ARGB_8888, true)

        var pv = if (deleteAble) {
            inflater.inflate(R.layout.xd_photo_holder, null) as RelativeLayout
        } else {
            inflater.inflate(R.layout.xd_photo_preview, null) as RelativeLayout
        }
        pv.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // A tile wider than the content area is dropped; before the first layout width is 0, so
        // calls made then add nothing.
        if (pv.measuredWidth > width - paddingEnd - paddingStart) return
        // c now includes the new tile; if c tiles no longer fit, the new tile takes the camera's
        // slot and the camera moves to a fresh row. With 1000 px of room and 300 px tiles, the
        // fourth tile gives 1200, so the row keeps three photos, cnum becomes 3 and r becomes 2.
        c++
        if (c * pv.measuredWidth > width - paddingEnd - paddingStart) {
            val line = (getChildAt(max(0, r - 1)) as LinearLayout).apply {
                removeView(camera)
                addView(pv)
            }
            cnum = c - 1
            var newline = LinearLayout(context).also { l ->
                l.orientation = LinearLayout.HORIZONTAL
                l.addView(camera)
                this.addView(l)
            }
            r += 1
            c = 1
        } else {
            val line = getChildAt(r - 1) as LinearLayout
            // Inserts just before the camera, which stays the row's last child.
            line.addView(pv, max(0, line.childCount - 1))
        }
        val photo = pv.findViewById<ImageView>(R.id.photo)
        val minSize = min(alterBitmap.width, alterBitmap.height)
        photo.setImageBitmap(
            ThumbnailUtils.extractThumbnail(
                alterBitmap, minSize, minSize
            )
        )
        val dm: DisplayMetrics = resources.displayMetrics
        val width: Int = alterBitmap.getWidth()
        val height: Int = alterBitmap.getHeight()
        // Scale that fits the whole bitmap on screen: a 4000x3000 bitmap on a 1080x2340 display
        // gives min(0.27, 0.78) = 0.27.
        val minScale =
            min(dm.widthPixels.toFloat() / width, dm.heightPixels.toFloat() / height)
        photo.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                var dialog = Dialog(context, R.style.xd_Dialog_Fullscreen)
                dialog.setContentView(R.layout.xd_picture_dialog)
                var imgView = dialog.findViewById<ImageView>(R.id.img)
                val matrix = Matrix()
                matrix.postScale(minScale.toFloat(), minScale.toFloat())
                imgView.setImageBitmap(
                    Bitmap.createBitmap(
                        alterBitmap,
                        0,
                        0,
                        alterBitmap.width,
                        alterBitmap.height,
                        matrix,
                        true
                    )
                )

                dialog.setCanceledOnTouchOutside(true)
                val window: Window? = dialog.getWindow()
                val lp = window?.getAttributes()
                lp?.x = 0
                lp?.y = -40
                dialog.onWindowAttributesChanged(lp)

                // Tapping the enlarged picture closes the dialog
                imgView.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        })
        if (deleteAble) {
            val btDelete = pv.findViewById<Button>(R.id.delete)
            val i = count
            btDelete.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    pv.visibility = View.GONE
                    // The listener gets the index before remove shifts the list.
                    onDeleteLister?.onDelete(photos.indexOf(alterBitmap))
                    remove(photos.indexOf(alterBitmap))
                }
            })
            photos.add(alterBitmap)
        }
    }

    /**
     * Includes the camera tile: two rows with cnum 3 and c 1 give 4, three photos plus the camera.
     */
    var count: Int = 0
        get() = (r - 1) * cnum + c

    var onDeleteLister: OnDeleteListener? = null
    fun setOnDeleteListener(onDeleteLister: OnDeleteListener) {
        this.onDeleteLister = onDeleteLister
    }

    interface OnDeleteListener {
        fun onDelete(index: Int)
    }

    /**
     * Maps the index to row index/cnum and column index%cnum, removes that tile, then moves each
     * later row's first child onto the end of the row before it, so the camera can move up; an
     * emptied last row is dropped. With rows [p0 p1 p2] [p3 cam], removing 1 gives [p0 p2 p3]
     * [cam] and c drops from 2 to 1.
     */
    private fun remove(indexOf: Int) {
        photos.removeAt(indexOf)
        var i = indexOf / cnum
        var j = indexOf % cnum
        var line = getChildAt(i) as LinearLayout
        line.removeViewAt(j)
        var tl: LinearLayout? = null
        for (k in i..r - 2) {
            tl = (getChildAt(k + 1) as LinearLayout)
            var v = if (tl != null) tl.getChildAt(0) else null
            if (v == camera) Log.e("xd", "====")
            tl?.removeViewAt(0)
            line.addView(v)
            line = tl ?: line
        }
        if (tl != null) {
            if (tl.childCount == 0)
                this.removeView(tl)
        }
        // When the last row's count hits 0, the row before becomes last and is full at cnum.
        c--
        if (c == 0 && r > 1) {
            r -= 1
            c = cnum
        }
    }

    /**
     * Forwards to the camera tile without storing the value.
     */
    var onCameraClickListener: OnClickListener? = null
        set(value) {
            camera.setOnClickListener(value)
        }

    /**
     * Affects only tiles added afterwards.
     */
    fun setDeleteAble(deleteAble: Boolean) {
        this.deleteAble = deleteAble
    }

    fun getDeleteAble(): Boolean {
        return this.deleteAble
    }
}
