/*
 * Connects an RxJava stream of BaseResponse<FriendsCircleBean> to a matching BaseCallback, calling
 * onSuccess when isSuccess holds and onError otherwise.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FriendsCircleObserver(private val listener : BaseCallback<BaseResponse<FriendsCircleBean>>) :Observer<BaseResponse<FriendsCircleBean>>{
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<FriendsCircleBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream failures have no BaseResponse, so ClientErrorEncode derives the error value from
        // the Throwable instead of from a msg.
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
