/*
 * Tests forwarding chosen chat messages to a friend and to a group. Three accounts are set up: me,
 * a friend, and a member who shares a group with me. The member sends me three texts; from that
 * chat the forward button opens the message picker, where the first and third are ticked. The
 * picker leads to the user selector on the friends tab, and a copy of its intent with type 1 opens
 * a selector that forwards to the group. Each receiver then logs in to the chat SDK and must hold
 * exactly the two ticked texts, in order, with the matching chat type.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStore;
import com.hyphenate.chat.EMTextMessageBody;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;
import com.selretro.darenzhijia.chat.ui.chat.activity.RetransmissionActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages ticked in a conversation reach a friend as one-to-one messages and a group as group messages. */
@RunWith(RobolectricTestRunner.class)
public class SelectUserActivityTest {

    @After
    public void tearDown() {
        // Delivers what the screens posted, so no LiveData keeps a pending value into the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // The screens are closed and the message store cleared only after the idle, once nothing
        // posted is still waiting to be delivered.
        AccountScreens.closeAll();
        EMStore.clear();
    }

    @Test
    public void tickedMessagesReachAFriendAndAGroup() throws Exception {
        TestSupport.backend();
        String[] me = ContactsScreens.account(), friend = ContactsScreens.account(), member = ContactsScreens.account();
        ContactsScreens.befriend(me, friend, "老友");
        String groupId = ContactsScreens.group(me, "同学群", member);
        ScreensBackend.signIn(me[1]);
        ChatTestUtil.login(me[0]);
        // The member sends each text to me, so my conversation with the member holds three
        // messages in this order.
        for (String text : new String[]{"一", "二", "三"}) ChatTestUtil.sendAs(member[0], me[0], text);

        // Chat type 1 opens the one-to-one chat with the member, whose three texts the picker
        // lists.
        AccountScreens.start(ChatActivity.class, new Intent().putExtra(ChatActivity.EXTRA_CONVERSATION_ID, member[0])
                .putExtra(ChatActivity.EXTRA_CHAT_TYPE, 1)).findViewById(R.id.tvForward).performClick();
        RetransmissionActivity pick = AccountScreens.open(AccountScreens.next(RetransmissionActivity.class));
        RecyclerView messages = pick.findViewById(R.id.mRecyclerView);
        ScreensBackend.waitFor(() -> messages.getChildCount() == 3);
        // Rows 0 and 2 tick the first and third texts; the receivers below must get exactly these
        // two.
        messages.getChildAt(0).findViewById(R.id.tv_box_l).performClick();
        messages.getChildAt(2).findViewById(R.id.tv_box_l).performClick();
        pick.findViewById(R.id.tvRetransmission).performClick();
        Intent select = AccountScreens.next(SelectUserActivity.class);
        // Tab 0 is the friends tab, where the friend named in befriend is the only row.
        forward(AccountScreens.open(select), 0, "老友");
        // Opened on the group tab, it lists the groups; with none ticked it stays open.
        SelectUserActivity groups = AccountScreens.open(new Intent(select).putExtra("type", 1));
        RecyclerView rows = groups.findViewById(R.id.mRecyclerView);
        // The group tab is expected to list only the one group before anything is ticked.
        ScreensBackend.waitFor(() -> rows.getChildCount() == 1
                && "同学群".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText()));
        AccountScreens.tap(groups, R.id.tvRetransmission);
        AccountScreens.toast("请选择好友！");
        // Forwarding with nothing ticked shows a toast and keeps the screen open.
        assertFalse(groups.isFinishing());
        // Tab 1 is the group tab.
        forward(groups, 1, "同学群");

        // Each receiver logs in alone so getConversation reads that receiver's own messages.
        ChatTestUtil.logout();
        ChatTestUtil.login(friend[0]);
        // The friend sees the texts in the conversation named by my id, as one-to-one messages.
        assertForwarded(me[0], EMMessage.ChatType.Chat);
        ChatTestUtil.logout();
        ChatTestUtil.login(member[0]);
        assertForwarded(groupId, EMMessage.ChatType.GroupChat);
    }

    /** On the tab, ticks the one row (named so) and forwards. */
    private static void forward(SelectUserActivity screen, int tab, String name) throws Exception {
        // The first wait lets the list load before the tab is switched; the second waits for that
        // tab to show just the named row.
        RecyclerView users = screen.findViewById(R.id.mRecyclerView);
        ScreensBackend.waitFor(() -> users.getChildCount() > 0);
        ((TabLayout) screen.findViewById(R.id.mTabLayout)).getTabAt(tab).select();
        ScreensBackend.waitFor(() -> users.getChildCount() == 1
                && name.contentEquals(((TextView) users.getChildAt(0).findViewById(R.id.tvName)).getText()));
        users.getChildAt(0).findViewById(R.id.tv_box).performClick();
        screen.findViewById(R.id.tvRetransmission).performClick();
    }

    private static void assertForwarded(String conversationId, EMMessage.ChatType type) {
        // A count of two means only the ticked texts were forwarded, and the body checks show the
        // first and third kept their order.
        List<EMMessage> received = EMClient.getInstance().chatManager().getConversation(conversationId).getAllMessages();
        assertEquals(2, received.size());
        assertEquals("一", ((EMTextMessageBody) received.get(0).getBody()).getMessage());
        assertEquals("三", ((EMTextMessageBody) received.get(1).getBody()).getMessage());
        for (EMMessage m : received) assertEquals(type, m.getChatType());
    }
}
