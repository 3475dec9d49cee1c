/*
 * Shows a read-only preview of one inspection record, chosen by the headerId extra, and lets the
 * user finish the inspection from it. onCreate binds the views and reads the extras through
 * initData, then asks HttpInterface.getDetails for the record. Its callback fills the header
 * texts, reformats the times, rebuilds the flat detail list into a three-level tree and hands the
 * level-one nodes to PreviewAdapter. The finish button opens a CustomDialogFragment whose message
 * and confirm action depend on finishFlag. On the report path, confirming calls partrolFinish,
 * which posts to Urls.PATROL_FINASH, and routes to /xd/shopPatrol.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.adapter.PreviewAdapter
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.CustomDialogFragment
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.PreviewNodeFragment
import com.evlerex.mobile.xd.model.NewDetail
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail3

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Registered with ARouter under /xd/preview2, so other screens open it by path and pass the
 * storeInfo, finish and headerId extras.
 */
@Route(path = "/xd/preview2")
class PreviewActivity2 : BaseActivity() {
    /**
     * Set from the headerId extra in initData. Because it is lateinit, it may be read only after
     * initData has run, which onCreate does before the detail request.
     */
    private lateinit var headerId: String
    private var storeInfo: StoreInfo? = null
    private var storeCode: TextView? = null
    private var storeName: TextView? = null
    private var fullscore: TextView? = null
    private var score: TextView? = null
    private var scoreHint: TextView? = null
    private var scoreArea: LinearLayout? = null
    private var user_name: TextView? = null
    private var arrive_time: TextView? = null
    private var leave_time: TextView? = null
    private var title: TextView? = null
    /**
     * The first record of the detail response; every header text and all tree nodes are read from
     * it.
     */
    private var templateDetail: TemplateDetail3? = null


