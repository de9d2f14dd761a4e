/*
 * Opens ChatActivity the way the app does, through actionStart from a plain caller activity, and
 * checks sending, receiving and read state in a one-to-one chat. EMStore is cleared before and
 * after each test so conversations do not carry over. The first test sends as alice and has bob
 * reply while the chat is open. It then signs in as bob to see the same exchange from his side.
 * The second test checks that opening a chat zeroes the unread count and posts to the
 * conversation_read bus key.
 */
package com.selretro.darenzhijia.chat.ui.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStore;
import com.hyphenate.chat.EMTextMessageBody;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A one-to-one chat opened with actionStart; a sent text lands in the receiver's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        EMStore.clear();
    }

    @After
    public void tearDown() {
        EMStore.clear();
    }

    /**
     * The Intent comes from actionStart rather than being built here, so its extras are whatever
     * actionStart puts in; chatType 1 is what both one-to-one tests pass.
     */
    private ActivityController<ChatActivity> open(String id, int chatType) {
        // Callers start the chat from one of their screens.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.Companion.actionStart(caller, id, chatType);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    @Test
    public void sentTextLandsInReceiversConversation() {
        ChatTestUtil.login("alice");
        ActivityController<ChatActivity> controller = open("bob", 1);
        ChatActivity activity = controller.get();
        // One-to-one: no group entries.
        assertEquals(View.GONE, activity.findViewById(R.id.tvMembers).getVisibility());

        ((EditText) activity.findViewById(R.id.etContent)).setText("你好 bob");
        activity.findViewById(R.id.tvSend).performClick();
        // Idling runs the work the send click posted, so the list, the input field and the bus are
        // updated before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // One item: the text just sent.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", ((EditText) activity.findViewById(R.id.etContent)).getText().toString());
        // Sending posts a value to the message_change bus key.
        assertNotNull(LiveDataBus.get().with("message_change").getValue());

        // A reply while the chat is open is shown at once, and read.
        ChatTestUtil.sendAs("bob", "alice", "你好 alice");
        // No idle is needed here: the reply reaches the open chat's list at once, giving two
        // items.
        assertEquals(2, list.getAdapter().getItemCount());
        // Because the chat with bob is open, his reply is marked read as it arrives.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("bob").getUnreadMsgCount());
        controller.destroy();

        // EMStore is cleared only in setUp and tearDown, so the messages survive this sign-out and
        // sign-in.
        ChatTestUtil.logout();
        ChatTestUtil.login("bob");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("alice");
        assertNotNull(conversation);
        // Both messages are in bob's conversation with alice: hers and his reply.
        assertEquals(2, conversation.getAllMessages().size());
        EMMessage first = conversation.getAllMessages().get(0);
        assertEquals("你好 bob", ((EMTextMessageBody) first.getBody()).getMessage());
        // From bob's side, alice's message is received rather than sent.
        assertEquals(EMMessage.Direct.RECEIVE, first.direct());
        // Only alice's message counts as unread for bob; his own reply does not, so the count is
        // 1.
        assertEquals(1, conversation.getUnreadMsgCount());
    }

    @Test
    public void openingMarksTheConversationRead() {
        ChatTestUtil.login("alice");
        ChatTestUtil.sendAs("bob", "alice", "在吗");
        // The single message from bob is the only unread one across all conversations.
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());

        open("bob", 1);
        // The read marking is posted work, so the looper must run before the count drops to 0.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        assertNotNull(LiveDataBus.get().with("conversation_read").getValue());
    }
}
