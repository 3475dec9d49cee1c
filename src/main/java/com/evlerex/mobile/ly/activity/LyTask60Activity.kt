/*
 * Shows tasks of type 60 for the current store, split into status tabs, and lets the user confirm
 * a pickup by scanning its code. On create, the tab counts are fetched first, and the task list
 * for status 10 is loaded only after that request ends, so the two requests always run in that
 * order. Tapping a tab reloads the list for that status. The search button instead reloads it by
 * the typed or scanned pickup code. Tapping a task opens a scan dialog, and a matching code posts
 * status 50 for that task to the server.
 */
package com.evlerex.mobile.ly.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.ly.LyGlobalDefines
import com.evlerex.mobile.ly.R
import com.evlerex.mobile.ly.adapter.LyTaskAssignAdapter
import com.evlerex.mobile.ly.adapter.LyTaskStatusAdapter

import java.text.SimpleDateFormat
import java.util.Date

class LyTask60Activity: LyBaseActivity() {
    /**
     * Both adapters are built with the activity as context before onCreate runs; each later
     * request replaces their data array rather than appending to it.
     */
    val statusAdapter = LyTaskStatusAdapter(this)
    val assignAdapter = LyTaskAssignAdapter(this)
    /**
     * Sent only as the task type filter for the tab counts; the task list request does not use it.
     */
    var taskType = "60"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_activity_task60)
        findViewById<ImageView>(R.id.ly_tasks60_imageview_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                this@LyTask60Activity.finish()
            }
        })
        // Rebuilds the tab array so every tab whose task_status equals the tapped one gets
        // itemViewType 1 and all others get 0. For example, with tabs 10, 99 and 50 and a tap on
        // 99, the values become 0, 1, 0. The same objects are reused in a new array, then the list
        // is reloaded for that status with no code filter.
        statusAdapter.mOnLyTaskStatusAdapterListener = object : LyTaskStatusAdapter.OnLyTaskStatusAdapterListener{
            override fun onItemClick(item: JSONObject) {
                val tempArray = JSONArray()
                for (i in 0..<statusAdapter.data.size){
                    statusAdapter.data.getJSONObject(i)["itemViewType"] = 0
                    if (statusAdapter.data.getJSONObject(i).getString("task_status") == item["task_status"]){
                        statusAdapter.data.getJSONObject(i)["itemViewType"] = 1
                    }
                    tempArray.add(statusAdapter.data.getJSONObject(i))
                }
                statusAdapter.data = tempArray
                statusAdapter.notifyDataSetChanged()
                httpGetAssignTask(item.getString("task_status"), null)
            }
        }
        findViewById<RecyclerView>(R.id.ly_task60_title_recyclerview).adapter = statusAdapter
        findViewById<RecyclerView>(R.id.ly_task60_title_recyclerview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Tapping a task asks for its pickup code; the cancel callback is empty, so dismissing the
        // dialog changes nothing.
        assignAdapter.mOnLyTaskAssignAdapterListener = object : LyTaskAssignAdapter.OnLyTaskAssignAdapterListener{
            override fun onItemClick(item: JSONObject) {
                showScanDialogDouble("请扫描取件码", "确认", "取消", confirmCallback = {
                    content ->
                    if (content == item.getString("vertify_code")){
                        // Only a scan equal to the task's vertify_code moves the task to status
                        // 50; any other content shows an error dialog and sends nothing.
                        httpChangeTaskStatus("50", item.getString("task_id"))
                    }
                    else{
                        showMessageDialogDouble("提示", "取件码错误") {}
                    }
                }) {
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.ly_task60_scan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@LyTask60Activity, LyCameraV3Activity::class.java)
                // The camera screen's result comes back in onActivityResult under this same
                // request code.
                startActivityForResult(intent, lyCameraRequstCode1)
            }
        })
        findViewById<RecyclerView>(R.id.ly_task60_recyclerview).adapter = assignAdapter
        findViewById<RecyclerView>(R.id.ly_task60_recyclerview).layoutManager = GridLayoutManager(this, 1)
        findViewById<ImageButton>(R.id.ly_btn_search_tasks60).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Searches by pickup code alone: the status is passed as null and is sent as an
                // empty filter.
                httpGetAssignTask(null, findViewById<EditText>(R.id.ly_ed_tasks60).text.toString())
            }
        })
        // Starts the request chain: tab counts first, then the status 10 list from that request's
        // onFinish.
        httpGetTaskTypeStatusSum()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the title bar is black whenever the screen returns to the
        // front.
        findViewById<ConstraintLayout>(R.id.ly_task_60_title_layout).setBackgroundColor(Color.parseColor("#000000"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == lyCameraRequstCode1){
            // Only fills the search field with the scanned code; the user still taps search to run
            // the query.
            findViewById<EditText>(R.id.ly_ed_tasks60).setText(data?.getStringExtra("code"))
        }
    }

    /**
     * Fetches per-status sums for taskType in this store and keeps only the 10, 99 and 50 entries
     * as tabs. The date range runs from a fixed start to today, and only the first page of at most
     * 100 rows is requested.
     */
    private fun httpGetTaskTypeStatusSum(){
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        OkGo.get<String>("${LyGlobalDefines.webIscsUrl}/v3search/storedata/23071178595411100852224/tasktype_status_sum/").headers("Authorization", LyGlobalDefines.apiToken).headers("Accept", "application/json").params("page", "1").params("start", "0").params("limit","100").params("v3c_startdate", "2023-01-01").params("v3c_enddate", formatter.format(Date())).params("v3c_storId", LyGlobalDefines.storId).params("v3c_task_type", taskType).execute(object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                val result = response?.body() ?: "{}"
                // A missing body or a reply without returnObject gives an empty array, so the tab
                // bar ends up empty.
                val status = JSONObject.parseObject(result).getJSONArray("returnObject") ?: JSONArray()
                // Status tabs in fixed order: 10 (selected), 99, 50
                val tempArray = JSONArray()
                // Each loop adds only the first entry with its status and then breaks; a status
                // absent from the reply simply gets no tab.
                for (i in 0..<status.size){
                    if (status.getJSONObject(i).getString("task_status").equals("10")){
                        status.getJSONObject(i)["itemViewType"] = 1
                        tempArray.add(status.getJSONObject(i))
                        break
                    }
                }
                for (i in 0..<status.size){
                    if (status.getJSONObject(i).getString("task_status").equals("99")){
                        status.getJSONObject(i)["itemViewType"] = 0
                        tempArray.add(status.getJSONObject(i))
                        break
                    }
                }
                for (i in 0..<status.size){
                    if (status.getJSONObject(i).getString("task_status").equals("50")){
                        status.getJSONObject(i)["selected"] = 0
                        tempArray.add(status.getJSONObject(i))
                        break
                    }
                }
                statusAdapter.data = tempArray
                statusAdapter.notifyDataSetChanged()
            }

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // The dialog shown here is not dismissed by this request; the list request started
                // from onFinish dismisses it when it ends.
                loadingDialog?.show()
            }

            override fun onFinish() {
                // Runs once the tab request ends, so the status 10 list always loads next,
                // matching the tab marked as selected.
                httpGetAssignTask("10", null)
                super.onFinish()
            }
        })
    }

    /**
     * Loads up to 100 tasks filtered by status, pickup code or both, with a null argument sent as
     * an empty string. The reply's returnObject replaces the list data and is empty if absent.
     */
    private fun httpGetAssignTask(taskStatus: String?, vertifyCode: String?){
        val url = "${LyGlobalDefines.webIscsUrl}/v3search/storedata/23071178595411100852224/complete_task/"
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        OkGo.get<String>(url).headers("Authorization", LyGlobalDefines.apiToken).headers("Accept", "application/json").params("page", "1")
            .params("start", "0")
            .params("limit","100")
            .params("v3c_startdate", "2023-01-01")
            .params("v3c_enddate", formatter.format(Date()))
            .params("v3c_storId", LyGlobalDefines.storId)
            .params("v3c_task_status", taskStatus?: "")
            .params("v3c_vertify_code", vertifyCode?: "")
            .execute(object : StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    val result = response?.body()?: "{}"
                    val data = JSONObject.parseObject(result).getJSONArray("returnObject") ?: JSONArray()
                    assignAdapter.data = data
                    assignAdapter.notifyDataSetChanged()
                }

                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadingDialog?.show()
                }

                override fun onFinish() {
                    loadingDialog?.dismiss()
                    super.onFinish()
                }
            })
    }

    /**
     * Posts the new status for one task as a JSON body with store id, task id and status. The
     * reply is only parsed and logged, and the on-screen list is left as it was.
     */
    fun httpChangeTaskStatus(taskStatus: String?, taskId: String?){
        val url = "${LyGlobalDefines.webIscsUrl}/mobile/ly/setTaskStatus"
        val data = JSONObject().apply {
            put("storeId", LyGlobalDefines.storId)
            put("taskId", taskId)
            put("taskStatus", taskStatus)
        }
        OkGo.post<String>(url).headers("Authorization", LyGlobalDefines.apiToken).headers("Accept", "application/json").upJson(data.toJSONString()).execute(object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                val result = response?.body()?: "{}"
                val data = JSONObject.parseObject(result)
                Log.d("asd", data.toJSONString())
            }

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                loadingDialog?.show()
            }

            override fun onFinish() {
                loadingDialog?.dismiss()
                super.onFinish()
            }
        })
    }
}
