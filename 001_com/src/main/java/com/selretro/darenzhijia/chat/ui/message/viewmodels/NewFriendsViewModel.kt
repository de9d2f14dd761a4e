package com.selretro.darenzhijia.chat.ui.message.viewmodels

import androidx.lifecycle.ViewModel
import com.hyphenate.easeui.manager.EaseSystemMsgManager
import com.hyphenate.easeui.model.EaseEvent
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus

class NewFriendsViewModel : ViewModel() {

    /** Marks every system notice read and tells the lists and the unread count. */
    fun makeAllMsgRead() {
        EaseSystemMsgManager.getInstance().markAllMessagesAsRead()
        LiveDataBus.get().with("notify_change")
            .postValue(EaseEvent("notify_change", EaseEvent.TYPE.NOTIFY))
    }
}
