/*
 * Sends one GET for the url on a shared OkHttpClient and streams a successful body into a file.
 * The file is named after the url's last path segment and goes in the external Download files
 * folder, or an internal one when there is no external storage. The listener hears onPrepare, then
 * either onSuccess with the file's path or onFailed with the error.
 */
package com.selretro.darenzhijia.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads one url into the app's external files dir (Download folder). The request runs on
 * OkHttp's own threads, so download() may be called from any thread; the listener hears back
 * on the main thread.
 */
class AndroidDownloadManager(context: Context, private val url: String) {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: AndroidDownloadManagerListener? = null

    fun setListener(listener: AndroidDownloadManagerListener): AndroidDownloadManager {
        this.listener = listener
        return this
    }

    fun download() {
        mainHandler.post { listener?.onPrepare() }
        // An invalid url makes the builder throw IllegalArgumentException, which is reported as a
        // failure right after the posted onPrepare.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            fail(e)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        // A non-2xx status fails the download with its code and message, for
                        // example "HTTP 404 Not Found", before any file is opened.
                        if (!it.isSuccessful) throw IOException("HTTP " + it.code() + " " + it.message())
                        val file = targetFile()
                        val body = it.body() ?: throw IOException("empty body")
                        body.byteStream().use { input ->
                            file.outputStream().use { output -> input.copyTo(output) }
                        }
                        mainHandler.post { listener?.onSuccess(file.absolutePath) }
                    }
                } catch (e: Exception) {
                    fail(e)
                }
            }
        })
    }

    private fun fail(e: Throwable) {
        mainHandler.post { listener?.onFailed(e) }
    }

    private fun targetFile(): File {
        val dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(appContext.filesDir, Environment.DIRECTORY_DOWNLOADS)
        if (!dir.exists()) dir.mkdirs()
        var name = Uri.parse(url).lastPathSegment
        // A url with no path segment, such as a bare host, gets the current time in milliseconds
        // as its file name. A file that already has the same name is overwritten.
        if (name.isNullOrEmpty()) name = System.currentTimeMillis().toString()
        return File(dir, name)
    }

    companion object {
        private val client = OkHttpClient()
    }
}
