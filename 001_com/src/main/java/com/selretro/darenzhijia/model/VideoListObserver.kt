/*
 * Hands AdBean responses from an RxJava stream to a BaseCallback. Successful responses reach
 * onSuccess whole. Unsuccessful responses and thrown errors both become onError calls carrying a
 * message.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.AdBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VideoListObserver(private val listener: BaseCallback<BaseResponse<AdBean>>) : Observer<BaseResponse<AdBean>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Each emitted response triggers exactly one listener call. A set isSuccess flag selects
     * onSuccess, and otherwise the response's msg goes to onError.
     */
    override fun onNext(t: BaseResponse<AdBean>) {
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
