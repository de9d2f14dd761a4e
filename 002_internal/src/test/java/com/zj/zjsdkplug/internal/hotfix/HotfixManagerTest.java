/*
 * Tests which hot-fix entry HotfixManager.checkHotfix downloads and keeps. It runs against a
 * loopback server that records each requested path and answers with "jar bytes of " plus that
 * path, so a test can give an entry a right or wrong MD5 ahead of time. Each test passes a hotfix
 * array and waits on TaskExecutor through awaitTasks. It then checks the paths requested, plug_ver
 * and plug_name in SPUtil, and the jar in getHotfixDir.
 */
package com.zj.zjsdkplug.internal.hotfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.zj.zjsdk.utils.SPUtil;
import com.zj.zjsdkplug.internal.device.StringUtils;
import com.zj.zjsdkplug.internal.executor.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The SDK version is 2.4.10.7, which the hot fix reads as 2041000. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotfixManagerTest {
    private HttpServer server;
    /**
     * A thread-safe list, because the server's handler thread adds to it while the test thread
     * reads it. JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] body = jar(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] jar(String path) {
        return ("jar bytes of " + path).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * dex_ver goes in as a string, while the saved plug_ver is read back as an int.
     */
    private JSONObject entry(String min, String max, int dexVer, String path, String md5) throws Exception {
        return new JSONObject().put("min", min).put("max", max).put("dex_ver", String.valueOf(dexVer))
                .put("dex_url", "http://127.0.0.1:" + server.getAddress().getPort() + path).put("dex_md5", md5);
    }

    /**
     * Returns only once a task queued after checkHotfix has run on TaskExecutor, and fails the
     * test if that takes more than 20 seconds.
     */
    private static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * The expected jar name: characters 8 to 23 of the hash of the dex_ver text, 16 in all,
     * between Z and J.jar.
     */
    private static String jarName(int dexVer) {
        return "Z" + StringUtils.hash(String.valueOf(dexVer)).substring(8, 24) + "J.jar";
    }

    @Test
    public void keepsHighestDexVerInsideMinMax() throws Exception {
        // Only 1050 and 1100 are in range with a matching MD5. 9999 has the highest dex_ver, but
        // its 3.x range excludes the SDK. 1007 is in range but lower than 2041100 and has no MD5.
        JSONArray hotfix = new JSONArray()
                .put(entry("2.0.0", "2.9.0", 2041050, "/1050.jar", StringUtils.hash("jar bytes of /1050.jar")))
                .put(entry("2.0.0", "2.9.0", 2041100, "/1100.jar", StringUtils.hash("jar bytes of /1100.jar")))
                .put(entry("3.0.0", "3.9.0", 2049999, "/9999.jar", ""))
                .put(entry("2.0.0", "2.9.0", 2041007, "/1007.jar", ""));
        HotfixManager.checkHotfix(context, new JSONObject().put("hotfix", hotfix));
        awaitTasks();

        // A single request shows that the lower in-range entries were never fetched.
        assertEquals(Collections.singletonList("/1100.jar"), requested);
        SPUtil sp = SPUtil.instance(context);
        assertEquals(2041100, sp.getIntValueWhitKey("plug_ver", 0));
        assertEquals(jarName(2041100), sp.getStringValue("plug_name", ""));
        File file = new File(HotfixManager.getHotfixDir(context), jarName(2041100));
        assertArrayEquals(jar("/1100.jar"), Files.readAllBytes(file.toPath()));
        assertTrue(file.getParent().endsWith("ZjSdk_ext"));
    }

    @Test
    public void refusesWrongOrMissingMd5() throws Exception {
        // The MD5 is of "other bytes", so it cannot match the served "jar bytes of /1200.jar".
        JSONArray hotfix = new JSONArray()
                .put(entry("2.0.0", "2.9.0", 2041200, "/1200.jar", StringUtils.hash("other bytes")));
        HotfixManager.checkHotfix(context, new JSONObject().put("hotfix", hotfix));
        awaitTasks();

        // The jar was requested, yet no file is kept under its name.
        assertEquals(Collections.singletonList("/1200.jar"), requested);
        assertFalse(new File(HotfixManager.getHotfixDir(context), jarName(2041200)).exists());

        // An entry without an MD5 is not downloaded at all.
        HotfixManager.checkHotfix(context, new JSONObject().put("hotfix", new JSONArray()
                .put(entry("2.0.0", "2.9.0", 2041300, "/1300.jar", ""))));
        awaitTasks();
        // Still only the first path. Neither call stored anything, so plug_ver and plug_name keep
        // their defaults.
        assertEquals(Collections.singletonList("/1200.jar"), requested);
        SPUtil sp = SPUtil.instance(context);
        assertEquals(0, sp.getIntValueWhitKey("plug_ver", 0));
        assertEquals("", sp.getStringValue("plug_name", ""));
    }
}
