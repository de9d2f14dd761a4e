/*
 * Checks that a DownloadTask built from only a listener and a URL, with no save folder, reports
 * failure. The local server answers with the three bytes "abc", yet the listener must be told
 * exactly one thing: the message "Error". The CopyOnWriteArrayList takes calls from whatever
 * thread they come on. task.get bounds the background work to 20 seconds, and idling the main
 * looper runs callbacks posted there before the assertion.
 */
package com.zj.zjsdkplug.internal.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {
    @Test
    public void taskWithoutSaveFolderReportsFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("abc".getBytes());
            }
        });
        server.start();
        try {
            List<String> told = new CopyOnWriteArrayList<>();
            DownloadTask task = new DownloadTask(new DownloadTask.DownloadListener() {
                @Override
                public void downloadSucceed(String filepath) {
                    told.add(filepath);
                }

                @Override
                public void downloadFailure(String msg) {
                    told.add(msg);
                }
            }, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.txt");
            task.execute();
            task.get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing with a one-element list also fails if the listener is called twice or
            // reports success.
            assertEquals(Collections.singletonList("Error"), told);
        } finally {
            server.stop(0);
        }
    }
}
