package com.evlerex.mobile.xd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.xd.classes.MySpinner
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.App
import testsupport.Routes

/** What the xd tests share: login, ARouter navigation, starting the screens the app starts, taps, the server's view. */
object Xd {
    val app get() = RuntimeEnvironment.getApplication()
    private var token = ""

    fun login(user: String = "zhangsan") {
        token = App.loginAs(user)
        FinalDatas.TOKEN = token
        Routes.register()
    }

    /** ARouter's navigation to [path], as the caller does it, and the intent it started. */
    fun route(path: String): Intent {
        ARouter.getInstance().build(path).navigation()
        return next()
    }

    fun next(): Intent = shadowOf(app).nextStartedActivity ?: error("no activity started")

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** A finger down and up on [v], [y] px from its top (the tiles and rows react to touches). */
    fun touch(v: View, y: Float = 1f) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, y, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** After a tap on [spinner]: its list shown under it, and a touch on the row at [position]. */
    fun pick(spinner: MySpinner, position: Int) {
        val list = spinner.popupWindow!!.contentView as ListView
        App.waitUntil { frame(); spinner.popupWindow!!.isShowing && list.childCount > position }
        assertEquals(spinner.popUpHeight, list.height)
        touch(list, list.getChildAt(position).top + 1f)
        App.waitUntil { frame(); !spinner.popupWindow!!.isShowing }
    }

    /** A network fix, as the location provider would report it. */
    fun locate() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis()
        })
    }

    /** Lets a frame pass (layout of lists, dialogs' windows): the clock moves on by one frame. */
    fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    fun findDialogView(text: String): View? =
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, text) }

    /** A form POST to the replacement server as the logged-in user: the JSON answer's returnObject. */
    fun server(path: String, vararg form: Pair<String, String>): Any? {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val req = Request.Builder().url(App.server.url() + path).header("Authorization", token).post(body).build()
        OkHttpClient().newCall(req).execute().use { return (JSON.parse(it.body()!!.string()) as JSONObject)["returnObject"] }
    }
}
