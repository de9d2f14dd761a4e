/*
 * Checks that NewFriendsViewModel.makeAllMsgRead marks every system notice read. Two notices are
 * put into the system conversation under alice, and both count as unread. After the call and a
 * looper idle, the total unread count across all conversations is 0. A value must also be posted
 * to the notify_change bus key.
 */
package com.selretro.darenzhijia.chat.ui.message.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStore;
import com.hyphenate.easeui.constants.EaseConstant;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the system messages marks every notice read and tells the lists. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsViewModelTest {

    @Before
    public void setUp() {
        EMStore.clear();
    }

    @After
    public void tearDown() {
        EMStore.clear();
    }

    @Test
    public void makeAllMsgReadMarksNoticesRead() {
        ChatTestUtil.login("alice");
        EMStore.sendSystemMessage("alice", "bob 请求添加你为好友");
        EMStore.sendSystemMessage("alice", "carol 申请加入群聊");
        assertEquals(2, EMClient.getInstance().chatManager()
                .getConversation(EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID).getUnreadMsgCount());

        new NewFriendsViewModel().makeAllMsgRead();
        // The read marking and the bus post run as posted work on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        assertNotNull(LiveDataBus.get().with("notify_change").getValue());
    }
}
