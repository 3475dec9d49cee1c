/*
 * Shows the replenishment reasons cached as JSON in the "storeConfig" preferences as a one-column
 * list, and hands the chosen reason to MdReplenishDetailActivity. All the work happens in
 * onCreate: it sets the window flags, parses the cached list, builds the adapter and wires its
 * item click. The click reads the same list by position, passes the reason's fieldValue and
 * valueMean as extras and closes this screen, and the back button just finishes the activity.
 */
package com.evlerex.mobile.md.activity.replenish

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.replenish.ReplenishReasonAdapter
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.FieldStatusBo
import kotlinx.android.synthetic.main.md_activity_replenish_reason.*

class MdReplenishReasonActivity : MdBaseActivity() {
    private lateinit var replenishReasonAdapter: ReplenishReasonAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorViews = window.decorView
        // The light status bar flag, which draws dark status icons, exists only from API 23, so
        // older devices get only the full-screen layout flag.
        if (Build.VERSION.SDK_INT >= 23) {
            decorViews.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }else{
            decorViews.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setContentView(R.layout.md_activity_replenish_reason)
        val sharedPreferences = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        val replenishReasonJson = sharedPreferences.getString("replenishReason", "[]")
        var replenishReasonList = ArrayList<FieldBo>()
        // A missing key yields "[]", which parses to an empty list; a stored empty string skips
        // parsing and also leaves the list empty.
        if (replenishReasonJson != "") {
            replenishReasonList = JSONArray.parseArray(replenishReasonJson, FieldStatusBo::class.java) as ArrayList<FieldBo>
        }
        replenishReasonAdapter = ReplenishReasonAdapter(this, replenishReasonList)
        replenishReasonAdapter.mItemClickListener = object : ReplenishReasonAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(this@MdReplenishReasonActivity, MdReplenishDetailActivity::class.java)
                intent.putExtra("replenishReason",replenishReasonList[position].fieldValue)
                intent.putExtra("replenishReasonName",replenishReasonList[position].valueMean)
                startActivity(intent)
                // Finishing here means that backing out of the detail screen does not return to
                // this chooser.
                finish()
            }
        }

        md_replenish_type_recycler_view.layoutManager = GridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        md_replenish_type_recycler_view.adapter = replenishReasonAdapter
        md_replenish_choose_back.setOnClickListener {
            finish()
        }
    }
}
