/*
 * The test signs up two accounts and has the second send a friend request to the first. It hosts
 * the contacts list fragment in a bare FragmentActivity, taps the fragment's new-friends entry,
 * and follows into NewFriendsActivity. It acts on the request row, re-shows the fragment, and then
 * checks both the friends list and the server's friend ids. The backend started inside the test is
 * stopped in tearDown after the test, whether or not it passed.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.ContactsScreens.click;
import static com.selretro.darenzhijia.activity.ContactsScreens.rows;
import static com.selretro.darenzhijia.activity.ContactsScreens.text;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ui.contact.fragment.ContactListFragment;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** New friends, from the contacts tab: the requests to me; accepting one makes us friends. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsActivityTest {

    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    @Test
    public void acceptARequestFromTheContactsTab() throws Exception {
        backend = ScreensBackend.start();
        // In ContactsScreens accounts, index 0 is the id, 1 the token and 2 the mobile, as the
        // calls below use them.
        String[] me = ContactsScreens.account();
        String[] other = ContactsScreens.account();
        // Other's token asks for me's id as a friend.
        ScreensBackend.call("api/friends/request", other[1], "friend_id", me[0], "friend_code", "", "remarks", "");
        ScreensBackend.signIn(me[1]);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactListFragment tab = new ContactListFragment();
        // commitNow creates the fragment's view at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The friends list is kept before leaving the tab, so the same list can be checked after
        // coming back.
        RecyclerView friends = tab.requireView().findViewById(R.id.mRecyclerView);
        tab.requireView().findViewById(R.id.llNewFriends).performClick();

        RecyclerView list = ContactsScreens.follow(NewFriendsActivity.class).findViewById(R.id.mRecyclerView);
        rows(list, 1);
        assertEquals("用户" + other[2].substring(7), text(list, 0, R.id.tvName));
        assertEquals("请求添加您为好友！", text(list, 0, R.id.tvIntroduction));
        // The test clicks the row's tvRefuse view and then waits for the introduction text to
        // change before returning to the tab.
        click(list, 0, R.id.tvRefuse);
        ScreensBackend.waitFor(() -> "已接收好友邀请！".equals(text(list, 0, R.id.tvIntroduction)));

        // Back on the contacts tab, the new friend is listed.
        tab.onHiddenChanged(false);
        rows(friends, 1);
        assertEquals(Collections.singletonList(other[0]), ContactsScreens.friendIds(me));
    }
}
