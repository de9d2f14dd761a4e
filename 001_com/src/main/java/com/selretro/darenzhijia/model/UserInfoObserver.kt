/*
 * Delivers UserBean responses from an RxJava stream to a BaseCallback. The whole response goes to
 * onSuccess when its flag is set. Otherwise the listener's onError receives a message. The
 * Disposable is discarded.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.UserBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserInfoObserver(private val listener: BaseCallback<BaseResponse<UserBean>>) : Observer<BaseResponse<UserBean>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<UserBean>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }

    }

    /**
     * Thrown failures skip onNext entirely, so ClientErrorEncode's shared instance turns the
     * Throwable into the value onError receives.
     */
    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }


}
