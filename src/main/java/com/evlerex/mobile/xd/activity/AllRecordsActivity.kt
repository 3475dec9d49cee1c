/*
 * Shows the user's records grouped per object in a collapsible list with pull-to-refresh. On
 * creation and on each refresh it fetches records through HttpInterface. caculate then splits them
 * into groups kept in records and map, and update rebuilds the whole screen from those groups, so
 * caculate must run before update. Tapping a record opens either the share screen or the
 * info-collection screen, depending on its status. A private helper can also post a record query
 * directly with OkGo and hands a non-empty result list to a callback.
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
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.model.Record

import es.dmoral.toasty.Toasty

import java.util.ArrayList
import java.util.HashMap

/**
 * Reached through ARouter at this path; the activity also acts as its own pull-to-refresh
 * listener.
 */
@Route(path = "/xd/record")
class AllRecordsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener{
    private var back: ViewGroup? = null
    private var swipeRefreshLayout : SwipeRefreshLayout? = null
    /**
     * One inner list per group, in the order each group's key first appears; every inner list
     * holds at least one record.
     */
    private val records : ArrayList<ArrayList<Record>> = ArrayList()
    /**
     * Maps a group key to its index in records; it is cleared and refilled together with records
     * so the indexes stay aligned.
     */
    private val map : HashMap<String, Int> = HashMap()
    /**
     * Message code the handler waits for before stopping the refresh spinner.
     */
    private val REFRESH_COMPLETE : Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_records)
        back = findViewById(R.id.button_backward)
        back?.setOnClickListener { finish() }
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        // Initial load; on success the result is grouped and the whole list is rebuilt.
        HttpInterface.getRecentRecords(activity,
                "1", "005", "001", beId, object: InterfaceCallSuccess{
            override fun onSuccess(data: Any) {
                caculate(data as List<Record>)
                update()
            }
        }
        )
    }

    /**
     * Rebuilds the list from records alone; removing all views first keeps repeated calls from
     * stacking duplicate groups.
     */
    private fun update(){
        val container = findViewById<LinearLayout>(R.id.container)
        container.removeAllViews()
        val inflator = LayoutInflater.from(activity)
        for(i in 0.rangeTo(records.size - 1)){
            val group = inflator.inflate(R.layout.xd_list_namenode, null)
            val storeName = group.findViewById<TextView>(R.id.storeName)
            val layout = group.findViewById<LinearLayout>(R.id.container)
            val button = group.findViewById<ImageView>(R.id.button)
            val header = group.findViewById<ViewGroup>(R.id.header)
            // Index 0 always exists because caculate creates a group only when adding a record to
            // it; the header falls back to the template name when the object name is null.
            val shopName = records[i][0].objectName
            storeName.setText(if(shopName != null) shopName else records[i][0].templateName)
            // Toggles the group's child rows: showing them sets the right arrow and a gray header,
            // hiding them sets the down arrow and a white header. The arrow and the whole group
            // row share this listener.
            val listener = View.OnClickListener {
                if(layout.visibility == View.GONE){
                    layout.visibility = View.VISIBLE
                    button.background = ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right)
                    header.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
                }else{
                    layout.visibility = View.GONE
                    button.background = ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down)
                    header.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_white))
                }
            }
            button.setOnClickListener(listener)
            group.setOnClickListener(listener)
            for(record in records[i]){
                val child = inflator.inflate(R.layout.xd_record_list, null)
                // Status 005 opens the share screen and any other status opens the info-collection
                // screen; headerId is written into this activity's own launch extras, which are
                // then forwarded.
                child.setOnClickListener {
                    if(record.status == "005"){
                        val intent = intent
                        val bundle = intent.extras
                        bundle.putString("headerId", record.headerId)
                        ARouter.getInstance().build("/xd/share2").with(bundle).navigation()
                    }else{
                        val intent = intent
                        val bundle = intent.extras
                        bundle.putString("headerId", record.headerId)
                        ARouter.getInstance().build("/xd/infoCollect").with(bundle).navigation()
                    }

                }

                val shopName = child.findViewById<TextView>(R.id.shopName)
                val templateName = child.findViewById<TextView>(R.id.templateName)
                val startDate = child.findViewById<TextView>(R.id.patrolDate)
                val finishedCount = child.findViewById<TextView>(R.id.finishedNum)
                val allCount = child.findViewById<TextView>(R.id.allNum)
                val state = child.findViewById<TextView>(R.id.status)
                val grade = child.findViewById<TextView>(R.id.score)
                shopName.setText(if(record.objectName != null) record.objectName else record.templateName)
                templateName.setText(record.templateName)
                // Keeps only the text before the first space. A null startTime shows an empty date.
                startDate.setText(record.startTime?.split(" ")?.get(0) ?: "")
                // For example, progress "3/10" shows 3 done of 10; a value without a slash leaves
                // both counts as the layout set them.
                val prog = record.progress?.split("/")
                if(prog != null && prog.size > 1){
                    finishedCount.setText(prog[0])
                    allCount.setText(prog[1])
                }
                // Maps the status code to a display label; codes other than the four listed get
                // the fallback label.
                val why = when(record.status){
                    "000" -> "未开始"
                    "001" -> "进行中"
                    "005" -> "完成"
                    "010" -> "作废"
                    else -> "未知"
                }
                state.setText(why)
                grade.setText(record.score)
                layout.addView(child)
            }
            container.addView(group)
        }
    }
    /**
     * Bound to the main looper, so it may touch the refresh view; it acts only on
     * REFRESH_COMPLETE.
     */
    private val mHandler : Handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if(msg?.what == REFRESH_COMPLETE)
                swipeRefreshLayout?.isRefreshing = false

        }
    }
    /**
     * Context used throughout for inflating, resources, toasts and request tags; it is set to this
     * activity.
     */
    private var activity : Context = this
    override fun onRefresh() {
        HttpInterface.getRecentRecords(activity,
                "1", "005", "001", beId, object: InterfaceCallSuccess{
            override fun onSuccess(data: Any) {
                caculate(data as List<Record>)
                update()
            }
        })
        // The spinner is stopped after a fixed 2000 ms, whether or not the reload has returned by
        // then.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000)
    }
    // Groups records by object name, falling back to the header id
    private fun caculate(list : List<Record>){
        // Both are cleared so that a refresh replaces the earlier groups instead of appending to
        // them.
        map.clear()
        records.clear()
        for(i in 0..list.size - 1){
            // The key is objectName, else headerId, else an empty string. For objectNames A, B, A,
            // the map becomes A to 0 and B to 1, and records becomes [[first, third], [second]].
            var id = if (list[i].objectName != null) list[i].objectName else list[i].headerId
            id = if(id == null) "" else id
            // A new key gets the next index, equal to the current map size, and an empty group is
            // added at that same index.
            if(!map.containsKey(id)){
                val size = map.size
                map[id] = size
                records.add(ArrayList<Record>())
            }
            records[map[id]!!].add(list[i])
        }
    }
    /**
     * Shortcut that leaves the template, object, status and date filters empty and passes flag
     * "1".
     */
    private fun getRecnetRecords(userId : String, operType : String, objectType : String, callBack: InterfaceCallSuccess){
        getRecords(userId, operType, objectType, "", "", "", "", "", "1", callBack)
    }
    private fun getRecords(userId: String, operType: String, objectType: String, templateId : String, objectId: String, status: String,
                beginDate : String, endDate: String, flag: String, callBack: InterfaceCallSuccess){
        // Posts the filters as form fields, with the business id and stored token sent as headers;
        // the loading dialog is handed to the callback.
        OkGo.post<V3Response<ArrayList<Record>>>(Urls.GET_RECORDS)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", userId)
                .params("operType", operType)
                .params("objectType", objectType)
                .params("templateId", templateId)
                .params("objectId", objectId)
                .params("status", status)
                .params("beginDate", beginDate)
                .params("endDate", endDate)
                .params("flag", "0")
                .execute(object : TzJsonCallback<V3Response<ArrayList<Record>>>(this,
                        object :TypeReference<V3Response<ArrayList<Record>>>(){}, loadingDialog){
                    override fun onSuccess(response: Response<V3Response<ArrayList<Record>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A null list or a result other than SUCCESS shows one error toast, and an
                        // empty list shows a slightly different one; only a non-empty list reaches
                        // the callback.
                        if(body?.returnObject == null || body?.result != "SUCCESS") {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }else if(body.returnObject!!.isEmpty()){
                            Toasty.error(activity, "没有数据!!", Toast.LENGTH_SHORT).show()
                        }else{
                            callBack.onSuccess(body.returnObject!!)
                        }
                    }
                })
    }

}
