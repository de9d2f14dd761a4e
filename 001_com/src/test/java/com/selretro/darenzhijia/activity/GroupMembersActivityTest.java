/*
 * Checks the group member list opened from the owner's group chat: muting and unmuting a member,
 * and removing one. Each test starts a backend stub and a fresh chat store with an owner and two
 * members; open() reaches the list through the chat and waits for its three rows. The server
 * answers asynchronously, so results are waited for through toasts and row labels rather than
 * checked right after a click.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.ContactsScreens.click;
import static com.selretro.darenzhijia.activity.ContactsScreens.rows;
import static com.selretro.darenzhijia.activity.ContactsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.dialog.BtnDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Group members, from the group's chat: mute and unmute a member; removing one takes them off the list. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersActivityTest {

    private BackendStub backend;
    /**
     * Each account is an array whose index 0 is the user id and index 1 the token.
     */
    private String[] owner;
    private String[] member;
    private String[] other;
    private String groupId;

    @Before
    public void setUp() throws Exception {
        EMStore.clear();
        backend = ScreensBackend.start();
        owner = ContactsScreens.account();
        member = ContactsScreens.account();
        other = ContactsScreens.account();
        // The group is created with member and other in that order, which the row positions below
        // rely on.
        groupId = ContactsScreens.group(owner, "Club", member, other);
    }

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
        ChatTestUtil.logout();
        EMStore.clear();
    }

    private RecyclerView open() throws Exception {
        ContactsScreens.groupChat(owner, groupId).findViewById(R.id.tvMembers).performClick();
        RecyclerView list = ContactsScreens.follow(GroupMembersActivity.class).findViewById(R.id.mRecyclerView);
        // Three rows: the owner and the two members.
        rows(list, 3);
        return list;
    }

    @Test
    public void muteAndUnmuteAMember() throws Exception {
        RecyclerView list = open();
        // Row 1 holds the member, whose action button first reads "禁言".
        assertEquals("禁言", text(list, 1, R.id.tvRefuse));
        click(list, 1, R.id.tvRefuse);
        BtnDialog ask = ContactsScreens.dialog(BtnDialog.class);
        // The confirmation dialog must ask this exact question before anything is sent.
        assertEquals("确定要禁言该用户吗？", ((TextView) ask.findViewById(R.id.description)).getText().toString());
        ContactsScreens.confirm(ask, null);
        // Both the toast and the button label change only after the server replies, so each is
        // awaited separately.
        ScreensBackend.waitFor(() -> "已禁言".equals(ShadowToast.getTextOfLatestToast()));
        ScreensBackend.waitFor(() -> "解除禁言".equals(text(list, 1, R.id.tvRefuse)));

        // A second tap on the same button lifts the mute and restores the original label.
        click(list, 1, R.id.tvRefuse);
        ContactsScreens.confirm(ContactsScreens.dialog(BtnDialog.class), null);
        ScreensBackend.waitFor(() -> "已解除禁言".equals(ShadowToast.getTextOfLatestToast()));
        ScreensBackend.waitFor(() -> "禁言".equals(text(list, 1, R.id.tvRefuse)));
    }

    @Test
    public void removingAMemberTakesThemOffTheList() throws Exception {
        RecyclerView list = open();
        // Row 2 is the second member, named "用户" plus their third account value from index 7 on.
        assertEquals("用户" + other[2].substring(7), text(list, 2, R.id.tvName));
        click(list, 2, R.id.ivRemove);
        ContactsScreens.confirm(ContactsScreens.dialog(BtnDialog.class), null);
        ScreensBackend.waitFor(() -> "已删除该成员".equals(ShadowToast.getTextOfLatestToast()));
        rows(list, 2);
        // The server's member ids for the group, read with the owner's token, must no longer
        // contain the removed user.
        assertFalse(ContactsScreens.memberIds(owner, groupId).contains(other[0]));
    }
}
