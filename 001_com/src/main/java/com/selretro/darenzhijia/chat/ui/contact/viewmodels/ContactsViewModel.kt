package com.selretro.darenzhijia.chat.ui.contact.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hyphenate.easeui.model.EaseEvent
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus
import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.utils.GsonUtils

/**
 * My friends, from the server or from the friend list that MainActivity keeps in "hylb".
 */
class ContactsViewModel : ViewModel() {
    private val mHomeModel = HomeModel()
    private val contacts = MutableLiveData<List<FriendsListBean.DataBean>>()

    fun getContactObservable(): LiveData<List<FriendsListBean.DataBean>> = contacts

    /**
     * With fetchServer the list comes from the server, and from "hylb" when that fails;
     * without, from "hylb".
     */
    fun loadContactList(fetchServer: Boolean) {
        if (!fetchServer) {
            contacts.postValue(savedContacts())
            return
        }
        mHomeModel.getFriendsList("", object : BaseCallback<BaseResponse<FriendsListBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsListBean>) {
                contacts.postValue(result.data?.list ?: listOf())
                // Lists that show contacts' names reload on this key.
                LiveDataBus.get().with("contact_change").postValue(EaseEvent("contact_change", EaseEvent.TYPE.CONTACT))
            }

            override fun onError(message: String) {
                contacts.postValue(savedContacts())
            }
        })
    }

    private fun savedContacts(): List<FriendsListBean.DataBean> =
        GsonUtils.fromJsonList(SharedPreferencesManager.loadString("hylb", ""), FriendsListBean.DataBean::class.java)
            ?: listOf()
}
