/*
 * Sends TeamListBean responses from an RxJava stream to a BaseCallback, splitting each one on
 * isSuccess, while stream errors also end in onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.TeamListBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetTeamListObserver(private val listener: BaseCallback<BaseResponse<TeamListBean>>) : Observer<BaseResponse<TeamListBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<TeamListBean>) {
        if (t.isSuccess) {
            // The listener is handed the full BaseResponse, not just the TeamListBean payload.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream failures share onError with server rejections, after conversion by
        // ClientErrorEncode.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
