/*
 * The app's home screen. On creation it hides the title bar and builds a list of five permissions.
 * On Android 6.0 and later it requests the ones still missing. It wires four tiles whose touch
 * handlers turn grey on press and turn white and navigate on release. It then fetches the current
 * user's nickname into XdGlobalDefines. The permissions list must be filled before getPersimmions
 * and checkPermissions read it, and root, daiban and tongzhi are set only in onCreate. The back
 * key opens a confirmation dialog, and only its confirm action finishes the activity.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import cn.daldano.mobileplatform.model.v3.User
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.XdGlobalDefines
import com.evlerex.mobile.xd.classes.HideUtil
import com.evlerex.mobile.xd.classes.LeaveDialog
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.utils.Loading

/**
 * 这是巡店应用的主页
 */
@Route(path = "/xd/main")
class MainActivity : BaseActivity(), TextView.OnEditorActionListener {
    /**
     * Request code passed to requestPermissions, so results for this batch come back tagged with
     * 127.
     */
    private val SDK_PERMISSION_REQUEST = 127

    private val activity = this

    private var permissionInfo: String = ""
    /**
     * Filled in onCreate, and the order of the adds sets the order of the permission request.
     */
    private val permissions: ArrayList<String> = ArrayList<String>()
    private var isEnoughPermission = true

    private var storeInfo = StoreInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }

        super.setContentView(R.layout.xd_activity_main)

        //取消页面可点击状态
        val content: ViewGroup = findViewById(android.R.id.content)
        // Clears the clickable flag on the inflated layout's root view, the first child of the
        // window content.
        content.getChildAt(0).isClickable = false

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_PHONE_STATE)
        permissions.add(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果android版本不低于23，动态获取权限
            getPersimmions()
            // Runs straight after the asynchronous request, so it reflects only grants held at
            // launch, not answers given in the dialog.
            if (!checkPermissions()) {
                Toast.makeText(activity, "需要权限才能运行", Toast.LENGTH_SHORT).show()
            }
        }

        //签到
        findViewById<RelativeLayout>(R.id.xd_daka).setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
            } else if (event?.action == MotionEvent.ACTION_UP) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                val intent = Intent(this@MainActivity, PunchActivity::class.java)
                startActivity(intent)
            }
            // Returning true consumes every event, so the view keeps receiving the rest of the
            // gesture and no click listener runs.
            true
        }

        //巡店
        findViewById<RelativeLayout>(R.id.xd_xundian).setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
            } else if (event?.action == MotionEvent.ACTION_UP) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                // The bundle is empty, so the patrol route is opened with no extras.
                var bundle = Bundle()
                ARouter.getInstance()
                        .build("/xd/shopPatrol")
                        .with(bundle)
                        .navigation()
            }
            true
        }

        //试调
        findViewById<RelativeLayout>(R.id.xd_shidiao).setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
            } else if (event?.action == MotionEvent.ACTION_UP) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                // Navigates with the activity as context, unlike the patrol tile, which uses
                // ARouter's default.
                ARouter.getInstance().build("/xd/shidiao").navigation(activity)
            }
            true
        }

        //理店
        findViewById<RelativeLayout>(R.id.xd_lidian).setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
            } else if (event?.action == MotionEvent.ACTION_UP) {
                // This tile only restores its colour; release triggers no navigation.
                view?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            }
            true
        }

        root = findViewById(R.id.parent)
        daiban = findViewById(R.id.xd_daiban)
        tongzhi = findViewById(R.id.xd_tongzhi)

        daiban?.setOnEditorActionListener(this)
        tongzhi?.setOnEditorActionListener(this)

        //点击其他区域，软键盘收回
        HideUtil.init(this)

        // Called last, after all views are found, so the request starts once the screen is built.
        getUserInfo()
    }

    //按下手机返回键弹出退出弹窗
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount == 0 makes a held back key open one dialog per press; returning true stops
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val dialog = LeaveDialog.newInstance("", "", "")
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            dialog.setdialogListener(object : LeaveDialog.DialogCompleteListener {
                override fun onDialogComplete() {
                    // Finishes only when the dialog reports completion; onDialogCancel leaves the
                    // activity open.
                    finish()
                }

                override fun onDialogCancel() {}
            })
            dialog.show(fragmentTransaction, "Main")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Inflated once on first use and reused on later calls.
     */
    private var view: View? = null
    private var root: RelativeLayout? = null
    private var daiban: EditText? = null
    private var tongzhi: EditText? = null

    //输入框上浮按钮
    private fun showAViewOverKeyBoard(heightDifference: Int) {
        // With a 1920-pixel display, the threshold is 640. A heightDifference of 800 adds the view
        // with bottomMargin 800, while 300 only removes it.
        if (view == null) {
            view = View.inflate(this, R.layout.xd_item, null)
        }
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = heightDifference
        val wm = this.windowManager
        val displayMetrics = wm.defaultDisplay
        val height = displayMetrics.height
        view?.layoutParams = layoutParams
        // Removing before the conditional add keeps the view attached at most once, even across
        // repeated calls.
        root?.removeView(view)
        val per = height / 3
        if (heightDifference > per) {
            root?.addView(view)
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed; any other action returns false so the editor handles
        // it by default.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            println("send a message: ${v.text}")
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Calls Loading.stop with the platform fragmentManager, not supportFragmentManager, on
        // every return to the foreground.
        Loading.stop(fragmentManager)
    }

    //权限申请
    @RequiresApi(Build.VERSION_CODES.M)
    private fun getPersimmions() {
        // Collects only permissions not yet granted; if all are granted, no request is made.
        val requestList: ArrayList<String> = ArrayList<String>()
        for (per in permissions) {
            if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(per)) {
                requestList.add(per)
            }
        }
        if (requestList.size > 0) {
            var array: Array<String> = requestList.toTypedArray()
            requestPermissions(array, SDK_PERMISSION_REQUEST)
        }
    }

    /**
     * 检查是否已获得全部权限
     * */
    fun checkPermissions(): Boolean {
        // Stops at the first permission not granted, so a single missing one returns false.
        for (per in permissions) {
            if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(per)) {
                return false
            }
        }
        return true
    }

    private fun getUserInfo() {
        // GET with the stored token in the Authorization header. tag(this) ties the request to
        // this activity, and the callback receives BaseActivity's loadingDialog and a
        // TypeReference for parsing the generic body.
        OkGo.get<V3Response<User>>("https://server.example/api/token/user/info/")
                .tag(this)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<User>>(this, object : TypeReference<V3Response<User>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<User>>?) {
                        // The superclass handler runs first, before the body is read.
                        super.onSuccess(response)

                        val v3response = response?.body()
                        val user = v3response?.returnObject
                        var name: String? = user?.nickname

                        // A null at any step of body, returnObject or nickname falls back to an
                        // empty string, so nickName is never set to null.
                        if (null == v3response || null == user || null == name)
                            name = ""
                        XdGlobalDefines.nickName = name
                    }

                })
    }
}
