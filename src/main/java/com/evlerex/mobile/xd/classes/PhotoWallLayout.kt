/*
 * Lays out bitmap cells as a wall of horizontal rows stacked vertically, starting a new row when
 * the next cell would exceed the view's inner width. addPicture inflates a cell layout and places
 * it in the current last row. It shows a centre-cropped thumbnail and opens a full-screen scaled
 * preview on tap, and cells built from xd_photo_holder also get a delete button. The counters
 * rowIndex, columnIndex and cnum are shared by addPicture, getCount and remove, so removal relies
 * on them matching the rows actually present. The nested MyDialog is a bottom-anchored, full-width
 * dialog.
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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R
import kotlin.math.min

class PhotoWallLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Position of the last added cell in the current row, counted from 1; zero means no cell is in
     * the first row.
     */
    private var columnIndex = 0
    private var count = 0

    /**
     * Receives the position of a deleted photo in photos, taken before that photo is removed from
     * the list.
     */
    var onDeleteLister: PhotoWallLayout.OnDeleteListener? = null
    /**
     * Only cells built from xd_photo_holder are recorded here, in insertion order; remove and the
     * delete listener work with these positions.
     */
    private var photos = ArrayList<Bitmap>()
    // cells per row; fixed once the first row wraps
    private var cnum = 65535
    /**
     * Number of rows in use, counted from 1; the rows are child views 0 to rowIndex - 1.
     */
    private var rowIndex = 1

    init {
        val lay = LinearLayout(context)
        lay.orientation = LinearLayout.HORIZONTAL
        addView(lay)
        orientation = LinearLayout.VERTICAL
    }

    fun setCount(count: Int) {
        this.count = count
    }

    /**
     * Counts cells from the row counters rather than from the child views. For example, rowIndex
     * 2, cnum 3 and columnIndex 2 give 3 + 2 = 5; in the first row the cnum term is multiplied by
     * zero, so the result is just columnIndex.
     */
    fun getCount(): Int {
        val c = (rowIndex - 1) * cnum + columnIndex
        return c
    }


    interface OnDeleteListener {
        fun onDelete(index: Int)
    }

    fun setOnDeleteListener(onDeleteLister: PhotoWallLayout.OnDeleteListener) {
        this.onDeleteLister = onDeleteLister
    }


    fun addPicture(photo: Bitmap, cellId: Int) {


        // A mutable ARGB_8888 copy backs the full-screen preview and also serves as the key for
        // finding this cell's position in photos.
        val alterBitmap: Bitmap = photo.copy(Bitmap.Config.ARGB_8888, true)
        val itemLayout = LayoutInflater.from(context).inflate(cellId, null) as RelativeLayout

        // Measuring with UNSPECIFIED specs gives the cell's natural size before it is attached, so
        // its width can be compared with the free space.
        itemLayout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // A cell wider than the inner width is dropped without being counted; the comparison uses
        // the wall's current width, so it depends on the wall having been laid out.
        if (itemLayout.measuredWidth > (width - paddingEnd - paddingStart)) {
            return
        }

        columnIndex++

        Log.e(
            "xd",
            "${rowIndex},${columnIndex},${getCount()},${itemLayout.measuredWidth},${width - paddingEnd - paddingStart}"
        )

        // start a new row when the current one is full
        if (columnIndex * itemLayout.measuredWidth > (width - paddingEnd - paddingStart)) {
            // Example: with an inner width of 300 and a cell width of 100, the fourth cell makes
            // columnIndex 4, and 400 > 300, so cnum becomes 3 and the cell opens row 2 at column
            // 1.
            cnum = columnIndex - 1
            var line = LinearLayout(context)
            line.orientation = LinearLayout.HORIZONTAL
            addView(line)
            rowIndex++
            columnIndex = 1

        }

        // rowIndex is 1-based, so the current row is child rowIndex - 1; the row created in init
        // is child 0.
        val l2 = getChildAt(rowIndex-1) as LinearLayout


        l2.addView(itemLayout)
        val imageView = itemLayout.findViewById<ImageView>(R.id.photo)

        // extractThumbnail centre-crops to the requested size, so a square of the shorter side is
        // kept; a 400x300 photo gives its central 300x300.
        val dimension = min(photo.width, photo.height)
        imageView.setImageBitmap(
            ThumbnailUtils.extractThumbnail(
                photo,
                dimension,
                dimension
            ),
        )


        val dm: DisplayMetrics = resources.displayMetrics //获取屏幕分辩率等属性
        val w: Int = alterBitmap.getWidth()
        val h: Int = alterBitmap.getHeight()

        // These are screen-to-bitmap ratios, and the preview uses the smaller one so the whole
        // image fits. A 2160x1440 bitmap on a 1080x1920 screen gives 0.5 and 1.33, so the preview
        // is 1080x720.
        val wp: Float = dm.widthPixels.toFloat() / w //宽度比例
        val hp: Float = dm.heightPixels.toFloat() / h //高度比例


        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A new dialog and a new scaled bitmap are created on each tap; tapping the image
                // or outside it closes the dialog.
                val cameraDialog = Dialog(context, R.style.xd_Dialog_Fullscreen)
                cameraDialog.setContentView(R.layout.xd_picture_dialog)
                val img = cameraDialog.findViewById<ImageView>(R.id.img)

                val matrix = Matrix()
                matrix.postScale(min(wp, hp), min(wp, hp))
                img.setImageBitmap(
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



                cameraDialog.setCanceledOnTouchOutside(true)
                val dialogWindow = cameraDialog.getWindow()
                val lp = dialogWindow.getAttributes() //获取对话框当前的参数值
                lp.x = 0 // 新位置X坐标
                lp.y = -40 // 新位置Y坐标
                cameraDialog.onWindowAttributesChanged(lp)

                img.setOnClickListener { cameraDialog.dismiss() }

                cameraDialog.show()
            }

        })


        // Only xd_photo_holder cells get a delete handler and are recorded in photos, so preview
        // cells cannot be removed through this view.
        if (cellId == R.layout.xd_photo_holder) {
            val deleteButton = itemLayout.findViewById<Button>(R.id.delete)
            var index = getCount()

            deleteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The position is looked up at click time because earlier deletions shift it.
                    // The cell is hidden first, then the listener is told, and then remove
                    // re-flows the rows.
                    itemLayout.visibility = View.GONE
                    onDeleteLister?.onDelete(photos.indexOf(alterBitmap))
                    remove(photos.indexOf(alterBitmap))
                }

            })


            photos.add(alterBitmap)

        }

    }

    /**
     * Removes the photo at index and its cell, then moves the first cell of every later row back
     * one row so that all rows but the last stay full. With cnum 3, index 4 maps to child 1 of row
     * 1. For rows [a,b,c],[d] with rowIndex 2 and columnIndex 1, remove(0) pulls d into row 0 and
     * drops the empty row 1. Because columnIndex then reaches 0, the counters step back to
     * rowIndex 1, columnIndex 3.
     */
    private fun remove(index: Int) {

        photos.removeAt(index)
        val lindex = index / cnum
        val cindex = index % cnum
        var line = getChildAt(lindex) as LinearLayout
        var l2: LinearLayout? = null
        Log.e("xd", "${index},${lindex},${cindex}")
        line.removeViewAt(cindex)
        // pull the first cell of each following row back into the previous row
        for (i in lindex..(rowIndex - 2)) {
            l2 = getChildAt(i + 1) as LinearLayout
            var v = l2.getChildAt(0)
            l2.removeViewAt(0)
            line.addView(v)
            line = l2
        }

        // Only the last row visited by the loop can end up empty, and only when it held a single
        // cell.
        if (l2 != null && l2.childCount == 0) {
            removeView(l2)
        }

        columnIndex--


        if (columnIndex == 0) {
            // A row that has become empty hands the position back to the end of the full row
            // before it; the first row instead stays at column 0.
            if (rowIndex > 1) {
                columnIndex = cnum
                rowIndex--
            }
        }
    }


    fun addPhotoPreview(photo: Bitmap) {
        addPicture(photo, R.layout.xd_photo_preview)
    }

    fun addDeleteablePicture(photo: Bitmap) {
        addPicture(photo, R.layout.xd_photo_holder)
    }

    class MyDialog : Dialog {
        constructor(context: Context) : super(context)
        constructor(context: Context, themeStyle: Int) : super(context, themeStyle)

        /**
         * Window attributes are applied after super.show, once the window is set up: the dialog is
         * anchored to the bottom at full width, its height wraps its content, and the decor
         * padding is cleared.
         */
        override fun show() {
            super.show()
            val layoutParams: WindowManager.LayoutParams = getWindow().getAttributes()
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            getWindow().getDecorView().setPadding(0, 0, 0, 0)
            getWindow().setAttributes(layoutParams)
        }
    }

}
