/*
 * Creates three messages as alice, two sent and one received, and checks what
 * ConversationListViewModel.fetchConversationsFromServer emits. It then checks how
 * EaseConversationListLayout orders the resulting rows. PreferenceManager is initialised on the
 * application before each test so that its first-install flag can be read after the fetch.
 */
package com.selretro.darenzhijia.chat.ui.conversation.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMStore;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.modules.conversation.EaseConversationListLayout;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.common.net.Resource;
import com.selretro.darenzhijia.chat.common.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The conversation list shows the newest message of each conversation, newest conversation first. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListViewModelTest {

    @Before
    public void setUp() {
        EMStore.clear();
        PreferenceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        EMStore.clear();
    }

    /**
     * Assumes the row wraps an EMConversation whose last message has a text body; any other body
     * type fails the cast.
     */
    private static String lastText(EaseConversationInfo info) {
        EMConversation conversation = (EMConversation) info.getInfo();
        return ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage();
    }

    @Test
    public void listShowsNewestMessageOfEachConversation() {
        ChatTestUtil.login("alice");
        ChatTestUtil.send("bob", "早");
        ChatTestUtil.send("carol", "下午好");
        // bob's reply is sent after the message to carol, so bob's conversation holds the newest
        // message.
        ChatTestUtil.sendAs("bob", "alice", "晚上吃什么");

        ConversationListViewModel viewModel = new ConversationListViewModel();
        List<Resource<List<EaseConversationInfo>>> results = new ArrayList<>();
        // The raw cast lets each emitted value be added to the typed list.
        viewModel.getConversationInfoObservable().observeForever(r -> results.add((Resource) r));
        viewModel.fetchConversationsFromServer();
        shadowOf(Looper.getMainLooper()).idle();

        // One fetch gives exactly one emission.
        assertEquals(1, results.size());
        assertEquals(false, PreferenceManager.INSTANCE.isFirstInstall());
        List<EaseConversationInfo> rows = results.get(0).getData();
        // Three messages give two rows, because bob's sent message and his reply share one
        // conversation.
        assertEquals(2, rows.size());

        EaseConversationListLayout layout = new EaseConversationListLayout(RuntimeEnvironment.getApplication());
        layout.setData(rows);
        // bob comes first because his last message is newer than carol's; each row shows only its
        // conversation's newest text.
        assertEquals("bob", ((EMConversation) layout.getItem(0).getInfo()).conversationId());
        assertEquals("晚上吃什么", lastText(layout.getItem(0)));
        assertEquals("下午好", lastText(layout.getItem(1)));
    }
}
