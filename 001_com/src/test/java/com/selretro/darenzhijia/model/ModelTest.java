package com.selretro.darenzhijia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.TestSupport.Result;
import com.selretro.darenzhijia.bean.MyInfoBean;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.client.BaseResponse;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** The account calls of LoginModel and HomeModel against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void registerThenLoginGivesTokenAndWrongPasswordGivesServerMessage() {
        String mobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean user = TestSupport.register(mobile, "secret123");
        assertNotNull(user.getToken());

        Result<BaseResponse<UserInfoBean>> wrong = new Result<>();
        new LoginModel().getLogin(mobile, "nope1234", wrong);
        assertNull(wrong.await().ok.get());
        assertEquals("密码错误", wrong.error.get());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String mobile = TestSupport.newMobile();
        LoginModel model = new LoginModel();
        Result<BaseResponse<String>> code = new Result<>();
        model.getCodeByPhone(mobile, "register", code);
        code.await();
        String wrongCode = BackendStub.lastCode(mobile).equals("0000") ? "1111" : "0000";
        Result<BaseResponse<UserInfoBean>> reg = new Result<>();
        model.getRegister(wrongCode, mobile, "secret123", "secret123", reg);
        assertNotNull(reg.await().error.get());
        assertNull(reg.ok.get());
    }

    @Test
    public void userIndexWithSavedTokenGivesProfile() {
        String mobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean user = TestSupport.register(mobile, "secret123");
        Result<BaseResponse<MyInfoBean>> index = new Result<>();
        new HomeModel().getUserIndex(index);
        MyInfoBean.DataBean data = index.await().ok.get().getData().getData();
        assertEquals(user.getId(), data.getId());
        assertEquals(mobile, data.getMobile());
    }

    @Test
    public void tokenCheckAnswersOnlyForUnknownToken() {
        TestSupport.register(TestSupport.newMobile(), "secret123");
        Result<BaseResponse<String>> valid = new Result<>();
        new HomeModel().getTokeny(valid);
        assertNotNull(valid.await().error.get());

        SharedPreferencesManager.INSTANCE.putString("TOKEN", "no-such-token");
        Result<BaseResponse<String>> unknown = new Result<>();
        new HomeModel().getTokeny(unknown);
        assertNotNull(unknown.await().ok.get());
    }
}
