/*
 * Runs the store app's home screen: it restores saved storage groups, builds a four-column grid of
 * module tiles and opens the matching module screen when a tile passes the permission check.
 * Store, user and screen-width values are copied into the shared MdGlobalDefines fields, which the
 * module screens can read. In onCreate, initView loads storeId and creates the adapter before
 * initEvent attaches listeners, and then the user-info request runs. If no store is chosen once
 * the user info arrives, a store picker is opened, and an empty result closes the app. onResume
 * rebuilds the API client and re-enables tile clicks; onDestroy wipes the saved store selection.
 */
package com.evlerex.mobile.md.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.model.User
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckActivity
import com.evlerex.mobile.md.activity.checkV2.MdCheckV2Activity
import com.evlerex.mobile.md.activity.item.MdItemActivity
import com.evlerex.mobile.md.activity.item.MdNewItemActivity
import com.evlerex.mobile.md.activity.loss.MdLossActivity
import com.evlerex.mobile.md.activity.out.MdOutActivity
import com.evlerex.mobile.md.activity.print.MdPrintActivity
import com.evlerex.mobile.md.activity.receive.MdReceiveActivity
import com.evlerex.mobile.md.activity.replenish.MdReplenishActivity
import com.evlerex.mobile.md.activity.rtn.MdRtnActivity
import com.evlerex.mobile.md.activity.rtnpack.MdRtnPackActivity
import com.evlerex.mobile.md.activity.stock.MdStockActivity
import com.evlerex.mobile.md.adapter.ModelAdapter
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.md.module.ModelInfo
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.md_activity_main.*

class MdMainActivity : MdBaseActivity(), View.OnClickListener {

    private val tag = javaClass.simpleName

