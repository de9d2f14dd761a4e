/*
 * Exercises the app's HTTP client singleton. ClientErrorEncode maps a timeout, a refused
 * connection and a JSON syntax error to their messages. responseBodyFormData gives a zero-length
 * body for an empty map, and a field's value appears in the written body. A client made with a
 * progress listener reports end of stream. The tests that send requests call TestSupport.backend()
 * first.
 */
package com.selretro.darenzhijia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.TestSupport.Result;
import com.selretro.darenzhijia.bean.SettingBean;
import com.selretro.darenzhijia.imp.API;
import com.selretro.darenzhijia.model.HomeModel;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Collections;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    @Test
    public void errorsMapToTheirMessages() {
        ClientErrorEncode encode = ClientErrorEncode.getInstance();
        assertEquals("网络连接超时，请稍后重试", encode.errorEncode(new SocketTimeoutException()));
        assertEquals("网络连接失败，请检查网络", encode.errorEncode(new ConnectException()));
        assertEquals("数据解析错误", encode.errorEncode(new JsonSyntaxException("x")));
    }

    @Test
    public void emptyFormStillSends() throws Exception {
        TestSupport.backend();
        // An empty map still yields a usable body, here of length 0, and the site request below is
        // sent with it.
        assertEquals(0, Client.Companion.getINSTANCE().responseBodyFormData(Collections.emptyMap()).contentLength());
        Result<BaseResponse<SettingBean>> site = new Result<>();
        new HomeModel().getSiteList(site);
        assertTrue(site.await().ok.get().isSuccess());
    }

    @Test
    public void progressOfAReplyIsReported() throws Exception {
        TestSupport.backend();
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        API api = Client.Companion.getINSTANCE().create("http://unused.example/", API.class, new OnProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean eof) {
                // Only the end-of-stream call sets the flag, so done shows that the whole reply
                // was read through the listener.
                if (eof) done.set(true);
            }

            @Override
            public void onError() {
            }
        });
        // blockingFirst waits for the reply, so the listener has run by the time done is checked.
        assertTrue(api.getSiteList(Client.Companion.getINSTANCE().responseBodyFormData(Collections.emptyMap())).blockingFirst().isSuccess());
        assertTrue(done.get());
    }

    @Test
    public void formFieldsAreSent() throws Exception {
        // No backend is needed here: the body is written into an in-memory okio Buffer and read
        // back as text.
        Buffer body = new Buffer();
        Client.Companion.getINSTANCE().responseBodyFormData(Collections.singletonMap("mobile", "13900000000")).writeTo(body);
        assertTrue(body.readUtf8().contains("13900000000"));
    }
}
