/*
 * Connects an RxJava stream of BaseResponse<KefuBean> to a BaseCallback of the same type,
 * splitting each response on isSuccess and encoding stream errors for onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.KefuBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class KefuObserver(private val listener : BaseCallback<BaseResponse<KefuBean>>) : Observer<BaseResponse<KefuBean>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<KefuBean>) {
        if (t.isSuccess){
            // The whole response is handed over, and the listener reads the bean itself.
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
