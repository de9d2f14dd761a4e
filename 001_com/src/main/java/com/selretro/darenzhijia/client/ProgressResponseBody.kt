/*
 * Reports each read through source() to OnProgressResponseListener as the running byte count, the
 * declared length and whether the end has been reached, and reports a read failure before
 * rethrowing it. The buffered source is built once and then reused, so the count covers the whole
 * body. A null wrapped body reads as empty, with length -1 for unknown.
 */
package com.selretro.darenzhijia.client

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Wraps a response body and reports to the listener how many bytes have been read.
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody?,
    private val listener: OnProgressResponseListener
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = responseBody?.contentType()

    override fun contentLength(): Long = responseBody?.contentLength() ?: -1L

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody?.source() ?: Buffer()))
        }
        return bufferedSource!!
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead: Long
                try {
                    bytesRead = super.read(sink, byteCount)
                } catch (e: IOException) {
                    listener.onError()
                    throw e
                }
                // The end of the stream returns -1, which is not added, so the last report repeats
                // the total with the done flag set to true.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                listener.onResponseProgress(totalBytesRead, contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }
}
