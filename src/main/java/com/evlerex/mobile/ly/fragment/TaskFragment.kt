/*
 * Shows the current store's tasks as a two-column grid of tiles and opens a screen when certain
 * tiles are tapped. Each time the fragment resumes, it fetches task counts per type from the
 * server and turns each returned row into a tile object with a name, type, count text and icon. It
 * then appends a fixed manager tile and hands the whole list to the adapter. The base class's
 * loading dialog covers the request from start to finish. The click listener branches on
 * task_type, so the types built in the fetch must match the cases it handles.
 */
package com.evlerex.mobile.ly.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.ly.LyGlobalDefines
import com.evlerex.mobile.ly.R
import com.evlerex.mobile.ly.activity.LyManagerActivity
import com.evlerex.mobile.ly.activity.LyTask60Activity
import com.evlerex.mobile.ly.adapter.LyTaskManagerAdapter
import com.evlerex.mobile.ly.listener.OnItemClickListener
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class TaskFragment : LyBaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Created once per fragment instance, so it outlives view recreation; each successful fetch
     * replaces its data.
     */
    val taskAdapter = LyTaskManagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is constructed directly instead of through
        // newInstance, and both params then stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call builds loadingDialog, which the request callbacks show and dismiss, so
        // this call must come first.
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.ly_fragment_task_2, container, false)

        val tvStorName: TextView = view.findViewById(R.id.ly_tv_store_name)

        tvStorName.text = LyGlobalDefines.storName

        taskAdapter.mOnItemClickListener = object : OnItemClickListener{
            override fun onItemClick(item: JSONObject) {
                val taskType = item.getString("task_type")
                // Only "manager" and "60" open a screen. A tile of type "10", for example, falls
                // through to the empty else branch and does nothing.
                when (taskType) {
                    "manager" -> {
                        val intent: Intent = Intent(activity, LyManagerActivity::class.java)
                        startActivity(intent)
                    }

                    "60" -> {
                        val intent: Intent = Intent(activity, LyTask60Activity::class.java)
                        startActivity(intent)
                    }

                    else -> {

                    }
                }
            }
        }

        var recyclerView: RecyclerView = view.findViewById(R.id.ly_task_recyclerview)
        recyclerView.adapter = taskAdapter

        recyclerView = view.findViewById(R.id.ly_task_recyclerview)
        // A span count of 2 puts two tiles on each row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)

        return view
    }

    /**
     * Runs on every resume, including a return from a task screen, so the counts are refreshed
     * each time.
     */
    override fun onResume() {
        super.onResume()

        httpGetDispatchTaskSum()
    }

    private fun httpGetDispatchTaskSum() {
        // The end date is today, formatted in the device's default time zone.
        val df = SimpleDateFormat("yyyy-MM-dd")
        OkGo.get<String>(LyGlobalDefines.webIscsUrl + "/v3search/storedata/23071178595411100852224/dispatch_task_sum/")
            .headers("Authorization", LyGlobalDefines.apiToken)
            .headers("Accept", "application/json")
            .params("page", "1")
            .params("start", "0")
            .params("limit", "100")
            .params("v3c_startdate", "2023-01-01")
            .params("v3c_enddate", df.format(Date()))
            .params("v3c_storId", LyGlobalDefines.storId)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // A null body becomes "{}". Its "result" is then null, so it takes the failure
                    // branch.
                    val respondData = response?.body() ?: "{}"
                    val responseObj = JSONObject.parseObject(respondData)
                    if (responseObj.getString("result") == "SUCCESS") {
                        // On success returnObject is read as an array of rows; on failure the same
                        // key is read as a message string.
                        val dataArray = responseObj.getJSONArray("returnObject")
                        val taskArray = JSONArray()
                        for (i in 0 until dataArray.size) {
                            val taskObj = dataArray.getJSONObject(i)
                            // A missing status count shows as "0". For example, status_10 = 3 with
                            // no status_20 gives the count text "3 | 0".
                            val qty10 = taskObj.getString("status_10") ?: "0"
                            val qty20 = taskObj.getString("status_20") ?: "0"
                            val taskObj2 = JSONObject()
                            taskObj2.put("task_name", taskObj.getString("task_name"))
                            taskObj2.put("task_type", taskObj.getString("task_type"))
                            taskObj2.put("task_qty", "$qty10 | $qty20")
                            // The icon is picked by task_type. Unmatched types get no task_icon
                            // key, and if the fragment has no context, the icon is stored as null.
                            when (taskObj.getString("task_type")) {
                                "00"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.ly_shoudan) })
                                "10"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.ly_jianhuo) })
                                "20"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.ly_fuhe) })
                                "30"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img5) })
                                "40"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img6) })
                                "50"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img7) })
                                "70"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img8) })
                                "60"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img11) })
                                "KJD"-> taskObj2.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img10) })
                                else -> {}
                            }
                            taskArray.add(taskObj2)
                        }
                        // The manager tile is always added last and has no task_qty. Its task_type
                        // is what the click listener matches to open the manager screen.
                        val taskObj3 = JSONObject()
                        taskObj3.put("task_name", "管理" )
                        taskObj3.put("task_type", "manager" )
                        taskObj3.put("task_icon", context?.let { ContextCompat.getDrawable(it, R.drawable.img9) } )
                        taskArray.add(taskObj3)

                        // The whole list is swapped and redrawn, not updated item by item.
                        taskAdapter.data = taskArray
                        taskAdapter.notifyDataSetChanged()
                    } else {
                        // The toast is shown only while the fragment still has a context.
                        context?.let { Toasty.warning(it, responseObj.getString("returnObject")).show() }
                    }
                }

                // Runs before the request is sent, so the dialog appears at once.
                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadingDialog?.show()
                }

                // Called when the request completes, so the dialog is dismissed whether the
                // request succeeded or failed.
                override fun onFinish() {
                    super.onFinish()
                    loadingDialog?.dismiss()
                }
            })
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment TaskFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TaskFragment().apply {
                // Storing the values in arguments lets onCreate read them back when the system
                // recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
