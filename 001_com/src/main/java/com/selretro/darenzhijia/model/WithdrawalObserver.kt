/*
 * Converts RxJava events for string responses into BaseCallback calls. onNext splits on the
 * success flag, and onError encodes the Throwable. Subscription and completion events do nothing.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WithdrawalObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        // The payload type is String, so onSuccess gets the whole wrapper and reads any result
        // from it, while failures carry only msg.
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
