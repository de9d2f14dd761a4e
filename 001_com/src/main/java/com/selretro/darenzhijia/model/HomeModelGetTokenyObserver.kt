/*
 * Adapts a stream of string responses to a BaseCallback, but the success test differs from the
 * other observers in this package.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetTokenyObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        // Success is decided by isSuccess2 rather than isSuccess, so which responses reach
        // onSuccess follows that property's own rule.
        if (t.isSuccess2) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream errors are encoded by ClientErrorEncode and sent to onError, as in the other
        // observers.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
