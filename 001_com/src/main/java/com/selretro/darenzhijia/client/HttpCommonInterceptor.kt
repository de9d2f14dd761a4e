package com.selretro.darenzhijia.client

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the same headers on every request. A header given as a function is read again for each
 * request.
 */
class HttpCommonInterceptor private constructor(private val headers: Map<String, () -> String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            builder.header(key, value())
        }
        return chain.proceed(builder.build())
    }

    class Builder {
        private val headers = LinkedHashMap<String, () -> String>()

        fun addHeaderParams(key: String, value: String): Builder {
            headers[key] = { value }
            return this
        }

        fun addHeaderParams(key: String, value: () -> String): Builder {
            headers[key] = value
            return this
        }

        fun build(): HttpCommonInterceptor = HttpCommonInterceptor(LinkedHashMap(headers))
    }
}
