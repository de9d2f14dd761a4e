/*
 * Each call opens the named file in private mode, so a caller must pass the same fileName to read
 * back what it wrote. Writes and clear are committed synchronously, and putCommit returns the
 * result of commit.
 */
package com.selretro.darenzhijia.utils

import android.content.Context

/**
 * Reads and writes one preferences file; the type of the value (or of the default) picks the
 * accessor.
 */
object SharedPreferencesUtils {

    fun putCommit(context: Context, key: String, value: Any, fileName: String): Boolean {
        val editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
        // Any other type is stored as its toString text, so reading it back needs a String
        // default; for example, a Double 1.5 is stored as "1.5".
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        return editor.commit()
    }

    operator fun get(context: Context, key: String, default: Any, fileName: String): Any? {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The type of the default picks the getter, so reading a key written as a String with an
        // Int default makes SharedPreferences throw a ClassCastException.
        return when (default) {
            is String -> sp.getString(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString())
        }
    }

    fun clear(context: Context, fileName: String) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit()
    }
}
