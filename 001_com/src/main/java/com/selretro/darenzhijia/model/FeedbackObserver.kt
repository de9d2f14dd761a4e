/*
 * Routes results of an RxJava stream of BaseResponse<String> to a BaseCallback, so the listener
 * gets either the whole successful response or an error value.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FeedbackObserver(private val listener : BaseCallback<BaseResponse<String>>) :Observer<BaseResponse<String>>{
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
        // ClientErrorEncode converts the Throwable first, so both failure paths call the same
        // onError.
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
