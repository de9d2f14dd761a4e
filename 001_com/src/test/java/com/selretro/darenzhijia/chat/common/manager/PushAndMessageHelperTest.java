package com.selretro.darenzhijia.chat.common.manager;

import static org.junit.Assert.assertEquals;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStore;
import com.hyphenate.chat.EMTextMessageBody;
import com.selretro.darenzhijia.chat.ChatTestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J12: a chosen message forwarded to a group goes out as a group message, to a friend as a chat. */
@RunWith(RobolectricTestRunner.class)
public class PushAndMessageHelperTest {

    @Before
    public void setUp() {
        EMStore.clear();
        EMStore.createGroup("g1", "同学群", "alice", Arrays.asList("alice", "carol"));
    }

    @After
    public void tearDown() {
        EMStore.clear();
    }

    @Test
    public void forwardToGroupSendsWithGroupChatType() {
        ChatTestUtil.login("alice");
        EMMessage original = ChatTestUtil.send("bob", "明天见");

        PushAndMessageHelper.sendForwardMessage("g1", original.getMsgId(), true);
        PushAndMessageHelper.sendForwardMessage("dave", original.getMsgId(), false);

        EMMessage inGroup = EMClient.getInstance().chatManager().getConversation("g1").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, inGroup.getChatType());
        assertEquals(EMMessage.ChatType.Chat,
                EMClient.getInstance().chatManager().getConversation("dave").getLastMessage().getChatType());

        ChatTestUtil.logout();
        ChatTestUtil.login("carol");
        EMMessage received = EMClient.getInstance().chatManager().getConversation("g1").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, received.getChatType());
        assertEquals("alice", received.getFrom());
        assertEquals("明天见", ((EMTextMessageBody) received.getBody()).getMessage());
    }
}
