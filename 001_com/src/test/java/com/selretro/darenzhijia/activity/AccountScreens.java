package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** What the account screen tests share: typing, tapping, toasts and the screen that opens next. */
public final class AccountScreens {

    private AccountScreens() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts a screen with a plain intent. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Starts the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Destroys the screens a test started, so none stays on EventBus or the activity stack. */
    public static void closeAll() {
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String text) {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen that the app starts, checks its class and returns its intent. */
    public static Intent next(Class<? extends Activity> expected) {
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps "get code" and waits for the countdown on the button; returns the code the server made. */
    public static String sendCode(Activity screen, String mobile) {
        type(screen, R.id.etPhone, mobile);
        tap(screen, R.id.tvCode);
        TestSupport.await(() -> ((TextView) screen.findViewById(R.id.tvCode)).getText().toString().matches("\\d+s"));
        assertFalse(screen.findViewById(R.id.tvCode).isEnabled());
        return BackendStub.lastCode(mobile);
    }

    public static String pref(String key) {
        return SharedPreferencesManager.INSTANCE.loadString(key, "");
    }
}