    // Assigned only in initView; initEvent registers its listener, so initView must run first or
    // the lateinit access throws.
    private lateinit var modelAdapter: ModelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_main)

        // getRealMetrics fills the full physical display size into the metrics field, which is
        // created at construction and so is ready here.
        windowManager.defaultDisplay.getRealMetrics(metrics)

        MdGlobalDefines.width = metrics.widthPixels

        /** ********读取以前保存的StorageGroup信息****************** */
        val storageStr = getSharedPreferences("login", Context.MODE_PRIVATE).getString("storageGroup", "")
        // An empty default means nothing was saved, and MdGlobalDefines.storages then keeps
        // whatever value it already had.
        if (storageStr != "") {
            // The saved preference holds a JSON array of StorageGroupBo, parsed back into the
            // shared list.
            MdGlobalDefines.storages = JSONArray.parseArray(storageStr, StorageGroupBo::class.java) as ArrayList<StorageGroupBo>
        }

        initView()
        initEvent()

        // Sent last, because its success handler reads MdGlobalDefines.storeId, which initView
        // sets.
        reqReqUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Reread on every resume, so a store picked in another screen is seen after returning; a
        // missing key gives an empty string.
        beId = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString("beId", "") as String
        MdGlobalDefines.beId = beId

        /** ********获取选择的门店信息****************** */
        storeName = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString("storeName", "") as String

        // The label is only changed when a store id is known; otherwise it keeps its layout text.
        if (MdGlobalDefines.storeId != "") {
            md_main_store_name.text = storeName
        }

        MdGlobalDefines.storeName = storeName

        // 修改Api客户端
        if(webIscsUrl.endsWith("/")) {
            BaseApiClient.getInstance().init(webIscsUrl, token)
        }else{
            BaseApiClient.getInstance().init("$webIscsUrl/", token)
        }
        // Reopens tile clicks that onItemClick closed when it launched a module, so returning here
        // makes the grid usable again.
        clickEnable = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the store picker result is handled, and resultCode and data are ignored; if the
            // picker returns and still no store id is set, the home screen closes because every
            // module needs a store.
            Constant.ACTIVITY_STORE -> if (MdGlobalDefines.storeId == "") {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back asks for confirmation instead of closing at once. The dialog cannot be cancelled by
        // touch or back, so only its buttons dismiss it, and the negative button does nothing
        // else.
        MaterialDialog.Builder(this)
                .title("提示")
                .titleColorRes(R.color.md_orange_500)
                .content("确定退出应用?")
                .contentColorRes(R.color.md_grey_700)
                .backgroundColorRes(android.R.color.white)
                .positiveText("确定")
                .positiveColorRes(R.color.md_red_500)
                .negativeText("取消")
                .negativeColorRes(R.color.green_500)
                .widgetColorRes(R.color.blue_500)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        this@MdMainActivity.finish()
                    }
                })
                .onNegative { dialog, which -> }
                .build().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }.show()
    }

    override fun onDestroy() {
        // Clearing storeInfo drops storeId, beId and storeName. The next launch then starts with
        // an empty storeId and asks for a store after the user info loads.
        this.getSharedPreferences("storeInfo", Context.MODE_PRIVATE).edit().clear().apply()
        super.onDestroy()
    }

    val metrics = DisplayMetrics()

    // Tap guard for the module grid: false while a module launch is in progress.
    var clickEnable = true

    private fun initView() {
        /** 隐藏状态栏 */
        val decorView = window.decorView

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions get only the
        // fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val visibility = View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // dark status bar icons

            decorView.systemUiVisibility = visibility
        } else {
            val visibility = View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.systemUiVisibility = visibility
        }

        /** ********获取选择的门店ID****************** */
        MdGlobalDefines.storeId = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString("storeId", "") as String

        // Each tile holds a display name, a permission code, an icon and a path. onItemClick
        // dispatches on the name, so "损溢" and "赠品补损" can share the "/md/loss" path yet open the
        // loss screen in different modes.
        val models = ArrayList<ModelInfo>()
        models.add(ModelInfo("补货", "19072253243084063256576", R.drawable.md_icon_cart, "/md/replenish"))
        models.add(ModelInfo("收货", "19052933624983642451968", R.drawable.md_icon_receive, "/md/receive"))
        models.add(ModelInfo("退货", "19102386901226521112576", R.drawable.md_icon_return, "/md/out"))
        models.add(ModelInfo("牌卡打印", "19052933625329940967424", R.drawable.md_icon_print, "/md/print"))
        models.add(ModelInfo("盘点", "19052933625126093598720", R.drawable.md_icon_stock, "/md/check"))
        models.add(ModelInfo("盘点V2", "21122173218672041684992", R.drawable.md_icon_stock, "/md/checkV2"))
        models.add(ModelInfo("库存检查", "19072253242636338081792", R.drawable.md_icon_check, "/md/stock"))
        models.add(ModelInfo("损溢", "19072253242720660369408", R.drawable.md_icon_damage, "/md/loss"))
        models.add(ModelInfo("商品查询", "19072253243000567246848", R.drawable.md_icon_product_msg, "/md/item"))
        models.add(ModelInfo("商品新增", "19072253242915670339584", R.drawable.md_icon_new_product, "/md/newItem"))
        models.add(ModelInfo("退货申请", "19072253243162236694528", R.drawable.md_icon_return, "/md/rtn"))
        models.add(ModelInfo("退货装箱", "21052095274063542497280", R.drawable.md_icon_return_pack, "/md/rtnPack"))
        models.add(ModelInfo("赠品补损", "21052697378558531481600", R.drawable.md_icon_damage, "/md/loss"))
        // The adapter is handed the full list at once, and the tiles appear in the order they were
        // added.
        modelAdapter = ModelAdapter(this@MdMainActivity, models)
    }

    private fun initEvent() {
        md_back.setOnClickListener(this)
        md_main_updata_item.setOnClickListener(this)
        md_main_change_store.setOnClickListener(this)

        modelAdapter.setMOnModelAdapterListener(object : ModelAdapter.OnModelAdapterListener {

            // The first tap sets clickEnable to false, and later taps return at once until
            // onResume or a permission denial sets it back. This stops a double tap from opening
            // two screens.
            override fun onItemClick(name: String, permission: String, path: String) {
                if (clickEnable) {
                    clickEnable = false
                } else {
                    return
                }

                // The tile's permission code is checked before any screen opens.
                if (checkPermission(permission)) {
                    when (name) {
                        "盘点" -> startActivity(Intent(this@MdMainActivity, MdCheckActivity::class.java))
                        "退货" -> startActivity(Intent(this@MdMainActivity, MdOutActivity::class.java))
                        "退货申请" -> startActivity(Intent(this@MdMainActivity, MdRtnActivity::class.java))
                        "收货" -> startActivity(Intent(this@MdMainActivity, MdReceiveActivity::class.java))
                        "补货" -> startActivity(Intent(this@MdMainActivity, MdReplenishActivity::class.java))
                        "损溢" -> startActivity(Intent(this@MdMainActivity, MdLossActivity::class.java))
                        "赠品补损" -> {
                            // Same screen as "损溢", but the extras set its title, an "In" loss type
                            // and a fixed reason, so it works as a gift-loss entry.
                            val intent = Intent(this@MdMainActivity, MdLossActivity::class.java)
                            intent.putExtra("title", name)
                            intent.putExtra("lossType", "In")
                            intent.putExtra("lossReason", "补损品")
                            startActivity(intent)
                        }
                        "库存检查" -> startActivity(Intent(this@MdMainActivity, MdStockActivity::class.java))
                        "商品查询" -> startActivity(Intent(this@MdMainActivity, MdItemActivity::class.java))
                        "商品新增" -> startActivity(Intent(this@MdMainActivity, MdNewItemActivity::class.java))
                        "牌卡打印" -> startActivity(Intent(this@MdMainActivity, MdPrintActivity::class.java))
                        "退货装箱" -> startActivity(Intent(this@MdMainActivity, MdRtnPackActivity::class.java))
                        "盘点V2" -> startActivity(Intent(this@MdMainActivity, MdCheckV2Activity::class.java))
                        else -> Toasty.info(this@MdMainActivity, "未知模块【$name】").show()
                    }
                } else {
                    // A denied tap opens nothing, so clicks are re-enabled here, since no onResume
                    // will follow.
                    clickEnable = true
                    Toasty.warning(this@MdMainActivity, "无权操作", Toast.LENGTH_SHORT).show()
                }
            }
        })

        md_main_recycle.adapter = modelAdapter
        // Four columns; for example, 13 tiles fill three full rows and one tile on a fourth row.
        md_main_recycle.layoutManager = GridLayoutManager(this, 4)
    }

    override fun onClick(v: View?) {
        // Throttles header buttons through the inherited isFastClick, apart from the tile guard.
        if (isFastClick()) return
        when (v?.id) {
            R.id.md_back -> onBackPressed()
            R.id.md_main_change_store -> startActivity(Intent(this, MdStoreActivity::class.java))
            R.id.md_main_updata_item -> {
                // Updates the master item data for the current store. The safe calls mean nothing
                // happens when tzService or dataService is null.
                GlobalDefines.tzService?.dataService?.upDataItem(MdGlobalDefines.storeId, true) { status: String, message: String ->
                    runOnUiThread {
                        // Status codes from the update callback: "0" is ignored, "1" opens the
                        // loading dialog, "2" shows progress text, "3" closes it and "4" reports
                        // an error. All of them run inside runOnUiThread so the dialog is touched
                        // on the main thread.
                        when (status) {
                            "0" -> {
                            }
                            "1" -> {
                                loadingDialog?.setContent("更新主档中。。。")
                                loadingDialog?.show()
                            }
                            "2" -> loadingDialog?.setContent(message)
                            "3" -> loadingDialog?.dismiss()
                            "4" -> {
                                // Both buttons only close the message; the loading dialog is
                                // dismissed right after, so a failed update leaves no spinner.
                                showMessageDialogDouble("提示", "更新主档异常：$message", "是", "否", {}, {})
                                loadingDialog?.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取用户信息（员工信息）
     */
    private fun reqReqUserInfo() {
        val url = "https://userapi.example/v3dm/api/token/user/info/"
        // The saved login token is sent as is in the Authorization header, with a missing token
        // giving an empty string; the request is tagged with this activity.
        OkGo.get<V3Response<User>>(url)
                .tag(this)
                .headers("Authorization", getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<User>>(this, object : TypeReference<V3Response<User>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<User>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        when {
                            // A missing returnObject ends handling silently; any result other than
                            // "SUCCESS" is also ignored.
                            body?.returnObject == null -> {

                            }
                            body.result == "SUCCESS" -> {
                                val returnObject = body.returnObject as User

                                // personId and nickname are written to the login preferences and
                                // then copied into this activity's fields and MdGlobalDefines.
                                getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("personId", returnObject.personId).apply()
                                getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("personName", returnObject.nickname).apply()

                                /** ********获取用户ID****************** */
                                personId = returnObject.personId
                                MdGlobalDefines.personId = personId

                                /** ********获取用户姓名****************** */
                                personName = returnObject.nickname
                                MdGlobalDefines.personName = personName

                                // The store picker is started only after user info succeeds, using
                                // ACTIVITY_STORE so that onActivityResult can close the app if no
                                // store is picked.
                                if (MdGlobalDefines.storeId == "") {
                                    val intent = Intent(this@MdMainActivity, MdStoreActivity::class.java)
                                    startActivityForResult(intent, Constant.ACTIVITY_STORE)
                                }
                            }
                        }
                    }
                })
    }
}
