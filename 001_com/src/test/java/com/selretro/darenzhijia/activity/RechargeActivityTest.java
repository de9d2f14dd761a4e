/*
 * Drives the recharge screen under Robolectric against the backend rule from WalletBackend,
 * checking the listed amounts, the order it places and how it reacts to each payment channel's
 * answer. Each test opens the screen through open(), which waits until the amount list has bound
 * six rows, then picks an amount and taps buy. A WeChat payment is completed by launching the
 * entry activity with a PayResp, and the screen then finishes with the success toast. An Alipay
 * payment follows PayTask.setTestResult, which tearDown clears so one test's answer cannot reach
 * the next.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Recharge: the amounts, the order, and the answer of the payment channel. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Rule
    public final TestRule backend = WalletBackend.backend();

    @After
    public void tearDown() {
        // The answer is set through a static call and so outlives the test; without this reset,
        // the paid code would make a later unpaid case show success.
        PayTask.setTestResult(null);
    }

    private RechargeActivity open() throws Exception {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Six children means every amount row is bound; waitFor idles the main looper every 20 ms
        // and fails after ten seconds if the count is never reached.
        ScreensBackend.waitFor(() -> list.getChildCount() == 6);
        return activity;
    }

    @Test
    public void wechatOrderEndsWithWechatsPayAnswer() throws Exception {
        String token = WalletBackend.account();
        String id = WalletBackend.me(token).get("id").getAsString();
        RechargeActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        assertEquals("￥10", ((TextView) list.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());

        // The third row holds 50, which getPrice reports as a bare number without the currency
        // sign shown on the row.
        list.getChildAt(2).performClick();
        assertEquals("50", activity.getPrice());
        activity.findViewById(R.id.tvBuy).performClick();
        // Waiting for the backend stub to hold an order number for this user id makes sure the
        // order reached the server before the payment answer is sent.
        ScreensBackend.waitFor(() -> BackendStub.lastOrderNo(id) != null);

        // WeChat pays and returns to its entry activity, which tells the screen.
        PayResp resp = new PayResp();
        // With errCode 0 the screen finishes and shows the success toast, as the assertions below
        // check.
        resp.errCode = 0;
        resp.prepayId = "wx-prepay";
        Robolectric.buildActivity(WXPayEntryActivity.class, WalletBackend.fromWeChat(WXPayEntryActivity.class, resp)).setup();
        ScreensBackend.waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnswerNotPaidNeverShowsSuccess() throws Exception {
        String token = WalletBackend.account();
        RechargeActivity activity = open();
        activity.findViewById(R.id.cbAli).performClick();
        activity.findViewById(R.id.tvBuy).performClick();
        ScreensBackend.waitFor(activity::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After the failed answer the balance is still 0.00, so nothing was credited.
        assertEquals("0.00", WalletBackend.money(token));

        // Only the test's own call makes the billing stand-in answer paid.
        PayTask.setTestResult("9000");
        // A fresh screen is needed because the first one has already finished.
        RechargeActivity again = open();
        again.findViewById(R.id.cbAli).performClick();
        again.findViewById(R.id.tvBuy).performClick();
        ScreensBackend.waitFor(again::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
