/*
 * Bridges an RxJava stream of BaseResponse<HomePageBean> to a BaseCallback, choosing onSuccess or
 * onError from isSuccess and encoding any stream error first.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.HomePageBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomePageObserver(private val listener : BaseCallback<BaseResponse<HomePageBean>>) : Observer<BaseResponse<HomePageBean>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<HomePageBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            // Only msg reaches the listener for a failed response, through the same onError used
            // for stream errors.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
