/*
 * Takes WeChat's answer to a login request. For an OK SendAuth response with state "wx_login", it
 * swaps the code for an access token and open id, fetches the user's profile with them and posts
 * it on the EventBus. Both network calls run on a background thread through get. The activity
 * finishes at once, whatever the answer.
 */
package com.tormemex.procedure.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tormemex.procedure.model.WXUserInfoBean
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync

/**
 * WeChat calls this back after LoginActivity's SendAuth request: the auth code is exchanged at WeChat's
 * OAuth API for the user's info, which is posted for LoginActivity as a [WXUserInfoBean].
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the latest delivery.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && resp.state == "wx_login") {
            val code = resp.code
            // If any step fails, the result is null and nothing is posted.
            doAsync { userInfo(code)?.let { EventBus.getDefault().post(it) } }
        }
        finish()
    }

    private fun userInfo(code: String): WXUserInfoBean? {
        val token = get("sns/oauth2/access_token", "appid" to WX_APP_ID, "secret" to WX_APP_SECRET,
                "code" to code, "grant_type" to "authorization_code")
        // Each missing field or failed call returns null before the next request is made. A
        // profile without unionid is dropped as well.
        val accessToken = token?.get("access_token")?.asString ?: return null
        val openId = token.get("openid")?.asString ?: return null
        val info = get("sns/userinfo", "access_token" to accessToken, "openid" to openId) ?: return null
        return if (info.has("unionid")) Gson().fromJson(info, WXUserInfoBean::class.java) else null
    }

    private fun get(path: String, vararg query: Pair<String, String>): JsonObject? {
        val url = HttpUrl.get(System.getProperty("procedure.wxApiUrl") ?: "https://api.weixin.qq.com/").newBuilder().addPathSegments(path)
        query.forEach { (k, v) -> url.addQueryParameter(k, v) }
        // execute() blocks, which is why the caller uses doAsync. use closes the response, and a
        // non-2xx status gives null.
        return OkHttpClient().newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
            if (!response.isSuccessful) null else Gson().fromJson(response.body()!!.string(), JsonObject::class.java)
        }
    }

    companion object {
        // Placeholders, as in LoginActivity: the real app id and app secret are the publisher's.
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        private const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
    }
}
