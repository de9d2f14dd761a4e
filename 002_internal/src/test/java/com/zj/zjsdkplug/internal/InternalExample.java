/*
 * Runs the library's public classes one after another under Robolectric, printing each result to
 * standard output without asserting anything. A loopback HTTP server on a free port answers every
 * path with "file " followed by that path. The download step therefore fetches known text, and the
 * hot-fix step can compute its expected MD5 from the same string before it asks. Asynchronous
 * steps are awaited in order: DownloadTask.get and then a main-looper idle, then a latch released
 * by a task queued on TaskExecutor for the hot fix, then a last looper idle after the reward-video
 * load. The server is stopped in finally, whether or not a step throws.
 */
package com.zj.zjsdkplug.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zj.zjsdk.utils.SPUtil;
import com.zj.zjsdkplug.internal.ad.AdSlot;
import com.zj.zjsdkplug.internal.base.AdController;
import com.zj.zjsdkplug.internal.callback.AdLoadCallback;
import com.zj.zjsdkplug.internal.device.AdPlatformRegistry;
import com.zj.zjsdkplug.internal.device.ConfigStore;
import com.zj.zjsdkplug.internal.device.DeviceIdProvider;
import com.zj.zjsdkplug.internal.device.DisplayUtils;
import com.zj.zjsdkplug.internal.device.StringUtils;
import com.zj.zjsdkplug.internal.download.DownloadTask;
import com.zj.zjsdkplug.internal.executor.TaskExecutor;
import com.zj.zjsdkplug.internal.hotfix.HotfixManager;
import com.zj.zjsdkplug.internal.listener.AdInteractionListener;
import com.zj.zjsdkplug.internal.params.AdRequestParams;
import com.zj.zjsdkplug.internal.rewardvideo.RewardVideoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Calls 002's public classes once each, as a caller of the library would, and prints what they
 * return. Run: mvn -B test -Dtest=InternalExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InternalExample {
    /**
     * Names probed by supported(); their order here is the order of the printed list.
     */
    private static final String[] PLATS = {"H5AD", "news", "mini", "dy", "gdt", "GDT2", "TT", "ZJ", "ks", "MTG",
            "BD", "sig", "volice", "yw", "zj_task", "jlym"};

    /**
     * Tags every line so the example's output can be picked out of the test log.
     */
    private static void print(String what, Object value) {
        System.out.println("[InternalExample] " + what + " = " + value);
    }

    /**
     * Joins, in PLATS order, each name the registry reports as supported. With only TT and gdt
     * supported the result is "gdt,TT", and with none it is an empty string.
     */
    private static String supported() {
        StringBuilder sb = new StringBuilder();
        for (String plat : PLATS) {
            if (AdPlatformRegistry.INSTANCE.isPlatSupported(plat)) {
                // The comma goes in only once something has been appended, so the list has no
                // leading separator.
                sb.append(sb.length() > 0 ? "," : "").append(plat);
            }
        }
        return sb.toString();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back for base below; a backlog
        // of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For /docs/readme.txt the body is "file /docs/readme.txt", which is what the download
            // step prints as the saved file's content.
            byte[] body = ("file " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count, and closing the body stream in
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // AdPlatformRegistry: detect, then keep what the server lists
            AdPlatformRegistry.INSTANCE.detectPlatforms();
            print("AdPlatformRegistry detected", supported());
            AdPlatformRegistry.INSTANCE.update(new ArrayList<>(Arrays.asList("TT", "gdt", "ks")));
            print("AdPlatformRegistry after update [TT, gdt, ks]", supported());

            // ConfigStore
            ConfigStore store = ConfigStore.getInstance(app);
            store.putString("city", "Hangzhou");
            store.putInt("count", 3);
            // The L suffix is needed because the value is larger than the int range.
            store.putLong("since", 1700000000000L);
            store.putBoolean("debug", true);
            print("ConfigStore city/count/since/debug", store.getString("city") + "/" + store.getInt("count") + "/"
                    + store.getLong("since") + "/" + store.getBoolean("debug"));

            // DeviceIdProvider
            print("DeviceIdProvider.getDeviceId", DeviceIdProvider.getDeviceId(app));
            // Called twice so the log shows whether the value holds across calls; DeviceRulesTest
            // asserts that it does and that it is 32 lowercase hex digits.
            print("DeviceIdProvider.getUuid (1st)", DeviceIdProvider.getUuid(app));
            print("DeviceIdProvider.getUuid (2nd)", DeviceIdProvider.getUuid(app));

            // DisplayUtils
            print("DisplayUtils.dpToPx(16)", DisplayUtils.dpToPx(app, 16));
            print("DisplayUtils.pxToDp(48)", DisplayUtils.pxToDp(app, 48));
            // These two take the density as an argument, 2.0 here, rather than the app, so their
            // result does not depend on the app's display.
            print("DisplayUtils.scaleToPixels(2.0, 16)", DisplayUtils.scaleToPixels(2f, 16));
            print("DisplayUtils.pixelsToDp(2.0, 48)", DisplayUtils.pixelsToDp(2f, 48));
            print("DisplayUtils.getScreenWidthDp", DisplayUtils.getScreenWidthDp(app));
            print("DisplayUtils.getScreenHeight", DisplayUtils.getScreenHeight(app));

            // DownloadTask: the name comes from the URL's last segment
            File saveDir = new File(app.getCacheDir(), "downloads");
            // The listener only prints, so a failed download shows up in the log instead of
            // failing the test.
            DownloadTask task = new DownloadTask(new DownloadTask.DownloadListener() {
                @Override
                public void downloadSucceed(String filepath) {
                    try {
                        // The saved file is read back so the log pairs its path with the served
                        // text; a read error is printed instead of thrown.
                        print("DownloadTask succeeded", filepath + " -> "
                                + new String(Files.readAllBytes(new File(filepath).toPath()), StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        print("DownloadTask read", e);
                    }
                }

                @Override
                public void downloadFailure(String msg) {
                    print("DownloadTask failed", msg);
                }
            }, app, base + "/docs/readme.txt", null, saveDir.getPath());
            task.execute();
            // Waits at most 20 seconds for the task and throws TimeoutException past that; the
            // looper idle then runs anything the task posted to the main thread.
            task.get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            // HotfixManager: one entry in range; the jar is checked against its MD5
            String jarPath = "/plug/2041100.jar";
            // The version range 2.0.0 to 2.9.0 brackets the SDK version. The MD5 is computed from
            // "file /plug/2041100.jar", the exact body the server sends for jarPath.
            JSONObject ext = new JSONObject().put("hotfix", new JSONArray().put(new JSONObject()
                    .put("min", "2.0.0").put("max", "2.9.0").put("dex_ver", "2041100")
                    .put("dex_url", base + jarPath).put("dex_md5", StringUtils.hash("file " + jarPath))));
            HotfixManager.checkHotfix(app, ext);
            // The latch is released by a task queued on TaskExecutor after checkHotfix. The result
            // of await is not checked, so after 20 seconds the run prints whatever has been stored
            // by then.
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            SPUtil sp = SPUtil.instance(app);
            // plug_name defaults to an empty string; HotfixManagerTest expects a name of the form
            // Z…J.jar built from a hash of dex_ver.
            String plugName = sp.getStringValue("plug_name", "");
            print("HotfixManager plug_ver/plug_name", sp.getIntValueWhitKey("plug_ver", 0) + "/" + plugName);
            print("HotfixManager jar", new File(HotfixManager.getHotfixDir(app), plugName).length() + " bytes in "
                    + HotfixManager.getHotfixDir(app));

            // RewardVideoAdapter: the DSP slot (no local video URL)
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle extras = new Bundle();
            // pm_app_id is set to app-1, the same value given to the AdLoadCallback below.
            extras.putString("pm_app_id", "app-1");
            AdSlot slot = new AdSlot("slot-42", extras);
            AdRequestParams params = new AdRequestParams();
            params.userId = "user-7";
            params.rewardName = "coins";
            params.rewardAmount = 10;
            AdLoadCallback callback = new AdLoadCallback("app-1") {
                @Override
                public void onAdLoaded(AdSlot s, AdController controller) {
                    print("RewardVideoAdapter loaded", s.slotId);
                }

                @Override
                public void onAdLoadFailed(AdSlot s, int code, String msg) {
                    print("RewardVideoAdapter load failed", s.slotId + " " + code + " " + msg);
                }
            };
            // The looper idle lets work the adapter posted to the main thread reach the callback
            // or PrintingListener before the server stops.
            new RewardVideoAdapter(callback, activity, slot, new PrintingListener(), params).loadAd();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // A delay of 0 stops the server without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    /**
     * Prints each ad interaction with its slot id; onAdError leaves the showing flag out of the
     * line.
     */
    private static class PrintingListener implements AdInteractionListener {
        @Override
        public void onAdWillShow(AdSlot slot) {
            print("ad will show", slot.slotId);
        }

        @Override
        public void onAdShown(AdSlot slot) {
            print("ad shown", slot.slotId);
        }

        @Override
        public void onAdClicked(AdSlot slot) {
            print("ad clicked", slot.slotId);
        }

        @Override
        public void onAdCompleted(AdSlot slot) {
            print("ad completed", slot.slotId);
        }

        @Override
        public void onAdRewarded(AdSlot slot) {
            print("ad rewarded", slot.slotId);
        }

        @Override
        public void onAdClosed(AdSlot slot) {
            print("ad closed", slot.slotId);
        }

        @Override
        public void onAdError(AdSlot slot, int code, String msg, boolean showing) {
            print("ad error", slot.slotId + " " + code + " " + msg);
        }
    }
}
