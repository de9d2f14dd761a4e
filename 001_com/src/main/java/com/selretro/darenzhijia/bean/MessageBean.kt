package com.selretro.darenzhijia.bean

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMessageBody

import java.io.Serializable

/**
 * isMine is true when from matches the stored openId; select marks messages picked for forwarding.
 */
class MessageBean(
    //chatId openId
    var from: String = "",
    var isMine: Boolean = false,
    var type: Int = -1,  //0 文字 1 图片 2视频 3文件
    var id: String = "",
    var select: Boolean = false,
    var body: EMMessageBody? = null,
    var message: EMMessage? = null

) : Serializable
