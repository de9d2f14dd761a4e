package com.selretro.darenzhijia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.client.BaseResponse;
import com.selretro.darenzhijia.imp.BaseCallback;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;
import com.selretro.darenzhijia.model.LoginModel;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStub;

/** Shared by the app's tests: the backend stand-in, waiting on the main looper, and new accounts. */
public final class TestSupport {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestSupport() {
    }

    /** Starts the backend stand-in once per JVM and points the app's client at it. */
    public static synchronized void backend() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            String url = BackendStub.start(0).baseUrl();
            System.setProperty("api.base.url", url);
            System.setProperty("wx.base.url", url);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects, until RxJavaPlugins.reset(), what RxJava would hand the thread as a crash (a callback that threw). */
    public static List<Throwable> crashes() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        return crashes;
    }

    /** A fresh mobile number for a new account. */
    public static String newMobile() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** A callback that records what it was told. */
    public static class Result<T> extends BaseCallback<T> {
        public final AtomicReference<T> ok = new AtomicReference<>();
        public final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            ok.set(result);
        }

        @Override
        public void onError(String message) {
            error.set(message);
        }

        public Result<T> await() {
            TestSupport.await(() -> ok.get() != null || error.get() != null);
            return this;
        }
    }

    /** Registers an account through the app's LoginModel and returns its login reply. */
    public static UserInfoBean.UserinfoBean register(String mobile, String password) {
        LoginModel model = new LoginModel();
        Result<BaseResponse<String>> code = new Result<>();
        model.getCodeByPhone(mobile, "register", code);
        code.await();
        Result<BaseResponse<UserInfoBean>> reg = new Result<>();
        model.getRegister(BackendStub.lastCode(mobile), mobile, password, password, reg);
        reg.await();
        Result<BaseResponse<UserInfoBean>> login = new Result<>();
        model.getLogin(mobile, password, login);
        UserInfoBean.UserinfoBean user = login.await().ok.get().getData().getUserinfo();
        SharedPreferencesManager.INSTANCE.putString("TOKEN", user.getToken());
        SharedPreferencesManager.INSTANCE.putString("openId", user.getId());
        return user;
    }
}
