/*
 * Feeds an RxJava stream of BaseResponse<String> into a BaseCallback, splitting on isSuccess and
 * mapping stream errors through ClientErrorEncode before reporting them.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FriendsAddObserver(private val listener:BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<String>) {
        if (t.isSuccess){
            // The listener gets the whole response and reads its data itself.
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
