/*
 * Exercises the system-message list with a backend stub that is started before each test and
 * stopped after it. ContactsScreens.account returns a pair: index 0 is used as the id for
 * friend_id and the membership checks, and index 1 is the token for calls and sign-in. Requests
 * are made straight through the API. The recipient then opens SystemMsgActivity and answers from
 * the row buttons. Results are checked both on screen and through ContactsScreens' friend and
 * member lookups.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.ContactsScreens.click;
import static com.selretro.darenzhijia.activity.ContactsScreens.rows;
import static com.selretro.darenzhijia.activity.ContactsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** System messages: a friend request is accepted; group applications are accepted and refused. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensBackend.start();
    }

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    /**
     * Signs in as the given account, starts the screen through its companion actionStart from a
     * bare host activity, and returns the list of the SystemMsgActivity that followed.
     */
    private static RecyclerView open(String[] me) throws Exception {
        ScreensBackend.signIn(me[1]);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMsgActivity.Companion.actionStart(caller);
        return ContactsScreens.follow(SystemMsgActivity.class).findViewById(R.id.mRecyclerView);
    }

    @Test
    public void requestAcceptedOnceMakesOneFriendshipBothWays() throws Exception {
        String[] me = ContactsScreens.account();
        String[] other = ContactsScreens.account();
        // Asked twice: still one request.
        ScreensBackend.call("api/friends/request", other[1], "friend_id", me[0], "friend_code", "", "remarks", "");
        ScreensBackend.call("api/friends/request", other[1], "friend_id", me[0], "friend_code", "", "remarks", "");

        RecyclerView list = open(me);
        rows(list, 1);
        assertEquals("请求添加您为好友！", text(list, 0, R.id.tvContent));
        click(list, 0, R.id.tvAdd);
        // Accepting rewrites the row's text in place instead of removing the row, and hides its
        // accept button.
        ScreensBackend.waitFor(() -> "已接收好友邀请！".equals(text(list, 0, R.id.tvContent)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvAdd).getVisibility());

        // Each side's friend list holds exactly the other account, and holds it once.
        assertEquals(Collections.singletonList(other[0]), ContactsScreens.friendIds(me));
        assertEquals(Collections.singletonList(me[0]), ContactsScreens.friendIds(other));
    }

    @Test
    public void groupApplicationsAreAcceptedAndRefused() throws Exception {
        String[] owner = ContactsScreens.account();
        String[] first = ContactsScreens.account();
        String[] second = ContactsScreens.account();
        // The owner creates the group; its name, Readers, reappears in the row text.
        String groupId = ContactsScreens.group(owner, "Readers");
        ScreensBackend.call("api/group/add_code", first[1], "group_id", groupId, "content", "请求加入群聊！");
        ScreensBackend.call("api/group/add_code", second[1], "group_id", groupId, "content", "请求加入群聊！");

        RecyclerView list = open(owner);
        rows(list, 2);
        // The row shows the group name even though both applicants sent the same fixed content.
        assertEquals("请求加入Readers群聊！", text(list, 0, R.id.tvContent));
        // The newest application is the first row; each answer settles the row tapped.
        click(list, 1, R.id.tvAdd);
        // Acceptance is confirmed by a toast. Membership must then include the first applicant and
        // still exclude the second.
        ScreensBackend.waitFor(() -> "已同意入群申请".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ContactsScreens.memberIds(owner, groupId).contains(first[0]));
        assertFalse(ContactsScreens.memberIds(owner, groupId).contains(second[0]));
        click(list, 0, R.id.tvRefuse);
        ScreensBackend.waitFor(() -> "已拒绝入群申请".equals(ShadowToast.getTextOfLatestToast()));
        // Refusing leaves the second applicant outside the group.
        assertFalse(ContactsScreens.memberIds(owner, groupId).contains(second[0]));
    }
}
