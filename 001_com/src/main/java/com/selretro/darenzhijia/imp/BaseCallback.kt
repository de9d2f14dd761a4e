package com.selretro.darenzhijia.imp

/**
 * Receives the one outcome of a request, on the main thread.
 */
abstract class BaseCallback<in T> {
    abstract fun onSuccess(result: T)

    abstract fun onError(message: String)
}
