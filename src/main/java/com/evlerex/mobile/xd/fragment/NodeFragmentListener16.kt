/*
 * Handles the two choices of a photo-source dialog for the fragment reached through a
 * CameraClickListener. The complete choice launches the camera into a fresh file, and the cancel
 * choice opens a multi-select gallery picker. Both first check the fragment's pictures list: at
 * five or more they show a custom toast saying fewer than five photos may be uploaded, and nothing
 * is opened. The camera path stores the file path and content URI on the fragment before starting
 * the capture.
 */
package com.evlerex.mobile.xd.fragment

import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.widget.TextView
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.CustomDialogFragment
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.provider.MyFileProvider
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageLoader
import com.yancy.imageselector.ImageSelector
import java.io.File

class NodeFragmentListener16 : CustomDialogFragment.DialogCompleteListener {
    private val outer: CameraClickListener

    /**
     * The fragment is fetched from the CameraClickListener on every call rather than being kept
     * here.
     */
    internal constructor(outer: CameraClickListener) {
        this.outer = outer
    }

    override fun onDialogComplete() {
        // Five is the limit: with 5 pictures the toast appears and no camera starts, while with 4
        // the capture proceeds.
        if (outer!!.getFragment()!!.pictures!!.size >= 5) {
            val inflater = LayoutInflater.from(outer.getFragment()!!.activity)
            val layout = inflater.inflate(R.layout.xd_custom_toast, null)
            val toastMessage = layout.findViewById<TextView>(R.id.toastMessage)
            toastMessage.text="上传照片数需小于5张"
            customToast(outer!!.getFragment()!!.context!!,layout).show()
        } else {
            // A single file named pic at the external storage root is deleted and recreated, so
            // each capture reuses the same path.
            val sdCardDir = Environment.getExternalStorageDirectory()
            val f = File(sdCardDir, "pic")
            if (f.exists())
                f.delete()
            f.createNewFile()
            outer.getFragment()!!.fileName = f.path
            // The URI is built by the FileProvider under this authority, which has to match the
            // provider declaration for MyFileProvider.
            outer.getFragment()!!.uri = MyFileProvider.getUriForFile(outer.getFragment()!!.context!!, "cn.lianhua.mobileplatform.fileprovider", f)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // EXTRA_OUTPUT makes the camera app write the full image to the URI instead of
            // returning only a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outer.getFragment()!!.uri)
            // The result comes back to the fragment's onActivityResult tagged with
            // REQUEST_IMAGE_CAPTURE.
            outer!!.getFragment()!!.startActivityForResult(intent, FinalDatas.REQUEST_IMAGE_CAPTURE)
        }
    }

    override fun onDialogCancel() {
        if (outer!!.getFragment()!!.pictures!!.size >= 5){
            val inflater = LayoutInflater.from(outer!!.getFragment()!!.activity)
            val layout = inflater.inflate(R.layout.xd_custom_toast, null)
            val toastMessage = layout.findViewById<TextView>(R.id.toastMessage)
            toastMessage.text="上传照片数需小于5张"
            customToast(outer!!.getFragment()!!.context!!,layout).show()
        }else{
            // The cast requires the fragment's glide object to implement the selector's
            // ImageLoader.
            val imageLoader = outer!!.getFragment()!!.glide as ImageLoader

            // The selection cap is the remaining room, so 2 existing pictures allow 3 more, and
            // the fragment's path list preselects the images already chosen.
            ImageSelector.open(outer!!.getFragment(), ImageConfig.Builder(imageLoader)
                    .steepToolBarColor(ContextCompat.getColor(outer.getFragment()!!.context!!, R.color.xd_blue_03))
                    .titleBgColor(ContextCompat.getColor(outer.getFragment()!!.context!!, R.color.xd_blue_03))
                    .titleSubmitTextColor(ContextCompat.getColor(outer.getFragment()!!.context!!, R.color.white))
                    .titleTextColor(ContextCompat.getColor(outer.getFragment()!!.context!!, R.color.white))
                    // 开启多选
                    .mutiSelect()
                    // 多选时的最大数量
                    .mutiSelectMaxSize(5 - outer.getFragment()!!.pictures!!.size)
                    // 已选择的图片路径
                    .pathList(outer!!.getFragment()!!.path)
                    .filePath("/ImageSelector/Pictures")
                    .build())
        }
    }
}
