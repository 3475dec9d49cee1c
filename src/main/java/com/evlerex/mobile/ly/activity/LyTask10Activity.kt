/*
 * Shows task-type 10 work as a horizontal strip of status tabs with counts and a one-column list
 * of tasks, both fetched from the store-data search service. On create, the status summary is
 * requested first. Its onFinish then chains a task request for status 10, so the tabs load before
 * the tasks. Tapping a tab marks it selected through itemViewType and reloads tasks for that
 * status. A camera scan instead reloads tasks by verify code with no status. Both requests show
 * the shared loadingDialog on start, and only the task request dismisses it.
 */
package com.evlerex.mobile.ly.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog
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

class LyTask10Activity : LyBaseActivity() {
  /**
   * Holds the tab rows; itemViewType 1 marks the selected tab and 0 marks the others.
   */
  val statusAdapter = LyTaskStatusAdapter(this)
  val assignAdapter = LyTaskAssignAdapter(this)
  /**
   * Sent as v3c_task_type in the summary request only.
   */
  var taskType = "10"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.ly_activity_task10)

    findViewById<ImageView>(R.id.ly_tasks10_imageview_back).setOnClickListener {
      finish()
    }

    statusAdapter.mOnLyTaskStatusAdapterListener =
      object : LyTaskStatusAdapter.OnLyTaskStatusAdapterListener {
        override fun onItemClick(item: JSONObject) {
          // Builds a new array from the same row objects with their flags reset. Only rows whose
          // task_status equals the tapped one get 1: tapping 99 in tabs [10, 99, 50] yields flags
          // [0, 1, 0].
          val data = JSONArray()
          for (i in 0 until statusAdapter.data.size) {
            statusAdapter.data.getJSONObject(i)["itemViewType"] = 0
            if (statusAdapter.data.getJSONObject(i).getString("task_status") ==
              item["task_status"]
            ) {
              statusAdapter.data.getJSONObject(i)["itemViewType"] = 1
            }
            data.add(statusAdapter.data.getJSONObject(i))
          }
          statusAdapter.data = data
          statusAdapter.notifyDataSetChanged()

          // Filters by status alone; the verify code goes out as an empty string.
          httpGetAssignTask(item.getString("task_status"),null)
        }
      }
    findViewById<RecyclerView>(R.id.ly_task10_title_recyclerview).adapter = statusAdapter
    findViewById<RecyclerView>(R.id.ly_task10_title_recyclerview).layoutManager =
      LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    assignAdapter.mOnLyTaskAssignAdapterListener =
      object : LyTaskAssignAdapter.OnLyTaskAssignAdapterListener {
        override fun onItemClick(item: JSONObject) {
        }
      }

    findViewById<ConstraintLayout>(R.id.ly_task10_scan).setOnClickListener {
      val intent = Intent(this, LyCameraV3Activity::class.java)
      // The scan result returns through onActivityResult under this same request code.
      startActivityForResult(intent, lyCameraRequstCode1)
    }

    findViewById<RecyclerView>(R.id.ly_task10_recyclerview).adapter = assignAdapter
    findViewById<RecyclerView>(R.id.ly_task10_recyclerview).layoutManager =
      GridLayoutManager(this, 1)

    httpGetTaskTypeStatusSum()
  }

  override fun onResume() {
    super.onResume()
    findViewById<ConstraintLayout>(R.id.ly_task_10_title_layout).setBackgroundColor( Color.parseColor("#000000"))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The scanned code lists its task, whatever its status; closing the camera without a scan
    // changes nothing.
    if (requestCode == lyCameraRequstCode1) {
      data?.getStringExtra("code")?.let { httpGetAssignTask(null, it) }
    }
  }

  private fun httpGetTaskTypeStatusSum() {
    // The end date is the device's current date in yyyy-MM-dd format, while the start date is a
    // fixed constant.
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    OkGo.get<String>(LyGlobalDefines.webIscsUrl + "/v3search/storedata/23071178595411100852224/tasktype_status_sum/")
      .headers("Authorization", LyGlobalDefines.apiToken)
      .headers("Accept", "application/json")
      .params("page", "1")
      .params("start", "0")
      .params("limit", "100")
      .params("v3c_startdate", "2023-01-01")
      .params(
        "v3c_enddate",
        sdf.format(Date())
      )
      .params("v3c_storId", LyGlobalDefines.storId)
      .params("v3c_task_type", taskType)
      .execute(object : StringCallback() {
        override fun onSuccess(response: Response<String?>?) {
          // A missing body parses as an empty object, so a missing returnObject becomes an empty
          // array and the tabs are cleared.
          val rep = response?.body() ?: "{}"
          val returnObject = JSONObject.parseObject(rep).getJSONArray("returnObject") ?: JSONArray()

          // Status tabs in fixed order: 10 (selected), 99, 50
          val data = JSONArray()
          // Each loop keeps only the first row with its status and stops there. A status absent
          // from the response is simply left out, so the strip can show fewer than three tabs.
          for (i in 0 until returnObject.size) {
            if (returnObject.getJSONObject(i).getString("task_status") == "10") {
              returnObject.getJSONObject(i)["itemViewType"] = 1
              data.add(returnObject.getJSONObject(i))
              break
            }
          }
          for (i in 0 until returnObject.size) {
            if (returnObject.getJSONObject(i).getString("task_status") == "99") {
              returnObject.getJSONObject(i)["itemViewType"] = 0
              data.add(returnObject.getJSONObject(i))
              break
            }
          }
          for (i in 0 until returnObject.size) {
            if (returnObject.getJSONObject(i).getString("task_status") == "50") {
              returnObject.getJSONObject(i)["selected"] = 0
              data.add(returnObject.getJSONObject(i))
              break
            }
          }
          statusAdapter.data = data
          statusAdapter.notifyDataSetChanged()
        }

        override fun onStart(request: Request<String?, out Request<Any?, Request<*, *>>?>?) {
          super.onStart(request)
          // The dialog stays open after this request; it is dismissed in the chained task
          // request's onFinish.
          loadingDialog?.show()
        }

        override fun onFinish() {
          // onFinish runs after success or error, so the status 10 task list loads even when the
          // summary fails. This matches the tab flagged as selected above.
          httpGetAssignTask("10",null)
          super.onFinish()
        }
      })
  }

  /**
   * Callers pass exactly one of taskStatus or vertifyCode, and a null one is sent as an empty
   * parameter.
   */
  private fun httpGetAssignTask(taskStatus: String?, vertifyCode: String?) {
    OkGo.get<String>(LyGlobalDefines.webIscsUrl + "/v3search/storedata/23071178595411100852224/complete_task/")
      .headers("Authorization", LyGlobalDefines.apiToken)
      .headers("Accept", "application/json")
      .params("page", "1")
      .params("start", "0")
      .params("limit", "100")
      .params("v3c_startdate", "2023-01-01")
      .params(
        "v3c_enddate",
        SimpleDateFormat("yyyy-MM-dd").format(Date())
      )
      .params("v3c_storId", LyGlobalDefines.storId)
      .params("v3c_task_status", taskStatus?:"")
      .params("v3c_vertify_code", vertifyCode?:"")
      .execute(object : StringCallback() {
        override fun onSuccess(response: Response<String?>?) {
          val rep = response?.body() ?: "{}"
          val returnObject = JSONObject.parseObject(rep).getJSONArray("returnObject") ?: JSONArray()
          // The whole list is replaced on success. On a failed request onSuccess does not run, so
          // the previous rows stay on screen.
          assignAdapter.data = returnObject
          assignAdapter.notifyDataSetChanged()
        }

        override fun onStart(request: Request<String?, out Request<Any?, Request<*, *>>?>?) {
          super.onStart(request)
          loadingDialog?.show()
        }

        override fun onFinish() {
          // Closes the loading dialog for both request chains, because the summary request always
          // ends by calling this method.
          loadingDialog?.dismiss()
          super.onFinish()
        }
      })
  }
}
