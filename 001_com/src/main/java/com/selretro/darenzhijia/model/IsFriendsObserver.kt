/*
 * Adapts an RxJava stream of BaseResponse<String> to a BaseCallback: responses with isSuccess go
 * to onSuccess, the rest report their msg, and thrown errors are encoded.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IsFriendsObserver(private val listener: BaseCallback<BaseResponse<String>>):Observer<BaseResponse<String>>{
    /**
     * A stream that completes without an item leaves the listener uncalled.
     */
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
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
