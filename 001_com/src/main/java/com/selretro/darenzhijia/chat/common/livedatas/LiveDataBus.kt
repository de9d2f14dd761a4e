package com.selretro.darenzhijia.chat.common.livedatas

import androidx.lifecycle.MutableLiveData

/**
 * Events between screens: one LiveData for each key, made when the key is first asked for.
 */
class LiveDataBus private constructor() {
    private val bus = HashMap<String, MutableLiveData<*>>()

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)

    /**
     * The type only gives the LiveData its type; posters and observers of one key share one LiveData.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> =
        bus.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>

    companion object {
        private val instance = LiveDataBus()

        @JvmStatic
        fun get(): LiveDataBus = instance
    }
}
