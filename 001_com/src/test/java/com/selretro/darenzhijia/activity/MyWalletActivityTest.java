/*
 * One test tops up a new account with 30, opens the wallet with the server's balance passed in as
 * the money extra, and waits for the single log row. It then checks the balance and row texts with
 * two decimals, and clicks the four entry views in turn, checking which screen each one starts.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selretro.darenzhijia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet: the balance, its log, and the four entries. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * The rule wraps each test in WalletBackend's backend, so the account and top-up calls have a
     * server to reach.
     */
    @Rule
    public final TestRule backend = WalletBackend.backend();

    @Test
    public void showsBalanceAndLogAndOpensTheFourEntries() throws Exception {
        String token = WalletBackend.account();
        WalletBackend.topUp(token, "30");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)
                .putExtra("money", WalletBackend.money(token));
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The log loads after setup, so the test polls until its one row, the top-up, is laid out.
        ScreensBackend.waitFor(() -> list.getChildCount() == 1);

        assertEquals("30.00", ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("余额充值", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+30.00", ((TextView) list.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // The two arrays pair up by index: the view at position i must start the class at position
        // i.
        int[] entries = {R.id.tvPay, R.id.tvCollection, R.id.tvRecharge, R.id.tvWithdraw};
        Class<?>[] screens = {QrCodePayActivity.class, CollectionActivity.class, RechargeActivity.class, WithdrawActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes each start, so every pass checks only the screen its
            // own click opened.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
