/*
 * Tests the search screen against a backend stub started inside the test and stopped in tearDown,
 * which also clears the base URL property. Three accounts are made: the signed-in user, a friend
 * and a stranger who is never befriended; both the user and the stranger own a group whose name
 * contains the keyword. An empty keyword gives a toast and starts nothing. A match is expected to
 * list one row in each list, and tapping a row opens the friend's profile screen with their id, or
 * the group chat with its id and chat type 2.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.ContactsScreens.rows;
import static com.selretro.darenzhijia.activity.ContactsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Search: an empty keyword is refused; a keyword finds my friends and groups; each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SeachActivityTest {

    /**
     * Kept in a field so tearDown can stop it; stop skips a null stub if start failed.
     */
    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    @Test
    public void findsFriendsAndGroupsByKeyword() throws Exception {
        backend = ScreensBackend.start();
        String[] me = ContactsScreens.account();
        String[] friend = ContactsScreens.account();
        String[] stranger = ContactsScreens.account();
        // The friend is found by the keyword, yet the row is expected to show the fixed prefix
        // followed by friend[2] from index 7 on, not this text.
        ContactsScreens.befriend(me, friend, "Sunny Li");
        String groupId = ContactsScreens.group(me, "Sunny hikers");
        ContactsScreens.group(stranger, "Sunny club");
        // me[1] is the token the app sends from here on.
        ScreensBackend.signIn(me[1]);

        SeachActivity activity = Robolectric.buildActivity(SeachActivity.class).setup().get();
        activity.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        // The empty keyword started nothing, so no intent is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((EditText) activity.findViewById(R.id.etContent)).setText("Sunny");
        activity.findViewById(R.id.tvSearch).performClick();
        RecyclerView friends = activity.findViewById(R.id.mRecyclerView);
        RecyclerView groups = activity.findViewById(R.id.mRvGroup);
        rows(friends, 1);
        rows(groups, 1);
        assertEquals("用户" + friend[2].substring(7), text(friends, 0, R.id.tvName));
        assertEquals("Sunny hikers", text(groups, 0, R.id.tvName));

        friends.getChildAt(0).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the friend row opens ChatHomeFActivity with friend[0] as the id extra.
        assertEquals(ChatHomeFActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend[0], profile.getStringExtra("id"));

        groups.getChildAt(0).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID));
        // 2 is the chat type the group row passes; the default 0 would show the extra was missing.
        assertEquals(2, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, 0));
    }
}
