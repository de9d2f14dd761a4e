/*
 * Writes error-level messages to Android's log under one fixed tag. DEFAULT uses the tag EasyLog,
 * and the Builder only sets the tag.
 */
package com.selretro.darenzhijia.tools

import android.util.Log

/**
 * Log wrapper with one tag.
 */
class EasyLog(private val tag: String) {

    fun e(message: String) {
        Log.e(tag, message)
    }

    class Builder(private val tag: String) {
        fun build(): EasyLog = EasyLog(tag)
    }

    companion object {
        @JvmField
        val DEFAULT = EasyLog("EasyLog")

        @JvmStatic
        fun newBuilder(tag: String): Builder = Builder(tag)
    }
}
