/*
 * Turns the IM client's unread message count into the home tab's label and hands out the shared
 * LiveDataBus for message changes. checkUnreadMsg must be called to refresh the label; it uses
 * postValue, so it may run off the main thread.
 */
package com.selretro.darenzhijia.chat.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hyphenate.chat.EMClient
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus

class MainViewModel : ViewModel() {
    private val homeUnRead = MutableLiveData<String>()

    /** The unread count of all conversations as shown on the tab: "" for none, "99+" above 99. */
    fun homeUnReadObservable(): LiveData<String> = homeUnRead

    fun messageChangeObservable(): LiveDataBus = LiveDataBus.get()

    fun checkUnreadMsg() {
        val count = EMClient.getInstance().chatManager().unreadMessageCount
        homeUnRead.postValue(
            when {
                count <= 0 -> ""
                count > 99 -> "99+"
                else -> count.toString()
            }
        )
    }
}
