package com.selretro.darenzhijia.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStub;

/**
 * The backend stand-in for the chat tests: started on 127.0.0.1, named by api.base.url before the
 * app's models are made. Accounts and friendships are set up over plain HTTP, as other phones would.
 */
public final class ChatBackend {
    public final BackendStub server;

    public ChatBackend() throws IOException {
        server = BackendStub.start(0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    public void stop() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    /** Posts a form; returns the reply's data (null when there is none). */
    public JsonObject post(String path, String token, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        JsonObject reply = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        if (status >= 400) throw new IOException(path + ": " + reply.get("msg").getAsString());
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
    }

    /** Registers a phone number; returns {user id, token}. */
    public String[] register(String mobile) throws IOException {
        post("api/sms/send", null, "mobile", mobile, "event", "register");
        JsonObject info = post("api/user/register", null, "mobile", mobile, "password", "secret1",
                "password1", "secret1", "code", BackendStub.lastCode(mobile)).getAsJsonObject("userinfo");
        return new String[]{info.get("id").getAsString(), info.get("token").getAsString()};
    }

    /** a asks b, b accepts: they are friends. */
    public void befriend(String[] a, String[] b) throws IOException {
        post("api/friends/request", a[1], "friend_id", b[0]);
        post("api/friends/add", b[1], "friend_id", a[0]);
    }

    /** Signs the app in as this account (the token the app's HTTP client sends). */
    public static void useToken(String[] account) {
        SharedPreferencesManager.INSTANCE.putString("TOKEN", account[1]);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
