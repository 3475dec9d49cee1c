/*
 * Walks the user through creating a return in up to four steps on one reused list: supply type,
 * return type, return reason, then the receiving vendor. Each click on NewRtnAdapter reports its
 * step and the chosen field, and the code stores that field in the matching *Field property and
 * reloads the adapter with the next list and step number. Return type "40" takes the default
 * vendor cached in preferences and skips step 4; any other type reaches step 4, which opens
 * RtnVendDialog and waits for a VendEvent. gotoDetail then sends all four choices as one JSON
 * array to MdRtnDetailActivity and closes this screen.
 */
package com.evlerex.mobile.md.activity.rtn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.rtn.NewRtnAdapter
import com.evlerex.mobile.md.dialog.RtnVendDialog
import com.evlerex.mobile.md.event.VendEvent
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.config.VendBo
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.md_activity_new_rtn.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdNewRtnActivity : MdBaseActivity() {

    /**
     * Default vendor from the cached "rtnVend" config, kept as a value/meaning pair; it stays null
     * when the config is absent or "{}".
     */
    var rtnVend: FieldBo? = null
    lateinit var supplyTypes: ArrayList<FieldBo>
    lateinit var rtnTypes: ArrayList<FieldBo>
    lateinit var rtnReasons: ArrayList<FieldBo>

    /**
     * These are the choices made so far; gotoDetail packs all four, so any one left unset goes
     * into the array as null.
     */
    var rtnVendField: FieldBo? = null
    var supplyTypeField: FieldBo? = null
    var rtnTypeField: FieldBo? = null
    var rtnReasonField: FieldBo? = null

    lateinit var adapter: NewRtnAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_new_rtn)
        initView()
        initEvent()
    }

    private fun initView() {
        var sharedPreferences = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        val supplyTypeJson = sharedPreferences.getString("supplyType", "")
        if (supplyTypeJson != "") {
            supplyTypes = JSONArray.parseArray(supplyTypeJson, FieldBo::class.java) as ArrayList<FieldBo>
        } else {
            supplyTypes = ArrayList()
        }
        sharedPreferences = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        val rtnTypeJson = sharedPreferences.getString("rtnType", "")
        // If the cast with as? fails or the parse gives null, this falls back to an empty list,
        // and step 2 or 3 then shows no choices.
        rtnTypes = JSONArray.parseArray(rtnTypeJson, FieldBo::class.java) as? ArrayList<FieldBo> ?: ArrayList()
        sharedPreferences = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        val rtnReasonJson = sharedPreferences.getString("rtnReason", "")
        rtnReasons = JSONArray.parseArray(rtnReasonJson, FieldBo::class.java) as? ArrayList<FieldBo> ?: ArrayList()
        sharedPreferences = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
        val rtnVendJson = sharedPreferences.getString("rtnVend", "")
        // Both an empty value and an empty JSON object count as having no default vendor.
        if (!rtnVendJson.isNullOrEmpty() && rtnVendJson != "{}") {
            val vend = JSONObject.parseObject(rtnVendJson, VendBo::class.java) as VendBo
            rtnVend = FieldBo(vend.vendId, vend.vendName)
        }
        // The screen starts at step 1 with the supply types; the adapter tags each click with the
        // step it was loaded for.
        md_new_rtn_step.text = "1"
        md_new_rtn_title.text = "请选择供应类型"
        md_new_rtn_recycler_view.layoutManager = GridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        adapter = NewRtnAdapter(this, supplyTypes, 1)
        md_new_rtn_recycler_view.adapter = adapter
        md_new_rtn_recycler_view.setHasFixedSize(true)
        adapter.notifyDataChanged()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause delivers VendEvent only while this screen
        // is in front; the check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    private fun initEvent() {
        adapter.mButtonClickListener = object : NewRtnAdapter.OnButtonClickListener {
            override fun onClick(step: Int, field: FieldBo) {
                // Clicks that isFastClick(500) flags are dropped, so a quick double tap does not
                // act twice.
                if (isFastClick(500)) return
                when (step) {
                    1 -> {
                        md_new_rtn_step.text = "2"
                        md_new_rtn_title.text = "请选择退货类型"
                        adapter.reSetData(rtnTypes, 2)
                        adapter.notifyDataChanged()
                        supplyTypeField = field
                    }
                    2 -> {
                        // Return type "40" goes to the default vendor, so without one the flow
                        // stops here with a warning instead of reaching gotoDetail with no vendor.
                        if (rtnVend == null && field.fieldValue == "40") {
                            Toasty.warning(this@MdNewRtnActivity, "特殊退货默认退往供应商配置有误！").show()
                            return
                        }
                        md_new_rtn_step.text = "3"
                        md_new_rtn_title.text = "请选择退货原因"
                        rtnTypeField = field
                        adapter.reSetData(rtnReasons, 3)
                        adapter.notifyDataChanged()
                    }
                    3 -> {
                        rtnReasonField = field
                        // Return type "40" uses the configured default vendor and skips the vendor step
                        if (rtnTypeField?.fieldValue == "40") {
                            rtnVendField = rtnVend
                            gotoDetail()
                        } else {
                            // Step 4 shows a single placeholder row; clicking it opens the vendor
                            // search dialog instead of choosing a value.
                            val tmp = ArrayList<FieldBo>()
                            tmp.add(FieldBo("1", "输入机构名称或编码"))
                            md_new_rtn_step.text = "4"
                            md_new_rtn_title.text = "请选择退往机构"
                            adapter.reSetData(tmp, 4)
                            adapter.notifyDataChanged()
                        }
                    }
                    4 -> {
                        showVendDialog()
                    }
                }
            }
        }
        md_new_rtn_back.setOnClickListener { finish() }
    }

    private fun showVendDialog() {
        // A dialog already showing under this tag blocks a second one.
        if (supportFragmentManager.findFragmentByTag("DIALOG_VEND") != null) return
        val newFragment = RtnVendDialog()
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // Real metrics include the system bars, which gives the dialog the full screen size in
        // pixels.
        display.getRealMetrics(outMetrics)
        newFragment.realWidth = outMetrics.widthPixels
        newFragment.realHeight = outMetrics.heightPixels

        newFragment.beId = beId
        newFragment.storeId = MdGlobalDefines.storeId
        newFragment.personId = personId
        newFragment.appInfo = GlobalDefines.appInfo
        newFragment.token = token
        newFragment.setAndroidIdSecure(MdGlobalDefines.androidIdSecure)
        newFragment.suppType = supplyTypeField?.fieldValue
        newFragment.mContext = this@MdNewRtnActivity
        newFragment.show(supportFragmentManager, "DIALOG_VEND")
    }

    /**
     * Handled on the main thread because it starts the detail activity; a VendEvent that arrives
     * while the screen is registered completes step 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VendEvent) {
        rtnVendField = event.field
        gotoDetail()
    }

    private fun gotoDetail() {
        // The order is fixed: for example, with return type "40" the array is [default vendor,
        // type 40, supply type, reason], each serialized as a FieldBo.
        val rtnInfo = JSONArray()
        rtnInfo += rtnVendField
        rtnInfo += rtnTypeField
        rtnInfo += supplyTypeField
        rtnInfo += rtnReasonField

        val intent = Intent(this, MdRtnDetailActivity::class.java)
        intent.putExtra("rtnInfo", rtnInfo.toJSONString())
        startActivity(intent)
        // Finishing removes the wizard, so going back from the detail screen does not land on a
        // half-finished step.
        finish()
    }
}
