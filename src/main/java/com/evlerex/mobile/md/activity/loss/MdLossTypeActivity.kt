/*
 * Shows the loss types saved as a JSON array under "lossType" in the "storeConfig" shared
 * preferences as a single-column list. Tapping an entry opens MdLossReasonActivity with that
 * entry's fieldValue and valueMean and closes this screen. The back control only closes the
 * screen. Nothing is fetched from the network; the list is read once in onCreate.
 */
package com.evlerex.mobile.md.activity.loss

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.loss.LossTypeAdapter
import com.evlerex.mobile.md.module.FieldStatusBo
import kotlinx.android.synthetic.main.md_activity_loss_type.*

class MdLossTypeActivity : MdBaseActivity() {

    private lateinit var lossTypeAdapter: LossTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setContentView(R.layout.md_activity_loss_type)

        // An empty or missing "lossType" value leaves the list empty, so the screen shows no rows
        // instead of trying to parse it.
        var sharedPreferencesFind = this.getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        val lossTypeStr = sharedPreferencesFind.getString("lossType", "")
        var lossTypeList = ArrayList<FieldStatusBo>()
        if (lossTypeStr != "") {
            lossTypeList = JSONArray.parseArray(lossTypeStr, FieldStatusBo::class.java) as ArrayList<FieldStatusBo>
        }
        // The adapter gets the same list instance used in the click handler, so a click position
        // indexes the row the user saw.
        lossTypeAdapter = LossTypeAdapter(this, lossTypeList)
        lossTypeAdapter.mItemClickListener = object : LossTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(this@MdLossTypeActivity, MdLossReasonActivity::class.java)
                intent.putExtra("lossType", lossTypeList[position].fieldValue)
                intent.putExtra("lossTypeName", lossTypeList[position].valueMean)
                startActivity(intent)
                // Finishing removes this screen from the back stack, so going back from the reason
                // screen skips the type choice.
                finish()
            }
        }
        // A span count of 1 makes the grid lay out as a plain vertical list.
        md_loss_type_recycler_view.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        md_loss_type_recycler_view.adapter = lossTypeAdapter
        md_loss_choose_back.setOnClickListener {
            finish()
        }
    }
}
