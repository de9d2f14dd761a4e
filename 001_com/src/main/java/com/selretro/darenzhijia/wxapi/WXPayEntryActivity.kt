package com.selretro.darenzhijia.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selretro.darenzhijia.App
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat returns here after a payment; the result code ("0" paid, "-1" failed, "-2" cancelled)
 * goes out as EventBean(33, code).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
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
        // Off the stack first, so the paying screen is on top when the result closes it.
        finish()
        ActivityStackManager.getInstances().remove(this)
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(EventBean(33, resp.errCode.toString()))
        }
    }
}
