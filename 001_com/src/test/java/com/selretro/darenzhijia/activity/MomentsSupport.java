package com.selretro.darenzhijia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.selretro.darenzhijia.TestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the moments tests share: accounts, friends, uploads, picked files and the feed's rows. */
final class MomentsSupport {

    private MomentsSupport() {
    }

    /** A new account on the stand-in: {token, id, mobile}. */
    static String[] account() throws Exception {
        TestSupport.backend();
        String mobile = TestSupport.newMobile();
        String token = ScreensBackend.register(mobile);
        return new String[]{token, ScreensBackend.userId(token), mobile};
    }

    /** The name the stand-in gives a new account. */
    static String nickname(String[] account) {
        return "用户" + account[2].substring(7);
    }

    /** A small real PNG picture. */
    static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Makes two accounts friends (each asks the other). */
    static void friends(String[] a, String[] b) throws IOException {
        ScreensBackend.call("api/friends/request", a[0], "friend_id", b[1]);
        ScreensBackend.call("api/friends/request", b[0], "friend_id", a[1]);
    }

    /** Uploads bytes as a file and returns the stand-in's relative url. */
    static String upload(String token, String name, byte[] bytes) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        Request request = new Request.Builder().url(System.getProperty("api.base.url") + "api/common/upload")
                .header("token", token).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("url").getAsString();
        }
    }

    /** A moments post: filetype "1" images, "2" one video. */
    static JsonObject post(String token, String text, String files, String filetype) throws IOException {
        return ScreensBackend.call("api/circle/add", token, "describe", text, "infofiles", files, "scan_name", "",
                "longitude", "0", "latitude", "0", "filetype", filetype);
    }

    /** Grants what the pickers and the map ask for. */
    static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A file on this machine as the picker would hand it over. */
    static LocalMedia media(String name, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        LocalMedia m = new LocalMedia();
        m.setPath(file.getAbsolutePath());
        m.setAndroidQToPath(file.getAbsolutePath());
        return m;
    }

    /** Answers the open picker through the listener the screen gave it. */
    static void pick(LocalMedia... picked) {
        List<LocalMedia> result = new ArrayList<>();
        for (LocalMedia m : picked) result.add(m);
        PictureSelectionConfig.listener.onResult(result);
    }

    /** The laid-out row at a position of a RecyclerView, or null. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
