package com.selretro.darenzhijia.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.selretro.darenzhijia.App
import com.selretro.darenzhijia.base.EventLoginBean
import com.selretro.darenzhijia.tools.EasyToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.IOException

/**
 * WeChat returns here after a sign-in request. The auth code is exchanged with WeChat's OAuth
 * service for the openid, then for the nickname and head image, which go out as
 * EventLoginBean(90027, openid, nickname, headimgurl) on the main thread.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not a WeChat reply: nothing to wait for.
        if (!App.wxApi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        App.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val code = resp.code
            Thread { fetchUser(code) }.start()
        }
        finish()
    }

    private fun fetchUser(code: String?) {
        val main = Handler(Looper.getMainLooper())
        try {
            val token = get(url("sns/oauth2/access_token")
                .addQueryParameter("appid", PayConfig.wxAppId)
                .addQueryParameter("secret", wxAppSecret)
                .addQueryParameter("code", code ?: "")
                .addQueryParameter("grant_type", "authorization_code"))
            val info = get(url("sns/userinfo")
                .addQueryParameter("access_token", token.getString("access_token"))
                .addQueryParameter("openid", token.getString("openid")))
            val bean = EventLoginBean(90027, info.getString("openid"),
                info.optString("nickname"), info.optString("headimgurl"))
            main.post { EventBus.getDefault().post(bean) }
        } catch (e: Exception) {
            main.post { EasyToast.DEFAULT.show("微信登录失败") }
        }
    }

    private fun url(path: String): HttpUrl.Builder {
        var base = System.getProperty("wx.base.url")
        if (base.isNullOrEmpty()) base = WX_HOST
        if (!base.endsWith("/")) base += "/"
        return HttpUrl.get(base + path).newBuilder()
    }

    /** One GET; an HTTP error or an "errcode" reply is an error. */
    private fun get(url: HttpUrl.Builder): JSONObject {
        client.newCall(Request.Builder().url(url.build()).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP " + it.code())
            val json = JSONObject(it.body()?.string() ?: "")
            if (json.optInt("errcode", 0) != 0) throw IOException(json.optString("errmsg"))
            return json
        }
    }

    companion object {
        private const val WX_HOST = "https://api.weixin.qq.com/"

        /** WeChat Open Platform AppSecret of the app (placeholder). */
        const val wxAppSecret = "YOUR_WX_APP_SECRET"

        private val client = OkHttpClient()
    }
}
