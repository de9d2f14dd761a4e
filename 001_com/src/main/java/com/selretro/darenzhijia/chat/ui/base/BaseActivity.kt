package com.selretro.darenzhijia.chat.ui.base

import androidx.appcompat.app.AppCompatActivity
import com.selretro.darenzhijia.chat.common.interfaceOrImplement.OnResourceParseCallback
import com.selretro.darenzhijia.chat.common.net.Resource
import com.selretro.darenzhijia.tools.EasyToast

/**
 * The base of the app's screens that take chat layer results.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Passes a Resource to the callback by its status; a null one is ignored.
     */
    fun <T> parseResource(response: Resource<T>?, callback: OnResourceParseCallback<T>) {
        if (response == null) return
        when (response.status) {
            Resource.Status.SUCCESS -> {
                callback.hideLoading()
                @Suppress("UNCHECKED_CAST")
                callback.onSuccess(response.data as T)
            }
            Resource.Status.ERROR -> {
                callback.hideLoading()
                if (!callback.hideErrorMsg) {
                    EasyToast.DEFAULT.show(response.message ?: "")
                }
                callback.onError(response.errorCode, response.message)
            }
            Resource.Status.LOADING -> callback.onLoading(response.data)
        }
    }
}
