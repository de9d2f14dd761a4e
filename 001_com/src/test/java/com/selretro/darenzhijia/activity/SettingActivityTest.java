/*
 * Drives the settings screen under Robolectric against the backend stub. Each test registers a
 * fresh account through TestSupport, reads its profile from api/user/index and opens
 * SettingActivity with the three extras taken from that profile. Taps go through
 * AccountScreens.tap. AccountScreens.next yields the intent of the screen that was started, and
 * AccountScreens.open can build that screen from it. Both tests rely on the session token that
 * registration leaves under the TOKEN preference.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.AccountScreens.next;
import static com.selretro.darenzhijia.activity.AccountScreens.pref;
import static com.selretro.darenzhijia.activity.AccountScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** Settings: its entries and documents, logout and "cancel account". */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Closes the screens a test left open so the next test starts without them.
     */
    @After
    public void closeScreens() {
        AccountScreens.closeAll();
    }

    /** Settings as MyFragment opens it, with my real-name state. */
    private static SettingActivity settings(JsonObject me) throws Exception {
        // The extras copy is_real, username and identity from the profile as strings; a profile
        // without one of these fields throws before the screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("is_real", me.get("is_real").getAsString())
                .putExtra("username", me.get("username").getAsString())
                .putExtra("identity", me.get("identity").getAsString());
        return AccountScreens.open(intent);
    }

    /**
     * Unwraps the nested data.data object of the profile reply for the given token.
     */
    private static JsonObject me(String token) throws Exception {
        return ScreensBackend.call("api/user/index", token).getAsJsonObject("data").getAsJsonObject("data");
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void entriesAndDocumentsOpenTheirScreens() throws Exception {
        TestSupport.backend();
        String mobile = TestSupport.newMobile();
        TestSupport.register(mobile, "secret1");
        // Registration stored the session token in preferences; it is read back here to fetch the
        // profile.
        String token = pref("TOKEN");
        tap(settings(me(token)), R.id.tvCertification);
        next(CertificationActivity.class);

        // After certification the screen is opened again with a freshly fetched profile, so its
        // extras reflect the new state and the same row now leads to the finished-certification
        // screen with the certified name and card number.
        ScreensBackend.certify(token, mobile);
        SettingActivity screen = settings(me(token));
        tap(screen, R.id.tvCertification);
        CertificationFinishActivity finished = AccountScreens.open(next(CertificationFinishActivity.class));
        assertEquals("张三", text(finished, R.id.tvName));
        assertEquals("11010519491231002X", text(finished, R.id.tvCardId));

        tap(screen, R.id.llAccount);
        next(AccountSafetyActivity.class);
        tap(screen, R.id.llHelp);
        next(HelpActivity.class);
        tap(screen, R.id.llUser);
        next(ReferrerActivity.class);

        // Parallel arrays pair each document row with its page title and the site-settings key
        // whose text the page must show. The expected type extra is the index plus one, so
        // llyonghu sends "1" and llyinsi sends "3"; reordering one array without the others breaks
        // the pairing.
        int[] rows = {R.id.llyonghu, R.id.llAbout, R.id.llyinsi};
        String[] titles = {"用户协议", "关于我们", "隐私协议"};
        String[] texts = {"agreement", "women", "yinsi"};
        for (int i = 0; i < rows.length; i++) {
            tap(screen, rows[i]);
            Intent intent = next(AgreementActivity.class);
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("type"));
            AgreementActivity page = AccountScreens.open(intent);
            assertEquals(titles[i], text(page, R.id.tvTitle));
            WebView web = page.findViewById(R.id.wvDetail);
            // The page loads its text asynchronously, so the test waits until the WebView has
            // received loadDataWithBaseURL before reading the data.
            TestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            // BackendStub.site() holds the stub's site settings; the loaded HTML must contain the
            // value stored under that key.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(BackendStub.site().get(texts[i]).getAsString()));
        }
    }

    @Test
    public void logoutAndCancelAccountBothSignOut() throws Exception {
        TestSupport.backend();
        // Parallel arrays: tvSubmit must ask the logout question and llLogout the cancel-account
        // question, and both passes end in the same sign-out.
        int[] buttons = {R.id.tvSubmit, R.id.llLogout};
        String[] asks = {"确定要退出登录吗？", "确定要注销账号吗？"};
        for (int i = 0; i < buttons.length; i++) {
            // A new account is registered on each pass because the previous pass signed out and
            // cleared the token.
            TestSupport.register(TestSupport.newMobile(), "secret1");
            SettingActivity screen = settings(me(pref("TOKEN")));
            tap(screen, buttons[i]);
            // The latest dialog is the confirmation raised by the tap just made.
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(asks[i], ((TextView) ask.findViewById(R.id.description)).getText().toString());
            ask.findViewById(R.id.btnOk).performClick();
            next(LoginActivity.class);
            // Confirming empties both the TOKEN and openId preferences, starts the login screen
            // and finishes the settings screen.
            assertEquals("", pref("TOKEN"));
            assertEquals("", pref("openId"));
            assertTrue(screen.isFinishing());
        }
    }
}
