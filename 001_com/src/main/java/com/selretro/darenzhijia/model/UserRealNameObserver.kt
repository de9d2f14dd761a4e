/*
 * Maps each string response from an RxJava stream to a BaseCallback. The success flag decides
 * between onSuccess, which gets the full response, and onError, which gets its msg.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserRealNameObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }

    }

    /**
     * A stream error such as a failed request is encoded through the ClientErrorEncode singleton.
     * The listener sees both failure kinds through the same method.
     */
    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }


}
