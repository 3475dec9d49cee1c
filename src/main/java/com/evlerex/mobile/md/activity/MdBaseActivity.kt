/*
 * Base activity for this module's screens. On create it loads the login, store, permission and
 * app-tree data saved in shared preferences into its fields and into MdGlobalDefines, and builds
 * the loading dialog. On resume it refreshes a device id and the server URLs. It also gives
 * subclasses shared helpers: a permission lookup over the app tree, click debouncing, status-bar
 * tinting, keyboard control, two dialog kinds, barcode parsing and two OkGo requests. onCreate
 * must run before any helper that reads the lateinit fields. Both requests are tagged with the
 * activity and report through TzJsonCallback, which also receives loadingDialog.
 */
package com.evlerex.mobile.md.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.evlerex.mobile.common.model.AppTree
import com.evlerex.mobile.common.model.Menu
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.MacUtil
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.MessageDialogMoreMessage
import com.evlerex.mobile.md.module.PermissionBo

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import okhttp3.RequestBody

abstract class MdBaseActivity : RxAppCompatActivity() {
    /**
     * Set in onCreate from a key built from the stored user value plus "enterpriseId". For user
     * "u1" the key is "u1enterpriseId". The "5" fallback applies only when getString returns null;
     * a missing key yields the empty default.
     */
    lateinit var beId: String
        protected set
    var loadingDialog: MaterialDialog? = null
    /**
     * Default debounce window in milliseconds, used by the no-argument isFastClick.
     */
    private val minDelayTime = 500
    /**
     * Time of the last accepted click. Both isFastClick overloads read and update it, so they
     * share one window history.
     */
    private var lastClickTime: Long = 0
    protected lateinit var messageDialog: MaterialDialog
    /**
     * Stays empty unless onCreate finds non-empty stored JSON for menus.
     */
    private var menus: List<Menu> = arrayListOf()
    /**
     * The tree that checkPermission searches; it stays empty when nothing is stored.
     */
    private var appTree: List<AppTree> = arrayListOf()
    lateinit var token: String
        protected set
    lateinit var personName: String
        protected set
    lateinit var personId: String
        protected set
    /**
     * Only the two-argument onCreate sets this; otherwise it stays null.
     */
    private var storeActivity: MdStoreActivity? = null
    lateinit var iscsToken: String
        protected set
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    val logTag: String = this::class.java.simpleName
    protected var storeName: String = ""
    protected var permissions: List<PermissionBo> = arrayListOf()

    var pageSize = 50
        protected set


    /**
     * Stores the activity before delegating, so storeActivity is already set when the regular
     * onCreate runs.
     */
    fun onCreate(savedInstanceState: Bundle?, activity: MdStoreActivity) {
        storeActivity = activity
        onCreate(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is written both to a field and to MdGlobalDefines, so code without an
        // activity reference can read the same session data.
        token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")!!
        MdGlobalDefines.token = token
        beId = getSharedPreferences("login", Context.MODE_PRIVATE).getString(
            (getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "") ?: "") + "enterpriseId",
            ""
        ) ?: "5"
        MdGlobalDefines.beId = beId
        // The ISCS Authorization header reuses the login token; reqQuickBill sends this field.
        iscsToken = token
        personId = getSharedPreferences("login", Context.MODE_PRIVATE).getString("personId", "")!!
        MdGlobalDefines.personId = personId
        personName = getSharedPreferences("login", Context.MODE_PRIVATE).getString("personName", "")!!
        MdGlobalDefines.personName = personName
        storeName = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString("storeName", "")!!
        MdGlobalDefines.storeName = storeName
        val permissionsToken =
            getSharedPreferences("permission", Context.MODE_PRIVATE).getString("permission", "")
        val menusToken = getSharedPreferences("login", Context.MODE_PRIVATE).getString("menus", "")
        val appTreeToken =
            getSharedPreferences("login", Context.MODE_PRIVATE).getString("appTree", "")

        // An empty string means nothing was saved. Parsing is then skipped, and the earlier
        // MdGlobalDefines.permissions and the empty menus and appTree lists are kept.
        if (permissionsToken != "") {
            MdGlobalDefines.permissions =
                JSONArray.parseArray(permissionsToken, PermissionBo::class.java) as ArrayList<PermissionBo>
        }

        if (menusToken != "") {
            menus = JSONArray.parseArray(menusToken, Menu::class.java)
        }

        if (appTreeToken != "") {
            appTree = JSONArray.parseArray(appTreeToken, AppTree::class.java)
        }
        // Indeterminate progress that cannot be cancelled by back press or an outside touch. It is
        // handed to each TzJsonCallback created here.
        loadingDialog = MaterialDialog.Builder(this)
                .content("请求中。。。")
                .progress(true, -1)
                .build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)

