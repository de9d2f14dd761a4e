/*
 * The tests pay between two fresh wallet accounts. The payee's profile supplies re_code and
 * pay_qrcode, and the payer is topped up with 50 and given the payment password 123456. payScreen
 * builds PayQrCodeActivity with the code extra, fills in the amount and password, and submits; a
 * success shows as the screen finishing, while a refusal shows as a toast with the screen still
 * open. After each step, balances and the latest money log are read back from the server.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a scanned code moves money from the payer to the code's owner. */
@RunWith(RobolectricTestRunner.class)
public class PayQrCodeActivityTest {

    @Rule
    public final TestRule backend = WalletBackend.backend();

    private static JsonObject lastLog(String token) throws Exception {
        // The first entry of money_log is taken as the newest line; an empty log would throw at
        // get(0).
        JsonArray log = ScreensBackend.call("api/user/money_log", token).getAsJsonArray("data");
        return log.get(0).getAsJsonObject();
    }

    /**
     * The code may be null, in which case the intent carries no usable code.
     */
    private static PayQrCodeActivity payScreen(String code, String price, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayQrCodeActivity.class).putExtra("code", code);
        PayQrCodeActivity activity = Robolectric.buildActivity(PayQrCodeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etPrice)).setText(price);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.tvSubmit).performClick();
        return activity;
    }

    @Test
    public void payingMovesMoneyWithALogLineOnEachSide() throws Exception {
        String payee = WalletBackend.account();
        JsonObject them = WalletBackend.me(payee);
        String payer = WalletBackend.account();
        WalletBackend.topUp(payer, "50");
        WalletBackend.payword(payer, "123456");

        // A payment code: amount and payment password.
        PayQrCodeActivity pay = payScreen(them.get("re_code").getAsString(), "20", "123456");
        // Waiting for finish also means the payment call has completed before the balances are
        // read.
        ScreensBackend.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 50.00 − 20.00 leaves 30.00 for the payer, and the payee goes from 0.00 to 20.00.
        assertEquals("30.00", WalletBackend.money(payer));
        assertEquals("20.00", WalletBackend.money(payee));
        assertEquals("-20.00", lastLog(payer).get("money").getAsString());
        assertEquals("+20.00", lastLog(payee).get("money").getAsString());

        // A receive code: the amount only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionQrCodeActivity.class)
                .putExtra("code", them.get("re_code").getAsString());
        // The receive screen needs both the payee's re_code and the verifycode read out of the
        // pay_qrcode.
        String verifycode = WalletBackend.qrOf(them.get("pay_qrcode").getAsString()).get("verifycode").getAsString();
        intent.putExtra("verifycode", verifycode);
        CollectionQrCodeActivity receive = Robolectric.buildActivity(CollectionQrCodeActivity.class, intent).setup().get();
        ((EditText) receive.findViewById(R.id.etPrice)).setText("5.50");
        receive.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(receive::isFinishing);
        assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
        // 30.00 − 5.50 = 24.50 for the payer; 20.00 + 5.50 = 25.50 for the payee.
        assertEquals("24.50", WalletBackend.money(payer));
        assertEquals("25.50", WalletBackend.money(payee));

        // More than the balance is refused.
        PayQrCodeActivity tooMuch = payScreen(them.get("re_code").getAsString(), "24.51", "123456");
        // String.valueOf turns a missing toast into the text "null", so endsWith never throws
        // while polling.
        ScreensBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("余额不足"));
        assertFalse(tooMuch.isFinishing());
        assertEquals("24.50", WalletBackend.money(payer));
    }

    @Test
    public void wrongPaymentPasswordMovesNoMoney() throws Exception {
        String payee = WalletBackend.account();
        String code = WalletBackend.me(payee).get("re_code").getAsString();
        String payer = WalletBackend.account();
        WalletBackend.topUp(payer, "50");
        WalletBackend.payword(payer, "123456");

        // The password 654321 does not match the 123456 that was set for the payer.
        PayQrCodeActivity pay = payScreen(code, "20", "654321");
        ScreensBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付密码错误"));
        assertFalse(pay.isFinishing());
        assertEquals("50.00", WalletBackend.money(payer));
        // Neither balance moved: the payer keeps the 50.00 top-up and the payee stays at zero.
        assertEquals("0.00", WalletBackend.money(payee));

        // A scanned code without its code is refused by the server.
        PayQrCodeActivity none = payScreen(null, "20", "123456");
        ScreensBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("付款码无效"));
        assertFalse(none.isFinishing());
    }
}
