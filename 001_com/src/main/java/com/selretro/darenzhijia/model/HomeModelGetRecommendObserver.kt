/*
 * Converts a stream of string responses into BaseCallback calls, choosing onSuccess or onError by
 * each response's isSuccess flag.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetRecommendObserver(private val listener: BaseCallback<BaseResponse<String>>) : Observer<BaseResponse<String>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            // A rejected response gives the listener only its msg text.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // The stream's Throwable is encoded by ClientErrorEncode before it reaches the listener.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