    private var finish: Button? = null
    private var templateId: String? = null
    private var back: ViewGroup? = null
    private val activity: Context = this
    private val leaves: ArrayList<PreviewNodeFragment> = ArrayList()
    /**
     * One adapter instance; the detail callback sets its data and listener before attaching it.
     */
    private val adapter = PreviewAdapter()
    /**
     * Filled from the finish extra in initData with a default of false, so once onCreate has run
     * the !! in the finish handler does not meet null.
     */
    internal var finishFlag:Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_preview2)
        // Must run before the listeners and the detail request below, because it assigns the views
        // and headerId they use.
        initData()

        //返回按钮
        back?.setOnClickListener {
            finish()
        }



        HttpInterface.getDetails(activity, headerId, beId, object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                val JSONObject = JSON.toJSONString(data)
                // The response is serialised back to JSON and parsed as a list of TemplateDetail3.
                // Only element 0 is kept, so an empty list throws here.
                templateDetail = JSON.parseArray(JSONObject, TemplateDetail3::class.java)[0]
                Log.w("item", templateDetail?.headerId)
                title?.text = templateDetail?.templateName
                user_name?.text = templateDetail?.inspectUser
                storeCode?.text = templateDetail?.objectCode
                storeName?.text = templateDetail?.objectName
                // The score row shows only when fullScore is non-empty; e.g. score 85 and
                // fullScore 100 put 85 in score and /100 in fullscore.
                if (templateDetail?.fullScore != "" && templateDetail?.fullScore != null) {
                    scoreArea?.visibility = View.VISIBLE
                    scoreHint?.visibility = View.VISIBLE
                    score?.text = templateDetail?.score
                    fullscore?.text = "/" + templateDetail?.fullScore
                } else {
                    scoreArea?.visibility = View.GONE
                    scoreHint?.visibility = View.GONE
                }

                // Server times use yyyy-MM-dd HH:mm:ss and are redisplayed without leading zeros
                // or seconds, so a time part of 09:05:30 becomes 9:05. startTime is parsed
                // unconditionally, while endTime is parsed only when non-empty.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                var date: Date = sdf.parse(templateDetail?.startTime)
                val mysdf  = SimpleDateFormat("y/M/d H:mm")
                var now: String = mysdf.format(date)
                arrive_time?.text = now

                if (templateDetail?.endTime != null && templateDetail?.endTime!= "") {
                    var date: Date = sdf.parse(templateDetail?.endTime)
                    var endTime: String = mysdf.format(date)
                    leave_time?.text = endTime
                } else {
                    // An empty or null endTime is passed straight to the label instead of being
                    // parsed.
                    leave_time?.text = templateDetail?.endTime
                }

                // Builds the tree in one pass. Level 1 nodes become roots, level 2 nodes attach to
                // every root whose templateLineId equals their parentTemplateLineId, and level 3
                // nodes attach the same way to matching level 2 children. A node whose parent
                // appears later in the list finds no match and is dropped, as is any node of
                // another level.
                var nodes1 = ArrayList<NewDetail>()

                for (detailselect in templateDetail?.detail!!) {
                    if (detailselect.nodeLevel == "1") {
                        nodes1.add(detailselect)
                    } else if (detailselect.nodeLevel == "2") {
                        for (nodeslectd in nodes1) {
                            if (nodeslectd.templateLineId == detailselect.parentTemplateLineId) {
                                nodeslectd.children.add(detailselect)
                            }
                        }
                    } else if (detailselect.nodeLevel == "3") {
                        for (nodeslectd in nodes1) {
                            for (nodeslectdcild in nodeslectd.children) {
                                if (nodeslectdcild.templateLineId == detailselect.parentTemplateLineId) {
                                    nodeslectdcild.children.add(detailselect)
                                }
                            }
                        }
                    }
                }
                // Prefixes each child's nodeSeq with its ancestors' sequence joined by *, e.g.
                // root 2, child 1 and grandchild 3 end up as 2, 2*1 and 2*1*3.
                for (node1 in nodes1) {
                    var string = node1.nodeSeq
                    for (node2 in node1.children) {
                        node2.nodeSeq = string + "*" + node2.nodeSeq
                        var string2 = node2.nodeSeq
                        for (node3 in node2.children) {
                            node3.nodeSeq = string2 + "*" + node3.nodeSeq
                        }
                    }
                }

                //点击事件的设置
                adapter.mOnClickListener = object : PreviewAdapter.OnClickListener {
                    // Header clicks are accepted but do nothing here.
                    override fun onHeaderClick(position: Int) {
                    }
                }
                //数据设置
                adapter.data = (nodes1)
                // The adapter is attached only after its data is set. A one-column
                // GridLayoutManager lays the rows out as a single vertical list.
                val rv = findViewById(R.id.xd_activity_preview_recyclerview) as RecyclerView
                rv.adapter = adapter
                var rv2 = findViewById(R.id.xd_activity_preview_recyclerview) as RecyclerView
                rv2.layoutManager = GridLayoutManager(this@PreviewActivity2, 1)
            }

        })


        //完成按钮的点击事件
        finish?.setOnClickListener {
            // finishFlag comes from the "finish" extra and defaults to false. If it is true, a
            // confirmation dialog opens before the report is generated. If it is false, confirming
            // the dialog closes this screen with RESULT_OK, so the form marks the unfilled items.
            if (finishFlag!!){
            // On the report path, confirming calls partrolFinish and routes onward, while cancel
            // only closes the dialog.
            val fragment = CustomDialogFragment.newInstance("确认生成巡店报告？生成后将无法更正。","确定", "取消")
            val transition = supportFragmentManager
                    .beginTransaction()
            // 添加对话框监听
            fragment.setdialogListener(object : CustomDialogFragment.DialogCompleteListener {
                override fun onDialogComplete() {
                    partrolFinish(headerId, object : InterfaceCallSuccess {
                        override fun onSuccess(data: Any) {
                            Log.w("preview", "巡店结束成功!")
                            // On success, an inflated custom layout showing 巡店结束 is displayed
                            // through customToast.
                            val inflater = LayoutInflater.from(activity)
                            val toastview = inflater.inflate(R.layout.xd_custom_toast, null)
                            val textView = toastview.findViewById(R.id.toastMessage) as TextView
                            textView.text = "巡店结束"
                            customToast(activity, toastview).show()
                        }
                    })
                    // Navigation runs right after partrolFinish sends its request, without waiting
                    // for the response, and carries an empty bundle.
                    var bundle = Bundle()

                    // 1.创建一个 Postcard，并携带数据
                    // 2.navigation() 放在后面
                    ARouter.getInstance().build("/xd/shopPatrol").with(bundle).navigation()
                }

                override fun onDialogCancel() {
                }
            })
            fragment.show(transition, "Preview")
              }  else {
                // Same dialog setup as above; only the message and the confirm action differ.
                val fragment = CustomDialogFragment.newInstance("当前存在未填的内容，是否跳转到未填项？","确定", "取消")
                val transition = supportFragmentManager
                        .beginTransaction()
                // 添加对话框监听
                fragment.setdialogListener(object : CustomDialogFragment.DialogCompleteListener {
                    override fun onDialogComplete() {
                        setResult(RESULT_OK)
                        finish()
                    }

                    override fun onDialogCancel() {
                    }
                })
                fragment.show(transition, "Preview")
            }

        }
    }

    /**
     * Reads the storeInfo, finish and headerId extras and binds each view field. A missing
     * headerId extra makes getStringExtra return null, and assigning that to the non-null lateinit
     * String throws.
     */
    private fun initData() {
        storeInfo = intent.getSerializableExtra("storeInfo") as StoreInfo?
        finishFlag = intent.getBooleanExtra("finish", false)
        headerId = intent.getStringExtra("headerId")
        storeCode = findViewById(R.id.xd_storeCode) as TextView?
        back = findViewById(R.id.button_backward) as ViewGroup?
        finish = findViewById(R.id.previewFinish) as Button?
        storeName = findViewById(R.id.xd_storeName) as TextView?
        scoreArea = findViewById(R.id.xd_scoreArea) as LinearLayout?
        scoreHint = findViewById(R.id.xd_scoreHint) as TextView?
        score = findViewById(R.id.xd_score) as TextView?
        fullscore = findViewById(R.id.xd_fullscore) as TextView?
        user_name = findViewById(R.id.xd_user_name) as TextView?
        arrive_time = findViewById(R.id.xd_arrive_time) as TextView?
        leave_time = findViewById(R.id.xd_leave_time) as TextView?
        title = findViewById(R.id.text_title) as TextView?
    }


    /**
     * Posts headerId as a form field with beId and token headers, tagged with the activity so the
     * request can be cancelled by tag. The headerId that is sent comes from a fresh read of the
     * same intent extra, which shadows the parameter.
     */
    internal fun partrolFinish(headerId: String, callBack:InterfaceCallSuccess) {
        val headerId = intent.getStringExtra("headerId")
        OkGo.post<V3Response<String>>(Urls.PATROL_FINASH)
                .tag(activity)                       // 请求的 tag, 主要用于取消对应的请求
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", "1")
                .params("headerId", headerId)
                .execute(object : TzJsonCallback<V3Response<String>>(activity, object : TypeReference<V3Response<String>>() {

                } ,loadingDialog) {

                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val result = response?.body()
                        // callBack fires only when result equals SUCCESS and returnObject is
                        // non-null. Otherwise returnObject, or an empty string when it is null, is
                        // shown as a warning toast.
                        if (result?.returnObject != null && result.result.equals("SUCCESS")) {
                            callBack.onSuccess(result.returnObject!!)
                        } else {
                            Toasty.warning(activity, result?.returnObject.orEmpty(), Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    //手风琴效果
    private fun zhankai(button: ImageButton, layout: LinearLayout, image: ImageView, text: TextView) {
        // Toggles an expandable section. A visibility of 8 (View.GONE) opens the layout and
        // switches the arrow, icon and text colour to the orange set, and 0 (View.VISIBLE) closes
        // it with the green set. View.INVISIBLE matches neither branch, so nothing changes.
        var intLayout: Int = layout.visibility
        when (intLayout) {
            8 -> //如果layout是gone的动作
            {
                button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_arrow_right))
                image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_shalou))
                text.setTextColor(ContextCompat.getColor(this, R.color.xd_orange))
                layout.visibility = View.VISIBLE
            }
            0 -> //如果layout是visible的动作
            {
                button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_drop_up))
                image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_finish_green))
                text.setTextColor(ContextCompat.getColor(this, R.color.xd_green))
                layout.visibility = View.GONE
            }
        }
    }

}
