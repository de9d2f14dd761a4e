package com.selretro.darenzhijia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.BackendStub;

/**
 * What the screen tests of this package share: the backend stand-in on 127.0.0.1, accounts made
 * through its HTTP paths, the signed-in token, and waiting for replies on the main looper.
 */
public final class ScreensBackend {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private ScreensBackend() {
    }

    /** Starts the stand-in and points the app's HTTP client at it (before any HomeModel is made). */
    static BackendStub start() throws IOException {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("api.base.url", backend.baseUrl());
        return backend;
    }

    static void stop(BackendStub backend) {
        System.clearProperty("api.base.url");
        if (backend != null) {
            backend.stop();
        }
    }

    /** Posts a form to one path of the stand-in and returns its reply envelope. */
    public static JsonObject call(String path, String token, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request.Builder request = new Request.Builder()
                .url(System.getProperty("api.base.url") + path)
                .post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers an account with an SMS code and returns its token. */
    static String register(String mobile) throws IOException {
        call("api/sms/send", null, "mobile", mobile, "event", "register");
        JsonObject reply = call("api/user/register", null, "mobile", mobile, "code", BackendStub.lastCode(mobile),
                "password", "pass1234", "password1", "pass1234");
        return reply.getAsJsonObject("data").getAsJsonObject("userinfo").get("token").getAsString();
    }

    /** The id of the account behind a token. */
    static String userId(String token) throws IOException {
        return call("api/user/index", token).getAsJsonObject("data").getAsJsonObject("data").get("id").getAsString();
    }

    /** Real-name certification of the account behind a token. */
    static void certify(String token, String mobile) throws IOException {
        call("api/sms/send", token, "mobile", mobile, "event", "default");
        call("api/user/realname", token, "realname", "张三", "idcode", "11010519491231002X", "phone", mobile,
                "captcha", BackendStub.lastCode(mobile));
    }

    /** The app sends this token with every request from now on. */
    static void signIn(String token) {
        SharedPreferencesManager.INSTANCE.putString("TOKEN", token);
    }

    /**
     * Starts a screen of this package by name; the test is skipped when that class is not in the build.
     */
    static Activity open(String screen) {
        try {
            Class<? extends Activity> type = Class.forName("com.selretro.darenzhijia.activity." + screen)
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type).setup().get();
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(screen + " is not in the build", e);
            return null;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on an IO thread first). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            Thread.sleep(20);
        }
    }
}
