package com.selretro.darenzhijia.wxapi

import com.selretro.darenzhijia.App
import com.selretro.darenzhijia.bean.PayBean
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * Starts a WeChat payment from the order the server prepared. The result comes back through
 * WXPayEntryActivity as EventBean(33, errCode).
 */
class WxPayHelper(private val appId: String) {
    fun wxPay(bean: PayBean) {
        val req = PayReq()
        req.appId = bean.appid ?: appId
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        req.packageValue = bean.packageX ?: bean.packageValue ?: "Sign=WXPay"
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        App.wxApi.sendReq(req)
    }
}
