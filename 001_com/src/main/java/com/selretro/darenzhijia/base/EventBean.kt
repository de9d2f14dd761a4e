package com.selretro.darenzhijia.base

/**
 * An EventBus message. eventType says what happened; 33 (WeChat pay) carries the result code in
 * position, 90028 carries a chat peer's avatar, nickname and username.
 */
class EventBean {
    var eventType: Int = 0
    var position: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var username: String? = null

    constructor(eventType: Int, position: String?) {
        this.eventType = eventType
        this.position = position
    }

    constructor(eventType: Int, avatar: String?, nickname: String?, username: String?) {
        this.eventType = eventType
        this.avatar = avatar
        this.nickname = nickname
        this.username = username
    }
}
