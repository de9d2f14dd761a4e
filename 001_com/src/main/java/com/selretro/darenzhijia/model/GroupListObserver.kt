/*
 * Sends results of an RxJava stream of BaseResponse<List<GroupBean>> to a BaseCallback, using
 * isSuccess to pick onSuccess or onError and encoding any thrown error.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.GroupBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GroupListObserver(private val listener:BaseCallback<BaseResponse<List<GroupBean>>>):Observer<BaseResponse<List<GroupBean>>>{
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<GroupBean>>) {
        if (t.isSuccess){
            // An empty list is still delivered to onSuccess when isSuccess is set.
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
