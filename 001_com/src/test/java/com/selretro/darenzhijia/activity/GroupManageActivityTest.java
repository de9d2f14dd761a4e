/*
 * Runs the group-admin screens against a local backend stub: the owner's group chat opens
 * GroupManageActivity, its add button leads to AddGroupManageActivity where a member is made
 * admin, and removing that admin is then checked on screen and on the server. The manage intent is
 * captured and built with Robolectric, so the test keeps the controller it later pauses and
 * resumes.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.ContactsScreens.click;
import static com.selretro.darenzhijia.activity.ContactsScreens.rows;
import static com.selretro.darenzhijia.activity.ContactsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.dialog.BtnDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStub;

/** Group admins, from the group's chat: an admin added on AddGroupManage is listed; removing takes them off. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {

    private BackendStub backend;

    @After
    public void tearDown() {
        // Stops the stub, logs the chat user out and empties EMStore so no state reaches the next
        // test; EMStore is also cleared before the backend starts.
        ScreensBackend.stop(backend);
        ChatTestUtil.logout();
        EMStore.clear();
    }

    @Test
    public void adminAddedIsListedAndRemovingTakesThemOff() throws Exception {
        EMStore.clear();
        backend = ScreensBackend.start();
        String[] owner = ContactsScreens.account();
        String[] member = ContactsScreens.account();
        String[] other = ContactsScreens.account();
        // Three accounts: the owner creates "Club" with the other two as members; index 1 of each
        // account is the token the backend calls take.
        String groupId = ContactsScreens.group(owner, "Club", member, other);

        ContactsScreens.groupChat(owner, groupId).findViewById(R.id.tvManage).performClick();
        // The click only records the started intent; it is taken from the shadow application and
        // must carry the group id.
        Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(groupId, manage.getStringExtra("groupId"));
        ActivityController<GroupManageActivity> controller = Robolectric.buildActivity(GroupManageActivity.class, manage).setup();
        RecyclerView admins = controller.get().findViewById(R.id.mRecyclerView);
        // A new group has no admins yet.
        rows(admins, 0);

        controller.get().findViewById(R.id.tvAdd).performClick();
        AddGroupManageActivity add = ContactsScreens.follow(AddGroupManageActivity.class);
        RecyclerView members = add.findViewById(R.id.mRecyclerView);
        // Three candidates are listed, and row 1 is expected to be the first member, whose default
        // name is "用户" followed by the account's third value from index 7 on.
        rows(members, 3);
        String name = "用户" + member[2].substring(7);
        assertEquals(name, text(members, 1, R.id.tvName));
        // The tvRefuse button on a candidate row is the one that makes them admin, after the
        // BtnDialog confirmation.
        click(members, 1, R.id.tvRefuse);
        ContactsScreens.confirm(ContactsScreens.dialog(BtnDialog.class), null);
        // The add screen finishes only after the server answers, so the test waits for it.
        ScreensBackend.waitFor(add::isFinishing);

        // Back on the admin list, which reloads when it shows again.
        controller.pause().resume();
        rows(admins, 1);
        assertEquals(name, text(admins, 0, R.id.tvName));

        click(admins, 0, R.id.tvRefuse);
        ContactsScreens.confirm(ContactsScreens.dialog(BtnDialog.class), null);
        rows(admins, 0);
        // The server's admin list for the group, read with the owner's token, must be empty after
        // the removal.
        assertTrue(ScreensBackend.call("api/group/manage", owner[1], "group_id", groupId)
                .getAsJsonObject("data").getAsJsonArray("user").isEmpty());
    }
}
