/*
 * Records a staff member's entry and exit punch at the currently selected shop and shows past
 * punches. onCreate wires the location service, starts a one-second clock and sets click handlers,
 * and every onResume redraws the screen from XdGlobalDefines.currentShop and restarts location.
 * The location listener writes coordinates into XdGlobalDefines, which the public sign overload
 * needs before it posts a sign request. A successful request stamps the enter or exit time on the
 * shared shop object and then shows a dialog or finishes, while the history tab loads signed
 * stores into the list adapter.
 */
package com.evlerex.mobile.xd.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClientOption
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.base.BaseApplication
import com.evlerex.mobile.common.base.LocationService
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.XdGlobalDefines
import com.evlerex.mobile.xd.adapter.PunchHistoryAdapter
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.fragment.LoadingFragment
import com.evlerex.mobile.xd.fragment.MessageDialog2
import com.evlerex.mobile.xd.model.ShopInfo
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.xd_activity_punch.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class PunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_punch)
        // The service must be set up before onResume calls locService.start, and the views must be
        // bound before onResume calls loadPage.
        initService()
        initTimer()
        initView()
    }

    var mTimer: Timer? = null
    var mTimerTask: TimerTask? = null
    /**
     * The timer thread replaces this on each tick, and loadPage and the sign callbacks read it, so
     * a stored punch time is the last tick's time and can be up to about a second old.
     */
    var date = Date()
    /**
     * This format is used only on the timer thread for the clock label. simpleDateFormat2 is used
     * for the header date and simpleDateFormat3 for the times written back onto currentShop.
     */
    val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
    val simpleDateFormat2 = SimpleDateFormat("yyyy.MM.dd")
    val simpleDateFormat3 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * A single dialog instance is reused for every failure, and showFailMessage's tag check keeps
     * it from being added twice.
     */
    val failMessageDialog = MessageDialog2()
    /**
     * It is shown only before exit and update-exit requests. Failure paths and the
     * missing-location path call stop on it.
     */
    var loading = LoadingFragment()
    private lateinit var locService: LocationService
    private val tag = this.javaClass.simpleName
    private var historyList: ArrayList<ShopInfo> = arrayListOf()
    private var historyAdapter: PunchHistoryAdapter = PunchHistoryAdapter(this)

    private fun initService() {
        // This cast throws ClassCastException if the application object is not a BaseApplication.
        locService = (application as BaseApplication).locationService
        val option = locService.defaultLocationClientOption
        option.locationMode = LocationClientOption.LocationMode.Battery_Saving
        option.coorType = "bd09ll"
        locService.setLocationOption(option)
        // The listener is a property initialised at construction, so it already exists when
        // registered here.
        locService.registerListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // The page is rebuilt on every resume, so a shop chosen in SelectShopActivity2 or a time
        // stamped by a callback shows when the user returns.
        loadPage()
        thread {
            locService.start()
        }
    }

    private fun initView() {
        xd_select_shop.setOnClickListener {
            startActivity(Intent(this, SelectShopActivity2::class.java))
        }
        xd_select_shop_back_layout.setOnClickListener {
            this.finish()
        }
        // The two tabs swap which layout is visible and swap the blue and grey icon and text
        // colours between the punch tab and the history tab.
        xd_punch_tag.setOnClickListener {
            xd_shop_punch_layout_1.visibility = View.VISIBLE
            xd_shop_punch_layout_2.visibility = View.GONE
            xd_punch_tag_img.setImageResource(R.drawable.xd_icon_sign_blue)
            xd_punch_tag_text.setTextColor(Color.parseColor("#3197F9"))
            xd_hisotry_tag_img.setImageResource(R.drawable.xd_icon_record_grey)
            xd_history_tag_text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        xd_history_tag.setOnClickListener {
            xd_shop_punch_layout_1.visibility = View.GONE
            xd_shop_punch_layout_2.visibility = View.VISIBLE
            xd_punch_tag_img.setImageResource(R.drawable.xd_icon_sign_grey)
            xd_punch_tag_text.setTextColor(Color.parseColor("#A2A2A2"))
            xd_hisotry_tag_img.setImageResource(R.drawable.xd_icon_record_blue)
            xd_history_tag_text.setTextColor(Color.parseColor("#3197F9"))
            // History is fetched again on every tap with an empty store id, which replaces the
            // list shown before.
            getSignedStored("", beId)
        }

        xd_punch_history_list.adapter = historyAdapter
        xd_punch_history_list.layoutManager = GridLayoutManager(this, 1)
    }

    override fun onStop() {
        Log.w("PunchActivity", "onStop()")
        super.onStop()
    }

    override fun onDestroy() {
        // Cancelling the timer stops ticks after destruction. The listener is unregistered before
        // the service stops, so no later fix reaches this activity.
        mTimer?.cancel()
        locService.unregisterListener(listener)
        locService.stop()
        super.onDestroy()
    }

    /**
     * The handler is created during construction on the main thread, so messages posted from the
     * timer thread run on the UI thread here.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val s = msg.obj as String
                // The clock label only updates while the punch button is visible, so it freezes
                // when no shop is chosen or both punches are done.
                if (xd_shop_punch_layout_btn.visibility == View.VISIBLE) {
                    xd_shop_punch_time.text = s
                }
            }
        }
    }

    fun initTimer() {
        mTimerTask = object : TimerTask() {
            override fun run() {
                date = Date()
                val s = simpleDateFormat.format(date)
                val message = Message()
                message.what = 1
                message.obj = s
                mHandler.sendMessage(message)
            }
        }
        mTimer = Timer()
        // The first tick comes after one second and then every second, so the time label keeps its
        // layout text for the first second.
        mTimer!!.schedule(mTimerTask, 1000, 1000)
    }

    private fun loadPage() {
        val s = simpleDateFormat2.format(date)
        xd_now_date.text = s
        xd_username.text = XdGlobalDefines.nickName ?: ""
        // Four states are chosen here: no shop, enterTime blank (entry punch), exitTime blank
        // (exit punch), or both set (summary with an update-exit action). For example, enterTime
        // "2024-01-01 09:00:00" with a null exitTime selects the exit branch.
        if (null == XdGlobalDefines.currentShop) {
            xd_shop_name.text = "请选择打卡门店"
            xd_change_shop.visibility = View.GONE
            xd_img_tag_1.visibility = View.GONE
            xd_img_tag_2.visibility = View.GONE
            xd_constraintLayout_1.visibility = View.GONE
            xd_constraintLayout_2.visibility = View.GONE
            xd_select_shop_tag_divice.visibility = View.GONE
            xd_shop_punch_layout_btn.visibility = View.GONE
        } else {
            xd_change_shop.visibility = View.VISIBLE
            xd_shop_name.text = XdGlobalDefines.currentShop!!.name
            if (XdGlobalDefines.currentShop!!.enterTime.isNullOrBlank()) {
                // 进店打卡
                xd_img_tag_1.visibility = View.VISIBLE
                xd_img_tag_2.visibility = View.GONE
                xd_constraintLayout_1.visibility = View.VISIBLE
                xd_constraintLayout_2.visibility = View.GONE
                xd_select_shop_tag_divice.visibility = View.GONE
                xd_shop_punch_layout_btn.visibility = View.VISIBLE
                xd_shop_punch_text.text = "进店打卡"
                xd_img_tag_1.setBackgroundResource(R.drawable.xd_icon_record_blue)
                xd_constraintLayout_1_1.visibility = View.GONE
                // Listeners are reassigned on every loadPage, so the button always acts on the
                // branch chosen at the last resume.
                xd_shop_punch_layout_btn.setOnClickListener {
                    // The !! throws if the current shop's id is null. The entry sign type 001
                    // comes from the comment on the private sign.
                    sign(XdGlobalDefines.currentShop?.id!!, "001", beId, object : InterfaceCallSuccess {
                        override fun onSuccess(data: Any) {
                            // The time is written onto the shared shop object, so the next
                            // loadPage moves to the exit branch.
                            XdGlobalDefines.currentShop?.enterTime = simpleDateFormat3.format(date)
                            showMessage()
                        }
                    })
                }
            } else if (XdGlobalDefines.currentShop!!.exitTime.isNullOrBlank()) {
                // 离店打卡
                xd_img_tag_1.visibility = View.VISIBLE
                xd_img_tag_2.visibility = View.VISIBLE
                xd_constraintLayout_1.visibility = View.VISIBLE
                xd_constraintLayout_2.visibility = View.VISIBLE
                xd_select_shop_tag_divice.visibility = View.VISIBLE
                xd_shop_punch_layout_btn.visibility = View.VISIBLE
                xd_shop_punch_text.text = "离店打卡"
                xd_img_tag_1.setBackgroundResource(R.drawable.xd_icon_record_grey)
                xd_constraintLayout_1_1.visibility = View.VISIBLE
                xd_img_tag_2.setBackgroundResource(R.drawable.xd_icon_record_blue)
                xd_constraintLayout_2_1.visibility = View.GONE

                xd_enter_time.text = "打卡时间 " + XdGlobalDefines.currentShop!!.getShortEnterTime()
                xd_enter_shop_name.text = XdGlobalDefines.currentShop!!.name

                xd_shop_punch_layout_btn.setOnClickListener {
                    // The loading fragment is shown under the same tag on each tap, and the
                    // failure paths in sign stop it.
                    loading.show(fragmentManager, "xd")
                    sign(XdGlobalDefines.currentShop?.id!!, "005", beId, object : InterfaceCallSuccess {
                        override fun onSuccess(data: Any) {
                            XdGlobalDefines.currentShop?.exitTime = simpleDateFormat3.format(date)
                            // After a successful exit punch the screen closes instead of
                            // redrawing.
                            finish()
                        }
                    })
                }
            } else {
                xd_img_tag_1.visibility = View.VISIBLE
                xd_img_tag_2.visibility = View.VISIBLE
                xd_constraintLayout_1.visibility = View.VISIBLE
                xd_constraintLayout_2.visibility = View.VISIBLE
                xd_select_shop_tag_divice.visibility = View.VISIBLE
                xd_img_tag_1.setBackgroundResource(R.drawable.xd_icon_record_grey)
                xd_constraintLayout_1_1.visibility = View.VISIBLE
                xd_img_tag_2.setBackgroundResource(R.drawable.xd_icon_record_grey)
                xd_constraintLayout_2_1.visibility = View.VISIBLE
                xd_shop_punch_layout_btn.visibility = View.GONE

                xd_enter_time.text = "打卡时间 " + XdGlobalDefines.currentShop!!.getShortEnterTime()
                xd_enter_shop_name.text = XdGlobalDefines.currentShop!!.name

                xd_exit_time.text = "打卡时间 " + XdGlobalDefines.currentShop!!.getShortExitTime()
                xd_exit_shop_name.text = XdGlobalDefines.currentShop!!.name

                // Updating the exit time sends the exit type 005 again and overwrites exitTime
                // locally on success.
                xd_updata_exit_time.setOnClickListener {
                    loading.show(fragmentManager, "xd")
                    sign(XdGlobalDefines.currentShop?.id!!, "005", beId, object : InterfaceCallSuccess {
                        override fun onSuccess(data: Any) {
                            XdGlobalDefines.currentShop?.exitTime = simpleDateFormat3.format(date)
                            showMessage2()
                        }
                    })
                }
            }
        }
    }

    fun showMessage() {
        // The tag lookup stops a second dialog from stacking if the success callback fires while
        // one is already showing.
        if (null != supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE")) {
            return
        }
        val dialog = MessageDialog2()
        dialog.mOnButtonClickListener = object : MessageDialog2.OnButtonClickListener {
            override fun onConfirm() {
                // Confirming opens the shop patrol route and then closes this screen.
                ARouter.getInstance().build("/xd/shopPatrol").navigation()
                finish()
            }
        }
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        // getRealMetrics gives the full display size including system bars, and the dialog takes
        // these as its width and height.
        display.getRealMetrics(metrics)
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.show(supportFragmentManager, tag + "DIALOG_MESSAGE")
    }

    fun showMessage2() {
        if (null != supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE2")) {
            return
        }
        val dialog = MessageDialog2()
        dialog.mOnButtonClickListener = object : MessageDialog2.OnButtonClickListener {
            override fun onConfirm() {
                finish()
            }
        }
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.message = "更新打卡成功"
        dialog.show(supportFragmentManager, tag + "DIALOG_MESSAGE2")
    }

    fun showFailMessage(title: String, msg: String) {
        if (null != supportFragmentManager.findFragmentByTag(tag + "DIALOG_MESSAGE_FAIL")) {
            return
        }
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        failMessageDialog.realWidth = metrics.widthPixels
        failMessageDialog.realHeight = metrics.heightPixels
        failMessageDialog.message = msg
        failMessageDialog.title = title
        failMessageDialog.show(supportFragmentManager, tag + "DIALOG_MESSAGE_FAIL")
    }

    fun sign(storeId: String, type: String, beId: String, callBack: InterfaceCallSuccess) {
        if (null != XdGlobalDefines.latitude && null != XdGlobalDefines.longitude) {
            // Coordinates are wrapped as "(longitude,latitude)". For example, longitude "121.5"
            // and latitude "31.2" give posInfo "(121.5,31.2)", and the remark is empty.
            sign(storeId, type, "(" + XdGlobalDefines.longitude + "," + XdGlobalDefines.latitude + ")", "", beId, callBack)
        } else {
            // With no fix yet, no request is sent and the callback never runs. Only the loading
            // indicator is cleared and a warning toast appears.
            loading.stop()
            Toasty.warning(this, "请打开定位", Toast.LENGTH_SHORT).show()
        }
    }

    /* 打卡 (type: 存入的值）
    * 进店 001
    * 离店 005
    * */
    private fun sign(storeId: String, type: String, posInfo: String, remark: String, beId: String, callBack: InterfaceCallSuccess) {
        // Tagging the request with the activity lets OkGo cancel it by that tag. The store id goes
        // under the key storId, and signPicture is sent as the literal text "null".
        OkGo.post<V3Response<String>>(Urls.SIGN_IN).tag(this)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("signType", type)
                .params("storId", storeId)
                .params("signPicture", "null")
                .params("posInfo", posInfo)
                .params("remark", remark)
                .execute(object : TzJsonCallback<V3Response<String>>(this, object : TypeReference<V3Response<String>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A response counts as success only when returnObject is non-null and
                        // result equals "SUCCESS". Any other response, including a null body,
                        // shows the failure dialog.
                        if (null != body?.returnObject && "SUCCESS" == body.result) {
                            callBack.onSuccess(body.returnObject!!)
                        } else {
                            loading.stop()
                            // If showing the dialog with the server's message throws, a second
                            // attempt is made with the fixed failure text.
                            try {
                                showFailMessage("打卡失败", body?.returnObject ?: "打卡失败")
                            } catch (e: Exception) {
                                showFailMessage("打卡失败", "打卡失败")
                            }
                        }
                    }

                })
    }

    private fun getSignedStored(storeId: String, beId: String) {
        Log.d("http->", "storeId:" + storeId + ",beId:" + beId)
        OkGo.post<V3Response<ArrayList<ShopInfo>>>(Urls.GET_SIGNED_STORES).tag(this)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("storId", storeId)
                .execute(object : TzJsonCallback<V3Response<ArrayList<ShopInfo>>>(this, object : TypeReference<V3Response<ArrayList<ShopInfo>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<ShopInfo>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (null != body?.returnObject && "SUCCESS" == body.result) {
                            // The list reference is replaced, not merged, and the adapter is told
                            // that the whole data set changed.
                            historyList = body.returnObject!!
                            historyAdapter.data = (historyList)
                            historyAdapter.notifyDataSetChanged()
                        } else {
                            // A failed response or a null returnObject gives a toast, and the list
                            // keeps whatever it showed before.
                            Toasty.warning(this@PunchActivity, "没有数据", Toast.LENGTH_LONG).show()
                        }
                    }

                })
    }


    internal var listener: BDAbstractLocationListener = object : BDAbstractLocationListener() {

        override fun onReceiveLocation(location: BDLocation?) {
            // Only network and offline fixes are stored. A null location or any other fix type
            // leaves the previous coordinates in place.
            if (null != location && (location.locType == BDLocation.TypeNetWorkLocation || location.locType == BDLocation.TypeOffLineLocation)) {
                // Coordinates are stored as strings in shared globals, which is where sign reads
                // them.
                XdGlobalDefines.longitude = location.longitude.toString()
                XdGlobalDefines.latitude = location.latitude.toString()
                Log.e("xd", XdGlobalDefines.longitude + "," + XdGlobalDefines.latitude)
            }
        }
    }
}
