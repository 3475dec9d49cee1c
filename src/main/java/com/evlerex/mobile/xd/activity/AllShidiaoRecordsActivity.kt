/*
 * Shows a pull-to-refresh screen of records, each an expandable row listing its products, built
 * from a server request. onCreate and onRefresh both call getRecords, whose success callback
 * replaces records and calls update to rebuild the whole list. The network callback and the
 * delayed handler message share the SwipeRefreshLayout: the handler stops the spinner on its own
 * timer, not when the response arrives. A tap on a product opens the product examine route with
 * that product's headerId added to this screen's extras.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.model.ShidiaoRecord

import es.dmoral.toasty.Toasty

@Route(path = "/xd/allShidiaoRecords")
class AllShidiaoRecordsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var back: ViewGroup? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var records: ArrayList<ShidiaoRecord> = arrayListOf()
    private var map: HashMap<String,Int> = hashMapOf()
    private val REFRESH_COMPLETE = 1
    /**
     * Runs on the main looper so the spinner can be changed from the delayed message;
     * REFRESH_COMPLETE is its only handled message and just stops the refresh animation.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg?.what){
                REFRESH_COMPLETE -> {
                    swipeRefreshLayout?.setRefreshing(false)
                }
            }
        }
    }
    /**
     * Stored as Context so inflation, drawables, colors, toasts and navigation all use this
     * activity.
     */
    var activity : Context= this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_shidiao_records)
        back = findViewById(R.id.button_backward) as ViewGroup?

        back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout?
        swipeRefreshLayout?.setOnRefreshListener(this)

        // The first load runs with no refresh gesture, so no REFRESH_COMPLETE message is sent
        // here.
        getRecords(object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                records = data as ArrayList<ShidiaoRecord>
                update()
            }
        })
    }

    /**
     * Clears the container before inflating, so each call fully replaces earlier rows instead of
     * appending to them.
     */
    private fun update() {


        val container = findViewById(R.id.container) as LinearLayout
        container.removeAllViews()

        val mInflater = LayoutInflater.from(activity)

        for (item in records) {
            val view = mInflater.inflate(R.layout.xd_store_product_list,null)
            val title = view.findViewById(R.id.title) as ViewGroup
            val storeView = view.findViewById(R.id.storeView) as LinearLayout
            val container_item = view.findViewById(R.id.container) as LinearLayout
            val button = view.findViewById(R.id.button) as ImageView
            val name = view.findViewById(R.id.name) as TextView
            val time = view.findViewById(R.id.time) as TextView

            name.text = item.storName
            time.text = item.createDate

            // One listener toggles the row by its current visibility: from GONE it shows the
            // products with a down arrow and gray header; from any other state it hides them with
            // a right arrow and white header.
            val listener =  object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (container_item.getVisibility() == View.GONE) {     //展开
                        container_item.setVisibility(View.VISIBLE)
                        button.background = ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down)
                        title.setBackgroundColor(ContextCompat.getColor(activity,R.color.xd_gray_01))
                        storeView.setBackgroundColor(ContextCompat.getColor(activity,R.color.xd_gray_01))
                    } else {
                        container_item.setVisibility(View.GONE)
                        button.background = ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right)
                        title.setBackgroundColor(ContextCompat.getColor(activity,R.color.xd_white))
                        storeView.setBackgroundColor(ContextCompat.getColor(activity,R.color.xd_white))
                    }
                }
            }

            // Set on both the arrow and the whole row so either tap toggles the same state.
            button.setOnClickListener(listener)
            view.setOnClickListener(listener)

            // Numbering restarts for each record and counts from 1, so a record with three
            // products shows 1, 2 and 3.
            var index = 0
            // This loop variable shadows the outer record, so inside it item means one product.
            for (item in item.items!!){
                val product = mInflater.inflate(R.layout.xd_product_list,null)
                product.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Takes this screen's incoming extras and adds the clicked product's
                        // headerId before routing.
                        val bundle = intent.extras
                        bundle.putString("headerId", item?.headerId)
                        ARouter.getInstance().build("/xd/productExamine").with(bundle).navigation(activity)
                    }
                })

                index += 1

                val seq = product.findViewById(R.id.seq) as TextView
                val tiaoma = product.findViewById(R.id.tiaoma) as TextView
                val name = product.findViewById(R.id.name) as TextView
                val price = product.findViewById(R.id.price) as TextView

                seq.text = index.toString()
                tiaoma.text = item?.barcode
                name.text = item?.itemName
                price.text = item?.price


                container_item.addView(product)
            }

            container.addView(view)
        }
    }

    override fun onRefresh() {
        getRecords(object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                records = data as ArrayList<ShidiaoRecord>
                update()
            }
        })

        // The spinner stops 2000 ms after the gesture whether the request has finished, failed or
        // is still running.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE,2000)
    }

    /**
     * The callback only fires for a non-empty successful list; every other outcome shows a toast
     * and leaves records and the shown list unchanged.
     */
    private fun getRecords(callBack : InterfaceCallSuccess){
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        OkGo.post<V3Response<List<ShidiaoRecord>>>(Urls.ITEM_RECORD)
                .tag(activity)
                .headers("beId" , beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .execute(object : TzJsonCallback<V3Response<List<ShidiaoRecord>>>(this@AllShidiaoRecordsActivity, object : TypeReference<V3Response<List<ShidiaoRecord>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<ShidiaoRecord>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Both a null returnObject and any result other than "SUCCESS" end in the
                        // single-exclamation toast below.
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            // An empty but successful list gets its own toast, the one with two
                            // exclamation marks, so it can be told apart from a failed request.
                            if (!body.returnObject!!.isEmpty()){
                                callBack.onSuccess(body.returnObject!!)
                            } else{
                                Toasty.error(activity,"没有数据!!" , Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toasty.error(activity,"没有数据!" , Toast.LENGTH_SHORT).show()
                        }

                    }
                })
    }

}
