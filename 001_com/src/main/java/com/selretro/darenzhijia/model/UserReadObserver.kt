/*
 * Bridges an RxJava string-response stream to a BaseCallback, splitting each emission on its
 * success flag between onSuccess and onError. Thrown errors are encoded to a message first.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserReadObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        // Because the listener gets the full response on success, callers read the payload
        // themselves, while the failure path passes only msg.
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
