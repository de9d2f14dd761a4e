package com.selretro.darenzhijia.client

import com.google.gson.annotations.SerializedName

/**
 * The reply envelope {code, msg, time, data}; code 1 is success. Filled by Gson.
 */
class BaseResponse<out T> {
    val code: Int = 0

    @SerializedName("msg")
    private val rawMsg: String? = null

    //never null, a missing msg reads as ""
    val msg: String
        get() = rawMsg ?: ""

    val time: String? = null

    val data: T? = null

    val isSuccess: Boolean
        get() = code == 1

    //code 2, the second answer that callers take as a result (as LoginModel's WeChat login)
    val isSuccess2: Boolean
        get() = code == 2
}
