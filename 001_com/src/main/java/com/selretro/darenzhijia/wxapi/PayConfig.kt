package com.selretro.darenzhijia.wxapi

object PayConfig {
    //WeChat Open Platform AppID (placeholder)
    const val wxAppId = "wx_app_id"
}
