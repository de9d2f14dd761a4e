/*
 * Turns an RxJava stream of BaseResponse<FriendsListBean> into BaseCallback calls: a response with
 * isSuccess goes to onSuccess, and any other response or stream error goes to onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FriendsListObserver(private val listener : BaseCallback<BaseResponse<FriendsListBean>>) :Observer<BaseResponse<FriendsListBean>>{
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<FriendsListBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            // The listener receives only the failure message here; the rest of the failed response
            // is dropped.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
