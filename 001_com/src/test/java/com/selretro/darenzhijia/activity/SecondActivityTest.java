/*
 * Tests the scanner screen's album path: a picture holding a QR image is returned for the pick
 * intent, and the screen decodes it and starts a screen chosen by the code's type. Native graphics
 * mode is on so bitmaps carry real pixels to decode. scan grants permissions, opens a new scanner,
 * taps the album button, checks the pick intent and feeds back the picture. next waits on the main
 * looper until an activity start is queued and takes it. One test routes a user code for a
 * stranger and then a friend, a group code, the receive and pay codes and a blank image; the other
 * checks that a code of an unknown type, picked or scanned, does nothing.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Scan: a QR picked from the album is decoded and routed by its type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondActivityTest {

    @Rule
    public final TestRule backend = WalletBackend.backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the scanner, picks the picture from the album, and returns the scanner. */
    private SecondActivity scan(Uri picture) throws Exception {
        // Both permissions are granted before setup so the screen can build the camera preview and
        // open the album.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        activity.findViewById(R.id.tvAlbum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Clearing queued starts drops the pick intent and anything before it, so next() sees only
        // what the decoded code started.
        shadowOf(app).clearNextStartedActivities();
        // receiveResult hands back the picture as if the album returned it with RESULT_OK, which
        // starts decoding.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return activity;
    }

    private Intent next() throws Exception {
        // waitFor idles the main looper until an activity start is queued, failing after ten
        // seconds.
        ScreensBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void routesUserGroupReceiveAndPaymentCodes() throws Exception {
        String other = WalletBackend.account();
        JsonObject them = WalletBackend.me(other);
        String groupQr = ScreensBackend.call("api/group/create", other, "groupname", "扫码群")
                .getAsJsonObject("data").get("qrcode").getAsString();
        String token = WalletBackend.account();

        // The camera preview is a plain view.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SecondActivity scanner = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // The capture fragment sits in its container, so setup built the scanner even though every
        // scan below goes through the album.
        assertTrue(scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container) instanceof CaptureFragment);

        // The user code of an account that is not yet a friend opens ChatHomeActivity with that
        // account's id.
        scan(WalletBackend.picture(them.get("re_qrcode").getAsString()));
        Intent intent = next();
        assertEquals(ChatHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(them.get("id").getAsString(), intent.getStringExtra("id"));

        ScreensBackend.call("api/friends/request", token, "friend_id", them.get("id").getAsString());
        // This token sends the request and the other account accepts it, making them friends; the
        // same code then routes to ChatHomeFActivity instead.
        ScreensBackend.call("api/friends/add", other, "friend_id", WalletBackend.me(token).get("id").getAsString());
        scan(WalletBackend.picture(them.get("re_qrcode").getAsString()));
        assertEquals(ChatHomeFActivity.class.getName(), next().getComponent().getClassName());

        SecondActivity activity = scan(WalletBackend.picture(groupQr));
        intent = next();
        assertEquals(GroupQrCodeInfoActivity.class.getName(), intent.getComponent().getClassName());
        // After routing a group code, the scanner finishes itself.
        assertTrue(activity.isFinishing());

        scan(WalletBackend.picture(them.get("pay_qrcode").getAsString()));
        intent = next();
        assertEquals(CollectionQrCodeActivity.class.getName(), intent.getComponent().getClassName());
        // The receive code and the pay code both pass the other account's re_code as the code
        // extra; only the target screen differs.
        assertEquals(them.get("re_code").getAsString(), intent.getStringExtra("code"));

        scan(WalletBackend.picture(them.get("pay_qrcodes").getAsString()));
        intent = next();
        assertEquals(PayQrCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(them.get("re_code").getAsString(), intent.getStringExtra("code"));

        // A plain white bitmap holds no QR, so decoding fails with a toast and the scanner
        // finishes.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        activity = scan(WalletBackend.picture(blank));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrOfAnUnknownTypeIsIgnored() throws Exception {
        WalletBackend.account();
        // CodeUtils.createImage draws a real QR whose JSON names a type the router does not
        // handle.
        SecondActivity activity = scan(WalletBackend.picture(CodeUtils.createImage("{\"type\":\"shop\",\"re_code\":\"X1\"}", 400, 400, null)));
        // One idle lets queued work run, so the null checks below cannot pass only because nothing
        // had run yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A camera scan that names a type but is not JSON is ignored too.
        java.lang.reflect.Field callback = CaptureFragment.class.getDeclaredField("analyzeCallback");
        // analyzeCallback is private in CaptureFragment, so it is read by reflection and called as
        // if the camera had decoded text that is not JSON.
        callback.setAccessible(true);
        ((CodeUtils.AnalyzeCallback) callback.get(activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)))
                .onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "type: shop");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
