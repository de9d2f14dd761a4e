/*
 * Passes each BaseResponse<JumpBean> from an RxJava stream to a matching BaseCallback, calling
 * onSuccess when isSuccess holds and onError with msg otherwise.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.JumpBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class JumpListObserver (private val listener : BaseCallback<BaseResponse<JumpBean>>) : Observer<BaseResponse<JumpBean>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<JumpBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Thrown errors go through ClientErrorEncode, so the listener gets the same onError call
        // as it does for a failed response.
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }

}
