/*
 * Base activity that, in onCreate, sets dark status-bar icons, reads the saved login values and
 * builds one shared loading dialog. The stored token is copied into FinalDatas.TOKEN, and beId
 * holds the saved enterprise id. Subclasses must call super.onCreate before using loadingDialog or
 * beId, since both are only filled in there.
 */
package com.evlerex.mobile.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.evlerex.mobile.common.util.FinalDatas

/**
 * activity基类
 */
open abstract class BaseActivity : AppCompatActivity() {
    var loadingDialog: MaterialDialog? = null
    /**
     * Stays "5" when no enterprise id was saved for the current user.
     */
    var beId: String = "5"
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏字色深色
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val token: String = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "").orEmpty()
        val user: String = getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "").orEmpty()
        // The key is the saved user name joined with "enterpriseId", so each user keeps their own
        // id; a missing user gives the key "enterpriseId" alone.
        beId = getSharedPreferences("login", Context.MODE_PRIVATE).getString(user + "enterpriseId", "5") ?: "5"
        // A blank saved token leaves FinalDatas.TOKEN unchanged rather than clearing it.
        if (!token.isBlank()) {
            FinalDatas.TOKEN = token
        }
        // Indeterminate progress dialog that is built but not shown; subclasses show and dismiss
        // it around requests.
        loadingDialog = MaterialDialog.Builder(this) // 初始化加载进度条
            .progress(true, -1) // 进度条风格
            .build()
        loadingDialog?.setContent("请求中...") // 设置提示语
        loadingDialog?.setCancelable(false) // 设置是否可以取消
        loadingDialog?.setCanceledOnTouchOutside(false) // 设置是否触摸外部取消
    }

    /**
     * 获得当前屏幕基本参数
     */
    val dm: DisplayMetrics
        get() = (application as BaseApplication).dm
}
