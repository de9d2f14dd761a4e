/*
 * Covers a friend's profile in ChatHomeFActivity, with a backend stub started before and stopped
 * after each test. Setup makes two accounts, befriends them with the remark 老王 and signs in the
 * first, so open can wait for that remark as proof the profile loaded. One test edits the remark,
 * checks the server row, and follows the message and moments entries. The other sets up the IM and
 * call kits, starts a voice call and hangs it up by the button's text.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.DemoHelper;
import com.selretro.darenzhijia.chat.ui.av.VideoCallActivity;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;
import com.selretro.darenzhijia.dialog.EditDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** A friend's profile: remark shown and edited, message, moments; the voice call opens the call screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatHomeFActivityTest {

    private BackendStub backend;
    private String[] me;
    private String[] friend;

    /**
     * The remark given at befriending is what open waits for, so it must stay in step with open.
     */
    @Before
    public void setUp() throws Exception {
        backend = ScreensBackend.start();
        me = ContactsScreens.account();
        friend = ContactsScreens.account();
        ContactsScreens.befriend(me, friend, "老王");
        ScreensBackend.signIn(me[1]);
    }

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    /**
     * Builds the screen for the friend's id and returns only once the remark has loaded, so the
     * tests never read a half-filled profile.
     */
    private ChatHomeFActivity open() throws Exception {
        ChatHomeFActivity activity = Robolectric.buildActivity(ChatHomeFActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatHomeFActivity.class).putExtra("id", friend[0])).setup().get();
        TextView remarks = activity.findViewById(R.id.tvRemarks);
        ScreensBackend.waitFor(() -> "老王".contentEquals(remarks.getText()));
        return activity;
    }

    @Test
    public void profileRemarkMessageAndMoments() throws Exception {
        ChatHomeFActivity activity = open();
        // The nickname stays the default 用户 plus the last four digits of the mobile, apart from
        // the remark.
        assertEquals("用户" + friend[2].substring(7), ((TextView) activity.findViewById(R.id.tvNickname)).getText().toString());

        activity.findViewById(R.id.llRemarks).performClick();
        ContactsScreens.confirm(ContactsScreens.dialog(EditDialog.class), "王哥");
        TextView remarks = activity.findViewById(R.id.tvRemarks);
        ScreensBackend.waitFor(() -> "王哥".contentEquals(remarks.getText()));
        // An empty key lists all friends; there is only the one friend, so row 0 is the friend
        // whose remark was edited.
        JsonObject row = ScreensBackend.call("api/friends/index", me[1], "key", "")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("王哥", row.get("remarks").getAsString());

        activity.findViewById(R.id.tvMessage).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend[0], chat.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID));
        // The default 0 would show a missing extra, so 1 proves the chat type was passed.
        assertEquals(1, chat.getIntExtra(ChatActivity.EXTRA_CHAT_TYPE, 0));

        activity.findViewById(R.id.llPYQ).performClick();
        Intent moments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CircleFriendsFActivity.class.getName(), moments.getComponent().getClassName());
        assertEquals(friend[0], moments.getStringExtra("id"));
    }

    @Test
    public void voiceCallShowsThePeerAndHangsUp() throws Exception {
        // MainActivity sets up the IM and call kits at its start.
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // Opened only after the kits are set up, since the call button relies on them.
        ChatHomeFActivity activity = open();

        // Although the button is tvVideo, the assertions below expect a single voice call.
        activity.findViewById(R.id.tvVideo).performClick();
        VideoCallActivity call = ContactsScreens.follow(VideoCallActivity.class);
        assertEquals(friend[0], call.getIntent().getStringExtra(EaseVideoCallActivity.EXTRA_USER));
        assertEquals(EaseCallType.SINGLE_VOICE_CALL.name(), call.getIntent().getStringExtra(EaseVideoCallActivity.EXTRA_TYPE));
        View root = call.findViewById(android.R.id.content);
        // The call screen must show the peer's name in some TextView; find returns null if none
        // matches, which fails instanceof.
        assertTrue(find(root, call.getCallUserName()) instanceof TextView);

        // The hang-up control is found by its label, not by id; find returns the first matching
        // view depth-first.
        find(root, "挂断").performClick();
        assertTrue(call.isFinishing());
    }

    /**
     * Depth-first search returning the first TextView, buttons included, whose text equals the
     * given string, or null if no view under the root has it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
