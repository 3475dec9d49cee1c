/*
 * Shows a one-column list of dispatch task sums for the current store, read from the server. The
 * list is fetched in onResume rather than in onCreate, so coming back from another screen always
 * reloads it. Each reply replaces the adapter's data wholesale.
 */
package com.evlerex.mobile.ly.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.ly.LyGlobalDefines
import com.evlerex.mobile.ly.R
import com.evlerex.mobile.ly.adapter.LyTasksPanelAdapter

import java.text.SimpleDateFormat
import java.util.Date

class LyTasksPanelActivity: AppCompatActivity() {
    val adapter = LyTasksPanelAdapter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_activity_tasks_panel)
        findViewById<RecyclerView>(R.id.ly_tasks_panel_list).adapter = adapter
        findViewById<RecyclerView>(R.id.ly_tasks_panel_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<ImageView>(R.id.ly_tasks_panel_imageview_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the first one right after onCreate.
        httpGetDispatchTaskSum()
    }

    /**
     * Requests the first page of up to 100 rows, from a fixed start date to today's date. No
     * loading dialog is shown here, and a missing body or returnObject leaves the list empty.
     */
    private fun httpGetDispatchTaskSum(){
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        OkGo.get<String>("${LyGlobalDefines.webIscsUrl}/v3search/storedata/23071178595411100852224/dispatch_task_sum/").headers("Authorization", LyGlobalDefines.apiToken).headers("Accept", "application/json").params("page", "1").params("start", "0").params("limit","100").params("v3c_startdate", "2023-01-01").params("v3c_enddate", formatter.format(Date())).params("v3c_storId", LyGlobalDefines.storId).execute(object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                val result = response?.body() ?: "{}"
                val data = JSONObject.parseObject(result).getJSONArray("returnObject") ?: JSONArray()
                adapter.data = data
                adapter.notifyDataSetChanged()
            }
        })
    }
}
