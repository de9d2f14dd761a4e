/*
 * Bridges an RxJava stream of RechargeCateBean responses to a BaseCallback, splitting each item on
 * isSuccess into onSuccess or onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.RechargeCateBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetRechargeCateListObserver(private val listener: BaseCallback<BaseResponse<RechargeCateBean>>) : Observer<BaseResponse<RechargeCateBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<RechargeCateBean>) {
        if (t.isSuccess) {
            // The whole BaseResponse is handed over, so the listener reads the RechargeCateBean
            // payload itself.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // The listener cannot tell stream failures from server rejections, because both arrive as
        // onError calls; stream failures pass through ClientErrorEncode first.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
