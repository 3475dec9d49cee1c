/*
 * Records one product's details (codes, name, spec, packing, unit, price, remark) together with up
 * to five photos and posts them to the server. The `saomiao` intent extra picks the mode. When it
 * is "true", a barcode scanner looks each code up through `itemInfo` to prefill the form, and
 * after a save the form is cleared and scanning restarts. Otherwise `getRecords` loads the record
 * for `headerId`, `update` fills the form from its first item, and a save closes the screen.
 * Camera and gallery photos arrive in `onActivityResult`, are scaled and base64-encoded into
 * `pictures`, which mirrors the thumbnails in `photoHolder`, and `calculate` pads them into six
 * numbered slots for the request.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Vibrator
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.Convert
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.CustomDialogFragment
import com.evlerex.mobile.xd.classes.HideUtil
import com.evlerex.mobile.xd.classes.ShidiaoPhotoHolder
import com.evlerex.mobile.xd.classes.SoftKeyBoardListener
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.GlideLoader
import com.evlerex.mobile.xd.model.Item
import com.evlerex.mobile.xd.model.ScanResult
import com.evlerex.mobile.xd.model.ShidiaoPicture
import com.evlerex.mobile.xd.model.ShidiaoRecord
import com.evlerex.mobile.xd.model.ShidiaoRequestBody
import com.evlerex.mobile.xd.provider.MyFileProvider
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageSelector

import java.io.File
import java.io.IOException

/**
 * Registered with ARouter under this path; callers pass the saomiao extra, plus storeName and
 * storeAddress in scan mode or headerId in record mode, all read in initData.
 */
@Route(path = "/xd/product")
class ProductResearchActivity : BaseActivity() {

    /**
     * Item taken from the first loaded record; in record mode its itemId is what gets sent on
     * save.
     */
    private var product: Item? = null
    /**
     * Filesystem path of the camera output file, read back for its EXIF orientation after the
     * capture returns.
     */
    private var fileName: String? = null
    /**
     * Content URI of that same file, passed to the camera app as its output and reopened to decode
     * the photo.
     */
    private var uri: Uri? = null
    private var finish: Button? = null
    /**
     * Item id from the last scan lookup (empty when nothing matched) or from update; used in the
     * request body only in scan mode.
     */
    private var itemId: String? = null
    private var headerId: String? = null
    private val activity: Context = this@ProductResearchActivity
    /**
     * Mode flag from the intent; every branch compares it with "true".
     */
    private var saomiao: String? = null
    private var qrCodeView: QRCodeView? = null

    var choosedlabels = HashSet<String>()
    /**
     * Encoded photos awaiting upload, appended in the same order as thumbnails are added to
     * photoHolder, so the index given to onDelete removes the matching entry here.
     */
    var pictures = ArrayList<ShidiaoPicture>()

    private var bianma: EditText? = null
    private var tiaoma: EditText? = null
    private var name: EditText? = null
    private var guige: EditText? = null
    private var baozhuang: EditText? = null
    private var danwei: EditText? = null
    private var shoujia: EditText? = null
    private var remark: EditText? = null

    var labelHolder: LinearLayout? = null
    private var photoHolder: ShidiaoPhotoHolder? = null

    private var storeName: TextView? = null
    private var storeAddress: TextView? = null

    private var records = ArrayList<ShidiaoRecord>()

    /**
     * Already-selected list handed to the gallery picker; emptied after every photo result so the
     * next picker opens with nothing preselected.
     */
    private var path: ArrayList<String> = ArrayList()
    /**
     * Image loader passed to ImageConfig for the gallery picker's thumbnails.
     */
    val glide = GlideLoader()

