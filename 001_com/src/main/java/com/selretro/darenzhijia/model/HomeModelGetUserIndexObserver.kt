/*
 * Hands MyInfoBean responses from an RxJava stream to a BaseCallback, sending successes whole and
 * turning rejections and stream errors into onError calls.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetUserIndexObserver(private val listener: BaseCallback<BaseResponse<MyInfoBean>>) : Observer<BaseResponse<MyInfoBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<MyInfoBean>) {
        if (t.isSuccess) {
            // The listener takes the full response and extracts MyInfoBean from it.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream errors are encoded by ClientErrorEncode and then share onError with rejected
        // responses.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
