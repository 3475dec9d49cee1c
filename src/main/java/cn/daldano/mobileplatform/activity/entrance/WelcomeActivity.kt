/*
 * Runs the startup gate that decides whether the user reaches the main screen or the login screen.
 * onCreate starts a chain in which each step calls the next only on success: permission check,
 * network check, remote update check, then a check of the stored token against the server.
 * Permission results arrive through onRequestPermissionsResult, and the update and token checks
 * finish in OkGo callbacks, so the chain continues asynchronously. Every dialog here is
 * non-cancelable, so the user can only go forward, open settings or exit. The update check writes
 * shared preferences and GlobalDefines.mdmUrl as side effects before the login decision.
 */
package cn.daldano.mobileplatform.activity.entrance

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import cn.daldano.mobileplatform.model.UpDateInfoH
import cn.daldano.mobileplatform.model.UpdateInfo
import cn.daldano.mobileplatform.model.v3.User
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.king.app.updater.AppUpdater
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

import kotlin.concurrent.thread

class WelcomeActivity : BaseActivity() {

    /**
     * Only read inside the update dialog's download click handler, which runs after onCreate has
     * assigned it, even though checkPermissions is called before the assignment.
     */
    var textView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // Starts the gate chain; when all permissions are already granted this runs straight into
        // checkNetwork and the update request.
        checkPermissions()
        textView = findViewById<View>(R.id.welcome_info) as TextView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Offers a retry loop rather than failing: the retry button calls this method again, so the
     * dialog reappears until isConnect reports a connection, and only then does control pass to
     * checkUpdate.
     */
    private fun checkNetwork() {
        if (!isConnect()) {
            MaterialDialog.Builder(this)
                    .title("没有网络")
                    .titleColor(ContextCompat.getColor(this, R.color.orange_a700))
                    .content("应用程序的使用依赖于网络,\n建议检查网络连接后重试")
                    .positiveColor(ContextCompat.getColor(this, R.color.green_a700))
                    .positiveText("重试")
                    .onPositive { dialog, which -> checkNetwork() }
                    .negativeColor(ContextCompat.getColor(this, R.color.red_a700))
                    .negativeText("退出应用")
                    .onNegative { dialog, which -> finish() }
                    .show().apply {
                        // Without these the user could dismiss the dialog and be left on the
                        // welcome screen with no further step triggered.
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                    }
        }
        else {
            checkUpdate()
        }
    }