    private var saomiaoView: CardView? = null
    private var scrollview: ScrollView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_product)

        // Must run before everything below, because the listeners are attached to the views that
        // initData looks up and the branches read the saomiao value it stores.
        initData()   // 初始化显示内容
        //返回
        findViewById<RelativeLayout>(R.id.button_backward).setOnClickListener {
            finish()
        }
        //隐藏标签
        labelHolder?.visibility = View.GONE

        //点击添加照片
        photoHolder?.setOnDeleteListener(object : ShidiaoPhotoHolder.OnDeleteListener {
            // Keeps pictures index-aligned with the thumbnails when the user deletes one.
            override fun onDelete(index: Int) {
                pictures.removeAt(index)
            }
        })
        photoHolder?.onCameraClickListener = (View.OnClickListener {
            // At most five photos may be held; the gallery limit below is derived from the same
            // count.
            if (pictures.size >= 5) {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                val textView = view.findViewById<TextView>(R.id.toastMessage)
                textView.text = "上传照片数需小于5张"
                customToast(activity, view).show()
            } else {
                // The dialog's confirm path starts the camera and its cancel path opens the
                // gallery picker.
                val customFragment = CustomDialogFragment.newInstance("从相册中选择或拍照", "拍照", "相册")
                val transaction = supportFragmentManager.beginTransaction()
                customFragment.setdialogListener(object : CustomDialogFragment.DialogCompleteListener {
                    override fun onDialogComplete() {
                        // Every capture reuses one file named "pic" at the external storage root,
                        // deleted and recreated so the camera writes into a new empty file.
                        val file = File(Environment.getExternalStorageDirectory(), "pic")
                        if (file.exists()) {
                            file.delete()
                        }
                        file.createNewFile()
                        fileName = file.path
                        // Wrapped in a FileProvider URI so the external camera app is allowed to
                        // write into the file.
                        uri = MyFileProvider.getUriForFile(activity, "cn.lianhua.mobileplatform.fileprovider", file)
                        val takePictureIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        startActivityForResult(takePictureIntent, FinalDatas.REQUEST_IMAGE_CAPTURE)
                    }

                    override fun onDialogCancel() {
                        // The multi-select limit is what is left of the five-photo cap, e.g. with
                        // 3 photos already held the picker allows 2 more.
                        val config = ImageConfig.Builder(glide)
                            .steepToolBarColor(ContextCompat.getColor(activity, R.color.xd_blue_03))
                            .titleBgColor(ContextCompat.getColor(activity, R.color.xd_blue_03))
                            .titleSubmitTextColor(ContextCompat.getColor(activity, R.color.white))
                            .titleTextColor(ContextCompat.getColor(activity, R.color.white))
                            // 开启多选
                            .mutiSelect()
                            // 多选时的最大数量
                            .mutiSelectMaxSize(5 - pictures.size)
                            // 已选择的图片路径
                            .pathList(path)
                            // 拍照后存放的图片路径
                            .filePath("/ImageSelector/Pictures")
                            .build()

                        ImageSelector.open(activity@ this@ProductResearchActivity, config)
                    }
                })

                customFragment.show(transaction, "productResearch")
            }
        })

        //------------二维码----------------
        qrCodeView?.setDelegate(object : QRCodeView.Delegate {
            // Each decoded code is sent to itemInfo; the form is filled only when the lookup
            // reports success.
            override fun onScanQRCodeSuccess(result: String) {
                itemInfo(result, object : InterfaceCallSuccess {
                    override fun onSuccess(data: Any) {

                        // No match: the scanned text is kept as the barcode, the other item fields
                        // and itemId are blanked, and the user fills them in by hand.
                        val list = data as List<ScanResult>
                        if (list.isEmpty()) {//没找到商品信息
                            tiaoma?.setText(result)
                            itemId = ""
                            bianma?.setText("")
                            name?.setText("")
                            guige?.setText("")
                            baozhuang?.setText("")
                            danwei?.setText("")
                            val inflater = LayoutInflater.from(activity)
                            val view = inflater.inflate(R.layout.xd_custom_toast, null)
                            val textView = view.findViewById<TextView>(R.id.toastMessage)
                            textView.text = "没找到商品信息"
                            customToast(activity, view).show()
                        } else {
                            //赋予值
                            val item = list[0] as ScanResult
                            bianma?.setText(item.itemCode)
                            tiaoma?.setText(item.barcode)
                            name?.setText(item.itemName)
                            guige?.setText(item.capacity)
                            baozhuang?.setText(item.packsize)
                            danwei?.setText(item.unit)
                            itemId = item.itemId
                        }


                    }
                })
                // Vibrates and restarts detection right after the lookup is sent, without waiting
                // for its response.
                vibrate()
                qrCodeView?.startSpotAndShowRect()
            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

            }

            override fun onScanQRCodeOpenCameraError() {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                val textView = view.findViewById<TextView>(R.id.toastMessage)
                textView.text = "打开相机出错"
                customToast(activity, view).show()
            }
        })
        qrCodeView?.startCamera()
        qrCodeView?.showScanRect()

        //点击完成
        finish?.setOnClickListener({
            // Checks run in order and only the first failure is shown. Price may contain one
            // decimal point, while packing must be digits only, so "12.5" passes as a price but
            // fails as a packing size. Empty text passes both numeric checks, because
            // isNumeric("") returns true.
            if (!isNumericOrDecimal(shoujia?.text.toString().trim())) {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                val textView = view.findViewById<TextView>(R.id.toastMessage)
                textView.text = "售价请输入数字"
                customToast(this@ProductResearchActivity.activity, view).show()
            } else if (!isNumeric(baozhuang?.text.toString().trim())) {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                val textView = view.findViewById<TextView>(R.id.toastMessage)
                textView.text = "包装请输入数字"
                customToast(this@ProductResearchActivity.activity, view).show()
            } else if (name?.text.toString() == "") {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                val textView = view.findViewById<TextView>(R.id.toastMessage)
                textView.text = "商品名称必填！"
                customToast(this@ProductResearchActivity.activity, view).show()
            } else if (pictures.size == 0) {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                val textView = view.findViewById<TextView>(R.id.toastMessage)
                textView.text = "至少上传1张照片"
                customToast(this@ProductResearchActivity.activity, view).show()
            } else {
                // Record mode ties the save to the loaded header and product; scan mode sends an
                // empty headerId and the scanned itemId, or an empty one when the scan matched
                // nothing.
                val body = ShidiaoRequestBody()
                if (saomiao!! != "true") {
                    body.headerId = headerId
                    body.itemId = product?.itemId
                } else {
                    body.headerId = ""
                    body.itemId = itemId ?: ""
                }
                body.storName= storeName?.text.toString()
                body.storAddress = storeAddress?.text.toString()

                body.itemCode = bianma?.text.toString().trim()
                body.itemName = name?.text.toString().trim()
                body.barcode = tiaoma?.text.toString().trim()
                body.capacity = guige?.text.toString().trim()
                body.packsize = baozhuang?.text.toString().trim()
                body.price = shoujia?.text.toString().trim()
                body.unit = danwei?.text.toString().trim()
                body.remark = remark?.text.toString().trim()
                // Always six picture slots, the unused ones marked for deletion; see calculate.
                body.picture = calculate()

                savaOrUpdateItem(body, object : InterfaceCallSuccess {
                    override fun onSuccess(data: Any) {
                        val inflater = LayoutInflater.from(activity)
                        val view = inflater.inflate(R.layout.xd_custom_toast, null)
                        val textView = view.findViewById<TextView>(R.id.toastMessage)
                        textView.text = "保存成功"
                        customToast(this@ProductResearchActivity.activity, view).show()
                        // The success toast is shown first, then record mode closes the screen and
                        // scan mode resets the form for the next product.
                        if (saomiao!! != "true") {
                            finish()
                        } else {
                            bianma?.setText("")
                            tiaoma?.setText("")
                            name?.setText("")
                            guige?.setText("")
                            baozhuang?.setText("")
                            danwei?.setText("")
                            shoujia?.setText("")
                            remark?.setText("")
                            // The loop bound uses the old size, and each pass removes the current
                            // first thumbnail, so the holder is emptied before pictures is
                            // replaced.
                            for (i in 0..pictures.size - 1) {
                                photoHolder?.remove(0)
                            }
                            pictures = ArrayList()
                            qrCodeView?.startCamera()
                            qrCodeView?.showScanRect()
                        }
                    }
                })
            }

        })


        // Record mode has no scanning: the camera is stopped and the existing record is fetched to
        // prefill the form.
        if (saomiao!! != "true") {
            qrCodeView?.stopCamera()
            getRecords(headerId!!, object : InterfaceCallSuccess {
                override fun onSuccess(data: Any) {
                    records = data as ArrayList<ShidiaoRecord>
                    update()
                }
            })
        }
        //隐藏软键盘
        HideUtil.init(this, scrollview)
        SoftKeyBoardListener.setListener(this,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        Log.w("SoftKeyboardOpened", "SoftKeyboardOpened")
                    }

                    // Clearing focus when the keyboard closes takes the cursor out of whichever
                    // field was being edited.
                    override fun keyBoardHide(height: Int) {
                        Log.w("SoftKeyboardClosed", "SoftKeyboardClosed")
                        this@ProductResearchActivity.window.decorView.clearFocus()
                    }
                })
    }


    /**
     * Looks up the views and reads the intent extras. Scan mode shows the scanner card and the
     * store name and address passed in; record mode hides the card, stops the camera and keeps
     * headerId for getRecords.
     */
    private fun initData() {

        labelHolder = findViewById(R.id.labelHolder)
        photoHolder = findViewById(R.id.photoholder)
        bianma = findViewById(R.id.bianma)
        tiaoma = findViewById(R.id.tiaoma)
        name = findViewById(R.id.name)
        guige = findViewById(R.id.guige)
        baozhuang = findViewById(R.id.baozhuang)
        danwei = findViewById(R.id.danwei)
        shoujia = findViewById(R.id.shoujia)
        remark = findViewById(R.id.remark)

        saomiaoView = findViewById(R.id.saomiao_view)
        storeName = findViewById(R.id.xd_storeName)
        storeAddress = findViewById(R.id.xd_storeAddress)
        saomiao = intent.getStringExtra("saomiao")
        qrCodeView = findViewById(R.id.fast_qrcode_view)
        if (saomiao!! == "true") {
            saomiaoView?.visibility = View.VISIBLE
            storeName?.text = intent.getStringExtra("storeName")
            storeAddress?.text = intent.getStringExtra("storeAddress")
        } else {
            saomiaoView?.visibility = View.GONE
            qrCodeView?.stopCamera()
            headerId = intent.getStringExtra("headerId")
        }
        finish = findViewById(R.id.shidiaoFinish)
        scrollview = findViewById(R.id.xd_scroll) as ScrollView
    }

    /**
     * Only the first item of the first record is shown. Each non-empty picture URL is downloaded
     * asynchronously and tagged with this activity, then added to both photoHolder and pictures at
     * quality 1.0, so thumbnails may appear in a different order than item.picture lists them.
     */
    private fun update() {
        // 只显示第一条商品记录
        if (records.isEmpty()) return
        val items = records[0].items!!
        if (items.isNotEmpty()) {
            val item = items[0]
            product = item
            bianma?.setText(item.itemCode)
            tiaoma?.setText(item.barcode)
            name?.setText(item.itemName)
            guige?.setText(item.capacity)
            baozhuang?.setText(item.packsize)
            danwei?.setText(item.unit)
            shoujia?.setText(item.price)
            remark?.setText(item.remark)
            storeName?.text = item.storName
            storeAddress?.text = item.storAddress
            itemId = item.itemId
            val quality = 1.0
            for (pic in item.picture) {
                if (!pic.picUrl.isNullOrEmpty()) {
                    OkGo.get<Bitmap>(pic.picUrl).tag(activity@ this@ProductResearchActivity).execute(object : BitmapCallback() {
                        override fun onSuccess(response: com.lzy.okgo.model.Response<Bitmap>?) {
                            val bitmap = response?.body()
                            bitmap?.let {
                                photoHolder?.addPicture(bitmap)
                                pictures.add(ShidiaoPicture("", Convert.bitMapToBase64(bitmap, quality), "N"))
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Handles both photo sources. A camera result is decoded from uri and rotated by the EXIF
     * angle of fileName; a gallery result is decoded from each path in "select_result". Every
     * bitmap then goes through the same scaling and encoding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val isTake = requestCode == FinalDatas.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK
        val isPick = requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK
        if (isTake || isPick) {
            var map = ArrayList<Bitmap>()
            if (isTake) {
                val bitmap = activity.getContentResolver().openInputStream(uri).use { BitmapFactory.decodeStream(it) }//把内容解析成bitmap格式，
                val degree = readPictureDegree(fileName!!)
                map.add(rotaingImageView(degree, bitmap))
            } else if (isPick) {
                val selectList = data!!.getStringArrayListExtra("select_result")
                for (imgPath in selectList) {
                    map.add(BitmapFactory.decodeFile(imgPath))
                }
                map[0]
            }
            for (bitmap in map) {
                val beforWidth = bitmap.width
                val beforHeight = bitmap.height
                val bm: Bitmap
                // Wider than 640 px is scaled to width 640 keeping the aspect ratio, e.g. 1280x960
                // gives a height of 960*640/1280 = 480.
                if (bitmap.width > 640f) {
                    val height = beforHeight * 640 / beforWidth
                    bm = Convert.compressBitMap(bitmap, height, 640)
                } else {
                    bm = bitmap
                }
                var quality = 1.0
                // The size test uses the unscaled bitmap: a 1280x960 decode at 4 bytes per pixel
                // is 4,915,200 bytes, above 512,000, so it is encoded at 0.7.
                if (bitmap.byteCount > 500 * 1024) {
                    quality = 0.7
                }
                // A failed encode skips only that photo; the rest of the list is still added.
                try {
                    photoHolder?.addPicture(bm)
                    pictures.add(ShidiaoPicture("", Convert.bitMapToBase64(bm, quality), "N"))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            path.removeAll(path)
        }
    }


    /**
     * Converts the EXIF orientation tag to a clockwise angle. Any other value, including mirrored
     * orientations or a missing tag, gives 0, and a read error also returns 0.
     */
    fun readPictureDegree(path: String): Float {
        var degree = 0f
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /*
        * 旋转图片
        * @param angle
        * @param bitmap
        * @return Bitmap
        */
    fun rotaingImageView(angle: Float, bitmap: Bitmap): Bitmap {
        var returnBm: Bitmap? = null

        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.postRotate(angle)
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

        if (returnBm == null) {
            returnBm = bitmap
        }
        // The source is recycled only when a new bitmap was produced; createBitmap may hand back
        // the source itself (for example at angle 0), and that one is still returned to the
        // caller.
        if (bitmap != returnBm) {
            bitmap.recycle()
        }
        return returnBm
    }

    /**
     * Copies the list (the copy holds the same picture objects, so renumbering also changes the
     * entries in pictures). It numbers the real photos "1", "2", … with deleteFlag "N", then pads
     * to six. Example: 2 photos give seqno 1–2 as "N" and slots 3–6 with null data as "Y".
     */
    fun calculate(): ArrayList<ShidiaoPicture> {
        //组装图片数据
        val pictures = ArrayList<ShidiaoPicture>(pictures)

        pictures.forEachIndexed { index, shidiaoPicture ->
            shidiaoPicture.seqno = (index + 1).toString()
            shidiaoPicture.deleteFlag = "N"
        }

        while (pictures.size < 6) {
            pictures.add(ShidiaoPicture((pictures.size + 1).toString(), null, "Y"))
        }
        return pictures
    }


    /**
     * Runs on every start, after onCreate on first launch and again when returning to the screen.
     */
    override fun onStart() {
        super.onStart()
        qrCodeView?.startCamera()
        qrCodeView?.showScanRect()
    }

    /**
     * The camera is released before the superclass stops the activity.
     */
    override fun onStop() {
        qrCodeView?.stopCamera()
        super.onStop()
    }

    /**
     * Lets the scanner view free its resources before the activity is destroyed.
     */
    override fun onDestroy() {
        qrCodeView?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Detection resumes only while the scanner view itself is visible.
        if (qrCodeView != null && qrCodeView!!.visibility == View.VISIBLE) {
            qrCodeView?.startSpotAndShowRect()
        }
    }

    /**
     * A 200 ms buzz confirms that a code was read.
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * Posts the scanned code as a form field with the beId and token headers. The callback fires
     * only when the body is present, result is "SUCCESS" and returnObject is non-null; otherwise a
     * "no data" toast is shown and the caller never hears back.
     */
    fun itemInfo(code: String, callBack: InterfaceCallSuccess) {
        OkGo.post<V3Response<List<ScanResult>>>(Urls.ITEM_INFO)
            .tag(activity)
            .headers("beId", beId)
            .headers("Authorization", FinalDatas.TOKEN)
            .headers("Content-Type", "application/x-www-form-urlencoded")
            .params("code", code)
            .execute(object : TzJsonCallback<V3Response<List<ScanResult>>>(this,
                object : TypeReference<V3Response<List<ScanResult>>>() {


            }, loadingDialog) {
                override fun onSuccess(response: Response<V3Response<List<ScanResult>>>?) {
                    super.onSuccess(response)
                    val newResponse = response?.body()
                    if (newResponse == null || newResponse.returnObject == null || newResponse.result != "SUCCESS") {
                        val inflater = LayoutInflater.from(activity)
                        val view = inflater.inflate(R.layout.xd_custom_toast, null)
                        val textView = view.findViewById<TextView>(R.id.toastMessage)
                        textView.text = "没有数据"
                        customToast(this@ProductResearchActivity.activity, view).show()
                    } else {
                        callBack.onSuccess(newResponse.returnObject!!)
                        System.out.print(newResponse.returnObject!!)
                    }
                }


            })
    }

    /**
     * Serializes the whole body with Gson and sends it as the JSON request body. On success the
     * returned string is passed to the callback; any other outcome only shows a save-failed toast.
     */
    fun savaOrUpdateItem(shidiaoRequestBody: ShidiaoRequestBody, callBack: InterfaceCallSuccess) {
        val jsonData = Gson().toJson(shidiaoRequestBody)
        Log.w("jsonData", jsonData)
        System.out.print(jsonData)
        OkGo.post<V3Response<String>>(Urls.SAVEORUPDATEITEM)
            .tag(activity)
            .headers("beId", beId)
            .headers("Authorization", FinalDatas.TOKEN)
            .headers("Content-Type", "application/x-www-form-urlencoded")
            .upJson(jsonData)
            .execute(object : TzJsonCallback<V3Response<String>>(this,
                object : TypeReference<V3Response<String>>() {





            }, loadingDialog) {
                override fun onSuccess(response: Response<V3Response<String>>?) {
                    super.onSuccess(response)
                    val newResponse = response?.body()
                    if (newResponse == null || newResponse.returnObject == null || newResponse.result != "SUCCESS") {
                        val inflater = LayoutInflater.from(activity)
                        val view = inflater.inflate(R.layout.xd_custom_toast, null)
                        val textView = view.findViewById<TextView>(R.id.toastMessage)
                        textView.text = "保存失败"
                        customToast(this@ProductResearchActivity.activity, view).show()
                    } else {
                        val id = newResponse.returnObject!!
                        callBack.onSuccess(id)
                    }
                }


            })
    }

    //获取货架商品记录表
    private fun getRecords(headerId: String, callBack: InterfaceCallSuccess) {

        OkGo.post<V3Response<List<ShidiaoRecord>>>(Urls.ITEM_RECORD)
            .tag(activity)
            .headers("beId", beId)
            .headers("Authorization", FinalDatas.TOKEN)
            .headers("Content-Type", "application/x-www-form-urlencoded")
            .params("headerId", headerId)
            .execute(object : TzJsonCallback<V3Response<List<ShidiaoRecord>>>(this,
                object : TypeReference<V3Response<List<ShidiaoRecord>>>() {

            }, loadingDialog) {
                override fun onSuccess(response: Response<V3Response<List<ShidiaoRecord>>>?) {
                    super.onSuccess(response)
                    val newResponse = response?.body()
                    if (newResponse == null || newResponse.returnObject == null || newResponse.result != "SUCCESS") {
                        val inflater = LayoutInflater.from(activity)
                        val view = inflater.inflate(R.layout.xd_custom_toast, null)
                        val textView = view.findViewById<TextView>(R.id.toastMessage)
                        textView.text = "没有数据"
                        customToast(this@ProductResearchActivity.activity, view).show()
                    } else {
                        callBack.onSuccess(newResponse.returnObject!!)
                    }
                }


            })
    }

    /**
     * Walks the string from its last character toward the first and returns false at the first
     * non-digit (by Character.isDigit). Reaching index -1 means every character was a digit, so
     * the empty string returns true. Example: "12a" stops at 'a' and returns false.
     */
    fun isNumeric(str: String): Boolean {
        var i = str.length
        do {
            if (--i < 0) {
                return true
            }
        } while (Character.isDigit(str[i]))
        return false
    }

    /**
     * Splits at the first '.' and requires digits on both sides, either of which may be empty:
     * "3.", ".5" and "." all pass. "1.2.3" fails because the part after the first dot, "2.3",
     * still contains a dot.
     */
    fun isNumericOrDecimal(number: String): Boolean {
        val index = number.indexOf(".")
        if (index < 0) {
            return isNumeric(number)
        }
        val before = number.substring(0, index)
        val after = number.substring(index + 1)
        return isNumeric(before) && isNumeric(after)
    }

}
