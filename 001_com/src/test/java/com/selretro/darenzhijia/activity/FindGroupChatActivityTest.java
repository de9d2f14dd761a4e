/*
 * Checks group search and join requests. An owner creates a public group named Hiking, and the
 * searching user finds it by the partial key Hik. While the user is not certified, the join button
 * shows the certification BtnDialog and sends nothing; after ScreensBackend.certify, the same
 * button submits an application that appears in the owner's apply list. The backend is started in
 * the test and stopped in tearDown, which runs even when an assertion fails.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.dialog.BtnDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Find a group: search groups by key; asking to join needs the real-name check, then sends the request. */
@RunWith(RobolectricTestRunner.class)
public class FindGroupChatActivityTest {

    /**
     * Kept in a field so that tearDown can stop it.
     */
    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    @Test
    public void searchThenAskToJoin() throws Exception {
        backend = ScreensBackend.start();
        String owner = ScreensBackend.register("13800000011");
        String me = ScreensBackend.register("13800000012");
        // Created with no members, so the search row shows a count of one, the owner alone:
        // Hiking(1人).
        String groupId = ScreensBackend.call("api/group/create", owner, "groupname", "Hiking", "desc", "Weekend walks",
                "public", "1", "members", "", "maxusers", "200").getAsJsonObject("data").get("groupid").getAsString();
        ScreensBackend.signIn(me);

        Activity activity = ScreensBackend.open("FindGroupChatActivity");
        final RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        ((EditText) activity.findViewById(R.id.etContent)).setText("Hik");
        activity.findViewById(R.id.tvSearch).performClick();
        // Waits until the single match is both counted and laid out before reading its name.
        ScreensBackend.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Hiking(1人)", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // Not certified: the certification prompt shows and nothing is sent.
        list.getChildAt(0).findViewById(R.id.tvRefuse).performClick();
        ScreensBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BtnDialog && ShadowDialog.getLatestDialog().isShowing());
        // Closes the prompt; the empty apply list checked next shows that the click sent no
        // request.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, applications(owner).size());

        ScreensBackend.certify(me, "13800000012");
        list.getChildAt(0).findViewById(R.id.tvRefuse).performClick();
        // Waiting for the success toast makes sure the request has finished before the owner's
        // apply list is read.
        ScreensBackend.waitFor(() -> "申请已提交，请等待群主审核".equals(ShadowToast.getTextOfLatestToast()));

        // The owner sees my application to that group.
        JsonArray rows = applications(owner);
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals(groupId, row.get("groupid").getAsString());
        assertEquals(ScreensBackend.userId(me), row.get("user_id").getAsString());
        // The application must carry some message text; only its presence is checked, not its
        // wording.
        assertTrue(row.get("content").getAsString().length() > 0);
    }

    /**
     * The owner's application list, which holds group join requests as well.
     */
    private static JsonArray applications(String token) throws Exception {
        return ScreensBackend.call("api/friends/apply_list", token).getAsJsonObject("data").getAsJsonArray("list");
    }
}
