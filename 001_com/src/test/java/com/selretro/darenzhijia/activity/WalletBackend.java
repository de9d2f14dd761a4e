package com.selretro.darenzhijia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selretro.darenzhijia.TestSupport;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.BackendStub;

/** What the wallet tests share: signed-in accounts with money, their figures, QR pictures, WeChat's replies. */
final class WalletBackend {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private WalletBackend() {
    }

    /** The backend stand-in of this Robolectric sandbox (each sandbox loads its own classes) and its settings. */
    private static String url;
    private static JsonObject site;

    /**
     * Points the app at the backend stand-in of this sandbox during a test, and back afterwards:
     * a test with another graphics mode runs in a sandbox of its own, where TestSupport's one
     * is not running.
     */
    static TestRule backend() {
        return new ExternalResource() {
            private String api, wx;

            @Override
            protected void before() throws Throwable {
                JsonObject running;
                try {
                    running = BackendStub.site();
                } catch (IllegalStateException e) {
                    running = null;
                }
                api = System.getProperty("api.base.url");
                wx = System.getProperty("wx.base.url");
                if (running == null || running != site && api == null) {
                    url = BackendStub.start(0).baseUrl();
                    site = BackendStub.site();
                } else if (running != site) {
                    // Started in this sandbox by TestSupport, whose address is the setting.
                    url = api;
                    site = running;
                }
                System.setProperty("api.base.url", url);
                System.setProperty("wx.base.url", url);
            }

            @Override
            protected void after() {
                restore("api.base.url", api);
                restore("wx.base.url", wx);
            }

            private void restore(String key, String value) {
                if (value == null) System.clearProperty(key);
                else System.setProperty(key, value);
            }
        };
    }

    /** A new account on the backend stand-in, signed in; returns its token. */
    static String account() throws Exception {
        String token = ScreensBackend.register(TestSupport.newMobile());
        ScreensBackend.signIn(token);
        return token;
    }

    /** A recharge order that the payment service reports paid (the test's own call). */
    static void topUp(String token, String price) throws IOException {
        ScreensBackend.call("api/recharge/submit", token, "price", price, "pay_type", "alipay");
        BackendStub.notifyPaid(BackendStub.lastOrderNo(me(token).get("id").getAsString()));
    }

    /** The account's own figures (api/user/index data.data). */
    static JsonObject me(String token) throws IOException {
        return ScreensBackend.call("api/user/index", token).getAsJsonObject("data").getAsJsonObject("data");
    }

    static String money(String token) throws IOException {
        return me(token).get("money").getAsString();
    }

    /** Sets the payment password of the account. */
    static void payword(String token, String payword) throws IOException {
        ScreensBackend.call("api/user/profile", token, "payword", payword);
    }

    /** Saves the picture at a URL of the stand-in to a file, as the album would hold it. */
    static Uri picture(String url) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "album_" + System.nanoTime() + ".png");
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute();
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.body().bytes());
        }
        return Uri.fromFile(file);
    }

    /** Saves a bitmap to a file, as the album would hold it. */
    static Uri picture(Bitmap bitmap) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "album_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The JSON held by a QR picture of the stand-in (read by the JVM, not by the app). */
    static JsonObject qrOf(String url) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.body().bytes()));
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                    .getText();
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** The text of the QR code shown in an ImageView, or null. */
    static String qrText(ImageView view) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                    .getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The intent that WeChat sends back to an entry activity of the app with its reply. */
    static Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=" + com.selretro.darenzhijia.wxapi.PayConfig.wxAppId;
        args.bundle = bundle;
        shadowOf(app).clearNextStartedActivities();
        MMessageActV2.send(app, args);
        // WeChat marks its replies with this key, which the SDK's own send does not set.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
    }
}
