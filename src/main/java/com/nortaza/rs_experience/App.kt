package com.nortaza.rs_experience

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.nortaza.rs_experience.m.userInfo
import com.vondear.rxtool.RxSPTool
import com.vondear.rxtool.RxTool
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Sets up RxTool, OkGo and Fresco, and puts the cached user's token back into OkGo's common
 * headers so a started app stays logged in.
 */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        RxTool.init(this)
        OkGo.getInstance().init(this)
        Fresco.initialize(this)
        val userInfoStr = RxSPTool.readJSONCache(this, "userInfoKey")
        if (!userInfoStr.isNullOrEmpty()) {
            val user = Json { ignoreUnknownKeys = true }.decodeFromString<userInfo>(userInfoStr)
            OkGo.getInstance().addCommonHeaders(HttpHeaders("token", user.token))
        }
    }
}
