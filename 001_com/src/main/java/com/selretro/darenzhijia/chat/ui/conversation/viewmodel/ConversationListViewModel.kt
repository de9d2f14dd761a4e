/*
 * Holds the observables a conversation list reads, each wrapped in a Resource: delete results,
 * read results and the list of conversations. fetchConversationsFromServer asks the IM SDK for the
 * user's conversations. From the SDK's callback it posts either a success Resource with the list
 * or an error Resource with the code and message; postValue lets that callback run on any thread.
 */
package com.selretro.darenzhijia.chat.ui.conversation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.selretro.darenzhijia.chat.common.net.Resource
import com.selretro.darenzhijia.chat.common.utils.PreferenceManager

class ConversationListViewModel : ViewModel() {
    private val deleteObservable = MutableLiveData<Resource<Boolean?>>()
    private val readObservable = MutableLiveData<Resource<Boolean?>>()
    private val conversationInfo = MutableLiveData<Resource<List<EaseConversationInfo?>?>>()

    fun getDeleteObservable(): LiveData<Resource<Boolean?>> = deleteObservable

    fun getReadObservable(): LiveData<Resource<Boolean?>> = readObservable

    val conversationInfoObservable: LiveData<Resource<List<EaseConversationInfo?>?>>
        get() = conversationInfo

    /**
     * Fetches the signed-in user's conversations from the IM service; those that hold messages
     * go to conversationInfoObservable.
     */
    fun fetchConversationsFromServer() {
        EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(
            object : EMValueCallBack<Map<String, EMConversation>> {
                override fun onSuccess(value: Map<String, EMConversation>?) {
                    // Set on success only, so a failed fetch leaves the first-install flag true.
                    PreferenceManager.isFirstInstall = false
                    // Conversations without a last message are dropped, and a null map gives an
                    // empty list that is still posted as success. Each conversation kept is
                    // wrapped in an EaseConversationInfo.
                    val list = value?.values.orEmpty().filter { it.lastMessage != null }.map {
                        EaseConversationInfo().apply { info = it }
                    }
                    conversationInfo.postValue(Resource.success(list))
                }

                override fun onError(error: Int, errorMsg: String?) {
                    conversationInfo.postValue(Resource.error(error, errorMsg))
                }
            })
    }
}