    /**
     * Downloads the update list and keeps the last entry whose type equals the fixed key, since
     * later matches overwrite earlier ones. Unless the user is shown a forced update or chooses to
     * exit, every path ends in checkUserAndTokenValidity, including a failed request.
     */
    private fun checkUpdate() {
        OkGo.get<ArrayList<UpDateInfoH>>(GlobalDefines.ngUrl + "update/androidUpdateInfoV2.json")
                .tag(this)
                .execute(object : TzJsonCallback<ArrayList<UpDateInfoH>>(this, object : TypeReference<ArrayList<UpDateInfoH>>() {

                }) {
                    override fun onSuccess(response: Response<ArrayList<UpDateInfoH>>?) {
                        super.onSuccess(response)
                        val list = response!!.body()
                        var updateInfo: UpdateInfo? = null
                        for (u in list) {
                            if (u.type == "lianhua") {
                                updateInfo = u.info
                            }
                        }
                        if (updateInfo != null) {

                            // Saved to the "common" preferences before any version comparison, so
                            // the value is stored even when no update dialog is shown.
                            getSharedPreferences("common", Context.MODE_PRIVATE).edit()
                                    .putString("tfbFunds", updateInfo?.tfbFunds)
                                    .apply()

                            // 记录mdm地址
                            GlobalDefines.mdmUrl =
                                    if (updateInfo?.mdmUrl == null || !updateInfo?.mdmUrl!!.startsWith("http"))
                                        // A missing address, or one not starting with http such as
                                        // one starting with ftp, clears the global address to
                                        // null; any other value is kept as sent.
                                        null
                                    else
                                        updateInfo?.mdmUrl


                            // The version code arrives as a string and is parsed to an Int here.
                            val versionCode = updateInfo.versionCode?.toInt()
                            var newApkExisted = false
                            // Example: a remote code of "12" against an installed 11 sets the flag
                            // and shows the dialog, while an equal or lower code goes straight to
                            // the login check. Because getCurrentVersionCode returns -1 when the
                            // named package is not found, any remote code of 0 or more then counts
                            // as newer.
                            if (versionCode!! > getCurrentVersionCode()) {
                                newApkExisted = true
                            }
                            if (newApkExisted) {
                                // The builder defaults its negative button to exit; the
                                // forceUpdate branches below may replace that button before the
                                // dialog is built.
                                val dialog = MaterialDialog.Builder(this@WelcomeActivity)
                                        .title("应用有更新")
                                        .titleColor(ContextCompat.getColor(this@WelcomeActivity, R.color.orange_a700))
                                        .content(updateInfo.description)
                                        .positiveColor(ContextCompat.getColor(this@WelcomeActivity, R.color.green_a700))
                                        .positiveText("前往更新")
                                        .onPositive { dialog, which ->
                                            AppUpdater.Builder()
                                                    .serUrl(updateInfo!!.downloadUrl ?: "")
                                                    .setFilename("${updateInfo!!.versionName}.apk")
                                                    .build(this@WelcomeActivity)
                                                    .start()
                                            // Runs after AppUpdater has started; the activity
                                            // stays on this screen, so this text is what the user
                                            // sees while the download proceeds.
                                            textView!!.text = "后台下载中\n 下载完成将自动安装\n请稍等。。。"
                                        }
                                        .negativeColor(ContextCompat.getColor(this@WelcomeActivity, R.color.red_a700))
                                        .negativeText("退出应用")
                                        .onNegative { dialog, which -> finish() }
                                // "Y" keeps exit as the only alternative to updating, "N" swaps in
                                // a skip button that continues to the token check, and any other
                                // value leaves the default exit button.
                                if (updateInfo.forceUpdate == "Y") {
                                    dialog.negativeText("退出应用")
                                            .onNegative { dialog, which ->
                                                finish()
                                            }
                                }
                                else if (updateInfo.forceUpdate == "N") {
                                    dialog.negativeText("暂不更新")
                                            .onNegative { dialog, which ->
                                                checkUserAndTokenValidity()
                                            }
                                            .build()
                                }

                                // Built from the builder after the branch edits, so whichever
                                // negative action was chosen is the one shown.
                                dialog.build().apply {
                                    setCancelable(false)
                                    setCanceledOnTouchOutside(false)
                                }.show()
                            }
                            else {
                                // 如果不需要更新则查找用户（及token有效性）
                                checkUserAndTokenValidity()
                            }
                        }
                        else {
                            // 如果不需要更新则查找用户（及token有效性）
                            checkUserAndTokenValidity()
                        }
                    }

                    // A failed update request is handled like "no update" so the app can still
                    // start.
                    override fun onError(response: Response<ArrayList<UpDateInfoH>>?) {
                        super.onError(response)
                        // 如果不需要更新则查找用户（及token有效性）
                        checkUserAndTokenValidity()
                    }
                })
    }

