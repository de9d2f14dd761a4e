package com.selretro.darenzhijia.utils

/**
 * Progress of an AndroidDownloadManager download; every call comes on the main thread.
 */
interface AndroidDownloadManagerListener {
    fun onPrepare()
    fun onSuccess(path: String)
    fun onFailed(throwable: Throwable?)
}
