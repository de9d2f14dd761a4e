/*
 * Keeps the last known province, city and coordinates in companion fields shared by all callers.
 * It also holds one cached thread pool, which reuses idle threads for submitted Runnables and
 * starts new ones when none is free.
 */
package com.selretro.darenzhijia.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The last known location, and a shared pool for blocking work.
 */
class AppManager private constructor() {

    private val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()

    fun applyCachedThreadPool(runnable: Runnable) {
        cachedThreadPool.execute(runnable)
    }

    companion object {
        var province: String? = null
        var city: String? = null
        var longitude: Double = 0.0
        var latitude: Double = 0.0

        private val instance = AppManager()

        fun getInstances(): AppManager = instance
    }
}
