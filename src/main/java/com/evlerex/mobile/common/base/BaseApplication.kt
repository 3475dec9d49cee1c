/*
 * Application start-up: stores a global instance, starts ARouter, the location service, the
 * vibrator and the Baidu map SDK, then sets up the OkGo HTTP client. OkGo setup runs last, and its
 * exceptions are only printed, so a failure there leaves the other services ready. The HTTP client
 * reroutes requests with a URL override interceptor, logs full bodies and turns off caching and
 * retries.
 */
package com.evlerex.mobile.common.base

import android.app.Service
import android.os.Vibrator
import android.support.multidex.MultiDexApplication
import android.util.DisplayMetrics
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.SDKInitializer
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.evlerex.mobile.service.okgo.interceptor.TzLoggingInterceptor

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * application基类
 */
open class BaseApplication : MultiDexApplication() {
    /**
     * 声明位置服务实例
     */
    lateinit var locationService: LocationService

    /**
     * 声明震动服务实例
     */
    var mVibrator: Vibrator? = null

    override fun onCreate() {
        super.onCreate()
        // Set first so code running later in start-up can already reach the instance.
        customApplication = this
        ARouter.init(this)
        locationService = LocationService(applicationContext)
        mVibrator =
            applicationContext.getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
        SDKInitializer.initialize(applicationContext)
        try {
            initReadyOkGo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the OkHttp client and installs it as OkGo's global client with empty common headers
     * and params.
     */
    private fun initReadyOkGo() {
        val headers = HttpHeaders()
        val params = HttpParams()
        //log相关
        //可以设置数据流动的等级  level 和颜色
        val interceptor = TzLoggingInterceptor("OkGo")
        //log打印级别，决定了log显示的详细程度
        interceptor.setPrintLevel(TzLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        interceptor.setColorLevel(Level.INFO)

        //设置 okhttp 参数
        val okHttpClient = OkHttpClient.Builder()
        // The setting server.url (scheme://host:port), read per request: when set, every request goes there,
        // keeping path and query
        okHttpClient.addInterceptor { chain ->
            val server = System.getProperty("server.url")?.let { HttpUrl.parse(it) }
            // An unset or unparseable server.url leaves the request as is; a value with no port
            // takes the scheme default, e.g. 80 for http.
            val request = chain.request()
            if (server == null) chain.proceed(request)
            else chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
        }
        //添加拦截器
        okHttpClient.addInterceptor(interceptor)
        //可以设置超时时间  call 单独设置
        okHttpClient.readTimeout(60000, TimeUnit.MILLISECONDS)
        okHttpClient.writeTimeout(600000, TimeUnit.MILLISECONDS)
        okHttpClient.connectTimeout(600000, TimeUnit.MILLISECONDS)
        //进行统一配置
        //全局的缓存模式
        OkGo.getInstance().init(this)
            .setOkHttpClient(okHttpClient.build())
            .setCacheMode(CacheMode.NO_CACHE)
            .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
            .setRetryCount(0)
            .addCommonHeaders(headers)
            .addCommonParams(params)
    }

    /**
     * A new DisplayMetrics is filled on each access, so it follows rotation but is not cached.
     */
    val dm: DisplayMetrics
        /**
         * 获得当前屏幕基本参数
         */
        get() {
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            return dm
        }

    /**
     * Reading customApplication before onCreate has run throws, as it is lateinit.
     */
    companion object {
        /**
         * 声明全局实例
         */
        lateinit var customApplication: BaseApplication

    }
}
