/*
 * Shows one deadline-promotion bill for approval: the bill arrives as JSON in the "bill" extra, is
 * parsed into a DpromModel, and is combined with the first local item record for its code.
 * initView fills a three-column grid of label/value rows and wires the buttons. Approve and reject
 * both go through reqSure, which posts the bill's priceDisId with an operation type. The screen
 * closes once that request ends.
 */
package com.evlerex.mobile.md.activity.dprom

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.model.db.PosItem
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter2
import com.evlerex.mobile.md.module.dprom.DpromModel

class MdDPromSureActivity : MdBaseActivity() {

    val metrics = DisplayMetrics()

    /**
     * Parsed in onCreate. Every read uses ?. with a "--" or "" fallback, so a missing bill shows
     * placeholders instead of failing.
     */
    var item: DpromModel? = null

    var itemInfoAdapter: ItemInfoAdapter2? = null

    /**
     * Supplies only the barcode header and the brand-code row. It stays null when the bill has no
     * itemCode or the local lookup finds nothing, and those fields then show "--".
     */
    var itemDb: PosItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_d_prom_sure)
        // Must run before initView, which reads item to build every row.
        item = JSONObject.parseObject(intent.getStringExtra("bill"), DpromModel::class.java)
        initView()
    }

    private fun initView() {
        // 全屏布局，6.0及以上使用深色状态栏图标
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        windowManager.defaultDisplay.getRealMetrics(metrics)

        // Only the first match for the code in the current store is kept; a null or empty result
        // leaves itemDb null.
        if (item?.itemCode != null) {
            val list = GlobalDefines.tzService?.addItemService?.getItem(item?.itemCode
                    ?: "", MdGlobalDefines.storeId)
            if (list != null && list.size > 0) itemDb = list[0]
        }

        val itemNamePic: TextView = findViewById(R.id.md_d_prom_sure_item_name)
        itemNamePic.text = item?.itemName ?: "--"

        val barcode: TextView = findViewById(R.id.md_d_prom_sure_barcode)
        // The header barcode comes from the local record, while the "生成条码" row below uses the
        // bill's own barCode, so the two can differ.
        barcode.text = "商品条码 " + (itemDb?.barCode ?: "--")

        // Rows fill the grid in insertion order, three per line: item code, spec and generated
        // barcode form the first line, then the prices, and so on.
        val listProperty = ArrayList<PropertyBo>()
        listProperty.add(PropertyBo("商品编码", item?.itemCode ?: "--"))
        listProperty.add(PropertyBo("规格型号", item?.capacity ?: "--"))
        listProperty.add(PropertyBo("生成条码", item?.barCode ?: "--"))

        listProperty.add(PropertyBo("正常售价", item?.salePrice ?: "--"))
        listProperty.add(PropertyBo("折后售价", item?.newPrice ?: "--"))
        listProperty.add(PropertyBo("折扣率", item?.dctRate ?: "--"))

        listProperty.add(PropertyBo("限量", item?.limitQty ?: "--"))
        listProperty.add(PropertyBo("当时库存", item?.stockQty ?: "--"))
        listProperty.add(PropertyBo("折扣原因", item?.dctReason ?: "--"))

        listProperty.add(PropertyBo("开始日期", item?.beginDate ?: "--"))
        listProperty.add(PropertyBo("结束日期", item?.endDate ?: "--"))
        listProperty.add(PropertyBo("库存类型", item?.stocktypeCode ?: "--"))

        listProperty.add(PropertyBo("合同进价", item?.curPurPrice ?: "--"))
        listProperty.add(PropertyBo("成本价", item?.curCostPrice ?: "--"))
        // This row is built even when both parts are null, so it never shows "--". For example,
        // vendCode "V01" with a null name reads "V01- ".
        listProperty.add(PropertyBo("主供应商", (item?.vendCode ?: "") + "-" + (item?.vendName
                ?: "") + " ", 2))

        listProperty.add(PropertyBo("销售渠道", item?.dcId ?: "--"))
        listProperty.add(PropertyBo("渠道等级", item?.dcGradeId ?: "--"))
        listProperty.add(PropertyBo("大类", itemDb?.brandCode ?: "--"))

        listProperty.add(PropertyBo("销项税率", item?.tax ?: "--"))
        listProperty.add(PropertyBo("经营方式", item?.specType ?: "--"))
        listProperty.add(PropertyBo("供应类型", item?.suppType ?: "--"))

        itemInfoAdapter = ItemInfoAdapter2(this)
        itemInfoAdapter?.data = listProperty
        val list: RecyclerView = findViewById(R.id.md_d_prom_sure_list)
        list.adapter = itemInfoAdapter
        // The 3 here is the span count that gives the three-per-line layout of the rows above.
        list.layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)


        val confirm: Button? = findViewById(R.id.md_d_prom_sure_confirm_btn)
        // Confirm sends "PASS" and the back button sends "REJECT", so both submit a decision. Only
        // the top image closes the screen without a request.
        confirm?.setOnClickListener { reqSure("PASS") }

        val back: Button? = findViewById(R.id.md_d_prom_sure_back_btn)
        back?.setOnClickListener { reqSure("REJECT") }

        val ctlBack: ImageView? = findViewById(R.id.md_d_prom_sure_back)
        ctlBack?.setOnClickListener { finish() }

    }

    /**
     * The body combines session values from MdGlobalDefines with fixed model, terminal and version
     * fields, plus the bill's priceDisId and the chosen operation.
     */
    private fun reqSure(operType: String) {
        val bill = JSONObject()
        bill["beId"] = MdGlobalDefines.beId
        bill["storeId"] = MdGlobalDefines.storeId
        bill["modelId"] = "DPromNewDialog"
        bill["personId"] = MdGlobalDefines.personId
        bill["termType"] = "M"
        bill["version"] = "1"
        bill["operator"] = MdGlobalDefines.personName

        bill["priceDisId"] = item?.priceDisId
        bill["operType"] = operType

        // The URL is the app base URL, then the app name, then the deadline-promotion sure path.
        // The request is tagged with this activity and authorized with the session token.
        OkGo.post<V3Response<Any>>(GlobalDefines.appInfo.getAppUrl() + "/"
                + GlobalDefines.appInfo.getApp() + "/mobile/deadlineprom/sure")
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .upJson(bill.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this, object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        // On success the response body is only logged; this override adds no other
                        // handling.
                        Log.d("MdDPromSureActivity", JSONObject.toJSONString(response?.body()))
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Closes the activity after the request ends, whether it succeeded or not.
                        finish()
                    }
                })

    }


    override fun onResume() {
        super.onResume()
    }
}
