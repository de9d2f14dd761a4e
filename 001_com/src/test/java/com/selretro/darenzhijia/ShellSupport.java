package com.selretro.darenzhijia;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.selretro.darenzhijia.fragment.MessageFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the start and main-shell tests share: raw calls to the backend stand-in, and the signed-in shell. */
public final class ShellSupport {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<MainActivity>> OPEN = new ArrayList<>();

    private ShellSupport() {
    }

    /** Posts a form to one path of the stand-in, as another phone would; returns the reply envelope. */
    public static JsonObject call(String path, String token, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request.Builder request = new Request.Builder().url(System.getProperty("api.base.url") + path).post(form.build());
        if (token != null) request.header("token", token);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Starts MainActivity for the saved token; closeAll() ends it (it stays on the EventBus until then). */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPEN.add(main);
        return main;
    }

    /** Opens MainActivity for the saved token and waits for the IM login to show the message tab. */
    public static ActivityController<MainActivity> openMain(String userId) {
        ActivityController<MainActivity> main = startMain();
        TestSupport.await(() -> userId.equals(EMClient.getInstance().getCurrentUser())
                && main.get().getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName()) != null);
        return main;
    }

    /** Destroys the shells that this test started, so that none answers the next test's events. */
    public static void closeAll() {
        for (ActivityController<MainActivity> main : OPEN) main.pause().stop().destroy();
        OPEN.clear();
    }
}
