/*
 * Passes RequestBean responses from an RxJava stream to a BaseCallback, sending accepted ones
 * whole to onSuccess and reporting rejected ones and stream errors through onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.RequestBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetRequestListObserver(private val listener: BaseCallback<BaseResponse<RequestBean>>) : Observer<BaseResponse<RequestBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<RequestBean>) {
        if (t.isSuccess) {
            // The listener receives the full response and must unwrap the RequestBean payload.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream failures share onError with rejected responses once ClientErrorEncode has
        // converted them.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
