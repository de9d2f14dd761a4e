package com.selretro.darenzhijia.tools

import android.content.Context

/**
 * Reads a text file that the app ships in assets/.
 */
object AppJsonFileReader {
    @JvmStatic
    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
