/*
 * Adapts an RxJava stream of string responses to a BaseCallback: successful responses go to
 * onSuccess whole, while rejected responses and stream errors both end in onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetOutGroupObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        // The isSuccess flag picks exactly one listener call for each emitted response.
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A thrown error is first encoded by ClientErrorEncode, then sent to the same onError that
        // rejected responses use.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
