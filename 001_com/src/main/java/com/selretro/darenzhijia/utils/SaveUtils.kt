/*
 * Both public methods call save, and they differ only in folder, collection and fallback MIME
 * type. From Android 10 (Q) on, the file is inserted through MediaStore with a relative path, so
 * no storage path is needed. Before that, it is copied into the public directory and the media
 * scanner is told about it. The result is true only when the copy went through; a missing source
 * file or any exception gives false.
 */
package com.selretro.darenzhijia.utils

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Copies a downloaded file into the phone's album (Pictures or Movies).
 */
object SaveUtils {
    @JvmStatic
    fun saveImgFileToAlbum(context: Context, path: String): Boolean {
        return save(context, path, Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg")
    }

    @JvmStatic
    fun saveVideoToAlbum(context: Context, path: String): Boolean {
        return save(context, path, Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4")
    }

    @Suppress("DEPRECATION")
    private fun save(context: Context, path: String, folder: String, collection: Uri, defaultMime: String): Boolean {
        val source = File(path)
        if (!source.isFile) return false
        // The MIME type comes from the lower-cased extension, so "clip.MOV" is looked up as "mov";
        // an unknown extension falls back to the default for the collection.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(source.extension.lowercase()) ?: defaultMime
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.name)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime)
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
                val uri = context.contentResolver.insert(collection, values) ?: return false
                // If no output stream can be opened, the whole save reports false.
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    source.inputStream().use { it.copyTo(out) }
                } ?: return false
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(folder)
                if (!dir.exists()) dir.mkdirs()
                val target = File(dir, source.name)
                // The true argument overwrites a file of the same name that is already in the
                // folder.
                source.copyTo(target, true)
                // Scanning runs asynchronously with no callback, so the file may appear in the
                // gallery a moment after true is returned.
                MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(mime), null)
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
