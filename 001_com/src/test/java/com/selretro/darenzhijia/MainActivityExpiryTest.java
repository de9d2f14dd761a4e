package com.selretro.darenzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.selretro.darenzhijia.activity.AccountScreens;
import com.selretro.darenzhijia.activity.LoginActivity;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A stale session on Main: the expiry dialog logs out to Login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExpiryTest {

    @After
    public void closeScreens() {
        AccountScreens.closeAll();
    }

    @Test
    public void expiryDialogLogsOutToLogin() throws Exception {
        TestSupport.backend();
        String token = TestSupport.register(TestSupport.newMobile(), "secret1").getToken();
        // The server no longer knows this session.
        SharedPreferencesManager.INSTANCE.putString("TOKEN", token + "0");
        MainActivity main = AccountScreens.start(MainActivity.class);
        AtomicReference<Dialog> expired = new AtomicReference<>();
        TestSupport.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = d.isShowing() ? d.findViewById(R.id.description) : null;
                if (text != null && text.getText().toString().equals("登录验证已过期，请重新登录！")) expired.set(d);
            }
            return expired.get() != null;
        });
        expired.get().findViewById(R.id.btnOk).performClick();
        AccountScreens.next(LoginActivity.class);
        assertEquals("", AccountScreens.pref("TOKEN"));
        assertEquals("", AccountScreens.pref("openId"));
        assertTrue(main.isFinishing());
    }
}
