/*
 * Forwards AddFriendsBean responses from an RxJava stream to a BaseCallback, passing accepted ones
 * whole and reducing rejected ones to their msg.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.AddFriendsBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetSearchObserver(private val listener: BaseCallback<BaseResponse<AddFriendsBean>>) : Observer<BaseResponse<AddFriendsBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<AddFriendsBean>) {
        if (t.isSuccess) {
            // The listener gets the whole response and reads the AddFriendsBean payload from it.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // ClientErrorEncode turns the Throwable into the value given to onError, so the listener
        // sees stream failures in the same form as server messages.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
