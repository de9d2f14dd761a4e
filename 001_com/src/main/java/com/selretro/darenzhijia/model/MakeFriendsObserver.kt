/*
 * Routes an RxJava stream of BaseResponse<FriendsCircleBean> into a BaseCallback: onSuccess for
 * responses with isSuccess set, onError for other responses and for thrown errors.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MakeFriendsObserver(private val listener:BaseCallback<BaseResponse<FriendsCircleBean>>):Observer<BaseResponse<FriendsCircleBean>>{
    override fun onComplete() {

    }

    /**
     * The Disposable is not stored, so nothing here can cancel the subscription.
     */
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
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
