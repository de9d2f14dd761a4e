/*
 * Tests LogoActivity's two starts against the backend stub. With no "FIRSTStart" preference it
 * shows ServiceAgreementDialog, whose privacy link opens AgreementActivity with the site's policy
 * and whose start button goes to Login. With the preference set, the splash path runs after a
 * short wait and goes to Login or Main depending on whether a "TOKEN" is saved.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.selretro.darenzhijia.MainActivity;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.dialog.ServiceAgreementDialog;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** The start: the agreement dialog on a first start, the splash ad's error branch on a later one. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // The shadow of this application records every started activity, which the tests read in
        // order.
        app = RuntimeEnvironment.getApplication();
    }

    /** First start: the dialog; its privacy link shows the site's policy; agree without a token opens Login. */
    @Test
    public void firstStartAgreementDialogThenLogin() {
        Robolectric.buildActivity(LogoActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServiceAgreementDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), policy.getComponent().getClassName());
        // Type "3" is the privacy-policy page of AgreementActivity.
        assertEquals("3", policy.getStringExtra("type"));
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, policy).setup().get();
        WebView web = page.findViewById(R.id.wvDetail);
        // The policy text the stub's site settings hold under "yinsi", which the page must
        // contain.
        String yinsi = BackendStub.site().get("yinsi").getAsString();
        // The page loads its text after a server call, so the test waits until the WebView has
        // been given data.
        TestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(yinsi));

        // Agreeing with no token saved leads to Login.
        dialog.findViewById(R.id.btnStart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Later start: no ad plug-in, so onZjAdError goes on to Login without a token and to Main with one. */
    @Test
    public void laterStartSplashErrorGoesToLoginOrMainByToken() {
        // Marks the first start as done, so the dialog is skipped.
        SharedPreferencesManager.INSTANCE.putString("FIRSTStart", "true");
        Robolectric.buildActivity(LogoActivity.class).setup();
        // Runs the main looper 200 ms ahead so work the splash posts with a delay gets to start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With a token saved, the same start path must lead to Main instead of Login.
        SharedPreferencesManager.INSTANCE.putString("TOKEN", "a-token");
        Robolectric.buildActivity(LogoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
