/*
 * Delivers an RxJava stream of BaseResponse<List<MoneyLogBean>> to a BaseCallback, picking
 * onSuccess or onError by isSuccess and encoding thrown errors before reporting them.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.MoneyLogBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MoneyLogObserver(private val listener: BaseCallback<BaseResponse<List<MoneyLogBean>>>):Observer<BaseResponse<List<MoneyLogBean>>>{
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<MoneyLogBean>>) {
        if (t.isSuccess){
            // Success depends only on isSuccess, so an empty list is still passed to onSuccess.
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
