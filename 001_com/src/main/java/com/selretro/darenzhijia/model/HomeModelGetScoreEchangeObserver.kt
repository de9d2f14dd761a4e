/*
 * Turns each string response from an RxJava stream into one BaseCallback call, with isSuccess
 * choosing between onSuccess and onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetScoreEchangeObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            // Only the response's msg is forwarded on failure.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // The Throwable is not passed on raw; ClientErrorEncode converts it before onError is
        // called.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
