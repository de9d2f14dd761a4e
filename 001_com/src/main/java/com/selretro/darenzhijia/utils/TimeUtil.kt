package com.selretro.darenzhijia.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * A time stamp in milliseconds, as text, to "yyyy-MM-dd HH:mm". Text that is not a number
     * gives "".
     */
    @JvmStatic
    fun stampToDate(millis: String): String {
        val time = millis.trim().toLongOrNull() ?: return ""
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
    }
}
