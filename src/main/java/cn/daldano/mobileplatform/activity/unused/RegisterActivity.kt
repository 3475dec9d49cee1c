/*
 * Checks the form locally when the register button is pressed and posts it only when the checks
 * pass. The checks run in order and stop at the first failure, each showing a short warning
 * snackbar. The callback reads the result field of the V3Response body, imported here as
 * MResponse, to choose between closing the screen and showing the server's message.
 */
package cn.daldano.mobileplatform.activity.unused

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.util.SnackUtil
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

/**
 * A new account: user name, name, mobile phone and password (twice), sent to the login host's register path.
 * On success it returns to the login screen.
 */
class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val user = findViewById<EditText>(R.id.register_user)
        val nickname = findViewById<EditText>(R.id.register_nickname)
        val phone = findViewById<EditText>(R.id.register_phone)
        val password = findViewById<EditText>(R.id.register_password)
        val confirm = findViewById<EditText>(R.id.register_confirm)
        findViewById<Button>(R.id.register_button).setOnClickListener {
            // The user name is trimmed before it is checked and sent, so a name made only of
            // spaces counts as empty.
            val name = user.text.toString().trim()
            // Nickname and phone are not checked and may be sent empty.
            when {
                name.isEmpty() -> SnackUtil.snackWarningShort(this, "请填写用户名")
                // Passwords are not trimmed, so spaces count toward the password and toward the
                // match with the confirmation.
                password.text.isEmpty() -> SnackUtil.snackWarningShort(this, "请填写密码")
                // Compared as strings, so "abc" against "abc " fails with the mismatch warning.
                password.text.toString() != confirm.text.toString() -> SnackUtil.snackWarningShort(this, "两次输入的密码不一致")
                else -> OkGo.post<MResponse<String>>("http://api.vendor.example/register/")
                        .tag(this)
                        .params("user", name)
                        .params("nickname", nickname.text.toString().trim())
                        .params("mobilePhone", phone.text.toString().trim())
                        .params("password", password.text.toString())
                        .execute(object : TzJsonCallback<MResponse<String>>(this, object : TypeReference<MResponse<String>>() {}) {
                            override fun onSuccess(response: Response<MResponse<String>>?) {
                                super.onSuccess(response)
                                val body = response?.body()
                                // toString() lets a result of any type be compared with "SUCCESS".
                                // A null body gives "null", which falls to the error branch.
                                if (body?.result.toString() == "SUCCESS") {
                                    Toasty.success(this@RegisterActivity, "注册成功", Toast.LENGTH_SHORT).show()
                                    finish()
                                } else {
                                    // On failure the server's returnObject string is the message;
                                    // without one, the fixed register-failed text is shown.
                                    Toasty.error(this@RegisterActivity, body?.returnObject ?: "注册失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
            }
        }
    }
}
