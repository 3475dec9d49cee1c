/*
 * Shows a two-section form for creating a product master record and submits it to the server.
 * Option lists come from a fixed bar-type set plus JSON arrays cached in the "storeConfig" shared
 * preferences, and are wrapped into the rows that NewItemFormGroupAdapter shows in a two-column
 * grid. Choosing a bar type reshapes the first rows of the basic section, and entering a barcode
 * asks the server for existing item data, which then fills the form. Picker rows open
 * MdCateActivity or MdSearchActivity, and the result is written back to the same group and child
 * position. Saving, from the save button or a NewItemConfirmEvent, first checks the required
 * fields and then posts every row's value, opening the success screen when the server reports
 * SUCCESS.
 */
package com.evlerex.mobile.md.activity.item

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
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
import com.evlerex.mobile.md.adapter.item.NewItemFormGroupAdapter
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.md.dialog.MessageDialogSingle
import com.evlerex.mobile.md.event.item.NewItemConfirmEvent
import com.evlerex.mobile.md.event.item.NewItemExitEvent
import com.evlerex.mobile.md.module.BarCodeInfoBo
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.config.CateBo
import com.evlerex.mobile.md.module.config.DcBo
import com.evlerex.mobile.md.module.item.ItemFormBo
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemButtonListBo
import com.evlerex.mobile.md.module.item.NewItemFormHeadBo

import es.dmoral.toasty.Toasty

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * File description:新建商品
 */

class MdNewItemActivity : MdBaseActivity() {
    /**
     * Set in initView from the "barType" intent extra, falling back to "1"; it picks the
     * preselected bar-type button and decides whether onCreate starts a barcode lookup.
     */
    private var barType: String? = null
    /**
     * Stays null when the launching intent carries no "barCode" extra, and in that case onCreate
     * skips the lookup.
     */
    private var barCode: String? = null

    /**
     * 新建商品Adapter
     */
    val adapter = NewItemFormGroupAdapter(this, ArrayList())
    /**
     * tag
     */
    private val tag = javaClass.simpleName
    /**
     * 条码类型List
     */
    private var barTypeButtonList = ArrayList<NewItemButtonBo>()
    /**
     * 秤销售类型List
     */
    private var soldByButtonList = ArrayList<NewItemButtonBo>()
    /**
     * 温度list
     */
    private var temperatureList = ArrayList<NewItemButtonBo>()
    /**
     * 供应类型list
     */
    private var supplyTypeList = ArrayList<NewItemButtonBo>()
    /**
     * 经营方式list
     */
    private var specTypeList = ArrayList<NewItemButtonBo>()
    /**
     * 补货方式list
     */
    private var reqTypeList = ArrayList<NewItemButtonBo>()
    /**
     * 销售渠道list
     */
    private val dcList = ArrayList<NewItemButtonBo>()
    /**
     * 进价控制list
     */
    private var flagPPList = ArrayList<NewItemButtonBo>()
    /**
     * 售价控制list
     */
    private var flagSPList = ArrayList<NewItemButtonBo>()
    /**
     * 易碎标记list
     */
    private var flagFragileList = ArrayList<NewItemButtonBo>()
    /**
     * 危险标记list
     */
    private var flagDangerList = ArrayList<NewItemButtonBo>()
    /**
     * 称重标记list
     */
    private var flagWeightList = ArrayList<NewItemButtonBo>()
    /**
     * 允许不同售价list
     */
    private var flagDiffSalPriceList = ArrayList<NewItemButtonBo>()

    /**
     * Filled by getRealMetrics in initView with the full display size, system bars included, and
     * used only to size the required-fields dialog.
     */
    val metrics = DisplayMetrics()

