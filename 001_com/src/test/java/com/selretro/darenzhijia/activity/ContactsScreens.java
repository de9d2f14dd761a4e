package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.chat.ChatTestUtil;
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the contacts and group screen tests share: accounts {id, token, mobile}, friendships and
 * groups made over the stand-in's HTTP paths, following started screens, and the app's dialogs.
 */
final class ContactsScreens {

    private ContactsScreens() {
    }

    /** A new account: {id, token, mobile}. */
    static String[] account() throws Exception {
        String mobile = TestSupport.newMobile();
        String token = ScreensBackend.register(mobile);
        return new String[]{ScreensBackend.userId(token), token, mobile};
    }

    /** a asks b, b accepts (a's remark for b is given). */
    static void befriend(String[] a, String[] b, String remark) throws Exception {
        ScreensBackend.call("api/friends/request", a[1], "friend_id", b[0], "friend_code", "", "remarks", remark);
        ScreensBackend.call("api/friends/add", b[1], "friend_id", a[0]);
    }

    /** A public group of owner with these members; returns its id. */
    static String group(String[] owner, String name, String[]... members) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String[] m : members) ids.append(ids.length() > 0 ? "," : "").append(m[0]);
        return ScreensBackend.call("api/group/create", owner[1], "groupname", name, "desc", "", "public", "1",
                "members", ids.toString(), "maxusers", "200").getAsJsonObject("data").get("groupid").getAsString();
    }

    /** The ids in a's friend list. */
    static List<String> friendIds(String[] a) throws Exception {
        return ids(ScreensBackend.call("api/friends/index", a[1], "key", "").getAsJsonObject("data").getAsJsonArray("list"));
    }

    /** The ids of the group's members. */
    static List<String> memberIds(String[] a, String groupId) throws Exception {
        return ids(ScreensBackend.call("api/group/detail", a[1], "group_id", groupId).getAsJsonObject("data").getAsJsonArray("user"));
    }

    private static List<String> ids(JsonArray rows) {
        List<String> out = new ArrayList<>();
        for (JsonElement row : rows) out.add(row.getAsJsonObject().get("id").getAsString());
        return out;
    }

    /** The screen that was started last must be `type`; it is created and shown. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The group's chat, opened as its member who is signed in to the app and the IM service. */
    static ChatActivity groupChat(String[] me, String groupId) {
        ScreensBackend.signIn(me[1]);
        ChatTestUtil.login(me[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CONVERSATION_ID, groupId).putExtra(ChatActivity.EXTRA_CHAT_TYPE, 2);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Waits until the list shows n rows. */
    static void rows(RecyclerView list, int n) throws Exception {
        ScreensBackend.waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void click(RecyclerView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
    }

    /** Waits for a dialog of this type to show. */
    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        ScreensBackend.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Types into an EditDialog (if given) and presses its OK button; the same for a BtnDialog. */
    static void confirm(Dialog dialog, String text) {
        if (text != null) ((EditText) dialog.findViewById(R.id.description)).setText(text);
        View ok = dialog.findViewById(R.id.btnOk);
        ok.performClick();
    }
}
