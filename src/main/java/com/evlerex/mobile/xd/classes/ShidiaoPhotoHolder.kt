/*
 * Lays out photo cells in wrapping horizontal rows, with one camera tile kept as the last cell.
 * addPicture inserts each photo just before the camera. When a row is full, the photo takes the
 * camera's place and the camera moves alone to a new row. rowIndex, columnIndex and cnum count the
 * camera as a cell and are shared by addPicture, getCount and remove. When deleteAble is set, new
 * photos get a delete button and are recorded in photos; deleting one pulls the following cells,
 * camera included, back across rows.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R
import kotlin.math.max
import kotlin.math.min

class ShidiaoPhotoHolder(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var columnIndex = 0
    private var count = 0

    /**
     * The setter forwards the listener to the camera tile's view.
     */
    var onCameraClickListener: View.OnClickListener?=null
    set(value) {
        camera.setOnClickListener(value)
    }

    var onDeleteLister: OnDeleteListener? = null
    private var photos = ArrayList<Bitmap>()
    /**
     * This flag is read each time addPicture runs, so changing it affects only photos added later.
     */
    var deleteAble=true
    // cells per row; fixed once the first row wraps
    private var cnum = 65535
    private var rowIndex = 1
    private val inflater = LayoutInflater.from(context)
    /**
     * A single camera view is created once and then moved between rows rather than re-inflated.
     */
    private val camera: View = inflater.inflate(R.layout.xd_shidiao_camera, null)

    init {
        val lay = LinearLayout(context)
        lay.orientation = LinearLayout.HORIZONTAL
        addView(lay)

        lay.addView(camera)

        rowIndex = 1

        // The camera counts as the first cell, so an empty holder already has a count of 1.
        columnIndex = 1

        orientation = LinearLayout.VERTICAL
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun getCount(): Int {
        val c = (rowIndex - 1) * cnum + columnIndex
        return c
    }


    fun addPicture(
        photo: Bitmap
    ) {

        val alterBitmap: Bitmap = photo.copy(Bitmap.Config.ARGB_8888, true)
        // When deletion is off, the same layout is used with its delete button hidden.
        var photoView = if (deleteAble) {
            inflater.inflate(R.layout.xd_shidiao_photo, null) as RelativeLayout
        } else {
            (inflater.inflate(R.layout.xd_shidiao_photo, null) as RelativeLayout).also {
                it.findViewById<Button>(R.id.delete).visibility = View.GONE
            }
        }

        photoView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        if (photoView.measuredWidth > (width - paddingEnd - paddingStart)) {
            return
        }

        columnIndex++

        // row is full: the photo takes the camera's place and the camera moves to a new row
        if (columnIndex * photoView.measuredWidth > (width - paddingEnd - paddingStart)) {

            // Example: inner width 300, cell width 100. Photos 1 and 2 raise columnIndex to 2 and
            // 3 and are inserted before the camera. Photo 3 makes it 4, and 400 > 300, so the
            // camera leaves row 0 and photo 3 is appended there. That leaves three photos in row
            // 0, cnum 3, and the camera alone in row 1 at column 1.
            val lLayout = getChildAt(max(0,rowIndex - 1)) as LinearLayout

            // The camera must be detached first, because a view that already has a parent cannot
            // be added to another layout.
            lLayout.removeView(camera)
            lLayout.addView(photoView)

            cnum = columnIndex - 1
            var line = LinearLayout(context)
            line.orientation = LinearLayout.HORIZONTAL
            line.addView(camera)
            addView(line)
            rowIndex++
            columnIndex = 1


        } else {
            val l2 = getChildAt(rowIndex- 1) as LinearLayout
            // Inserting at childCount - 1 keeps the camera last; max makes an empty row use index
            // 0.
            l2.addView(photoView, max(0,l2.childCount-1))
        }


        val imageView = photoView.findViewById<ImageView>(R.id.photo)

        // The thumbnail is a centre square of the copy's shorter side. On tap, the preview scales
        // the copy by the smaller screen-to-bitmap ratio so that it fits the screen.
        val dimension = min(alterBitmap.width, alterBitmap.height)
        imageView.setImageBitmap(
            ThumbnailUtils.extractThumbnail(
                alterBitmap,
                dimension,
                dimension
            ),
        )

        val dm: DisplayMetrics = resources.displayMetrics //获取屏幕分辩率等属性
        val w: Int = alterBitmap.getWidth()
        val h: Int = alterBitmap.getHeight()

        val wp: Float = dm.widthPixels.toFloat() / w //宽度比例
        val hp: Float = dm.heightPixels.toFloat() / h //高度比例


        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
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


        if(deleteAble){
            val deleteButton = photoView.findViewById<Button>(R.id.delete)
            var index = getCount()
            val layoutView=photoView
            deleteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The position is looked up at click time because earlier deletions shift it;
                    // the cell is hidden before the listener is told and the rows are re-flowed.
                    layoutView.visibility = View.GONE
                    onDeleteLister?.onDelete(photos.indexOf(alterBitmap))
                    remove(photos.indexOf(alterBitmap))
                }

            })
            photos.add(alterBitmap)
        }

    }

    /**
     * Removes the photo at index and its cell, then shifts the first cell of each later row back
     * one row, the camera included. For example, take rows [p1,p2,p3],[camera] with cnum 3,
     * rowIndex 2 and columnIndex 1. remove(0) leaves [p2,p3], pulls the camera into row 0, drops
     * the empty row 1 and steps back to rowIndex 1, columnIndex 3. getCount is then 3: two photos
     * and the camera.
     */
    fun remove(index: Int){
        photos.removeAt(index)
        val lindex = index / cnum
        val cindex = index % cnum
        var line = getChildAt(lindex) as LinearLayout
        var l2: LinearLayout? = null
        line.removeViewAt(cindex)
        // pull the first cell of each following row back into the previous row
        for (i in lindex..(rowIndex - 2)) {
            l2 = getChildAt(i + 1) as LinearLayout

            var v = l2.getChildAt(0)
            // The camera is the next row's first child only when that row holds nothing else; the
            // log marks that case, and the camera is then moved like a photo.
            if(v==camera){
                Log.e("xd","====")
            }
            l2.removeViewAt(0)
            line.addView(v)
            line = l2
        }

        // The last visited row is dropped once the shift has emptied it.
        if (l2 != null && l2.childCount == 0) {
            removeView(l2)
        }

        columnIndex--


        if (columnIndex == 0) {
            // An emptied row hands the position back to the end of the previous full row.
            if (rowIndex > 1) {
                columnIndex = cnum
                rowIndex--
            }
        }
    }


    interface OnDeleteListener {
        fun onDelete(index: Int)
    }

    fun setOnDeleteListener(onDeleteLister: OnDeleteListener) {
        this.onDeleteLister = onDeleteLister
    }




}
