/*
 * Carries WeChat or Alipay payment parameters parsed by Gson; alipay holds the Alipay value.
 */
package com.selretro.darenzhijia.bean

import com.google.gson.annotations.SerializedName

//微信支付或ali支付参数
class PayBean {
    var packageValue: String? = null

    /**
     * The JSON key package is a Kotlin keyword, so it is mapped onto packageX.
     */
    @SerializedName("package")
    var packageX: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var appid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var alipay: String? = null
}
