/*
 * Runs the sign-in screen: it fills the account field from the last saved user, checks the inputs,
 * and on a click sends the credentials in a GET request. A "SUCCESS" reply gives a token, which is
 * used at once to fetch the account's list of enterprises. An empty list, or an enterprise already
 * remembered for this account, saves the token and user and opens MainActivity; otherwise
 * selectEnterprise lets the user pick one first. All state lives in the "login" shared
 * preferences, where the token and last user are global keys and the chosen enterprise is stored
 * under keys made from the trimmed account text plus "enterpriseId" or "enterpriseName". One
 * loading dialog is handed to both request callbacks.
 */
package cn.daldano.mobileplatform.activity.entrance

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import cn.daldano.mobileplatform.activity.unused.RegisterActivity
import cn.daldano.mobileplatform.model.v3.Enterprise
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.SnackUtil
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.MacUtil

import es.dmoral.toasty.Toasty

class LoginActivity : BaseActivity() {
    /**
     * The callbacks of both network requests read this field again, so its text at reply time
     * decides which per-account preference keys are used.
     */
    internal lateinit var cellphoneInput: EditText
    private lateinit var loginButton: Button
    internal lateinit var passwordInput: EditText
    private lateinit var registerButton: TextView
    /**
     * Shows the device identifier followed by a fixed label, not only a version.
     */
    private lateinit var versionName: TextView

    /**
     * setContentView must come before initView, whose findViewById casts need the inflated layout.
     * initView must come before initViewPlus, which uses the fields it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initViewPlus()
    }

    private fun initView() {
        cellphoneInput = findViewById<View>(R.id.login_cellphone_input) as EditText
        passwordInput = findViewById<View>(R.id.login_password_input) as EditText
        loginButton = findViewById<View>(R.id.login_button) as Button
        registerButton = findViewById<View>(R.id.login_register) as TextView
        versionName = findViewById<View>(R.id.version_name) as TextView

        // The secure Android ID is used when MacUtil returns null or a blank string.
        var mac: String? = MacUtil.getMac(this)
        if (mac.isNullOrBlank()) {
            mac = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        }
        versionName.text = mac + " example-2.1.13"
    }

    @SuppressLint("SetTextI18n")
    private fun initViewPlus() {
         /* 帐号上次登录位置 */
        val user = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("user", "")
        // The default "" leaves the field empty on first launch, before any login has saved a
        // "user".
        cellphoneInput.setText(user)
        // Puts the cursor after the prefilled text. For "13800000000" it is placed at index 11.
        cellphoneInput.setSelection(if (user == null) 0 else user.length)

