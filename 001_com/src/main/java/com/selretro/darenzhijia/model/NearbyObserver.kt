/*
 * Relays each BaseResponse<NearbyBean> from an RxJava stream to a BaseCallback of the same type,
 * using isSuccess to choose between onSuccess and onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.NearbyBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NearbyObserver(private val listener : BaseCallback<BaseResponse<NearbyBean>>) :Observer<BaseResponse<NearbyBean>>{
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<NearbyBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A thrown error has no BaseResponse to read msg from, so ClientErrorEncode builds the
        // error value from the Throwable.
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
