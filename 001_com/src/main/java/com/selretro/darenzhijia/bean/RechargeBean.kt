package com.selretro.darenzhijia.bean

//充值下单结果
class RechargeBean {
    var wx: PayBean? = null //微信支付参数
    var info: String? = null //支付宝订单
}
