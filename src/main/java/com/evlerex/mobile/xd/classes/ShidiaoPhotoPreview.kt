/*
 * Lays out picture cells in horizontal rows that wrap, stacked inside this vertical LinearLayout,
 * and keeps a copy of each added bitmap in photos in the same order as the cells. addPicture
 * inflates a cell and measures it, then adds it to the last row or opens a new row when the row
 * would overflow. Tapping a thumbnail opens a full-screen dialog with the scaled copy. A deletable
 * cell reports its index to OnDeleteListener and then calls remove, which packs the later rows by
 * moving their first cells back. The position math depends on cnum, itemsInRow and rowCount
 * matching the child rows.
 */
package com.evlerex.mobile.xd.classes

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.ShidiaoRecord
import kotlin.math.min

class ShidiaoPhotoPreview(context: Context, attrs:AttributeSet): LinearLayout(context, attrs) {
    private var itemsInRow = 0
    private var count = 0
    var onDeleteLister: OnDeleteListener? = null
    private var photos = arrayListOf<Bitmap>()
    /**
     * Cells per full row, set again at each wrap; remove works out a cell's row and column from
     * it.
     */
    private var cnum = 0xffff
    private var rowCount = 1
    private var records = arrayListOf<ShidiaoRecord>()

    /**
     * Starts with one empty horizontal row, so getChildAt(rowCount - 1) finds a row before the
     * first picture is added.
     */
    init {
        val dlg = LinearLayout(context)
        dlg.orientation = LinearLayout.HORIZONTAL
        this.addView(dlg)
        this.orientation = LinearLayout.VERTICAL
    }

    fun setCount(count: Int) {
        this.count = count
    }

    /**
     * Full rows times cnum plus the cells in the last row; for example, cnum 3, rowCount 2 and
     * itemsInRow 1 give 4.
     */
    fun getCount(): Int = (rowCount - 1) * cnum + itemsInRow

    fun setOnDeleteListener(onDeleteLister: OnDeleteListener) {
        this.onDeleteLister = onDeleteLister
    }

    fun addPhotoPreview(photo: Bitmap) {
        addPicture(photo, R.layout.xd_shidiao_photo_preview)
    }

    fun addDeleteablePicture(photo: Bitmap) {
        addPicture(photo, R.layout.xd_photo_holder)
    }

    fun addPicture(photo: Bitmap, cellId: Int) {
        val photoCopy = photo.copy(Bitmap.Config.ARGB_8888, true)
        val inflater = LayoutInflater.from(context).inflate(cellId, null) as RelativeLayout
        // The cell is measured with no constraint, and a cell wider than the content area is
        // dropped. Because width is 0 before layout, pictures should only be added after this view
        // has been laid out.
        inflater.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        if (inflater.measuredWidth > width - paddingEnd - paddingStart)
            return
        itemsInRow++
        Log.e("xd", "$rowCount,$itemsInRow,${getCount()},${inflater.measuredWidth},${width - paddingEnd - paddingStart}")
        // For example, with a content width of 500 and cells 150 wide, three cells take 450 and a
        // fourth would need 600. So cnum becomes 3 and the fourth cell starts a new row.
        if (itemsInRow * inflater.measuredWidth > width - paddingEnd - paddingStart) {
            cnum = itemsInRow - 1
            val dlg = LinearLayout(context)
            dlg.orientation = LinearLayout.HORIZONTAL
            this.addView(dlg)
            rowCount++
            itemsInRow = 1
        }
        (getChildAt(rowCount - 1) as LinearLayout).addView(inflater)
        val preview: ImageView = inflater.findViewById(R.id.photo)
        val min = min(photo.width, photo.height)
        // The thumbnail is a centred square crop whose side is the photo's shorter side.
        preview.setImageBitmap(ThumbnailUtils.extractThumbnail(photo, min, min))
        val dm = resources.displayMetrics
        with(photoCopy) {
            // The scale makes the copy fit inside the display; a 2160x1920 copy on a 1080x1920
            // screen gives min(0.5, 1.0) = 0.5.
            val scale = min(dm.widthPixels.toFloat() / width, dm.heightPixels.toFloat() / height)
            preview.setOnClickListener {
                with (Dialog(context, R.style.xd_Dialog_Fullscreen)) {
                    setContentView(R.layout.xd_picture_dialog)
                    val dlg:ImageView = findViewById(R.id.img)
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    dlg.setImageBitmap(Bitmap.createBitmap(photoCopy, 0, 0, width, height, matrix, true))
                    setCanceledOnTouchOutside(true)
                    val w = window.attributes
                    w.x = 0
                    w.y = -40
                    onWindowAttributesChanged(w)
                    // tapping the enlarged photo closes the dialog
                    dlg.setOnClickListener { dismiss() }
                    show()
                }
            }
        }
        if (cellId == R.layout.xd_photo_holder) {
            inflater.findViewById<Button>(R.id.delete).also { dlg ->
                val counter =  getCount()
                dlg.setOnClickListener {
                    inflater.visibility = View.GONE
                    // The index is looked up at click time, so it takes earlier deletions into
                    // account; the listener receives it before the entry is removed.
                    onDeleteLister?.onDelete(photos.indexOf(photoCopy))
                    remove(photos.indexOf(photoCopy))
                }
            }
        }
        // The copy is appended last, so its index in photos matches the cell's position across all
        // rows.
        photos.add(photoCopy)
    }

    fun remove(indexOf: Int) {
        photos.removeAt(indexOf)
        // For example, cnum 3 and index 4 give row 1, column 1.
        val r = indexOf / cnum
        val c = indexOf % cnum
        var row: LinearLayout? = null
        var first: LinearLayout = getChildAt(r) as LinearLayout
        Log.e("xd", "$indexOf,$r,$c")
        first.removeViewAt(c)
        // Each later row hands its first cell to the end of the row before it, so every row except
        // the last stays full.
        for (i in r..rowCount - 2) {
            row = getChildAt(i + 1) as LinearLayout
            val v = row.getChildAt(0)
            row.removeViewAt(0)
            first.addView(v)
            first = row
        }
        // After the shift, only the last row can end up empty.
        if (row != null && row.childCount == 0)
            removeView(row)
        itemsInRow--
        if (itemsInRow == 0 && rowCount > 1) {
            rowCount--
            itemsInRow = cnum
        }
    }

    class MyDialog: Dialog {
        constructor(context: Context): super(context)
        constructor(context: Context, themeStyle: Int): super(context, themeStyle)
        /**
         * The window attributes are changed after super.show(). They pin the dialog to the bottom
         * at full width and content height, with no decor padding.
         */
        override fun show() {
            super.show()
            val dialogWindow: Window = getWindow()
            val lp = dialogWindow.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT// 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            getWindow().attributes = lp
        }
    }

    interface OnDeleteListener {
        fun onDelete(index: Int)
    }
}
