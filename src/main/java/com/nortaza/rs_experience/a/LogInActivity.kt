/*
 * Logs in with phone and password. The request body is LoginData encoded as JSON, carrying the OS
 * release, the device's ANDROID_ID, the platform "android" and the app's versionName. On success
 * the reply is decoded as userInfo and cached whole under "userInfoKey", the key App reads at
 * start. Its token then goes into OkGo's common headers, and MainActivity replaces this screen.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.LoginData
import com.nortaza.rs_experience.m.userInfo
import com.vondear.rxtool.RxSPTool
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class LogInActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_login)
        initTitle(this, "登录")
        a_login_submit.setOnClickListener { login() }
    }

    private fun login() {
        val phone = a_login_phone.text.toString()
        val password = a_login_password.text.toString()
        // Both fields are required; when both are empty the dialog asks for the phone first.
        if (phone.isEmpty() || password.isEmpty()) {
            sureDialog(this).apply {
                setContent(if (phone.isEmpty()) "请输入手机号" else "请输入密码")
            }.show()
            return
        }
        // Each nullable system value falls back to an empty string, so no null goes into
        // LoginData.
        val data = LoginData(phone, password, Build.VERSION.RELEASE ?: "",
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "", "android",
            packageManager.getPackageInfo(packageName, 0).versionName ?: "")
        OkGo.post<String>("https://api.example/ntmoldbaby/app/login")
            .tag(this)
            .upJson(Json.encodeToString(data))
            .execute(object : DialogCallback<String>(this) {
                override fun onSuccess(response: Response<String>) {
                    val body = response.body() ?: return
                    // Decoding comes before caching, so when the reply is not a valid userInfo and
                    // decoding throws, nothing is cached or added to the headers.
                    val user = Json { ignoreUnknownKeys = true }.decodeFromString<userInfo>(body)
                    RxSPTool.putJSONCache(this@LogInActivity, "userInfoKey", body)
                    // Adding the header here lets the next screens' requests carry the token at
                    // once, without waiting for the next app start.
                    OkGo.getInstance().addCommonHeaders(HttpHeaders("token", user.token))
                    startActivity(Intent(this@LogInActivity, MainActivity::class.java))
                    finish()
                }
            })
    }

    override fun onDestroy() {
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
