/*
 * Resolves a picked image's Uri to a file path in three steps. A file Uri, or one with no scheme,
 * yields its own path. A content Uri yields the MediaStore DATA column when that file can be read;
 * otherwise the content is copied into the cache directory. Any other scheme, a null Uri or a
 * failed copy gives "" instead of an exception.
 */
package com.selretro.darenzhijia.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Turns a picked image's Uri into a path of a readable file.
 */
object ImageUtil {
    @JvmStatic
    fun getImageAbsolutePath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) {
            return uri.path ?: ""
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return ""
        dataColumn(context, uri)?.let { if (File(it).canRead()) return it }
        // No readable file behind the Uri (documents, scoped storage): copy it to the cache.
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            // The timestamp in the name keeps one pick from overwriting another; this code does
            // not delete the copies.
            val file = File(context.cacheDir, "picked_" + System.currentTimeMillis())
            input.use { i -> file.outputStream().use { o -> i.copyTo(o) } }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    @Suppress("DEPRECATION")
    private fun dataColumn(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                // A missing column (index -1) or an empty cursor gives null, which sends the
                // caller on to the copy step.
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