        // Returning false still lets the keyboard run its own handling after focus moves to the
        // password field.
        cellphoneInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT)
                passwordInput.requestFocus()
            false
        }

        /* 企业LOGO */
        if (getSharedPreferences("login", Context.MODE_PRIVATE).getString(cellphoneInput.text.toString().trim { it <= ' ' } + "enterpriseId", "") == "000005") {
            (findViewById<View>(R.id.login_enterprise_name) as TextView)
                .text = "示 例 数 据 服 务 平 台"

            (findViewById<View>(R.id.login_logo) as ImageView)
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_lh))
        }


        loginButton.setOnClickListener {
            if (cellphoneInput.text.toString().trim { it <= ' ' }.length == 10) {

            }

            // Trimming first means an input of only spaces counts as empty and stops the login
            // here.
            if (cellphoneInput.text.toString().trim { it <= ' ' }.length == 0) {
                SnackUtil.snackWarningShort(this, "请填写用户名")
                return@setOnClickListener
            }

            // The empty check uses the raw password, but the request below sends the trimmed one.
            // A password of only spaces passes this check and is sent as "".
            if (passwordInput.text.toString().length == 0) {
                SnackUtil.snackWarningShort(this, "请填写密码")
                return@setOnClickListener
            }

            // The dialog is built here but not shown. It is passed to both TzJsonCallback
            // instances, which receive it for the login call and the enterprise call.
            val dialog = MaterialDialog.Builder(this@LoginActivity)
                .customView(R.layout.loading_rainbow, false)
                .build()

            // With OkGo's get, these params travel as URL query parameters. The activity is the
            // request tag.
            OkGo.get<MResponse<String>>("http://api.vendor.example/login/")
                .tag(this@LoginActivity)
                .params("user", cellphoneInput.text.toString().trim { it <= ' ' })
                .params("password", passwordInput.text.toString().trim { it <= ' ' })
                .execute(object : TzJsonCallback<MResponse<String>>(
                    this@LoginActivity, object : TypeReference<MResponse<String>>() {

                    }, dialog
                ) {
                    // Holds "Bearer " plus the returned token. Both the nested enterprise callback
                    // and selectEnterprise read it after this callback sets it.
                    private var token = ""
                    override fun onSuccess(response: Response<MResponse<String>>?) {
                        super.onSuccess(response)
                        val loginResponse = response?.body()
                        // A null body or result turns into the text "null" here, so it falls to
                        // the failure toast.
                        if (loginResponse?.result.toString() == "SUCCESS") {
                            Toasty.success(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                            // A returnObject of "abc" gives "Bearer abc". A null returnObject
                            // gives "Bearer null".
                            token = "Bearer " + loginResponse?.returnObject
                            // Sends the new token as the Authorization header to get the
                            // enterprises this account belongs to.
                            OkGo.get<MResponse<List<Enterprise>>>("http://www.vendor.example/desktop/token/api/person/getbgs")
                                .tag("hello")
                                .headers("Authorization", token)
                                .headers("Accept", "application/json")
                                .execute(object : TzJsonCallback<MResponse<List<Enterprise>>>(
                                    this@LoginActivity,
                                    object : TypeReference<MResponse<List<Enterprise>>>() {

                                    }, dialog
                                ) {
                                    override fun onSuccess(response: Response<MResponse<List<Enterprise>>>?) {
                                        super.onSuccess(response)
                                        val enterprises = response?.body()?.returnObject
                                        // An empty list means an account with no enterprise. A
                                        // null list goes to the else branch instead, where orEmpty
                                        // turns it into an empty picker list.
                                        if (enterprises != null && enterprises.size == 0) {
                                            /* 公司独立账号 */
                                            getSharedPreferences("login", Context.MODE_PRIVATE)
                                                .edit()
                                                .remove(cellphoneInput.text.toString().trim { it <= ' ' } + "enterpriseId")
                                                .apply()
                                            // Each remove and put opens its own editor and applies
                                            // on its own; no batch is kept.
                                            getSharedPreferences("login", Context.MODE_PRIVATE)
                                                .edit()
                                                .remove(cellphoneInput.text.toString().trim { it <= ' ' } + "enterpriseName")
                                                .apply()
                                            getSharedPreferences("login", Context.MODE_PRIVATE)
                                                .edit()
                                                .putString("token", token)
                                                .apply()
                                            getSharedPreferences("login", Context.MODE_PRIVATE)
                                                .edit()
                                                .putString("user", cellphoneInput.text.toString().trim { it <= ' ' })
                                                .apply()

                                            val intent = Intent(
                                                this@LoginActivity,
                                                MainActivity::class.java
                                            )
                                            startActivity(intent)
                                            this@LoginActivity.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none)
                                            // Finishing takes the login screen off the back stack,
                                            // so Back from MainActivity does not return here.
                                            this@LoginActivity.finish()

                                        } else {
                                            // Checks for an enterprise saved earlier by
                                            // selectEnterprise under this account's key.
                                            val enterpriseId = getSharedPreferences("login", Context.MODE_PRIVATE)
                                                .getString(cellphoneInput.text.toString().trim { it <= ' ' } + "enterpriseId", "")
                                            // A remembered enterprise skips the picker. Only the
                                            // token and user are refreshed, and the stored
                                            // enterprise id and name stay as they are.
                                            if (enterpriseId.isEmpty()) {
                                                /* 未记住公司 */
                                                selectEnterprise(token, enterprises.orEmpty(), cellphoneInput.text.toString().trim { it <= ' ' })
                                            } else {
                                                getSharedPreferences("login", Context.MODE_PRIVATE)
                                                    .edit()
                                                    .putString("token", token)
                                                    .apply()
                                                getSharedPreferences("login", Context.MODE_PRIVATE)
                                                    .edit()
                                                    .putString("user", cellphoneInput.text.toString().trim { it <= ' ' })
                                                    .apply()

                                                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                                                startActivity(intent)
                                                this@LoginActivity.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none)
                                                this@LoginActivity.finish()
                                            }
                                        }
                                    }
                                })
                        } else {
                            // On a non-success result the server's returnObject is shown as the
                            // error text. The fixed failure message is shown only when it is null.
                            Toasty.error(this@LoginActivity, loginResponse?.returnObject ?: "登录失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })


        }

        // Unlike a successful login, this leaves the login screen open, so Back from registration
        // returns here.
        registerButton.setOnClickListener {
            val registerIntent = Intent(this@LoginActivity, RegisterActivity::class.java)
            startActivity(registerIntent)
            this@LoginActivity.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none)
        }
    }

    /**
     * Only a tap on a list item saves anything and leaves the screen. The three parameters are
     * captured by the item callback and used after the user chooses.
     */
    internal fun selectEnterprise(pToken: String, pEnterprises: List<Enterprise>, pCellphone: String) {
        val adapter = MaterialSimpleListAdapter(object : MaterialSimpleListAdapter.Callback {
            override fun onMaterialListItemSelected(
                dialog: MaterialDialog,
                index: Int,
                item: MaterialSimpleListItem
            ) {
                // The tag set in the loop below carries the whole Enterprise, so the cast recovers
                // the chosen one. Its bgId and bgName are stored under this account's keys, which
                // lets the next login skip the picker.
                getSharedPreferences("login", Context.MODE_PRIVATE)
                    .edit()
                    .putString(pCellphone + "enterpriseId", (item.tag as Enterprise).bgId)
                    .apply()
                getSharedPreferences("login", Context.MODE_PRIVATE)
                    .edit()
                    .putString(pCellphone + "enterpriseName", (item.tag as Enterprise).bgName)
                    .apply()
                getSharedPreferences("login", Context.MODE_PRIVATE)
                    .edit()
                    .putString("token", pToken)
                    .apply()
                getSharedPreferences("login", Context.MODE_PRIVATE)
                    .edit()
                    .putString("user", pCellphone)
                    .apply()

                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                this@LoginActivity.startActivity(intent)
                this@LoginActivity.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none)
                this@LoginActivity.finish()
            }
        })

        // Adds one item per enterprise, in list order, each showing bgName and tagged with its
        // Enterprise.
        for (i in pEnterprises.indices) {
            adapter.add(
                MaterialSimpleListItem.Builder(this@LoginActivity)
                    .content(pEnterprises[i]?.bgName)
                    .icon(R.drawable.ic_business_black_24px)
                    .backgroundColor(Color.WHITE)
                    .iconPaddingDp(10)
                    .tag(pEnterprises[i])
                    .build()
            )
        }

        // The icon size is given in pixels, converted from 38 dp by DisplayUtil.dip2px.
        MaterialDialog.Builder(this@LoginActivity)
            .title("选择企业")
            .titleColorRes(R.color.orange_700)
            .maxIconSize(DisplayUtil.dip2px(this@LoginActivity, 38f))
            .adapter(adapter, null)
            .build()
            .show()
    }
}
