package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.ContactsScreens.rows;
import static com.selretro.darenzhijia.activity.ContactsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStore;
import com.hyphenate.chat.EMTextMessageBody;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;
import com.selretro.darenzhijia.chat.ui.contact.fragment.ContactListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** My groups, from the contacts tab; a row opens that group's chat, where a message reaches every member. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatListActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        EMStore.clear();
        backend = ScreensBackend.start();
    }

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
        EMStore.clear();
    }

    /**
     * Signs in before the tab is created so the group link runs with my token; commitNow attaches
     * the fragment synchronously, so requireView works on the next line.
     */
    private static RecyclerView openFromContactsTab(String[] me) throws Exception {
        ScreensBackend.signIn(me[1]);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactListFragment tab = new ContactListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.requireView().findViewById(R.id.llGroupChat).performClick();
        // follow asserts that the started screen is GroupChatListActivity, then builds it from
        // that intent.
        return ContactsScreens.follow(GroupChatListActivity.class).findViewById(R.id.mRecyclerView);
    }

    @Test
    public void listsMyGroupsAndARowOpensItsChat() throws Exception {
        String[] me = ContactsScreens.account();
        String[] other = ContactsScreens.account();
        ContactsScreens.group(me, "Cooking");
        String walking = ContactsScreens.group(other, "Walking", me);
        ContactsScreens.group(other, "Chess");

        RecyclerView list = openFromContactsTab(me);
        rows(list, 2);
        // Walking, created after Cooking, is expected at row 0 and Cooking at row 1.
        assertEquals("Walking", text(list, 0, R.id.tvName));
        assertEquals("Cooking", text(list, 1, R.id.tvName));

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(walking, chat.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID));
        // Chat type 2 is the group type that the row passes; groupChat in ContactsScreens opens a
        // group conversation with the same value.
        assertEquals(2, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, 0));
    }

    @Test
    public void messageInGroupChatLandsInEachMembersConversation() throws Exception {
        String[] me = ContactsScreens.account();
        String[] second = ContactsScreens.account();
        String[] third = ContactsScreens.account();
        String groupId = ContactsScreens.group(me, "Team", second, third);
        // Logs into the IM client as me so that the chat screen can send.
        ChatTestUtil.login(me[0]);

        RecyclerView list = openFromContactsTab(me);
        rows(list, 1);
        list.getChildAt(0).performClick();
        ChatActivity chat = ContactsScreens.follow(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.etContent)).setText("大家好");
        chat.findViewById(R.id.tvSend).performClick();
        // Runs the queued main-thread work so the send finishes before the logout below.
        shadowOf(Looper.getMainLooper()).idle();
        // Logs out so the loop can log in as each member in turn and read that member's own
        // conversations.
        ChatTestUtil.logout();

        for (String[] member : new String[][]{second, third}) {
            ChatTestUtil.login(member[0]);
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
            // Exactly one message is expected, because the group had none before and EMStore was
            // cleared in setUp.
            assertEquals(1, conversation.getAllMessages().size());
            EMMessage message = conversation.getAllMessages().get(0);
            assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
            assertEquals(me[0], message.getFrom());
            assertEquals("大家好", ((EMTextMessageBody) message.getBody()).getMessage());
            ChatTestUtil.logout();
        }
    }
}
