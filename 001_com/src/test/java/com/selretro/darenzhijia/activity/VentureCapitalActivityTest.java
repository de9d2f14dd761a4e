/*
 * Follows capital through the wallet screens against the stub set by WalletBackend's rule. Eight
 * tasks and an 80-bean exchange made through the API give 0.80 of capital. The screen's dialog
 * then turns 0.5 of it into tokens, leaving 0.30. The token screen is opened with the extras the
 * my tab would pass. Its certification row leads to CertificationActivity before
 * ScreensBackend.certify and to CertificationFinishActivity after it. Its details screen logs the
 * +0.50 received.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Venture capital exchanged for shared tokens; the token screen, its real-name gate and its log. */
@RunWith(RobolectricTestRunner.class)
public class VentureCapitalActivityTest {

    @Rule
    public final TestRule backend = WalletBackend.backend();

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeThenTokensAndTheirLog() throws Exception {
        String token = WalletBackend.account();
        String id = WalletBackend.me(token).get("id").getAsString();
        for (int i = 0; i < 8; i++) BackendStub.taskDone(id);
        // 80 beans at 100 per unit give 0.80 of capital, which shows as the single log row below.
        ScreensBackend.call("api/user/bean_exchange", token, "bean", "80");

        VentureCapitalActivity capital = Robolectric.buildActivity(VentureCapitalActivity.class).setup().get();
        RecyclerView log = capital.findViewById(R.id.mRecyclerView);
        ScreensBackend.waitFor(() -> log.getChildCount() == 1);
        assertEquals("0.80", text(capital.getWindow().getDecorView(), R.id.tvScore));
        assertEquals("达人豆兑换", text(log.getChildAt(0), R.id.tv_name));

        capital.findViewById(R.id.tvWithdraw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您现有创业金：0.80元", text(dialog.getWindow().getDecorView(), R.id.tvScore));
        ((EditText) dialog.findViewById(R.id.etPrice)).setText("0.5");
        dialog.findViewById(R.id.tvBuy).performClick();
        ScreensBackend.waitFor(() -> "0.30".equals(text(capital.getWindow().getDecorView(), R.id.tvScore)));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // The token screen as the my tab opens it.
        JsonObject me = WalletBackend.me(token);
        Application app = RuntimeEnvironment.getApplication();
        // num carries the profile's exchange field, which after this exchange reads as the 0.50
        // asserted below.
        Intent intent = new Intent(app, TokenActivity.class).putExtra("num", me.get("exchange").getAsString())
                .putExtra("is_real", me.get("is_real").getAsString())
                .putExtra("username", me.get("username").getAsString())
                .putExtra("identity", me.get("identity").getAsString());
        TokenActivity tokens = Robolectric.buildActivity(TokenActivity.class, intent).setup().get();
        assertEquals("0.50", text(tokens.getWindow().getDecorView(), R.id.tvExchange));
        tokens.findViewById(R.id.tvCertification).performClick();
        assertEquals(CertificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tokens.findViewById(R.id.tvDetails).performClick();
        // The details intent is kept so that TokenDetailsActivity can be built at the end, after
        // the certification steps.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(TokenDetailsActivity.class.getName(), details.getComponent().getClassName());

        // Once certified, the gate shows the finished certification.
        ScreensBackend.certify(token, me.get("mobile").getAsString());
        me = WalletBackend.me(token);
        // Only is_real and username are refreshed in the same intent; identity keeps its earlier
        // value.
        intent.putExtra("is_real", me.get("is_real").getAsString()).putExtra("username", me.get("username").getAsString());
        Robolectric.buildActivity(TokenActivity.class, intent).setup().get().findViewById(R.id.tvCertification).performClick();
        Intent finished = shadowOf(app).getNextStartedActivity();
        assertEquals(CertificationFinishActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("张三", finished.getStringExtra("username"));

        TokenDetailsActivity detail = Robolectric.buildActivity(TokenDetailsActivity.class, details).setup().get();
        RecyclerView rows = detail.findViewById(R.id.mRecyclerView);
        ScreensBackend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("创业金兑换", text(rows.getChildAt(0), R.id.tv_name));
        // The token log shows the exchange as a credit with a plus sign.
        assertEquals("+0.50", text(rows.getChildAt(0), R.id.tvPrice));
    }
}
