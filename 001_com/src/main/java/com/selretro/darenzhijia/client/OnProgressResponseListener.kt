package com.selretro.darenzhijia.client

/**
 * Receives read progress for a response body wrapped by Client.create.
 */
interface OnProgressResponseListener {
    /**
     * 返回当前应答 OkHttp 上传下载 文件
     *
     * @param bytesRead     当前读取字节数
     * @param contentLength 总字节
     * @param done          EOF
     */
    fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean)

    fun onError()
}
