package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.AccountScreens.next;
import static com.selretro.darenzhijia.activity.AccountScreens.pref;
import static com.selretro.darenzhijia.activity.AccountScreens.tap;
import static com.selretro.darenzhijia.activity.AccountScreens.toast;
import static com.selretro.darenzhijia.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.selretro.darenzhijia.MainActivity;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** Account safety: my id and phone, the login password, the payment password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyActivityTest {

    /**
     * Runs after every test, pass or fail, so a screen left open by an early assertion failure is
     * still torn down.
     */
    @After
    public void closeScreens() {
        // This also covers screens reached through open(next(...)), since open starts them through
        // the same recording start method.
        AccountScreens.closeAll();
    }

    private static AccountSafetyActivity safety() {
        return AccountScreens.start(AccountSafetyActivity.class);
    }

    @Test
    public void changedPasswordLogsOutAndSignsIn() throws Exception {
        TestSupport.backend();
        String mobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean user = TestSupport.register(mobile, "secret1");
        AccountSafetyActivity screen = safety();
        TextView id = screen.findViewById(R.id.etID), phone = screen.findViewById(R.id.etPhone);
        // The id and phone arrive from a request answered on a worker thread, so wait for the
        // phone text first; once it matches, the id has been filled in by the same answer.
        TestSupport.await(() -> mobile.equals(phone.getText().toString()));
        assertEquals(user.getId(), id.getText().toString());

        tap(screen, R.id.llPassWord);
        EditPassWordActivity edit = AccountScreens.open(next(EditPassWordActivity.class));
        // Each submit with a missing or bad field only toasts, so the sequence below checks the
        // order of the screen's checks: old password, new password, confirmation, then whether the
        // two new entries match.
        tap(edit, R.id.tvSubmit);
        toast("请输入原密码");
        type(edit, R.id.etOldPassword, "secret1");
        tap(edit, R.id.tvSubmit);
        toast("请输入新密码");
        type(edit, R.id.etPassword, "secret2");
        tap(edit, R.id.tvSubmit);
        toast("请输入确认密码");
        type(edit, R.id.etPasswordTwo, "secret3");
        tap(edit, R.id.tvSubmit);
        toast("两次密码不一致");
        type(edit, R.id.etPasswordTwo, "secret2");
        tap(edit, R.id.tvSubmit);
        // A successful change starts Login; the empty TOKEN pref shows the session was cleared, so
        // the old token can no longer be relied on.
        LoginActivity login = AccountScreens.open(next(LoginActivity.class));
        assertEquals("", pref("TOKEN"));

        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, "secret2");
        ((CheckBox) login.findViewById(R.id.cbWx)).setChecked(true);
        // Reaching MainActivity with secret2 proves the server stored the new password, not just
        // the screen.
        tap(login, R.id.tvLogin);
        next(MainActivity.class);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        TestSupport.backend();
        TestSupport.register(TestSupport.newMobile(), "secret1");
        // Kept to prove below that a refused change leaves the saved session untouched.
        String token = pref("TOKEN");
        EditPassWordActivity edit = AccountScreens.start(EditPassWordActivity.class);
        type(edit, R.id.etOldPassword, "secret9");
        type(edit, R.id.etPassword, "secret2");
        type(edit, R.id.etPasswordTwo, "secret2");
        tap(edit, R.id.tvSubmit);
        toast("原密码不正确");
        assertFalse(edit.isFinishing());
        // Nothing was started: a refused change neither goes to Login nor finishes the screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(token, pref("TOKEN"));
    }

    @Test
    public void paymentPasswordIsSetAndPaymentsCheckIt() throws Exception {
        TestSupport.backend();
        TestSupport.register(TestSupport.newMobile(), "secret1");
        // The second account is the payee; ScreensBackend.register returns what call takes as a
        // token, and its re_code from api/user/index is what a payment is addressed to.
        String token = pref("TOKEN"), payee = ScreensBackend.register(TestSupport.newMobile());
        String payeeCode = ScreensBackend.call("api/user/index", payee).getAsJsonObject("data").getAsJsonObject("data")
                .get("re_code").getAsString();
        AccountSafetyActivity screen = safety();
        tap(screen, R.id.llPay);
        PayPasswordActivity pay = AccountScreens.open(next(PayPasswordActivity.class));
        tap(pay, R.id.tvSubmit);
        toast("请输入支付密码");
        type(pay, R.id.etPassword, "246810");
        tap(pay, R.id.tvSubmit);
        toast("修改成功");
        // The screen closes itself some time after the success toast, so wait for it rather than
        // assert at once.
        TestSupport.await(pay::isFinishing);

        // The wallet's payments now check it.
        ScreensBackend.call("api/recharge/submit", token, "price", "10", "pay_type", "alipay");
        // The recharge of 10 is only credited once its order is marked paid; this gives the payer
        // a balance for the payments of 5 below, so they differ only in pay_pass.
        BackendStub.notifyPaid(BackendStub.lastOrderNo(ScreensBackend.userId(token)));
        // A pay_pass other than the one just set is refused by message, while 246810 goes through.
        assertEquals("支付密码错误", ScreensBackend.call("api/pay/payment", token, "code", payeeCode, "price", "5",
                "pay_pass", "135790").get("msg").getAsString());
        assertEquals("支付成功", ScreensBackend.call("api/pay/payment", token, "code", payeeCode, "price", "5",
                "pay_pass", "246810").get("msg").getAsString());
    }
}
