package com.selretro.darenzhijia.bean

//app 基本配置实体类
class SettingBean {
    /**
     * Every setting is a nullable string, including numeric ones such as withdrawal, exchange_bean
     * and real_price, so they must be parsed before any arithmetic.
     */
    var logo //app logo地址地址
            : String? = null
    var posters //APP分享二维码图片
            : String? = null
    var background_image //背景图
            : String? = null
    var women //女人衣社交
            : String? = null
    var makefriends //婚恋社交
            : String? = null
    var apk_num: String? = null
    var apk_url //安卓包地址
            : String? = null
    var withdrawal //提现阀值
            : String? = null
    var exchange_bean //兑换人们币比例
            : String? = null
    var phone //服务电话
            : String? = null
    var real_price //真实价格
            : String? = null
    var score //积分兑换
            : String? = null
    var yinsi //隐私政策
            : String? = null
    var agreement //用户协议
            : String? = null
}
