/*
 * Opens a stranger's profile in ChatHomeActivity against a backend stub this test starts and
 * tearDown stops. The other account first posts one moment, and then the first account signs in
 * and views it. The nickname and moments strip must load, say hi must start ChatActivity for that
 * user, and the moments entry must start CircleFriendsFActivity. Add friend goes through a remark
 * dialog and must leave a request carrying my id and the remark.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;
import com.selretro.darenzhijia.dialog.EditDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** A stranger's profile: their name and moments strip, say hi opens the chat, add friend sends a request. */
@RunWith(RobolectricTestRunner.class)
public class ChatHomeActivityTest {

    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    @Test
    public void profileSayHiMomentsAndAddFriend() throws Exception {
        backend = ScreensBackend.start();
        // From their use below, each account array holds the user id at 0, the token at 1 and the
        // mobile at 2.
        String[] me = ContactsScreens.account();
        String[] other = ContactsScreens.account();
        // Posted under the other account's token so its profile has exactly one moment to show.
        ScreensBackend.call("api/circle/add", other[1], "describe", "Spring", "filetype", "1",
                "infofiles", "uploads/a.png,uploads/b.png", "longitude", "0", "latitude", "0");
        ScreensBackend.signIn(me[1]);
        // An 11-digit mobile minus its first seven characters leaves the last four, so 13912345678
        // becomes 用户5678.
        String name = "用户" + other[2].substring(7);

        ChatHomeActivity activity = Robolectric.buildActivity(ChatHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatHomeActivity.class).putExtra("id", other[0])).setup().get();
        TextView nickname = activity.findViewById(R.id.tvNickname);
        ScreensBackend.waitFor(() -> name.contentEquals(nickname.getText()));
        // One item for the single moment posted above, even though it carries two images.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.tvSayHi).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // straight after that click.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other[0], chat.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID));
        // A missing extra would read as the default 0, so this checks the chat type was actually
        // passed as 1.
        assertEquals(1, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, 0));

        activity.findViewById(R.id.llPYQ).performClick();
        Intent moments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CircleFriendsFActivity.class.getName(), moments.getComponent().getClassName());
        assertEquals(other[0], moments.getStringExtra("id"));
        assertEquals(name, moments.getStringExtra("name"));

        // Few friends yet: the real-name check lets the request through the remark dialog.
        activity.findViewById(R.id.tvAdd).performClick();
        // The remark typed into the dialog must reach the server with the request, as the remarks
        // check below shows.
        ContactsScreens.confirm(ContactsScreens.dialog(EditDialog.class), "老同学");
        ScreensBackend.waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = ScreensBackend.call("api/friends/request_list", other[1])
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(me[0], request.get("user_id").getAsString());
        assertEquals("老同学", request.get("remarks").getAsString());
    }
}
