/*
 * Runs the whole group-creation flow. A ChatBackend takes three registrations, alice befriends bob
 * and carol, and the app is signed in as alice on both the HTTP and the IM side. The test then
 * opens the friend picker through actionStart, selects both listed friends and names the group.
 * Clicking create must start ChatActivity with group extras. The group is then checked through the
 * server's detail endpoint, and finally the opened chat must show the server's group name and the
 * group entries.
 */
package com.selretro.darenzhijia.chat.ui.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.SelectUserAdapter;
import com.selretro.darenzhijia.bean.SelectUserBean;
import com.selretro.darenzhijia.chat.ChatBackend;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick friends, the server creates the group, its chat opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupPrePickActivityTest {
    private ChatBackend backend;

    @Before
    public void setUp() throws Exception {
        EMStore.clear();
        // ChatBackend's constructor sets api.base.url, so it runs before any activity or model
        // below is created.
        backend = new ChatBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        EMStore.clear();
    }

    @Test
    public void createGroupOpensItsChat() throws Exception {
        String[] alice = backend.register("13800000001");
        String[] bob = backend.register("13800000002");
        String[] carol = backend.register("13800000003");
        backend.befriend(alice, bob);
        backend.befriend(alice, carol);
        // The token signs the app's HTTP requests, while the user id signs in to the IM; the flow
        // needs both.
        ChatBackend.useToken(alice);
        ChatTestUtil.login(alice[0]);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupPrePickActivity.Companion.actionStart(caller);
        Intent pick = shadowOf(caller).getNextStartedActivity();
        GroupPrePickActivity activity = Robolectric.buildActivity(GroupPrePickActivity.class, pick).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The picker fills from the server asynchronously; two items means bob and carol are
        // listed.
        ChatBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Every bean's select flag is set directly in the adapter's data, so both friends are in
        // the group without clicking rows.
        for (SelectUserBean bean : ((SelectUserAdapter) list.getAdapter()).getResource()) {
            bean.setSelect(true);
        }
        ((EditText) activity.findViewById(R.id.etGroupName)).setText("周末爬山");
        activity.findViewById(R.id.tvCreate).performClick();
        // The chat is started only after the server answers the create request, so this waits for
        // that started Intent.
        ChatBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // 2 is the chat type this flow passes for the new group, where the one-to-one tests pass
        // 1.
        assertEquals(2, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, 0));
        String groupId = chat.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID);
        assertNotNull(groupId);
        JsonObject detail = backend.post("api/group/detail", alice[1], "group_id", groupId);
        assertEquals("周末爬山", detail.getAsJsonObject("group").get("name").getAsString());
        // Three members: alice as creator plus bob and carol.
        assertEquals(3, detail.getAsJsonArray("user").size());

        // The group's chat: its name from the server, and the group entries.
        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        TextView title = chatActivity.findViewById(R.id.tvTitle);
        // The title starts empty and is filled once the server returns the group's name.
        ChatBackend.waitFor(() -> "周末爬山".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, chatActivity.findViewById(R.id.tvMembers).getVisibility());
        assertEquals(View.VISIBLE, chatActivity.findViewById(R.id.tvDismiss).getVisibility());
    }
}
