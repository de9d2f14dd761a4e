/*
 * Feeds RechargeBean responses from an RxJava stream into a BaseCallback, forwarding successes
 * whole and reducing failures to an error message.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.RechargeBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetRechargeObserver(private val listener: BaseCallback<BaseResponse<RechargeBean>>) : Observer<BaseResponse<RechargeBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<RechargeBean>) {
        if (t.isSuccess) {
            // Unwrapping the RechargeBean payload is left to the listener, since the full response
            // is passed on.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    /**
     * Completion adds no callback, so the listener hears only from onNext or onError.
     */
    override fun onComplete() {

    }


}
