package com.selretro.darenzhijia.client

import com.google.gson.GsonBuilder
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.tools.EasyLog
import java.io.File
import java.net.URLConnection
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide holder of one OkHttp client and Retrofit builder; use INSTANCE rather than
 * constructing more.
 */
class Client {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one instance.
         */
        val INSTANCE: Client by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Client()
        }
    }

    private val DEFAULT_TIME_OUT: Int = 1 * 60 * 1000  //超时时间 60s

    /**
     * 60,000 ms, used for both the write and the read timeouts below.
     */
    private val DEFAULT_READ_TIME_OUT: Int = 1 * 60 * 1000

    /**
     * The token header value is read from preferences on every request, so a login made after
     * this instance was built is sent too.
     */
    private val commonInterceptor: HttpCommonInterceptor =
        HttpCommonInterceptor.Builder()
            .addHeaderParams("Content-Type", "multipart/form-data;charset:utf-8")
            .addHeaderParams("Connection", "keep-alive")
            .addHeaderParams("Accept", "*/*")
            .addHeaderParams("token") { SharedPreferencesManager.loadString("TOKEN","") }
            .build()

    /**
     * A refused request's reply names the reason in its body's msg; that becomes the status
     * message, which is what callers show of an HTTP error.
     */
    private val errorMessage = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val msg = if (response.isSuccessful) null
        else runCatching { JSONObject(response.peekBody(4096).string()).optString("msg") }.getOrNull()
        if (msg.isNullOrEmpty()) response else response.newBuilder().message(msg).build()
    }

    /**
     * OkHttp log lines, bodies included, go to EasyLog at error level.
     */
    private var logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            EasyLog.DEFAULT.e(message)
        }
    })
            .setLevel(HttpLoggingInterceptor.Level.BODY)

    private val builder: OkHttpClient.Builder =

        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)//设置超时时间
            .writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)//设置写入超时时间
            .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)//设置读取超时时间
            .retryOnConnectionFailure(true)//错误重连
            .addInterceptor(commonInterceptor)
            .addInterceptor(errorMessage)
            .addInterceptor(logging)//设置日志拦截器

    private val mRetrofitBuilder: Retrofit.Builder =

        Retrofit.Builder()
            .client(builder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())//配置转化库，使用Gson

    /**
     * The shared builder's base URL is replaced on every call before a new Retrofit is built.
     * The system property api.base.url, when set, is used in place of the given base URL.
     */
    fun <S> create(baseUrl: String, service: Class<S>): S {

        return mRetrofitBuilder.baseUrl(System.getProperty("api.base.url") ?: baseUrl)
            .build()
            .create(service)
    }

    fun <S> create(baseUrl: String, service: Class<S>, listener: OnProgressResponseListener): S {

        val client = builder.build().newBuilder().addNetworkInterceptor { chain ->
            val originalResponse = chain.proceed(chain.request())
            originalResponse.newBuilder()
                .body(ProgressResponseBody(originalResponse.body(), listener))
                .build()
        }.build()

        return mRetrofitBuilder
            .baseUrl(System.getProperty("api.base.url") ?: baseUrl)
            .build().newBuilder().client(client).build()
            .create(service)
    }

    /**
     * 请求体数据
     */
    fun responseBodyFnc(params: Any): RequestBody {

        // serializeNulls keeps null fields, so a null field name is sent as "name":null instead of
        // being omitted.
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonBuilder()
                .serializeNulls()
                .create()
                .toJson(params)
        )
    }

    /**
     * Form fields as multipart/form-data; an empty map gives an empty urlencoded form, since a
     * multipart body needs at least one part.
     */
    fun responseBodyFormData(params: Map<String, String>): RequestBody {
        if (params.isEmpty()) {
            return FormBody.Builder().build()
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            builder.addFormDataPart(key, value)
        }
        return builder.build()
    }

    /**
     * One file as the multipart/form-data part "file", sent under the given file name.
     */
    fun responseBodyFncFile(filePath: String, fileName: String): RequestBody {
        val type = URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream"
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(type), File(filePath)))
            .build()
    }
}
