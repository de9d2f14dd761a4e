/*
 * Relays a stream of BaseResponse<GroupInfoBean> to a matching BaseCallback: onSuccess gets the
 * whole response when isSuccess holds, and onError gets msg or an encoded Throwable.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GroupManageObserver(private val listener:BaseCallback<BaseResponse<GroupInfoBean>>):Observer<BaseResponse<GroupInfoBean>>{
    /**
     * Completion is not forwarded, so a stream that completes without an item leaves the listener
     * uncalled.
     */
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<GroupInfoBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(ClientErrorEncode.instance.errorEncode(e))
    }
}
