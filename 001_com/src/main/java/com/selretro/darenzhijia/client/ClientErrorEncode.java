/*
 * Maps a failed request to a short Chinese message for the user by testing the Throwable's type in
 * a fixed order: HTTP error replies, then timeouts, then connection and host-lookup failures, then
 * JSON and parse failures, then Fault. The one shared instance holds no state, so it can be called
 * from any thread.
 */
package com.selretro.darenzhijia.client;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns a failed request into the text shown to the user.
 */
public class ClientErrorEncode {

    public static final ClientErrorEncode instance = new ClientErrorEncode();

    public static ClientErrorEncode getInstance() {
        return instance;
    }

    private ClientErrorEncode() {
    }

    public String errorEncode(Throwable e) {
        if (e instanceof HttpException) {
            // The reason phrase of the reply carries the server's message.
            HttpException httpException = (HttpException) e;
            String message = httpException.message();
            // An empty reason phrase, which OkHttp gives for HTTP/2 replies, falls back to a
            // generic text with the status code; for example, a 502 gives 网络错误(502).
            return TextUtils.isEmpty(message) ? "网络错误(" + httpException.code() + ")" : message;
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            return "数据解析错误";
        } else if (e instanceof Fault) {
            // A Fault with no message still gets the generic unknown-error text.
            return e.getMessage() == null ? "未知错误" : e.getMessage();
        }
        return "未知错误";
    }
}
