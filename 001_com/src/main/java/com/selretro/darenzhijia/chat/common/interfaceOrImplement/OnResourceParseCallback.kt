package com.selretro.darenzhijia.chat.common.interfaceOrImplement

/**
 * Handles a Resource as parsed by BaseActivity.parseResource. With hideErrorMsg an error is not
 * shown as a toast.
 */
abstract class OnResourceParseCallback<T> @JvmOverloads constructor(val hideErrorMsg: Boolean = false) {

    abstract fun onSuccess(data: T)

    open fun onError(code: Int, message: String?) {}

    open fun onLoading(data: T?) {}

    open fun hideLoading() {}
}
