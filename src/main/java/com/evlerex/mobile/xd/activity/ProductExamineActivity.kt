/*
 * Shows one product record, looked up by the header id passed in the intent, as read-only fields
 * and photo previews, with pull-to-refresh and an edit button. onCreate runs initData to read the
 * views and headerId, then calls getRecords. getRecords posts to the record endpoint and passes a
 * non-empty list to a callback, which stores it in records and calls update. update fills the
 * fields from the first item of the first record and downloads its pictures. onResume and
 * onRefresh repeat the fetch, and mHandler clears the refresh spinner two seconds after each
 * refresh starts.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.ShidiaoPhotoPreview
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.model.ShidiaoRecord

@Route(path = "/xd/productExamine")
class ProductExamineActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    val activity : Context = this
    override fun onRefresh() {
         // Re-fetches the same headerId and redraws through update, like the first load in
         // onCreate.
         getRecords(headerId!!, object : InterfaceCallSuccess{
             override fun onSuccess(data: Any) {
                 records =  data as ArrayList<ShidiaoRecord>
                 update()
             }
         })
        // The spinner is cleared by a fixed 2000 ms timer, not by the response, so it can stop
        // before or after the data arrives.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    private val REFRESH_COMPLETE = 1
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may change the
     * SwipeRefreshLayout.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                REFRESH_COMPLETE -> swipeRefreshLayout?.isRefreshing  = false
            }

        }

    }

    /**
     * Read from the intent extras in initData; getRecords is called with headerId!!, so a missing
     * extra throws on the first load.
     */
    private var headerId : String? = null
    private var swipeRefreshLayout : SwipeRefreshLayout? = null
    var labelHolder : LinearLayout? = null
    var edit : RelativeLayout? = null
    var choosedlabels = HashSet<String>()

    private var records = ArrayList<ShidiaoRecord>()   //巡店数据源
    var pictures :ArrayList<Bitmap> =  ArrayList()
    /**
     * Counts photo loads: update stamps each download batch with the current value and keeps a
     * bitmap only if no later batch has started.
     */
    private var photoLoad = 0
    private var bianma : EditText? = null
    private var tiaoma : EditText? = null
    private var name : EditText? = null
    private var guige : EditText? = null
    private var baozhuang : EditText? = null
    private var danwei : EditText? = null
    private var shoujia : EditText? = null
    private var remark : EditText? = null
    private var storeName : TextView? = null
    private var storeAddress : TextView? = null
    private var photoHolder : ShidiaoPhotoPreview? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_product_examine)
        initData()
        findViewById<RelativeLayout>(R.id.button_backward).setOnClickListener {
            finish()
        }
        // edit is only non-null once initData has run above, so this listener depends on that
        // order.
        edit?.setOnClickListener {
            val intent = this@ProductExamineActivity.intent
            val bundle = intent.extras

            // Writes into this activity's own intent extras; bundle!! throws if the intent carried
            // no extras.
            bundle!!.putString("saomiao", "false")
            bundle!!.putString("headerId", headerId)

            ARouter.getInstance().build("/xd/product").with(bundle).navigation()
        }
        labelHolder?.visibility = View.GONE

        getRecords(headerId!!, object : InterfaceCallSuccess{
            override fun onSuccess(data: Any) {
                records =  data as ArrayList<ShidiaoRecord>
                update()
            }
        })
        // Assigned after the first fetch is started; mHandler and the refresh code reach it
        // through safe calls.
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
    }
    /**
     * Counts calls to onResume.
     */
    private var start = 0
    override fun onResume() {
        super.onResume()
        Log.w("onResume","onResume")
        start += 1
        // The first onResume comes right after onCreate, which already fetched. Later resumes,
        // such as start becoming 2 when returning from the edit screen, reload the data.
        if (start != 1){
            onRefresh()
        }
    }
    private fun initData(){
        headerId = this.intent.getStringExtra("headerId")
        labelHolder = findViewById(R.id.labelHolder)
        edit = findViewById(R.id.edit)
        bianma = findViewById(R.id.bianma)
        tiaoma = findViewById(R.id.tiaoma)
        name = findViewById(R.id.name)
        guige = findViewById(R.id.guige)
        baozhuang = findViewById(R.id.baozhuang)
        danwei = findViewById(R.id.danwei)
        shoujia = findViewById(R.id.shoujia)
        remark = findViewById(R.id.remark)
        storeName = findViewById(R.id.xd_storeName)
        storeAddress = findViewById(R.id.xd_storeAddress)
        photoHolder = findViewById(R.id.photoholder)
    }


    private fun update(){
        // The loop ends with break, so only the first item is shown. records[0] is valid because
        // getRecords calls back only when the list is not empty; items!! throws if it is null.
        for (x in (records[0].items)!!){
            bianma?.setText(x.itemCode)
            tiaoma?.setText(x.barcode)
            name?.setText(x.itemName)
            guige?.setText(x.capacity)
            baozhuang?.setText(x.packsize)
            danwei?.setText(x.unit)
            shoujia?.setText(x.price)
            // A null or empty remark shows the placeholder text instead.
            if(x.remark !="" && x.remark != null)
                remark?.setText(x.remark)
            else
                remark?.setText("暂无备注")
            storeName?.setText(x.storName)
            storeAddress?.setText(x.storAddress)

            // Removes the first preview once per bitmap in pictures, which clears the previews
            // from the last load only if the holder holds exactly those bitmaps.
            for(i in 0 until pictures.size){
                photoHolder?.remove(0)
            }
            pictures = ArrayList()
            // Example: the first update sets load to 1. A refresh raises photoLoad to 2, so
            // bitmaps from the first batch that arrive late fail the load check and are dropped.
            photoLoad += 1
            val load = photoLoad
            for(url in (x.picture)!!){
                if(!url.picUrl.isNullOrEmpty()){
                    // The tag ties the download to this activity, the same tag that getRecords
                    // uses through activity.
                    OkGo.get<Bitmap>(url.picUrl).tag(this).execute(object : BitmapCallback(){
                        override fun onSuccess(response: Response<Bitmap>?) {
                            val bitmap = response?.body()
                            if(bitmap !=null && load == photoLoad){
                                photoHolder?.addPhotoPreview(bitmap)
                                pictures.add(bitmap)
                                Log.w("photo", pictures.size.toString())
                            }
                        }
                    })
                }
            }

            break
        }

    }

     private fun getRecords(headerId : String , callBack: InterfaceCallSuccess){
        // A form-encoded POST that sends beId and the token as headers and headerId as a form
        // parameter.
        OkGo.post<V3Response<List<ShidiaoRecord>>>(Urls.ITEM_RECORD)
            .tag(activity)
            .headers("beId", beId)
            .headers("Authorization", FinalDatas.TOKEN)
            .headers("Content-Type", "application/x-www-form-urlencoded")
            .params("headerId", headerId)
            .execute(object : TzJsonCallback<V3Response<List<ShidiaoRecord>>>(this, object : TypeReference<V3Response<List<ShidiaoRecord>>>() {}, loadingDialog) {
                override fun onSuccess(response: Response<V3Response<List<ShidiaoRecord>>>?) {
                    //加载数据成功的回调处理
                    super.onSuccess(response)
                    val recordResult= response?.body()
                    // Goes on only when result is "SUCCESS" and returnObject is non-null; any
                    // other reply changes nothing here.
                    if (recordResult !=null && recordResult.returnObject != null && recordResult.result == "SUCCESS"){
                        var record = recordResult.returnObject
                        if (record.size > 0){
                            callBack.onSuccess(record)
                        }else{
                            // An empty list shows a custom toast and leaves records and the fields
                            // as they were.
                            val inflater = LayoutInflater.from(activity)
                            val layout = inflater.inflate(R.layout.xd_custom_toast, null)
                            val toastMessage = layout.findViewById<TextView>(R.id.toastMessage)

                            toastMessage.text = "没有数据"

                            val t = customToast(activity, layout)
                            t.show()
                        }
                    }
                }
            })
    }


}
