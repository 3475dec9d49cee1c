/*
 * Lets the user pick a loss reason from a two-column grid, then opens the loss detail screen with
 * that reason and the loss type passed in by the caller. The reasons come from the private
 * "storeConfig" preferences, stored under "lossReason" as a JSON array of strings; when nothing is
 * stored the grid is empty.
 */
package com.evlerex.mobile.md.activity.loss

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSONArray
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.loss.LossReasonAdapter
import com.evlerex.mobile.md.module.StringStatusBo

class MdLossReasonActivity: MdBaseActivity() {
    private var lossType : String?= null
    private var lossTypeName : String?= null
    private lateinit var lossReasonAdapter : LossReasonAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = this.window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setContentView(R.layout.md_activity_loss_reason)

        lossType = intent.extras?.getString("lossType", null)
        lossTypeName = intent.extras?.getString("lossTypeName", null)



        val sp = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        var lossReasonString = sp.getString("lossReason", "")
        var lossReasonList : ArrayList<String> = ArrayList()
        // The default empty string means nothing is stored, so parsing is skipped and the list
        // stays empty.
        if (lossReasonString != ""){
            lossReasonList = JSONArray.parseArray(lossReasonString,String::class.java) as ArrayList<String>
        }
        // Each reason is wrapped for the adapter; the adapter and the click handler share this
        // same list.
        var strList : ArrayList<StringStatusBo> = ArrayList()
        for (str in lossReasonList){
            strList.add(StringStatusBo(str))
        }

        lossReasonAdapter = LossReasonAdapter(this,strList)
        lossReasonAdapter.mItemClickListener = object : LossReasonAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(this@MdLossReasonActivity, MdLossDetailActivity::class.java)
                intent.putExtra("lossType",lossType)
                // position indexes strList, the list the adapter was built from, so it names the
                // tapped reason; lossType is forwarded unchanged and may be null.
                intent.putExtra("lossReason",strList[position].str)
                startActivity(intent)
                // Finishing removes this chooser, so going back from the detail screen skips it.
                finish()
            }

        }
        findViewById<RecyclerView>(R.id.md_loss_reason_recycler_view).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_loss_reason_recycler_view).adapter = lossReasonAdapter

        findViewById<ImageView>(R.id.md_loss_choose_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })


    }
}
