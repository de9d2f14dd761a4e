/*
 * Checks the Square feed against a backend stub that is started inside the test and stopped after
 * it. One account posts through api/discover/make_add, and a second account signs in and opens
 * SquareActivity. The test then reads both the rendered row and the adapter's data. A tap on the
 * row's like icon must add one entry to the post's fabulous list and to the row's nested likes
 * list.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** The Square lists the posts made there; the like button likes a post and the feed shows it. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {

    /**
     * Set inside the test and handed to ScreensBackend.stop afterwards.
     */
    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    @Test
    public void listsAPostAndALikeChangesIt() throws Exception {
        backend = ScreensBackend.start();
        String author = ScreensBackend.register("13800000021");
        String me = ScreensBackend.register("13800000022");
        // The author posts straight through the API with an empty file list, so the feed holds
        // exactly one text post.
        ScreensBackend.call("api/discover/make_add", author, "describe", "Hello square", "infofiles", "",
                "locswitch", "0", "scan_name", "", "longitude", "0", "latitude", "0", "type", "1", "filetype", "1");
        ScreensBackend.signIn(me);

        Activity activity = ScreensBackend.open("SquareActivity");
        final RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        final CircleFriendsAdapter adapter = (CircleFriendsAdapter) list.getAdapter();
        // The test waits for both the adapter count and the laid-out child count, because the list
        // fills only after the reply arrives and getChildAt(0) needs a bound row.
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Hello square", ((TextView) list.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        // The expected nickname carries the last four digits of the author's mobile, 13800000021.
        assertEquals("用户0021", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(0, adapter.getItem(0).getFabulous().size());

        list.getChildAt(0).findViewById(R.id.ivZan).performClick();
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 1 && adapter.getItem(0).getFabulous().size() == 1);
        // The row's likes strip shows the one like.
        ScreensBackend.waitFor(() -> list.getChildCount() == 1 && ((RecyclerView) list.getChildAt(0)
                .findViewById(R.id.mRecyclerViewZan)).getAdapter().getItemCount() == 1);
    }
}
