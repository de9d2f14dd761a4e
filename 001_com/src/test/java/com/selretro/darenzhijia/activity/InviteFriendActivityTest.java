/*
 * Checks that the invite screen shows my invite link as a QR code and copies the same link to the
 * clipboard. The account comes from a WalletBackend rule; its user data, fetched from
 * "api/user/index" and parsed into MyInfoBean, is handed to the screen as the "data" extra, and
 * the QR image is read back through WalletBackend.qrText.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.bean.MyInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Invite friends: the QR of my invite link, and copying the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteFriendActivityTest {

    @Rule
    public final TestRule backend = WalletBackend.backend();

    @Test
    public void showsTheQrOfMyInviteLinkAndCopiesIt() throws Exception {
        String token = WalletBackend.account();
        // The same data the app would show, fetched with the account's token and turned into the
        // bean the screen expects.
        JsonObject index = ScreensBackend.call("api/user/index", token).getAsJsonObject("data");
        MyInfoBean data = new Gson().fromJson(index, MyInfoBean.class);
        Context app = RuntimeEnvironment.getApplication();

        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(app, InviteFriendActivity.class).putExtra("data", data)).setup().get();
        // The expected link is the register page with my user id as the code, for example
        // "code=42" for user 42.
        String link = "http://www.invite-host.example/h5/register.html?code=" + data.getData().getId();
        assertEquals(link, WalletBackend.qrText((ImageView) activity.findViewById(R.id.imageView)));

        activity.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the same link, unchanged, as the first clipboard item.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
