/*
 * Runs AddFriendsActivity against a backend stub that this test starts itself and tearDown stops,
 * with two newly registered accounts and the first one signed in. Searching for the second
 * account's number should give a single row, and tapping that row's add button should leave a
 * friend request that the second account can list under the first account's user id.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.selretro.darenzhijia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Add a friend: search users by key, the row's add button sends the request. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {

    private BackendStub backend;

    @After
    public void tearDown() {
        // Runs even when the test fails part way, so the stub started in the test is always
        // stopped.
        ScreensBackend.stop(backend);
    }

    @Test
    public void searchThenAddSendsTheRequest() throws Exception {
        backend = ScreensBackend.start();
        String me = ScreensBackend.register("13800000001");
        String other = ScreensBackend.register("13800000002");
        ScreensBackend.signIn(me);

        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        ((EditText) activity.findViewById(R.id.etContent)).setText("13800000002");
        activity.findViewById(R.id.tvSearch).performClick();
        // Both counts are awaited: the adapter can hold the row before the list has laid out a
        // child, and getChildAt(0) below needs the bound row view.
        ScreensBackend.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The expected name is 用户 plus the searched number's last four digits, so 13800000002
        // shows as 用户0002.
        assertEquals("用户0002", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tvAdd).performClick();
        ScreensBackend.waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));

        // The other account sees the request from me.
        JsonArray requests = ScreensBackend.call("api/friends/request_list", other)
                .getAsJsonObject("data").getAsJsonArray("list");
        // Exactly one request: the single tap must not send it twice.
        assertEquals(1, requests.size());
        assertEquals(ScreensBackend.userId(me), requests.get(0).getAsJsonObject().get("user_id").getAsString());
    }
}