    /**
     * 载入页面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_new_item)
        initView()
        initEvent()

        // initView must run before this check because it fills barType and barCode; only bar type
        // "1" with a known code starts the asynchronous lookup.
        if (barType != null && barType == "1" && barCode != null) {
            reqGetItemByBarCode(barCode!!, barType!!)
        }

        // initView falls back to "1", so barType is set by now and selectBarType runs on every
        // create, while any lookup above is still in flight.
        if (barType != null) {
            selectBarType(barType!!)
        }

    }

    /**
     * Registers on every resume and unregisters on pause, so exit and confirm events reach this
     * screen only while it is in the foreground; the isRegistered check stops EventBus from
     * throwing on a second registration.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are routed by resultCode, not requestCode, so the category screen must finish
        // with Constant.ACTIVITY_CATE as its result code for this branch to run.
        if (Constant.ACTIVITY_CATE != null && resultCode == Constant.ACTIVITY_CATE) {
            //分类调用回来
            val cateJson = data?.extras?.getString("cate")
            // getInt gives 0 for a missing key, so the positions are null only when the result
            // intent or its extras are null.
            val groupPosition = data?.extras?.getInt("groupPosition")
            val childPosition = data?.extras?.getInt("childPosition")
            // The category screen returns its choice as a JSON string under "cate".
            val cate = JSONObject.parseObject(cateJson, CateBo::class.java)
            if (groupPosition != null && childPosition != null) {
                val cateName = cate.cateName
                val cateId = cate.cateId
                // Writes the chosen category name and id into the cell that started the pick,
                // found by the group and child positions that went out in the intent.
                adapter.setData(groupPosition, childPosition, cateName, cateId)
            }
        }

        // Same routing as above, this time for results that come back from MdSearchActivity.
        if (Constant.ACTIVITY_SEARCH != null && resultCode == Constant.ACTIVITY_SEARCH) {
            //查询调用回来
            val groupPosition = data?.extras?.getInt("groupPosition")
            val childPosition = data?.extras?.getInt("childPosition")
            val fieldJson = data?.extras?.getString("obj")
            // The search screen returns the chosen field as JSON under "obj"; its valueMean and
            // fieldValue are written into the cell that started the search.
            val field = JSONObject.parseObject(fieldJson, FieldBo::class.java)

            if (groupPosition != null && childPosition != null) {
                val valueMean = field.valueMean
                val value = field.fieldValue
                adapter.setData(groupPosition, childPosition, valueMean, value)
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initView() {
        // 布局延伸到状态栏，6.0以上使用浅色状态栏
        val _window = window
        val uiOptions: Int
        val decorView = _window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag exists only from API 23, hence the version check; both
            // branches draw the layout under the status bar.
            uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }

        windowManager.defaultDisplay.getRealMetrics(metrics)
        // ADJUST_PAN moves the window up so the focused field stays visible above the keyboard,
        // without resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        barCode = intent.extras?.getString("barCode", null)

        // Falls back to "1" both when the extra is missing and when the intent has no extras at
        // all.
        this.barType = intent.extras?.getString("barType", "1") ?: "1"
        // The third constructor argument marks the preselected button, and exactly one of the
        // three gets it; for example, barType "2" preselects 生鲜码 and any unknown value behaves
        // like "1".
        when (barType) {
            "1" -> {
                barTypeButtonList.add(NewItemButtonBo("1", "国际码", true))
                barTypeButtonList.add(NewItemButtonBo("2", "生鲜码"))
                barTypeButtonList.add(NewItemButtonBo("3", "店内码"))
            }
            "2" -> {
                barTypeButtonList.add(NewItemButtonBo("1", "国际码"))
                barTypeButtonList.add(NewItemButtonBo("2", "生鲜码", true))
                barTypeButtonList.add(NewItemButtonBo("3", "店内码"))
            }
            "3" -> {
                barTypeButtonList.add(NewItemButtonBo("1", "国际码"))
                barTypeButtonList.add(NewItemButtonBo("2", "生鲜码"))
                barTypeButtonList.add(NewItemButtonBo("3", "店内码", true))
            }
            else -> {
                barTypeButtonList.add(NewItemButtonBo("1", "国际码", true))
                barTypeButtonList.add(NewItemButtonBo("2", "生鲜码"))
                barTypeButtonList.add(NewItemButtonBo("3", "店内码"))
            }
        }
        // These options are shown only while bar type "2" is selected, when selectBarType inserts
        // the soldBy row.
        soldByButtonList.add(NewItemButtonBo("0", "按重量"))
        soldByButtonList.add(NewItemButtonBo("1", "按价格"))

        // Each key holds a JSON array of options; the empty default means nothing is cached, and
        // the matching list stays empty.
        val temperatureJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("temperature", "")
        val supplyTypeJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("supplyType", "")
        val specTypeJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("specType", "")
        val reqTypeJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("reqTyp", "")
        val dcIdJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("dcId", "")
        val flagPpJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("flagPp", "")
        val flagSpJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("flagSp", "")
        val flagFragileJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("flagFragile", "")
        val flagDangerJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("flagDanger", "")
        val flagWeightJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("flagWeight", "")
        val flagDiffSalPriceJsonStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE).getString("flagDiffSalPrice", "")

        // An empty string leaves the list as created, so that button row shows no options;
        // otherwise the field is replaced by the parsed list.
        if (temperatureJsonStr != "")
            temperatureList = JSONArray.parseArray(temperatureJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (supplyTypeJsonStr != "")
            supplyTypeList = JSONArray.parseArray(supplyTypeJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (specTypeJsonStr != "")
            specTypeList = JSONArray.parseArray(specTypeJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (reqTypeJsonStr != "")
            reqTypeList = JSONArray.parseArray(reqTypeJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        // Channel entries are stored as DcBo objects and become buttons with dcId as value and
        // dcName as label; the local dcList shadows the field, so this.dcList is needed to reach
        // the field.
        if (dcIdJsonStr != "") {
            val dcList = JSONArray.parseArray(dcIdJsonStr, DcBo::class.java) as ArrayList<DcBo>
            dcList.forEach {
                this.dcList.add(NewItemButtonBo(it.dcId, it.dcName))
            }
        }
        if (flagPpJsonStr != "")
            flagPPList = JSONArray.parseArray(flagPpJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (flagSpJsonStr != "")
            flagSPList = JSONArray.parseArray(flagSpJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (flagFragileJsonStr != "")
            flagFragileList = JSONArray.parseArray(flagFragileJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (flagDangerJsonStr != "")
            flagDangerList = JSONArray.parseArray(flagDangerJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (flagWeightJsonStr != "")
            flagWeightList = JSONArray.parseArray(flagWeightJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>
        if (flagDiffSalPriceJsonStr != "")
            flagDiffSalPriceList = JSONArray.parseArray(flagDiffSalPriceJsonStr, NewItemButtonBo::class.java) as ArrayList<NewItemButtonBo>

        // Must come after all lists are loaded, because the form rows wrap the list references
        // held at this moment.
        initForm()
    }

    /**
     * The basic section goes in at index 0 and the extension section at index 1; selectBarType
     * depends on this order.
     */
    private fun initForm() {
        val list = ArrayList<NewItemFormHeadBo>()
        list.add(loadHeadForm())
        list.add(loadExtendForm())
        adapter.data = list
        // Two spans per row in a vertical grid; the adapter decides how many spans each cell
        // takes.
        findViewById<RecyclerView>(R.id.md_new_item_recycle).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_new_item_recycle).adapter = adapter
        findViewById<RecyclerView>(R.id.md_new_item_recycle).setHasFixedSize(true)
        adapter.notifyDataSetChanged()
    }

    /**
     * 基础信息
     */
    private fun loadHeadForm(): NewItemFormHeadBo {
        val model = NewItemFormHeadBo()
        model.headTitle = "基本信息（*为必填）"
        val itemFormBos = ArrayList<ItemFormBo>()
        // Order matters: barType must stay at child 0 and barCode at child 1, because
        // selectBarType finds and replaces rows by position in this group.
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "barType", "条码类型*", true, NewItemButtonListBo(barTypeButtonList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "barCode", "商品条码*", "输入商品条码", "N", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "itemName", "商品名称*", "输入商品名称", "T", true))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "tax", "进项税率*", "请选择进项税率", "T", true))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "saletax", "销项税率*", "输入销项税率", "T", true))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_2, "purPrice", "进价*", true, "例如：1.34", "额定毛利率"))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "salePrice", "售价*", "默认为进价/(1-默认为进价)", "N", true))
        // cateId is the only form code that onItemClick sends to MdCateActivity; any other clicked
        // row opens the search screen.
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "cateId", "分类*", "请选择分类", "T", true))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "vend", "供应商*", "请选择供应商", "T", true))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "region", "产地", "默认见包装", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "grade", "等级", "例如：合格品", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "capacity", "规格", "例如：550ml", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "model", "型号", "例如：HK716", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "stockUnit", "库存单位", "例如：瓶", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "shelfLifeDay", "保质天数", "例如：365", "N", false))
        model.itemFormBos = itemFormBos

        return model
    }

    /**
     * 扩展信息
     */
    private fun loadExtendForm(): NewItemFormHeadBo {
        // Every button row here wraps a list read from storeConfig in initView, so an option set
        // that was not cached shows up as an empty row.
        val model = NewItemFormHeadBo()
        model.headTitle = "扩展信息（选填）"
        val itemFormBos = ArrayList<ItemFormBo>()
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "itemAbbreviation", "商品简称", "默认取商品名称前12位字符", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "mnemonCode", "助记码", "默认取商品名称首字母", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "vipPrice", "会员价", "例如：24", "N", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "pointInc", "积分比率", "例如：1", "N", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "packSize", "包装数量", "例如：24", "N", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "orderUnit", "订购单位", "例如：箱", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "division", "所属采购组", "请选择采购组", "T", false))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "temperature", "温度", false, NewItemButtonListBo(temperatureList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "supplyType", "供应类型", false, NewItemButtonListBo(supplyTypeList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "specType", "经营方式", false, NewItemButtonListBo(specTypeList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "reqTyp", "补货方式", false, NewItemButtonListBo(reqTypeList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "dcId", "主销售渠道", false, NewItemButtonListBo(dcList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "flagPp", "进价控制", false, NewItemButtonListBo(flagPPList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "flagSp", "售价控制", false, NewItemButtonListBo(flagSPList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "flagFragile", "易碎标记", false, NewItemButtonListBo(flagFragileList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "flagDanger", "危险标志", false, NewItemButtonListBo(flagDangerList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "flagWeight", "称重标志", false, NewItemButtonListBo(flagWeightList)))
        itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "flagDiffSalPrice", "允许不同售价", false, NewItemButtonListBo(flagDiffSalPriceList)))
        model.itemFormBos = itemFormBos

        return model
    }

    private fun initEvent() {
        //保存
        findViewById<TextView>(R.id.md_new_item_save).setOnClickListener {
            // Focus is cleared before the required-field check, so no field is still being edited
            // when the check runs.
            currentFocus?.clearFocus()
            // checkNeededInfo returns null when every required field is filled; otherwise its text
            // is shown inside the brackets of the dialog message.
            if (adapter.checkNeededInfo() == null) {
                reqItemSave()
            } else {
                showMessageDialog2("newItemSaveCheck", adapter.checkNeededInfo())
            }
        }

        //返回
        findViewById<ImageView>(R.id.md_new_item_back).setOnClickListener {
            finish()
        }


        //标题栏收缩，展开
        adapter.setOnHeaderClickListener { _, _, groupPosition ->
            adapter.data[groupPosition].expend = !adapter.data[groupPosition].expend
            adapter.notifyDataChanged()
        }
        adapter.mOnFromCallBack = object : NewItemFormGroupAdapter.OnFromCallBack {

            override fun onItemClick(itemform: ItemFormBo, groupPosition: Int, childPosition: Int) {
                //分类或者查询
                when (itemform.formCode) {
                    //直接调用分类模块
                    "cateId" -> {
                        val intent = Intent(this@MdNewItemActivity, MdCateActivity::class.java)
                        intent.putExtra("groupPosition", groupPosition)
                        intent.putExtra("childPosition", childPosition)
                        // Constant.ACTIVITY_CATE must be non-null here; the same value comes back
                        // as the result code that onActivityResult checks.
                        startActivityForResult(intent, Constant.ACTIVITY_CATE!!)
                    }
                    else -> {
                        //调用查询模块
                        val intent = Intent(this@MdNewItemActivity, MdSearchActivity::class.java)
                        intent.putExtra("groupPosition", groupPosition)
                        intent.putExtra("childPosition", childPosition)
                        // The search screen gets the row's formCode under "key" and its title
                        // under "title", along with the positions it must send back.
                        intent.putExtra("key", itemform.formCode)
                        intent.putExtra("title", itemform.formTitle)
                        startActivityForResult(intent, Constant.ACTIVITY_SEARCH!!)
                    }
                }
            }

            override fun onButtonClick(formCode: String, button: NewItemButtonBo) {
                //输入执行按钮执行操作
                when (formCode) {
                    //条码类型
                    "barType" -> {
                        // Only bar-type buttons trigger an action; the button's fieldValue ("1",
                        // "2" or "3") reshapes the basic section.
                        selectBarType(button.fieldValue)
                    }
                }
            }

            override fun onEditEvent(itemform: ItemFormBo, groupPosition: Int, childPosition: Int) {
                //输入当前编辑控件执行操作
                //输入商品条码后按条码查询商品
                when (itemform.formCode) {
                    "barCode" -> {
                        // A finished barcode entry always looks the code up as type "1", whichever
                        // bar type is selected.
                        reqGetItemByBarCode(itemform.submitInfo, "1")
                    }
                }
            }
        }
    }

    /**
     * 必填提示框
     */
    internal fun showMessageDialog2(type: String, msg: String?) {
        // The fragment tag includes type; while a dialog with that tag is still attached, another
        // call returns early so repeated taps do not stack dialogs.
        if (supportFragmentManager.findFragmentByTag(tag + "_MESSAGE_DIALOG" + type) != null) return
        val dialog = MessageDialogSingle()
        // Uses the real display size gathered in initView.
        dialog.setRealWidth(metrics.widthPixels)
        dialog.setRealHeight(metrics.heightPixels)
        dialog.setTitle("不可创建")
        dialog.setMsg("请完成创建商品主档所需必填项:[" + msg + "]")

        dialog.show(supportFragmentManager, tag + "_MESSAGE_DIALOG" + type)
    }

    /**
     * 条码类型选择
     */
    private fun selectBarType(value: String) {
        //根据条码类型处理秤销售类型和条码提示
        adapter.clearData()
        // Works on child 1 of section 0. Example from the default rows [barType, barCode, …]:
        // choosing "2" inserts soldBy at 1, pushing barCode to 2 and changing its hint; choosing
        // "3" next removes soldBy, so barCode is back at 1. Choosing "2" again while soldBy is
        // present inserts nothing. Values other than 1 to 3 only clear the data.
        when (value) {
            //国际码
            "1" -> {
                // Casts and indexes blindly: section 0 must hold at least two rows laid out as
                // loadHeadForm builds them.
                if ((adapter.data[0].itemFormBos[1] as ItemFormBo).formCode == "soldBy") {
                    adapter.data[0].itemFormBos.remove(adapter.data[0].itemFormBos[1])
                }
                (adapter.data[0].itemFormBos[1] as ItemFormBo).hint = ("输入商品条码")
                adapter.setPayType(0)
            }
            //生鲜码
            "2" -> {
                //商品条码（+秤销售类型）
                if ((adapter.data[0].itemFormBos[1] as ItemFormBo).formCode != "soldBy") {
                    // Required button row for selling by weight or by price, built from
                    // soldByButtonList.
                    val itemFormBo = ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "soldBy", "秤销售类型*", true, NewItemButtonListBo(soldByButtonList))
                    adapter.data[0].itemFormBos.add(1, itemFormBo)
                    (adapter.data[0].itemFormBos[2] as ItemFormBo).hint = ("保存后系统自动生成")
                }
                // setPayType receives 0, 1 or 2 for bar types "1", "2" and "3".
                adapter.setPayType(1)
            }
            //店内码
            "3" -> {
                if ((adapter.data[0].itemFormBos[1] as ItemFormBo).formCode == "soldBy") {
                    adapter.data[0].itemFormBos.remove(adapter.data[0].itemFormBos[1])
                }
                (adapter.data[0].itemFormBos[1] as ItemFormBo).hint = ("保存后系统自动生成")
                adapter.setPayType(2)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 商品保存
     */
    internal fun reqItemSave() {
        // The fixed values go in first, so a form row whose submitKey matches one of these keys
        // overwrites it in the loop below.
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        // modelId is the simple class name, "MdNewItemActivity".
        json["modelId"] = tag
        json["personId"] = personId
        json["operator"] = personName
        json["termType"] = "M"
        json["version"] = "1"
        json["barType"] = "1"
        json["supplyType"] = "DS"
        json["specType"] = "A"

        // Every row of both sections is sent, collapsed or not; when two rows share a submitKey,
        // the later one wins.
        for (model in adapter.data) {
            model.itemFormBos.forEach {
                json[it.submitKey] = it.submitInfo
            }
        }
        // tag(this) ties the request to this activity in OkGo, and the token goes in the
        // Authorization header with the form as the JSON body.
        OkGo.post<V3Response<String>>(webIscsUrl + "/mobile/item/save")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(json.toString())
                .execute(object : TzJsonCallback<V3Response<String>>(
                        this,
                        object : TypeReference<V3Response<String>>() {},
                        loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val rtObj: V3Response<String>? = response?.body()

                        // Success needs both a non-null returnObject and result "SUCCESS";
                        // returnObject goes to the success screen as "barCode", and finish keeps
                        // Back from returning to the filled form.
                        if (rtObj?.returnObject != null && rtObj.result.equals("SUCCESS")) {
                            val intent = Intent(this@MdNewItemActivity, MdNewItemSuccessActivity::class.java)
                            intent.putExtra("barCode", rtObj.returnObject)
                            startActivity(intent)
                            finish()
                        } else {
                            // Any other reply shows the server's returnTag, or an empty warning
                            // when the body is missing.
                            Toasty.warning(this@MdNewItemActivity, rtObj?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * 根据条码获取商品信息
     */
    private fun reqGetItemByBarCode(barCode: String, barType: String) {
        // Same request envelope as the save, plus the code and type to look up.
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["modelId"] = tag
        json["personId"] = personId
        json["termType"] = "M"
        json["version"] = "1"
        json["barCode"] = barCode
        json["barType"] = barType
        //barType 1国际码 2生鲜码 3店内码

        OkGo.post<V3Response<BarCodeInfoBo>>(webIscsUrl + "/mobile/item/getitembybarcode")
                .tag(this)
                .headers("Authorization", iscsToken)
                .upJson(json.toString())
                .execute(object : TzJsonCallback<V3Response<BarCodeInfoBo>>(
                        this,
                        object : TypeReference<V3Response<BarCodeInfoBo>>() {},
                        loadingDialog
                ) {
                    override fun onSuccess(response: Response<V3Response<BarCodeInfoBo>>?) {
                        super.onSuccess(response)
                        val rtObj = response?.body()
                        // Three outcomes: SUCCESS with data fills the form, SUCCESS without data
                        // reports an unknown barcode, and anything else shows returnTag.
                        if (rtObj != null && rtObj.result.equals("SUCCESS")) {
                            if (rtObj.returnObject != null) {
                                //处理数据
                                val barCodeInfo = rtObj.returnObject
                                // Fills the form with the server's values, keeping the barcode
                                // exactly as it was entered.
                                reloadForm(barCodeInfo, barCode)

                            } else {
                                Toasty.warning(this@MdNewItemActivity, barCode + "条码不存在", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toasty.warning(this@MdNewItemActivity, rtObj?.returnTag ?: "", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * 根据条码信息填充列表
     */
    internal fun reloadForm(barCodeInfo: BarCodeInfoBo, barCode: String) {
        // Builds a map from form key to FieldBo. Coded fields such as deptId, cateId and vendId
        // pair the code with its display name, while flags and option fields get an empty name.
        val fieldMap = HashMap<String, FieldBo>()
        // The bar type is always reset to "1", matching the type used by every lookup from this
        // screen.
        fieldMap["barType"] = FieldBo("1", "1")
        fieldMap["barCode"] = FieldBo(barCode, barCode)
        fieldMap["shelfLifeDay"] = FieldBo(barCodeInfo.shelfLifeDay, barCodeInfo.shelfLifeDay)
        fieldMap["packSize"] = FieldBo(barCodeInfo.packSize, barCodeInfo.packSize)
        fieldMap["grade"] = FieldBo(barCodeInfo.grade, barCodeInfo.grade)
        fieldMap["vipPrice"] = FieldBo(barCodeInfo.vipPrice, barCodeInfo.vipPrice)
        fieldMap["purPrice"] = FieldBo(barCodeInfo.purPrice, barCodeInfo.purPrice)
        fieldMap["stockUnit"] = FieldBo(barCodeInfo.stockUnit, barCodeInfo.stockUnit)
        fieldMap["capacity"] = FieldBo(barCodeInfo.capacity, barCodeInfo.capacity)
        fieldMap["itemName"] = FieldBo(barCodeInfo.itemName, barCodeInfo.itemName)
        fieldMap["pointInc"] = FieldBo(barCodeInfo.pointInc, barCodeInfo.pointInc)
        fieldMap["salePrice"] = FieldBo(barCodeInfo.salePrice, barCodeInfo.salePrice)
        fieldMap["orderUnit"] = FieldBo(barCodeInfo.orderUnit, barCodeInfo.orderUnit)
        fieldMap["itemAbbreviation"] = FieldBo(barCodeInfo.itemAbbreviation, barCodeInfo.itemAbbreviation)
        fieldMap["deptId"] = FieldBo(barCodeInfo.deptId, barCodeInfo.deptName)
        fieldMap["cateId"] = FieldBo(barCodeInfo.cateId, barCodeInfo.cateName)
        fieldMap["saletax"] = FieldBo(barCodeInfo.saletax, barCodeInfo.saletaxName)
        fieldMap["vendId"] = FieldBo(barCodeInfo.vendId, barCodeInfo.vendName)
        fieldMap["vat"] = FieldBo(barCodeInfo.vat, barCodeInfo.vatName)
        fieldMap["regionId"] = FieldBo(barCodeInfo.regionId, barCodeInfo.regionName)
        fieldMap["flagWeight"] = FieldBo(barCodeInfo.flagWeight, "")
        fieldMap["flagFragile"] = FieldBo(barCodeInfo.flagFragile, "")
        fieldMap["flagDanger"] = FieldBo(barCodeInfo.flagDanger, "")
        fieldMap["flagDiffSalPrice"] = FieldBo(barCodeInfo.flagDiffSalPrice, "")
        fieldMap["flagSp"] = FieldBo(barCodeInfo.flagSp, "")
        fieldMap["flagPp"] = FieldBo(barCodeInfo.flagPp, "")
        fieldMap["supplyType"] = FieldBo(barCodeInfo.supplyType, "")
        fieldMap["reqTyp"] = FieldBo(barCodeInfo.reqTyp, "")
        fieldMap["temperature"] = FieldBo(barCodeInfo.temperature, "")
        fieldMap["specType"] = FieldBo(barCodeInfo.specType, "")
        fieldMap["dcId"] = FieldBo(barCodeInfo.dcId, "")
        // The adapter writes each entry into its form row, using the map keys to find the rows.
        adapter.setData(fieldMap)
    }

    /**
     * Closes the screen when a NewItemExitEvent is posted, delivered on the main thread while the
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewItemExitEvent) {
        finish()
    }

    /**
     * Same check-then-save path as the save button, started from elsewhere through a
     * NewItemConfirmEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewItemConfirmEvent) {
        currentFocus?.clearFocus()
        if (adapter.checkNeededInfo() == null) {
            reqItemSave()
        } else {
            showMessageDialog2("newItemSaveCheck", adapter.checkNeededInfo())
        }

    }


}