        // On screens whose width is 480 or less, the soft keyboard starts hidden when the window
        // opens.
        if (MdGlobalDefines.width <= 480) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        val appInfoStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
            .getString("appInfo", null)
        if (appInfoStr == null || appInfoStr == "null") {
            webSaasUrl = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString(
                "saasUrl",
                "http://saas.example/saas"
            )!!
            GlobalDefines.appInfo = AppBo("saas", webSaasUrl.substring(0, webSaasUrl.length - 5))
            GlobalDefines.appInfo = GlobalDefines.appInfo
        } else {
            GlobalDefines.appInfo = JSONObject.parseObject(appInfoStr, AppBo::class.java)
        }
    }

    /**
     * Property initialisers run at construction, before onCreate, so the value assigned in
     * onCreate is not overwritten by this default.
     */
    protected var webSaasUrl: String = "http://saas.example/saas"
    var webIscsUrl: String = "http://iscs.example/iscs"
        protected set

    override fun onResume() {
        super.onResume()

        // The device id is computed only while the shared value is blank. It is the MAC from
        // MacUtil, or ANDROID_ID when the MAC is null or blank.
        if (MdGlobalDefines.androidIdSecure.isBlank()) {
            var mac = MacUtil.getMac(this)
            if(mac === null || mac.isNullOrBlank()) {
                mac = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            }
            MdGlobalDefines.androidIdSecure = mac
        }

        // Both URLs are re-read on every resume, so a change saved on another screen applies when
        // the user returns here.
        webSaasUrl = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString(
            "saasUrl",
            "http://saas.example/saas"
        )!!
        webIscsUrl = getSharedPreferences("storeInfo", Context.MODE_PRIVATE).getString(
            "iscsUrl",
            "http://iscs.example/iscs"
        )!!
        MdGlobalDefines.webIscsUrl = webIscsUrl
    }

    /**
     * Checks the root nodes and three levels of children (four levels in all); deeper nodes are
     * never matched. Because forEach is inline, each return true exits checkPermission at the
     * first matching id. An empty appTree gives false.
     */
    fun checkPermission(findId: String): Boolean {
        Log.d("checkPermission", Date().toString())
        appTree.forEach {
            if (it.id.equals(findId)) {
                Log.d("checkPermission", Date().toString())
                return true
            }

            it.children.forEach {
                if (it.id.equals(findId)) {
                    Log.d("checkPermission", Date().toString())
                    return true
                }

                it.children.forEach {
                    if (it.id.equals(findId)) {
                        Log.d("checkPermission", Date().toString())
                        return true
                    }
                    it.children.forEach {
                        if (it.id.equals(findId)) {
                            Log.d("checkPermission", Date().toString())
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns true when less than 500 ms have passed since the last accepted click. Rejected
     * clicks do not move lastClickTime. Taps at 0, 300 and 600 ms give false, true, false.
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastClickTime) < minDelayTime) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    /**
     * Same rule with a caller-supplied window in milliseconds, sharing lastClickTime with the
     * other overload.
     */
    fun isFastClick(min: Int): Boolean {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastClickTime) < min) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        // Enabling system-bar background drawing and clearing translucent status lets the
        // statusBarColor assignment take effect.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        activity.window.statusBarColor = calculateStatusColor(color, statusBarAlpha)
    }

    /**
     * Darkens each RGB channel toward black by alpha/255, rounds half up and forces full opacity.
     * For 0xFF8040 with alpha 51, a = 0.8, giving 204, 102, 51, which is 0xFFCC6633. With alpha 0
     * the color is returned unchanged, including its own alpha byte.
     */
    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        if (alpha == 0) {
            return color
        }
        val a = 1 - alpha / 255f
        var red = color shr 16 and 0xff
        var green = color shr 8 and 0xff
        var blue = color and 0xff
        red = (red * a + 0.5).toInt()
        green = (green * a + 0.5).toInt()
        blue = (blue * a + 0.5).toInt()
        return 0xff shl 24 or (red shl 16) or (green shl 8) or blue
    }

    /**
     * 隐藏键盘
     */
    fun hideInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView does not create the decor view; when none exists yet there is no window
        // token and nothing to hide.
        val v = window.peekDecorView()
        if (v != null) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }


    /**
     * 如果输入法打开则关闭，如果没打开则打开
     */
    protected fun closeInputMethod() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The toggle is skipped entirely while the manager reports inactive.
        if (imm.isActive) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun showInput(et: EditText) {
        // Focus is requested first so the EditText can become the input target before the show
        // request.
        et.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showMessageMoreDialog(moreMessage: String) {
        val dialogTag = "DIALOG_CHECK_DETAIL_3"
        // The tag check keeps a second copy of this dialog from stacking over a visible one. Title
        // and main message are fixed; callers supply only the detail text.
        if (supportFragmentManager.findFragmentByTag(dialogTag) != null) {
            return
        }
        val message = MessageDialogMoreMessage()
        val display = windowManager.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        // Real metrics include the system bars, so the dialog gets the full physical screen size.
        display.getRealMetrics(realDisplayMetrics)
        message.realWidth = realDisplayMetrics.widthPixels
        message.realHeight = realDisplayMetrics.heightPixels
        message.title = "提示信息"
        message.msg = "请求失败"
        message.moreMessage = moreMessage
        message.show(supportFragmentManager, dialogTag)
    }

    fun showMessageDialogDouble(
        title: String?,
        msg: String?,
        confirmCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        // Passes null button texts to the full overload.
        showMessageDialogDouble(title, msg, null, null, confirmCallback, cancelCallback)
    }

    fun showMessageDialogDouble(
        title: String?,
        msg: String?,
        confirmButtonText: String?,
        cancelButtonText: String?,
        confirmCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        // Only one "DIALOG_BASE" dialog can show at a time. A call made while one is showing
        // returns silently, and neither callback ever runs.
        if (supportFragmentManager.findFragmentByTag("DIALOG_BASE") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        val display = windowManager.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        display?.getRealMetrics(realDisplayMetrics)
        mdd.realWidth = realDisplayMetrics.widthPixels
        mdd.realHeight = realDisplayMetrics.heightPixels
        mdd.confirmButtonText = confirmButtonText
        mdd.cancelButtonText = cancelButtonText
        mdd.msg = msg
        mdd.title = title
        // Each button runs the caller's callback before dismissing, so the callback still sees the
        // dialog attached.
        mdd.mOnMessageDialogDoubleListener = object :
            MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                confirmCallback.invoke()
                mdd.dismiss()
            }

            override fun onCancelClick() {
                cancelCallback.invoke()
                mdd.dismiss()
            }

            override fun onResume() {
            }
        }
        mdd.show(supportFragmentManager, "DIALOG_BASE")
    }

    /**
     * Posts a JSON body to the ISCS quickbill endpoint with iscsToken. Page and page size are
     * fixed strings "1" and "50", not the pageSize field. Only success is handled here: it shows a
     * toast. Errors go to TzJsonCallback's handling.
     */
    fun reqQuickBill(barcode: String) {
        val param = JSONObject()
        param["beId"] = beId
        param["storeId"] = MdGlobalDefines.storeId
        param["pageSize"] = "50"
        param["page"] = "1"
        param["modelId"] = javaClass
        param["personId"] = personId
        param["termType"] = "M"
        param["version"] = "1"
        param["barCode"] = barcode
        param["operator"] = personName
        val req = OkGo.post<V3Response<String>>("$webIscsUrl/mobile/lab/quickbill")
            .tag(this)
        req.headers("Authorization", iscsToken)
            .upJson(param.toString())
            .execute(object :
                TzJsonCallback<V3Response<String>>(
                    this@MdBaseActivity,
                    object : TypeReference<V3Response<String>>() {},
                    loadingDialog
                ) {
                override fun onSuccess(response: Response<V3Response<String>>) {
                    super.onSuccess(response)
                    Toasty.info(baseContext, "添加快速牌卡成功").show()
                }
            })
    }

    /**
     * Barcodes starting with "20" are split only at lengths 13, 18 or 26; other lengths return a
     * bo with no fields set. For 18 characters, "201234567890015009" gives code "2012345000000"
     * and qty 01500/1000 = 1.500. At 26 characters, characters 17 to 24 are also parsed as
     * yyMMddHH into endDate. Any other barcode is passed through whole as code.
     */
    fun analysisRowCode(
        barCode: String,
        successCallback: (AnalysisRowCodeBo) -> Unit,
        failCallback: (String) -> Unit
    ) {
        try {
            val bo = AnalysisRowCodeBo()
            if (barCode.startsWith("20")) {
                if (barCode.length == 13) {
                    bo.code = barCode.substring(0, 7) + "000000"
                    bo.qty = BigDecimal.ZERO
                }

                if (barCode.length == 18) {
                    bo.code = barCode.substring(0, 7) + "000000"
                    bo.qty = BigDecimal(barCode.substring(12, 17)).divide(
                        BigDecimal(1000),
                        3,
                        BigDecimal.ROUND_HALF_UP
                    )
                }

                if (barCode.length == 26) {
                    bo.code = barCode.substring(0, 7) + "000000"
                    bo.qty = BigDecimal(barCode.substring(12, 17)).divide(
                        BigDecimal(1000),
                        3,
                        BigDecimal.ROUND_HALF_UP
                    )
                    bo.endDate = SimpleDateFormat("yyMMddHH").parse(barCode.substring(17, 25))
                }
            } else {
                bo.code = barCode
            }

            // Called inside the try, so an exception thrown by successCallback is also caught and
            // reported through failCallback.
            successCallback.invoke(bo)
        } catch (e: Exception) {
            e.printStackTrace()
            // Non-numeric quantity or date digits fail here, and the barcode is echoed in the
            // message.
            failCallback.invoke("条码[" + barCode + "]解析异常：" + e.message)
        }
    }

    fun reqPrint(
        iReportId: String,
        operBatchId: String,
        successCallBack: () -> Unit,
        failCallback: (String) -> Unit
    ) {
        Log.d(
            MdBaseActivity::class.java.simpleName,
            "reqPrint(iReportId: $iReportId, operBatchId: $operBatchId"
        )
        // The body carries only the store id and the batch id; the report id goes in the query
        // string.
        val json = JSONObject()
        json["v3c_BranchID"] = MdGlobalDefines.storeId
        json["grnid"] = operBatchId

        val body =
            RequestBody.create(HttpParams.MEDIA_TYPE_JSON, json.toString())

        OkGo.post<V3Response<String>>(
            GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/common/ireport/print?ireportId=" + iReportId + "&storId=" + MdGlobalDefines.storeId
        )
            .tag(this)
            .headers(
                "Authorization",
                getSharedPreferences("login", Context.MODE_PRIVATE).getString(
                    "token",
                    ""
                )
            )
            .headers("Accept", "application/json")
            .upRequestBody(body)
            .execute(object : TzJsonCallback<V3Response<String>>(
                this@MdBaseActivity,
                object : TypeReference<V3Response<String>>() {},
                loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<String>>?) {
                    super.onSuccess(response)
                    val tBody = response?.body()
                    // Success needs both a non-null returnObject and result "SUCCESS". Otherwise
                    // failCallback receives returnObject as text, which is "null" when it is
                    // absent.
                    if (tBody?.returnObject != null && tBody.result == "SUCCESS") {
                        successCallBack.invoke()
                    } else {
                        failCallback.invoke(tBody?.returnObject.toString())
                    }
                }

                override fun onMyError(response: Response<V3Response<String>>?, e: Exception) {
                    super.onMyError(response, e)
                    // The base handler runs first. An exception without a message is reported as
                    // the text "null".
                    failCallback.invoke(e.message.toString())
                }
            })

    }
}
