/*
 * Checks the bean-to-capital exchange in StartBusinessFragment hosted in a bare activity, against
 * the stub that WalletBackend's rule points the app at. The test expects eight completed tasks to
 * give the new account 80 beans. The dialog exchanges 50 of them at 100 beans per unit, leaving 30
 * beans and 0.50 of capital. The bean log then lists nine entries with the exchange first.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.fragment.StartBusinessFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Beans: exchanged for venture capital in the start-a-business tab, and their log. */
@RunWith(RobolectricTestRunner.class)
public class TalentDouActivityTest {

    /**
     * The rule points api.base.url and wx.base.url at this sandbox's stub for the test and
     * restores them afterwards.
     */
    @Rule
    public final TestRule backend = WalletBackend.backend();

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangingBeansChangesBothFiguresByTheSiteRate() throws Exception {
        String token = WalletBackend.account();
        String id = WalletBackend.me(token).get("id").getAsString();
        // Each taskDone credits beans; eight of them are expected to show as 80.
        for (int i = 0; i < 8; i++) BackendStub.taskDone(id);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StartBusinessFragment tab = new StartBusinessFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ScreensBackend.waitFor(() -> "80".equals(text(tab.getView(), R.id.tvBean)));
        // The rate comes with the site settings, a reply of its own.
        java.lang.reflect.Field rate = StartBusinessFragment.class.getDeclaredField("dou");
        rate.setAccessible(true);
        ScreensBackend.waitFor(() -> !"0".equals(rate.get(tab)));

        tab.getView().findViewById(R.id.llTalent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您现有达人豆：80", text(dialog.getWindow().getDecorView(), R.id.tvBean));
        assertEquals("说明：100达人豆=1创业金", text(dialog.getWindow().getDecorView(), R.id.tvContent));
        ((EditText) dialog.findViewById(R.id.etPrice)).setText("50");
        dialog.findViewById(R.id.tvBuy).performClick();
        ScreensBackend.waitFor(() -> "30".equals(text(tab.getView(), R.id.tvBean)));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.50", text(tab.getView(), R.id.tvScore));

        tab.getView().findViewById(R.id.llTalentDou).performClick();
        TalentDouActivity beans = Robolectric.buildActivity(TalentDouActivity.class).setup().get();
        RecyclerView log = beans.findViewById(R.id.mRecyclerView);
        // Nine rows are expected, the eight task entries plus the exchange, which is first and
        // shown as a spend of -50.
        ScreensBackend.waitFor(() -> log.getAdapter().getItemCount() == 9 && log.getChildCount() > 0);
        assertEquals("30", text(beans.getWindow().getDecorView(), R.id.tvBean));
        assertEquals("兑换创业金", text(log.getChildAt(0), R.id.tv_name));
        assertEquals("-50", text(log.getChildAt(0), R.id.tvPrice));
    }
}
