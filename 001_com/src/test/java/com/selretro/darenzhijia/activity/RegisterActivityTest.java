/*
 * Walks the registration screen opened from login. Each tap of submit is checked against the toast
 * for the first missing or wrong field, in the order mobile, code, password, repeat password,
 * matching passwords, agreement. Once every check passes, registration succeeds and the screen
 * finishes. The login screen, still open, then signs the new account in and MainActivity is
 * expected next. closeScreens runs after the test so screens opened through AccountScreens do not
 * reach the next test.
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register from Login: code, the checks in order, back to Login, then sign in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @After
    public void closeScreens() {
        AccountScreens.closeAll();
    }

    @Test
    public void registerThenSignIn() throws Exception {
        TestSupport.backend();
        LoginActivity login = AccountScreens.start(LoginActivity.class);
        tap(login, R.id.tvRegister);
        RegisterActivity screen = AccountScreens.open(next(RegisterActivity.class));
        String mobile = TestSupport.newMobile();

        tap(screen, R.id.tvSubmit);
        toast("请输入手机号");
        // sendCode enters the mobile and returns the code the backend issued, so the next failure
        // is the empty code field.
        String code = AccountScreens.sendCode(screen, mobile);
        tap(screen, R.id.tvSubmit);
        toast("请输入验证码");
        type(screen, R.id.etCode, code);
        tap(screen, R.id.tvSubmit);
        toast("请输入密码");
        type(screen, R.id.etPassword, "secret1");
        tap(screen, R.id.tvSubmit);
        toast("请再次输入密码");
        // A different repeat password is typed first to reach the mismatch check, then corrected
        // below.
        type(screen, R.id.etPasswordTwo, "secret9");
        tap(screen, R.id.tvSubmit);
        toast("两次密码不一致！");
        type(screen, R.id.etPasswordTwo, "secret1");
        tap(screen, R.id.tvSubmit);
        toast("请同意协议");
        ((CheckBox) screen.findViewById(R.id.cbWx)).setChecked(true);
        // The agreement box is the last check, so only this tap registers the account.
        tap(screen, R.id.tvSubmit);
        toast("注册成功");
        TestSupport.await(screen::isFinishing);

        // Back on Login, the new account signs in.
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, "secret1");
        ((CheckBox) login.findViewById(R.id.cbWx)).setChecked(true);
        // The same mobile and password are given to login with its box ticked;
        // next(MainActivity.class) then expects that screen to be started.
        tap(login, R.id.tvLogin);
        next(MainActivity.class);
    }
}
