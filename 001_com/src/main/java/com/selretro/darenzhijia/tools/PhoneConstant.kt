package com.selretro.darenzhijia.tools

import android.os.Build

/**
 * Tells the phone maker, for the maker's own push service.
 */
object PhoneConstant {
    @JvmStatic
    fun checkPhoneFirm(): String {
        val maker = (Build.MANUFACTURER ?: "").lowercase()
        val brand = (Build.BRAND ?: "").lowercase()
        return if (maker == "huawei" || maker == "honor" || brand == "huawei" || brand == "honor") {
            "isHuawei"
        } else {
            ""
        }
    }
}
