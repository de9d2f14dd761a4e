package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.fragment.MeSupport;
import com.selretro.darenzhijia.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Real-name verification from Settings: fee notice, SMS code, the server's check, the finished card. */
@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

    @Test
    public void verifiedAccountShowsItsCardInSettings() throws Exception {
        TestSupport.backend();
        String mobile = TestSupport.newMobile();
        TestSupport.register(mobile, "pass1234");
        ActivityController<AppCompatActivity> me = MeSupport.host(new MyFragment());
        // Me is hosted first because the settings entry carries extras the tab fills in from the
        // loaded account.
        CertificationActivity screen = (CertificationActivity) open(settings(me), R.id.tvCertification);
        // The fee in the notice must match the site config's real_price, so a change on the server
        // shows on screen without touching this test.
        TestSupport.await(() -> text(screen, R.id.tvContent).startsWith("实名认证需支付第三方认证费("
                + BackendStub.site().get("real_price").getAsString() + "元)"));

        verify(screen, mobile, null);
        TestSupport.await(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked right after the toast: the screen is already finishing by the time it shows.
        assertTrue(screen.isFinishing());

        // A fresh Me host is used so the tab loads the now-verified account; the same entry then
        // opens the finished card instead of the form.
        Activity finished = open(settings(MeSupport.host(new MyFragment())), R.id.tvCertification);
        assertTrue(finished instanceof CertificationFinishActivity);
        assertEquals("张三", text(finished, R.id.tvName));
        assertEquals("11010519491231002X", text(finished, R.id.tvCardId));
    }

    @Test
    public void wrongCodeLeavesTheAccountUnverified() throws Exception {
        TestSupport.backend();
        String mobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean user = TestSupport.register(mobile, "pass1234");
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class).setup().get();

        // The wrong code is 000000 unless the code the stub last sent this number, the one from
        // registration, is 000000; then it is 111111.
        verify(screen, mobile, "000000".equals(BackendStub.lastCode(mobile)) ? "111111" : "000000");
        // endsWith allows text before the message, and String.valueOf avoids a null crash before
        // any toast has shown.
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码不正确"));
        // is_real stays "0", so a refused code must not mark the account verified on the server.
        assertEquals("0", ScreensBackend.call("api/user/index", user.getToken())
                .getAsJsonObject("data").getAsJsonObject("data").get("is_real").getAsString());
    }

    /** Asks for a code, then sends the form with the code received (or the given wrong one). */
    private static void verify(CertificationActivity screen, String mobile, String wrongCode) {
        // Remembered so the check below proves this tap issued a new code rather than leaving
        // registration's in place.
        String before = BackendStub.lastCode(mobile);
        ((EditText) screen.findViewById(R.id.etPhone)).setText(mobile);
        screen.findViewById(R.id.tvCode).performClick();
        // The code button turns disabled once the request is answered and its countdown starts,
        // which is when lastCode has the new value.
        TestSupport.await(() -> !screen.findViewById(R.id.tvCode).isEnabled());
        String code = BackendStub.lastCode(mobile);
        assertTrue(!code.equals(before));
        ((EditText) screen.findViewById(R.id.etName)).setText("张三");
        ((EditText) screen.findViewById(R.id.etIdCode)).setText("11010519491231002X");
        ((EditText) screen.findViewById(R.id.etCode)).setText(wrongCode == null ? code : wrongCode);
        screen.findViewById(R.id.tvSubmit).performClick();
    }

    /** Me's settings entry, with the extras the tab passes. */
    private static Activity settings(ActivityController<AppCompatActivity> me) {
        // Waits on tvDrh as the Me tab test does, since the settings intent's extras come from the
        // loaded account.
        View tab = me.get().findViewById(R.id.llSetting).getRootView();
        TestSupport.await(() -> text(tab, R.id.tvDrh).length() > 4);
        return open(tab, R.id.llSetting);
    }

    /**
     * Clicks through the activity's decor view so the same lookup works for an activity or for a
     * fragment host's root.
     */
    private static Activity open(Activity from, int entry) {
        return open(from.getWindow().getDecorView(), entry);
    }

    /**
     * Takes the intent the click started and builds that activity through its full setup; the
     * unchecked cast relies on the intent naming an Activity, and a missing class fails the test
     * as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(View from, int entry) {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a TextView through the window's decor view, so it matches the View-based overload
     * below.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
