/*
 * Passes FileBean responses from an RxJava stream to a BaseCallback, forwarding accepted ones
 * whole and reducing rejected ones and stream errors to onError values.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.FileBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetUploadFileObserver(private val listener: BaseCallback<BaseResponse<FileBean>>) : Observer<BaseResponse<FileBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<FileBean>) {
        if (t.isSuccess) {
            // The FileBean stays inside the response, and the listener unwraps it.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream failures reach the same onError as rejected responses, after encoding by
        // ClientErrorEncode.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
