package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.AccountScreens.next;
import static com.selretro.darenzhijia.activity.AccountScreens.pref;
import static com.selretro.darenzhijia.activity.AccountScreens.tap;
import static com.selretro.darenzhijia.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.selretro.darenzhijia.MainActivity;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new WeChat user binds a phone: code, bind, then signed in on Main. */
@RunWith(RobolectricTestRunner.class)
public class BandPhoneActivityTest {

    @After
    public void closeScreens() {
        AccountScreens.closeAll();
    }

    @Test
    public void bindingThePhoneSignsIn() throws Exception {
        TestSupport.backend();
        // No token is sent because nobody is signed in yet; the fresh number in the code gives
        // each run a code of its own.
        String openid = ScreensBackend.call("sns/oauth2/access_token", null, "code", "wx-" + TestSupport.newMobile())
                .get("openid").getAsString();
        String image = System.getProperty("wx.base.url") + "avatar/" + openid + ".png";
        // What Login passes on for a WeChat user without a phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BandPhoneActivity.class)
                .putExtra("openid", openid).putExtra("name", "小明").putExtra("image", image);
        BandPhoneActivity screen = AccountScreens.start(BandPhoneActivity.class, intent);
        String mobile = TestSupport.newMobile();
        // sendCode types the number, taps for a code, waits for the countdown and returns the code
        // the stub issued, which is typed straight into the form.
        type(screen, R.id.etCode, AccountScreens.sendCode(screen, mobile));
        tap(screen, R.id.tvSubmit);
        next(MainActivity.class);

        // The bind must have saved a token, since this lookup uses it to read the new account.
        JsonObject me = ScreensBackend.call("api/user/index", pref("TOKEN")).getAsJsonObject("data").getAsJsonObject("data");
        // The openId pref must hold the bound account's id.
        assertEquals(pref("openId"), me.get("id").getAsString());
        assertEquals(mobile, me.get("mobile").getAsString());
        assertEquals("小明", me.get("nickname").getAsString());
        assertEquals(image, me.get("avatar").getAsString());
        // The WeChat user is now known: the next WeChat sign-in is a plain login.
        assertEquals(1, ScreensBackend.call("api/user/wxlogin", null, "openid", openid).get("code").getAsInt());
    }
}
