package com.selretro.darenzhijia.chat.common.manager

import android.app.Activity
import android.util.Log

/**
 * Push tokens of Huawei phones. Callers come here only on a Huawei phone.
 */
class HMSPushHelper private constructor() {

    /**
     * The token comes from Huawei's HMS push service, which this build does not carry, so no token
     * is fetched and the IM service keeps delivering through its own connection.
     */
    fun getHMSToken(activity: Activity) {
        Log.d("HMSPushHelper", "no HMS push service in this build: " + activity.localClassName)
    }

    companion object {
        private val instance = HMSPushHelper()

        @JvmStatic
        fun getInstance(): HMSPushHelper = instance
    }
}
