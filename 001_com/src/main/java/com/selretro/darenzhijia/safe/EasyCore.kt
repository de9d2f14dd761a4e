package com.selretro.darenzhijia.safe

import android.app.Application
import android.content.Context

/**
 * Holds the application context for the helpers that have none of their own. App sets it first.
 */
object EasyCore {
    lateinit var applicationContext: Context

    fun init(app: Application) {
        applicationContext = app.applicationContext
    }
}