    /**
     * Reads the user and token from the "login" preferences; a missing or empty value for either
     * sends the user to LoginActivity without any network call. Only when both exist is the token
     * sent as the Authorization header to the user-info endpoint, and only a reply that the
     * callback treats as success opens MainActivity.
     */
    private fun checkUserAndTokenValidity() {
        val user = getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("user", "")
        // The empty-string default makes an absent key and an empty stored value take the same
        // path.
        if (user.isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // 如果没有,则跳转登录页面,有，则跳转主页
        val oldToken: String = getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("token", "")
        // Logs only whether a token exists, never its value.
        Log.d("welcome", "oldToken present:" + oldToken.isNotEmpty())
        if (oldToken.isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        else {
            OkGo.get<MResponse<User>>("https://platform.example/v3dm/api/token/user/info/")
                    .tag(this)
                    .headers("Authorization", oldToken)
                    .headers("Accept", "application/json")
                    .execute(object : TzJsonCallback<MResponse<User>>(this, object : TypeReference<MResponse<User>>() {

                    }) {
                        // The body is not inspected; any reply the callback classes as success
                        // counts as a valid token.
                        override fun onSuccess(response: Response<MResponse<User>>?) {
                            super.onSuccess(response)
                            // jump to main activity
                            val intent = Intent(this@WelcomeActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        override fun onError(response: Response<MResponse<User>>?) {

                            response?.exception?.printStackTrace()
                            // An HTTP 401 means the stored token was rejected, so the user goes to
                            // login at once with a re-login message.
                            if (response?.rawResponse?.code() == 401) {
                                Toasty.error(this@WelcomeActivity, "登录失效，请重新登录").show()
                                val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                                return
                            }
                            // For other failures, such as no response or a server error, the
                            // exception message is shown and login follows after a pause.
                            Toasty.error(this@WelcomeActivity, response?.exception?.message.toString()).show()
                            // delay and close
                            thread {
                                Thread.sleep(3_000)
                                runOnUiThread {
                                    val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        }
                    })
        }

    }

    /**
     * Reads the versionCode of the package named in the call and returns -1 when that package is
     * not installed.
     */
    private fun getCurrentVersionCode(): Int {
        try {
            return packageManager.getPackageInfo("cn.lianhua.mobileplatform", 0).versionCode
        }
        catch (ex: PackageManager.NameNotFoundException) {
            return -1
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected and whose
     * state is CONNECTED; any exception from the lookup yields false, which checkNetwork treats as
     * offline.
     */
    fun isConnect(): Boolean {
        try {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (manager != null) {
                val info = manager.activeNetworkInfo
                if (info != null && info.isConnected) {
                    if (info.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
        }
        catch (e: Exception) {
        }

        return false
    }

    /**
     * If any of the three permissions is missing, Android's rationale flag chooses the path: when
     * it is set for any of them, the settings dialog is shown instead of the system prompt;
     * otherwise the system prompt is requested and its answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkPermissions() {
        // 检查权限
        if (!isAllPermissionsPermitted()) {
            if (shouldShowRequestPermissionRationale()) {
                showNotAllPermissionsGrantedDialog()
            }
            else {
                requestPermissions()
            }
        }
        else {
            checkNetwork()
        }
    }

    /**
     * True only when storage write, phone state and camera are all granted; a single denial is
     * enough to halt the chain.
     */
    private fun isAllPermissionsPermitted(): Boolean {
        return ContextCompat.checkSelfPermission(this,
                WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun shouldShowRequestPermissionRationale(): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this,
                WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        READ_PHONE_STATE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        CAMERA)
    }

    /**
     * The request code lets onRequestPermissionsResult recognize the answer to this request.
     */
    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(
                        WRITE_EXTERNAL_STORAGE,
                        READ_PHONE_STATE,
                        CAMERA),
                WelcomeActivity.REQUEST_PERMISSIONS_ALL)
    }

    /**
     * Results come in the same order as the array in requestPermissions, so indices 0, 1 and 2 are
     * storage, phone state and camera. An empty array, as when the request is cancelled, or any
     * denial opens the settings dialog; all three granted resumes the chain at checkNetwork.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS_ALL) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted.
                // 存储和电话权限
                Toasty.success(this, "以获取必要权限,\u0020"
                        + "请尽情使用", Toast.LENGTH_SHORT).show()
                checkNetwork()
            }
            else {
                showNotAllPermissionsGrantedDialog()
            }
        }

    }

    /**
     * Both buttons finish this activity, so after granting permissions in settings the app has to
     * be started again, and onCreate then repeats checkPermissions.
     */
    private fun showNotAllPermissionsGrantedDialog() {
        val dialog = MaterialDialog.Builder(this)
                .title("缺乏足够权限")
                .titleColorRes(R.color.orange_a700)
                .content("APP 的正常运行依赖于必要权限, 为保障你的体验, 在没有获得足够权限前，程序将不能继续运行")
                .positiveColorRes(R.color.green_a700)
                .positiveText("前往设置")
                .onPositive { materialDialog, dialogAction ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // Points the settings screen at this app's own details page through a package
                    // URI built from the running package name.
                    intent.data = Uri.fromParts("package", getPackageName(), null)
                    startActivity(intent)
                    finish()
                }
                .negativeColorRes(R.color.red_a700)
                .negativeText("退出应用")
                .onNegative { materialDialog, dialogAction ->
                    finish()
                }.build().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }
        dialog.show()
    }

    companion object {

        /**
         * Must match the code passed in requestPermissions and checked in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_PERMISSIONS_ALL = 1
        private const val REQUEST_HMS_RESOLVE_ERROR = 1000
        const val EXTRA_RESULT = "intent.extra.RESULT"
    }
}
