/*
 * Tests signing in from LoginActivity with a password, an SMS code and WeChat against the backend
 * stub. Each test starts the stub and swaps the app's WeChat API for a proxy that forwards every
 * call to the saved API but records each sendReq; weChatAnswers then plays WeChat by answering the
 * last recorded auth request through WXEntryActivity. Wrong input is tried before right input, and
 * a session is judged by the saved "openId" and "TOKEN" preferences. tearDown closes the screens
 * and puts the saved API back.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.AccountScreens.next;
import static com.selretro.darenzhijia.activity.AccountScreens.pref;
import static com.selretro.darenzhijia.activity.AccountScreens.tap;
import static com.selretro.darenzhijia.activity.AccountScreens.toast;
import static com.selretro.darenzhijia.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.google.android.material.tabs.TabLayout;
import com.selretro.darenzhijia.App;
import com.selretro.darenzhijia.MainActivity;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;
import com.selretro.darenzhijia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** Signing in from LoginActivity: password, SMS code and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private IWXAPI wxApi;
    /**
     * Filled by the proxy; a new list per test because JUnit creates a new instance for each test.
     */
    private final List<BaseReq> sentToWeChat = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // The WeChat app is absent: the requests that App's WeChat API sends are kept here.
        wxApi = App.Companion.getWxApi();
        App.Companion.setWxApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Only sendReq is recorded; each call, sendReq included, is still passed to
                    // the saved API with its arguments.
                    if (method.getName().equals("sendReq")) sentToWeChat.add((BaseReq) args[0]);
                    return method.invoke(wxApi, args);
                }));
    }

    @After
    public void tearDown() {
        AccountScreens.closeAll();
        App.Companion.setWxApi(wxApi);
    }

    private static LoginActivity login() {
        return AccountScreens.start(LoginActivity.class);
    }

    /**
     * Ticks the agreement box, which every sign-in path requires before sending a request.
     */
    private static void agree(LoginActivity screen) {
        ((CheckBox) screen.findViewById(R.id.cbWx)).setChecked(true);
    }

    @Test
    public void passwordLoginSavesTheSessionAndOpensMain() throws Exception {
        String mobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean user = TestSupport.register(mobile, "secret1");
        // Clears the preferences registration may have written, so the session checked below comes
        // from this login.
        SharedPreferencesManager.INSTANCE.clear();
        LoginActivity screen = login();
        type(screen, R.id.etPhone, mobile);
        type(screen, R.id.etPassword, "secret2");
        agree(screen);
        tap(screen, R.id.tvLogin);
        // A wrong password shows the error toast and stays on the login screen, so the same screen
        // is reused.
        toast("密码错误");

        type(screen, R.id.etPassword, "secret1");
        tap(screen, R.id.tvLogin);
        next(MainActivity.class);
        assertEquals(user.getId(), pref("openId"));
        // The saved token must belong to the same user on the server, not just be present.
        assertEquals(user.getId(), ScreensBackend.userId(pref("TOKEN")));
    }

    @Test
    public void smsLoginWithTheSentCode() {
        String mobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean user = TestSupport.register(mobile, "secret1");
        SharedPreferencesManager.INSTANCE.clear();
        LoginActivity screen = login();
        TabLayout tabs = screen.findViewById(R.id.mTabLayout);
        // Tab 1 is the SMS-code login.
        tabs.getTabAt(1).select();
        String code = AccountScreens.sendCode(screen, mobile);
        // A wrong code guaranteed to differ from the sent one: if the sent code is "0000" the test
        // types "1111", otherwise "0000".
        type(screen, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        agree(screen);
        tap(screen, R.id.tvLogin);
        toast("验证码不正确");

        type(screen, R.id.etCode, code);
        tap(screen, R.id.tvLogin);
        next(MainActivity.class);
        assertEquals(user.getId(), pref("openId"));
    }

    @Test
    public void loginChecksFireInOrderBeforeAnyRequest() {
        String mobile = TestSupport.newMobile();
        TestSupport.register(mobile, "secret1");
        SharedPreferencesManager.INSTANCE.clear();
        LoginActivity screen = login();
        tap(screen, R.id.tvLogin);
        toast("请输入手机号");
        type(screen, R.id.etPhone, mobile);
        tap(screen, R.id.tvLogin);
        toast("请输入密码");
        type(screen, R.id.etPassword, "secret1");
        tap(screen, R.id.tvLogin);
        toast("请同意协议");
        tap(screen, R.id.ivWeixi);
        toast("请同意协议");

        // No request went out: no "signing in" progress, nothing sent to WeChat, no screen, no session.
        long end = System.currentTimeMillis() + 300;
        TestSupport.await(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, sentToWeChat.size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An empty token means no session was saved.
        assertEquals("", pref("TOKEN"));
    }

    /** Plays WeChat: answers the auth request with a code, through WXEntryActivity. */
    private void weChatAnswers(String code) {
        // Answers the latest request, echoing its state as a real WeChat reply would.
        SendAuth.Req req = (SendAuth.Req) sentToWeChat.get(sentToWeChat.size() - 1);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = req.state;
        Bundle extras = new Bundle();
        // The response is written into a bundle and also rebuilt from it, so WXEntryActivity gets
        // it both as intent extras and through onResp.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        WXEntryActivity entry = AccountScreens.start(WXEntryActivity.class, intent);
        entry.onResp(new SendAuth.Resp(extras));
    }

    @Test
    public void weChatLoginOfABoundUserOpensMain() throws Exception {
        // Prefixing a fresh mobile gives a code unique to this test, so the openid it maps to is
        // new.
        String code = "wx-" + TestSupport.newMobile(), mobile = TestSupport.newMobile();
        // This WeChat user bound a phone before.
        String openid = ScreensBackend.call("sns/oauth2/access_token", null, "code", code).get("openid").getAsString();
        ScreensBackend.call("api/sms/send", null, "mobile", mobile, "event", "default");
        String id = ScreensBackend.call("api/user/bindmobile", null, "mobile", mobile, "captcha", BackendStub.lastCode(mobile),
                "openid", openid, "nickname", "", "avatar", "").getAsJsonObject("data").getAsJsonObject("userinfo").get("id").getAsString();

        LoginActivity screen = login();
        agree(screen);
        tap(screen, R.id.ivWeixi);
        // The first request sent to WeChat must ask for the user-info scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sentToWeChat.get(0)).scope);
        weChatAnswers(code);
        next(MainActivity.class);
        // The bound user's id is saved as the session user.
        assertEquals(id, pref("openId"));
    }

    @Test
    public void newWeChatUserGoesToBindThePhoneNotToMain() throws Exception {
        String code = "wx-" + TestSupport.newMobile();
        LoginActivity screen = login();
        agree(screen);
        tap(screen, R.id.ivWeixi);
        weChatAnswers(code);
        Intent bind = next(BandPhoneActivity.class);
        // Asks the stub again for the same code's openid; the assertion relies on a code always
        // giving the same openid.
        String openid = ScreensBackend.call("sns/oauth2/access_token", null, "code", code).get("openid").getAsString();
        assertEquals(openid, bind.getStringExtra("openid"));
        // The suggested name is "微信用户" plus the openid's last four characters; an openid ending
        // "a1b2" gives "微信用户a1b2".
        assertEquals("微信用户" + openid.substring(openid.length() - 4), bind.getStringExtra("name"));
        assertEquals(System.getProperty("wx.base.url") + "avatar/" + openid + ".png", bind.getStringExtra("image"));
        // No session is saved until the phone is bound.
        assertEquals("", pref("TOKEN"));
    }
}
