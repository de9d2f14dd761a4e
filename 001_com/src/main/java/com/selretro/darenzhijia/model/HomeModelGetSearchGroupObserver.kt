/*
 * Delivers a stream of responses holding GroupBean lists to a BaseCallback, branching each item on
 * isSuccess into onSuccess or onError.
 */
package com.selretro.darenzhijia.model

import com.selretro.darenzhijia.bean.GroupBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class HomeModelGetSearchGroupObserver(private val listener: BaseCallback<BaseResponse<List<GroupBean>>>) : Observer<BaseResponse<List<GroupBean>>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<GroupBean>>) {
        if (t.isSuccess) {
            // The list is not checked, so a successful response with an empty list still goes to
            // onSuccess.
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Stream failures are encoded by ClientErrorEncode and reported through the same onError
        // as rejected responses.
        listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
    }

    override fun onComplete() {

    }


}
