package com.selretro.darenzhijia.chat.common.manager

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.model.EaseEvent
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus

object PushAndMessageHelper {

    /**
     * Sends a copy of the message msgId (a message of the signed-in user's conversations) to
     * toChatUsername, a user or, when isGroup, a group. Nothing is sent for an empty receiver or an
     * unknown message.
     */
    @JvmStatic
    fun sendForwardMessage(toChatUsername: String?, msgId: String, isGroup: Boolean) {
        if (toChatUsername.isNullOrEmpty()) {
            return
        }
        val source = EMClient.getInstance().chatManager().getMessage(msgId) ?: return
        val message = EMMessage.createSendMessage(source.type)
        message.addBody(source.body)
        message.to = toChatUsername
        if (isGroup) {
            message.chatType = EMMessage.ChatType.GroupChat
        }
        EMClient.getInstance().chatManager().sendMessage(message)
        LiveDataBus.get().with("message_change")
            .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
    }
}
