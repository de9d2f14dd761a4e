package com.selretro.darenzhijia.chat.common.net

/**
 * The state of a chat layer request: loading, a result, or an error with its code and message.
 */
class Resource<T>(val status: Status, val data: T?, val errorCode: Int, val message: String?) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, 0, null)

        @JvmStatic
        fun <T> error(code: Int, message: String?, data: T? = null): Resource<T> =
            Resource(Status.ERROR, data, code, message)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, 0, null)
    }
}
