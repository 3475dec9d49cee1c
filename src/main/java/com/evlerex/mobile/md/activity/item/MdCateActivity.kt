/*
 * Lets the user walk down a category tree and hand the chosen category back to the screen that
 * opened it. Root categories come from a JSON string cached in shared preferences and fill the
 * header list. Tapping a category either shows children already held in its returnObject or
 * fetches them through reqGetConfig, which fills the detail list. Each CateBo's level is set to
 * its parent's level plus one, and the detail click handler uses that level to pick one of three
 * breadcrumb slots, backed by selectCateList. Confirming a category puts it into the intent as
 * JSON and finishes with a result code.
 */
package com.evlerex.mobile.md.activity.item

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.cate.CateDetailAdapter
import com.evlerex.mobile.md.adapter.cate.CateHeadAdapter
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.md.module.config.CateBo
import com.evlerex.mobile.md.module.config.ConfigBo
import es.dmoral.toasty.Toasty

class MdCateActivity : MdBaseActivity() {

    /**
     * Sent as modelId in every config request, so the server sees this activity's simple class
     * name.
     */
    val tag = this.javaClass.simpleName
    private lateinit var headAdapter : CateHeadAdapter
    private lateinit var detailAdapter : CateDetailAdapter
    /**
     * Level-1 categories. Children fetched for a root are stored in that root's returnObject, so
     * tapping the same root again needs no request.
     */
    private lateinit var rootCate : ArrayList<CateBo>
    /**
     * Slots 0, 1 and 2 hold the picked level-2, level-3 and level-4 categories that the breadcrumb
     * texts read back. The list grows but never shrinks, so a deeper slot can still hold an entry
     * from an earlier path.
     */
    private var selectCateList = ArrayList<CateBo>(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_cate)
        initView()
        initEvent()
    }

    private fun initView() {
        val decorView = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get the
        // fullscreen flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        else {
            decorView .systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        //get cate data from cache
        val strJson = this.getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("cate", "")
        // A missing key yields the empty default, which leaves rootCate empty and the header list
        // blank.
        if (strJson != "") {
            rootCate = JSONArray.parseArray(strJson, CateBo::class.java) as ArrayList<CateBo>
        }
        else {
            rootCate = ArrayList()
        }
        // Roots must be level 1 so their children become level 2, the first case handled by the
        // detail click handler.
        for (cate in rootCate) {
            cate.level = 1
        }

        headAdapter = CateHeadAdapter(this, rootCate)
        findViewById<RecyclerView>(R.id.md_item_recycler_view_1).layoutManager = GridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_item_recycler_view_1).adapter = headAdapter
        findViewById<RecyclerView>(R.id.md_item_recycler_view_1).setHasFixedSize(true)

        // The detail list stays empty until a header row is tapped.
        val leftList = ArrayList<CateBo>()
        detailAdapter = CateDetailAdapter(this, leftList)
        findViewById<RecyclerView>(R.id.md_item_recycler_view_2).layoutManager = GridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_item_recycler_view_2).adapter = detailAdapter
        findViewById<RecyclerView>(R.id.md_item_recycler_view_2).setHasFixedSize(true)

        // The breadcrumb and its deeper slots stay hidden until a detail item is picked.
        findViewById<ConstraintLayout>(R.id.md_cate_selected_layout).visibility = View.GONE
        findViewById<ImageView>(R.id.md_cate_fold_2).visibility = View.GONE
        findViewById<TextView>(R.id.md_cate_text_2).visibility = View.GONE
        findViewById<ImageView>(R.id.md_cate_fold_3).visibility = View.GONE
        findViewById<TextView>(R.id.md_cate_text_3).visibility = View.GONE
    }
    private fun initEvent() {
        headAdapter.mItemClickListener = object : CateHeadAdapter.OnItemClickListener {
            override fun onItemClick(view: View, parentCate: CateBo, position: Int) {
                // Children not loaded yet are requested. Because the level is 1 and a position is
                // passed, the response is cached back into rootCate[position].
                if (parentCate.returnObject.size == 0)
                    reqGetConfig(parentCate.cateId, parentCate.level, position)
                else {
                    // Cached children are re-levelled before display, and the breadcrumb is hidden
                    // because picking a root starts a new path.
                    for (cate in parentCate.returnObject) {
                        cate.level = parentCate.level + 1
                    }

                    detailAdapter.data = parentCate.returnObject
                    detailAdapter.notifyDataSetChanged()
                    findViewById<ConstraintLayout>(R.id.md_cate_selected_layout).visibility = View.GONE
                }
            }
        }

        detailAdapter.mItemClickListener = object : CateDetailAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pCate: CateBo, position: Int) {
                // The level picks the breadcrumb slot: 2 uses text 1 and index 0, 3 uses text 2
                // and index 1, 4 uses text 3 and index 2. Slots after the picked one are hidden.
                // For example, tapping a level-3 item shows fold 2 and text 2 and hides fold 3 and
                // text 3.
                when (pCate.level) {
                    2 -> {
                        findViewById<TextView>(R.id.md_cate_text_1).text = pCate.cateName
                        // The first pick at this depth adds to the list. Later picks replace the
                        // entry already in slot 0.
                        if (selectCateList.size < 1)
                            selectCateList.add(0, pCate)
                        else
                            selectCateList[0] = pCate
                        findViewById<ImageView>(R.id.md_cate_fold_2).visibility = View.GONE
                        findViewById<TextView>(R.id.md_cate_text_2).visibility = View.GONE
                        findViewById<ImageView>(R.id.md_cate_fold_3).visibility = View.GONE
                        findViewById<TextView>(R.id.md_cate_text_3).visibility = View.GONE
                    }
                    3 -> {
                        findViewById<TextView>(R.id.md_cate_text_2).text = pCate.cateName
                        if (selectCateList.size < 2)
                            selectCateList.add(1, pCate)
                        else
                            selectCateList[1] = pCate
                        findViewById<ImageView>(R.id.md_cate_fold_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.md_cate_text_2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.md_cate_fold_3).visibility = View.GONE
                        findViewById<TextView>(R.id.md_cate_text_3).visibility = View.GONE
                    }
                    4 -> {
                        findViewById<TextView>(R.id.md_cate_text_3).text = pCate.cateName
                        if (selectCateList.size < 3)
                            selectCateList.add(2, pCate)
                        else
                            selectCateList[2] = pCate
                        findViewById<ImageView>(R.id.md_cate_fold_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.md_cate_text_2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.md_cate_fold_3).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.md_cate_text_3).visibility = View.VISIBLE
                    }
                }

                // Items up to level 4 open their children. A request made here has a parentLevel
                // above 1, so the result is not written into pCate. Its returnObject is non-empty
                // only if it arrived already filled.
                if (pCate.level <= 4) {
                    if (pCate.returnObject.size == 0)
                        reqGetConfig(pCate.cateId, pCate.level, position)
                    else {
                        for (cate in pCate.returnObject) {
                            cate.level = pCate.level + 1
                        }

                        detailAdapter.data = pCate.returnObject
                        detailAdapter.notifyDataSetChanged()
                    }
                }

                // The breadcrumb is shown after every detail tap, whatever the level.
                findViewById<ConstraintLayout>(R.id.md_cate_selected_layout).visibility = View.VISIBLE
            }

            override fun onConfirmClick(cate: CateBo) {
                // The whole CateBo is serialized with fastjson into the "cate" extra. The caller
                // receives Constant.ACTIVITY_CATE, converted to an Int, as the result code.
                val json = JSONObject.toJSONString(cate)
                intent.putExtra("cate", json)
                setResult(Constant.ACTIVITY_CATE.toInt(), intent)
                finish()
            }
        }

        //selected layout click event
        findViewById<TextView>(R.id.md_cate_text_1).setOnClickListener{
            // Reloads the children of the level-2 selection. A null position keeps the response
            // out of rootCate. parentLevel 2 leaves the breadcrumb visible, and deeper slots are
            // hidden because the path is cut back to slot 1.
            val cate = selectCateList[0]
            reqGetConfig(cate.cateId, cate.level, null)
            findViewById<ImageView>(R.id.md_cate_fold_2).visibility = View.GONE
            findViewById<TextView>(R.id.md_cate_text_2).visibility = View.GONE
            findViewById<ImageView>(R.id.md_cate_fold_3).visibility = View.GONE
            findViewById<TextView>(R.id.md_cate_text_3).visibility = View.GONE
        }

        findViewById<TextView>(R.id.md_cate_text_2).setOnClickListener{
            // Same as text 1 for the level-3 selection, cutting the path back to slot 2. Only the
            // third slot is hidden.
            val cate = selectCateList[1]
            reqGetConfig(cate.cateId, cate.level, null)
            findViewById<ImageView>(R.id.md_cate_fold_3).visibility = View.GONE
            findViewById<TextView>(R.id.md_cate_text_3).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.md_cate_back).setOnClickListener{
            finish()
        }
    }

    /**
     * Asks the config endpoint for the "cate" entries under cateKeyCode. Returned children are
     * given level parentLevel + 1 and shown in the detail list. They are cached only when a root
     * (parentLevel 1) with a position made the request.
     */
    private fun reqGetConfig(cateKeyCode : String, parentLevel : Int, position: Int?) {
        val keyList = ArrayList<String>()
        keyList.add("cate")
        // Round-tripping through a JSON string turns the Kotlin list into a fastjson JSONArray
        // holding the single key "cate".
        val jsonKeyArray = JSONArray.parseArray(JSONArray.toJSONString(keyList))

        // Each keyCodes entry pairs a key with the code whose children are wanted. Here the entry
        // is the tapped category's id.
        val jsonKeyCodeArray = JSONArray()
        val jsonKey1 = JSONObject()
        jsonKey1["key"] = "cate"
        jsonKey1["keyCode"] = cateKeyCode
        jsonKey1["searchFlag"] = "0"
        jsonKeyCodeArray.add(jsonKey1)

        val requestJson = JSONObject()
        requestJson["beId"] = beId
        requestJson["storeId"] = MdGlobalDefines.storeId
        requestJson["modelId"] = tag
        requestJson["personId"] = personId
        requestJson["termType"] = "M"
        requestJson["version"] = "1"
        requestJson["keys"] = jsonKeyArray
        requestJson["keyCodes"] = jsonKeyCodeArray

        // tag(this) ties the request to this activity, so OkGo can cancel it by tag. The
        // Authorization header carries iscsToken, and loadingDialog is handed to TzJsonCallback.
        OkGo.post<V3Response<ConfigBo>>(webIscsUrl + "/mobile/index/getconfig")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(requestJson.toString())
                .execute(object : TzJsonCallback<V3Response<ConfigBo>>(this, object : TypeReference<V3Response<ConfigBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ConfigBo>>?) {
                        super.onSuccess(response)
                        val responseJson = response?.body()
                        // Both a non-null returnObject and a result of exactly "SUCCESS" are
                        // required. If config.cate is null on success, the lists and breadcrumb
                        // are left as they were.
                        if (responseJson?.returnObject != null && responseJson.result.equals("SUCCESS")) {
                            val config = responseJson.returnObject as ConfigBo
                            if (config.cate != null) {
                                for (cate in config.cate) {
                                    // Fresh children get their depth here, so a later tap on one
                                    // of them lands in the matching breadcrumb case. For example,
                                    // children of a level-2 item become level 3.
                                    cate.level = parentLevel + 1
                                }

                                // Only a root's children (position in rootCate) are cached there
                                // and redraw that header row.
                                if (position != null && parentLevel == 1) {
                                    rootCate[position].returnObject = config.cate
                                    if (parentLevel == 1) {
                                        headAdapter.data = rootCate
                                        headAdapter.notifyItemChanged(position)
                                    }
                                }

                                detailAdapter.data = config.cate
                                detailAdapter.notifyDataSetChanged()

                                // A root request hides the breadcrumb, while requests from deeper
                                // levels keep it shown.
                                if (parentLevel == 1)
                                    findViewById<ConstraintLayout>(R.id.md_cate_selected_layout).visibility = View.GONE
                                else
                                    findViewById<ConstraintLayout>(R.id.md_cate_selected_layout).visibility = View.VISIBLE
                            }
                        }
                        else {
                            // On failure the server's returnTag is shown as a warning. If the body
                            // is missing, an empty message is shown instead.
                            Toasty.warning(this@MdCateActivity, responseJson?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }
}
