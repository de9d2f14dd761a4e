/*
 * Connects an RxJava stream of SettingBean responses to a BaseCallback, with one listener call for
 * each item, picked by isSuccess.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.SettingBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetSiteListObserver(private val listener: BaseCallback<BaseResponse<SettingBean>>) : Observer<BaseResponse<SettingBean>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<SettingBean>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            // Any data carried by a rejected response is dropped; only msg goes to the listener.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream errors are encoded by ClientErrorEncode before reaching the listener's onError.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
