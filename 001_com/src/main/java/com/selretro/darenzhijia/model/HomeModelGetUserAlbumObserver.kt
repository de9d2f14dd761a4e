/*
 * Delivers responses holding UserAlbumBean lists from an RxJava stream to a BaseCallback, with
 * isSuccess choosing between onSuccess and onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.UserAlbumBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetUserAlbumObserver(private val listener: BaseCallback<BaseResponse<List<UserAlbumBean>>>) : Observer<BaseResponse<List<UserAlbumBean>>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<UserAlbumBean>>) {
        if (t.isSuccess) {
            // The list is not inspected, so an empty album list in a successful response still
            // goes to onSuccess.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // The Throwable is encoded by ClientErrorEncode before reaching onError.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
