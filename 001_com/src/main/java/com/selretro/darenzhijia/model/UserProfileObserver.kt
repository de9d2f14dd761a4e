/*
 * Forwards string responses from an RxJava stream to a BaseCallback. Successful responses pass
 * through unchanged. Failed ones reduce to their msg, and thrown errors are encoded by
 * ClientErrorEncode.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserProfileObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {
    /**
     * Completion triggers no listener call, so the listener hears only about emissions and errors,
     * never about the stream ending.
     */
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

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }


}
