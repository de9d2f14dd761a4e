/*
 * Hands ScoreLogBean responses from an RxJava stream to a BaseCallback, so that successful ones go
 * out whole and failures of either kind come out as onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.ScoreLogBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetScoreLogObserver(private val listener: BaseCallback<BaseResponse<ScoreLogBean>>) : Observer<BaseResponse<ScoreLogBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<ScoreLogBean>) {
        if (t.isSuccess) {
            // Unwrapping the ScoreLogBean payload is left to the listener.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // The listener receives stream errors in the same onError as server rejections, after
        // encoding by ClientErrorEncode.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    /**
     * No extra callback on completion, so the listener gets nothing beyond the onNext or onError
     * call.
     */
    override fun onComplete() {

    }


}
