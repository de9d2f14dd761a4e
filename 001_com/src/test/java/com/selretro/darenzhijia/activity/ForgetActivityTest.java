/*
 * Walks the forgotten-password path that starts on the login screen: register with one password,
 * clear saved preferences so that Login starts signed out, reach ForgetActivity through the
 * tvForget link, reset with the code from AccountScreens.sendCode, then sign in again. The login
 * screen stays open underneath, so once the reset screen finishes the test types straight into it.
 * The old password must be rejected and the new one must start MainActivity.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.AccountScreens.next;
import static com.selretro.darenzhijia.activity.AccountScreens.tap;
import static com.selretro.darenzhijia.activity.AccountScreens.toast;
import static com.selretro.darenzhijia.activity.AccountScreens.type;

import android.widget.CheckBox;

import com.selretro.darenzhijia.MainActivity;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password from Login: code, new password; the old one fails, the new one signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    /**
     * Closes every screen the test opened, so none carries over into another test.
     */
    @After
    public void closeScreens() {
        AccountScreens.closeAll();
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        TestSupport.backend();
        String mobile = TestSupport.newMobile();
        TestSupport.register(mobile, "secret1");
        // Clears stored preferences so the login screen does not reuse the session from
        // registration.
        SharedPreferencesManager.INSTANCE.clear();
        LoginActivity login = AccountScreens.start(LoginActivity.class);
        tap(login, R.id.tvForget);
        ForgetActivity screen = AccountScreens.open(next(ForgetActivity.class));

        String code = AccountScreens.sendCode(screen, mobile);
        type(screen, R.id.etCode, code);
        type(screen, R.id.etPassword, "secret2");
        type(screen, R.id.etPasswordTwo, "secret2");
        tap(screen, R.id.tvSubmit);
        toast("密码修改成功");
        // The reset screen finishes itself after success, which returns control to the login
        // screen still open underneath.
        TestSupport.await(screen::isFinishing);

        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, "secret1");
        ((CheckBox) login.findViewById(R.id.cbWx)).setChecked(true);
        tap(login, R.id.tvLogin);
        // The old password yields the password-error toast and no new screen; the second attempt
        // with the new one must start MainActivity.
        toast("密码错误");
        type(login, R.id.etPassword, "secret2");
        tap(login, R.id.tvLogin);
        next(MainActivity.class);
    }
}
