package com.selretro.darenzhijia.base

/**
 * An EventBus message of the WeChat sign-in (eventType 90027) with the user's openid, nickname and
 * head image.
 */
class EventLoginBean(
    val eventType: Int,
    val openid: String,
    val nickname: String,
    val imgUrl: String
)
