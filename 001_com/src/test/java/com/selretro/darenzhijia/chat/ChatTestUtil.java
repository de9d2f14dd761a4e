package com.selretro.darenzhijia.chat;

import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.selretro.darenzhijia.imp.ISimpleCallback;

/** Signing in and out of the IM stand-in through the app's DemoHelper, and messages from others. */
public final class ChatTestUtil {
    private ChatTestUtil() {
    }

    public static void login(String userId) {
        final boolean[] done = {false};
        DemoHelper.getInstance().login(userId, new ISimpleCallback<EaseUser>() {
            @Override
            public void result(EaseUser data) {
                done[0] = true;
            }

            @Override
            public void error(String msg) {
                throw new AssertionError("IM login failed: " + msg);
            }
        });
        assertTrue(done[0]);
    }

    public static void logout() {
        DemoHelper.getInstance().logout(true, null);
    }

    /** A text message that another user sends to `to` while the signed-in user stays signed in. */
    public static EMMessage sendAs(String from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setFrom(from);
        EMClient.getInstance().chatManager().sendMessage(message);
        return message;
    }

    public static EMMessage send(String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        EMClient.getInstance().chatManager().sendMessage(message);
        return message;
    }
}
