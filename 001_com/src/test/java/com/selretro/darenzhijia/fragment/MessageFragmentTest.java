/*
 * Drives the message tab end to end against the test backend. It registers two users, opens the
 * main screen as one of them, and has the other send a chat message. It then checks the
 * conversation row's texts, the chat intent that a tap on the row starts, and the screen each
 * add-menu entry opens. setUp and tearDown both empty EMStore, so conversations never carry over
 * between tests. addMenu and texts are the helpers: one taps through the add menu and waits for a
 * real screen to start, the other gathers every shown text under a view.
 */
package com.selretro.darenzhijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.activity.ScreensBackend;
import com.selretro.darenzhijia.MainActivity;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.ShellSupport;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.activity.AddFriendsActivity;
import com.selretro.darenzhijia.activity.FindGroupChatActivity;
import com.selretro.darenzhijia.activity.SecondActivity;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;
import com.selretro.darenzhijia.chat.ui.group.activity.GroupPrePickActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** The message tab lists the conversations, a row opens its chat, the add menu opens its four screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // The chat store must start empty, because the list check below expects exactly one
        // conversation.
        EMStore.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ShellSupport.closeAll();
        EMStore.clear();
    }

    @Test
    public void listsConversationsOpensChatAndAddMenuEntries() throws Exception {
        // myMobile is kept in a variable because the real-name step below sends its SMS code to
        // this number.
        String peerMobile = TestSupport.newMobile(), myMobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean peer = TestSupport.register(peerMobile, "pass1234");
        UserInfoBean.UserinfoBean me = TestSupport.register(myMobile, "pass1234");
        MainActivity main = ShellSupport.openMain(me.getId()).get();
        // The shell adds each tab under its class name as the tag, so this lookup gets the live
        // tab and not a new instance.
        MessageFragment tab = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());

        // A message arrives while the tab is shown: its row appears, with the sender's name.
        ChatTestUtil.sendAs(peer.getId(), me.getId(), "晚上一起吃饭");
        RecyclerView list = tab.getView().findViewById(R.id.conversation_list);
        // The message arrives asynchronously, so the test polls for the row instead of asserting
        // right away.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        // Runs 100 ms of posted main-thread work so that position 0 has a bound view holder before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The sender's nickname can fill in after the row exists, so the test waits for it; the
        // message text is then asserted directly.
        TestSupport.await(() -> texts(row).contains(peer.getNickname()));
        assertTrue(texts(row).contains("晚上一起吃饭"));

        row.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.getId(), chat.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID));
        // getIntExtra defaults to 0 here, so an intent without the chat-type extra fails this
        // check instead of passing silently.
        assertEquals(1, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, 0));

        // The add menu; adding friends and creating a group both pass the real-name check first.
        assertEquals(SecondActivity.class.getName(), addMenu(tab, R.id.tvSaoma));
        assertEquals(FindGroupChatActivity.class.getName(), addMenu(tab, R.id.tvFind));
        // Requests the SMS code first, because the realname call below reads it back through
        // BackendStub.lastCode; reversing the calls would send no valid captcha.
        ScreensBackend.call("api/sms/send", me.getToken(), "mobile", myMobile, "event", "default");
        ScreensBackend.call("api/user/realname", me.getToken(), "realname", "张三", "idcode", "11010519491231002X",
                "phone", myMobile, "captcha", BackendStub.lastCode(myMobile));
        // These two entries are tapped only after the real-name call, so they reach their screens
        // instead of being stopped by the check.
        assertEquals(AddFriendsActivity.class.getName(), addMenu(tab, R.id.tvAdd));
        assertEquals(GroupPrePickActivity.class.getName(), addMenu(tab, R.id.tvCreateGroup));
    }

    /** Taps one entry of the add menu; returns the screen that it opens. */
    private String addMenu(MessageFragment tab, int entry) {
        tab.getView().findViewById(R.id.iv_add).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(entry).performClick();
        // A one-element array, because the lambda can capture only an effectively final local but
        // has to hand back the intent it found.
        Intent[] next = new Intent[1];
        // (The shell's own permission request is no screen of the app.)
        TestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * Walks the tree depth first and collects each TextView's text in child order; a view holding
     * no TextView gives an empty list.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
