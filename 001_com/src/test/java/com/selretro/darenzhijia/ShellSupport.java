package com.selretro.darenzhijia;

import com.hyphenate.chat.EMClient;
import com.selretro.darenzhijia.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the start and main-shell tests share: the signed-in shell. */
public final class ShellSupport {
    private static final List<ActivityController<MainActivity>> OPEN = new ArrayList<>();

    private ShellSupport() {
    }

    /** Starts MainActivity for the saved token; closeAll() ends it (it stays on the EventBus until then). */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPEN.add(main);
        return main;
    }

    /** Opens MainActivity for the saved token and waits for the IM login to show the message tab. */
    public static ActivityController<MainActivity> openMain(String userId) {
        ActivityController<MainActivity> main = startMain();
        TestSupport.await(() -> userId.equals(EMClient.getInstance().getCurrentUser())
                && main.get().getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName()) != null);
        return main;
    }

    /** Destroys the shells that this test started, so that none answers the next test's events. */
    public static void closeAll() {
        for (ActivityController<MainActivity> main : OPEN) main.pause().stop().destroy();
        OPEN.clear();
    }
}
