/*
 * Drives WithdrawActivity under Robolectric with the JUnit rule's wallet backend up, covering the
 * Alipay path, the WeChat path and the limits the server puts on the amount. Each test creates an
 * account and tops it up with 30, so every balance asserted afterwards is simple arithmetic on
 * that 30. Each test fills the form through fill and clicks submit. It then polls until the
 * activity finishes or an expected toast appears, and reads the balance back from the backend to
 * see whether the money actually moved.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Withdraw: to an Alipay account or to WeChat; the server checks the amount. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    /**
     * JUnit applies this rule around each test method, so the backend it returns frames both
     * tests.
     */
    @Rule
    public final TestRule backend = WalletBackend.backend();

    /**
     * The view for id is cast to EditText, so passing the id of any other view type fails with a
     * ClassCastException.
     */
    private static void fill(WithdrawActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void withdrawToAlipayThenWechatLowersTheBalance() throws Exception {
        String token = WalletBackend.account();
        WalletBackend.topUp(token, "30");

        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // Submitting the untouched form must stop at the empty price field, so the first toast is
        // the price prompt.
        activity.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        fill(activity, R.id.etPrice, "20");
        fill(activity, R.id.etZh, "user@example.com");
        fill(activity, R.id.etName, "张三");
        activity.findViewById(R.id.tvSubmit).performClick();
        // The activity finishes only after the withdrawal is accepted, so this wait spans the
        // whole request and reply.
        ScreensBackend.waitFor(activity::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 30 topped up minus 20 withdrawn leaves 10, shown with two decimals.
        assertEquals("10.00", WalletBackend.money(token));

        // WeChat: the authorisation gives the openid, as at login.
        WithdrawActivity wechat = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // Only the price is filled below, because the WeChat route takes the openid from
        // authorisation rather than from the account and name fields.
        wechat.findViewById(R.id.cbWx).performClick();
        // errCode 0 marks the authorisation as granted, and the nanoTime suffix gives each run its
        // own code; state must carry the same value the app sends when it asks for authorisation.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-" + System.nanoTime();
        resp.state = "wechat_sdk_微信登录";
        // The entry activity finishes at once; the system then destroys it.
        Robolectric.buildActivity(WXEntryActivity.class, WalletBackend.fromWeChat(WXEntryActivity.class, resp)).setup().destroy();
        // The openid arrives asynchronously after the entry activity handles the response, so the
        // amount is filled only once it is set.
        ScreensBackend.waitFor(() -> !wechat.getOpenid().isEmpty());
        fill(wechat, R.id.etPrice, "10");
        wechat.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(wechat::isFinishing);
        // The remaining 10 is withdrawn, so 10 minus 10 leaves 0.00.
        assertEquals("0.00", WalletBackend.money(token));
    }

    @Test
    public void withdrawalOverTheBalanceLeavesItUnchanged() throws Exception {
        String token = WalletBackend.account();
        WalletBackend.topUp(token, "30");

        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        fill(activity, R.id.etZh, "user@example.com");
        fill(activity, R.id.etName, "张三");
        // 30.01 is one cent over the 30 balance, so the server refuses it for insufficient funds.
        fill(activity, R.id.etPrice, "30.01");
        activity.findViewById(R.id.tvSubmit).performClick();
        // String.valueOf turns a missing toast into "null", so the poll keeps waiting instead of
        // throwing; endsWith allows any prefix before the server's message.
        ScreensBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("余额不足"));
        // 9.99 is within the balance but below the minimum of 10, so it hits the other refusal.
        fill(activity, R.id.etPrice, "9.99");
        activity.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("提现金额不能低于10元"));

        // After both refusals the activity must still be open and the balance untouched at 30.00.
        assertEquals(false, activity.isFinishing());
        assertEquals("30.00", WalletBackend.money(token));
    }
}
