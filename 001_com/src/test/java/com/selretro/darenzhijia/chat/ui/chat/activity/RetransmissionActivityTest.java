package com.selretro.darenzhijia.chat.ui.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStore;
import com.hyphenate.chat.EMTextMessageBody;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.activity.SelectUserActivity;
import com.selretro.darenzhijia.chat.ChatBackend;
import com.selretro.darenzhijia.chat.ChatTestUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: messages ticked in a conversation reach a friend as one-to-one messages and a group as group messages. */
@RunWith(RobolectricTestRunner.class)
public class RetransmissionActivityTest {
    private ChatBackend backend;

    @Before
    public void setUp() throws Exception {
        EMStore.clear();
        backend = new ChatBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        EMStore.clear();
    }

    @Test
    public void tickedMessagesReachAFriendAndAGroup() throws Exception {
        String[] alice = backend.register("13800000001");
        String[] bob = backend.register("13800000002");
        String[] carol = backend.register("13800000003");
        backend.befriend(alice, bob);
        String groupId = backend.post("api/group/create", alice[1], "groupname", "同学群", "members", carol[0])
                .get("groupid").getAsString();
        ChatBackend.useToken(alice);
        ChatTestUtil.login(alice[0]);
        for (String text : new String[]{"一", "二", "三"}) ChatTestUtil.sendAs(carol[0], alice[0], text);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra(ChatActivity.EXTRA_CONVERSATION_ID, carol[0]).putExtra(ChatActivity.EXTRA_CHAT_TYPE, 1)).setup().get();
        chat.findViewById(R.id.tvForward).performClick();
        RetransmissionActivity pick = Robolectric.buildActivity(RetransmissionActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView messages = pick.findViewById(R.id.mRecyclerView);
        ChatBackend.waitFor(() -> messages.getChildCount() == 3);
        messages.getChildAt(0).findViewById(R.id.tv_box_l).performClick();
        messages.getChildAt(2).findViewById(R.id.tv_box_l).performClick();
        pick.findViewById(R.id.tvRetransmission).performClick();
        Intent select = shadowOf(pick).getNextStartedActivity();
        forward(select, 0, "用户0002");
        forward(select, 1, "同学群");

        ChatTestUtil.logout();
        ChatTestUtil.login(bob[0]);
        assertForwarded(alice[0], EMMessage.ChatType.Chat);
        ChatTestUtil.logout();
        ChatTestUtil.login(carol[0]);
        assertForwarded(groupId, EMMessage.ChatType.GroupChat);
    }

    /** In the contact picker: the tab, the row named so, then 转发. */
    private static void forward(Intent select, int tab, String name) {
        SelectUserActivity screen = Robolectric.buildActivity(SelectUserActivity.class, select).setup().get();
        RecyclerView users = screen.findViewById(R.id.mRecyclerView);
        ChatBackend.waitFor(() -> users.getChildCount() > 0);
        ((TabLayout) screen.findViewById(R.id.mTabLayout)).getTabAt(tab).select();
        ChatBackend.waitFor(() -> users.getChildCount() == 1
                && name.contentEquals(((TextView) users.getChildAt(0).findViewById(R.id.tvName)).getText()));
        users.getChildAt(0).findViewById(R.id.tv_box).performClick();
        screen.findViewById(R.id.tvRetransmission).performClick();
    }

    private static void assertForwarded(String conversationId, EMMessage.ChatType type) {
        List<EMMessage> received = EMClient.getInstance().chatManager().getConversation(conversationId).getAllMessages();
        assertEquals(2, received.size());
        assertEquals("一", ((EMTextMessageBody) received.get(0).getBody()).getMessage());
        assertEquals("三", ((EMTextMessageBody) received.get(1).getBody()).getMessage());
        for (EMMessage m : received) assertEquals(type, m.getChatType());
    }
}
