/*
 * neighbours creates accounts spaced 0.001 degrees of latitude apart north of a random spot. It
 * then signs in one more account and sets the app's location to the spot itself, so nearness
 * follows creation order. open builds the screen and keeps its list and adapter in fields that
 * pullUp and ids read. One test checks the first rows and the profile a row opens. The other
 * drives load-more, where the first page holds ten rows, through a failed page and then checks
 * that no id repeats.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.MomentsSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.PeopleNearbyAdapter;
import com.selretro.darenzhijia.manager.AppManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** People nearby: the nearest first, a row opens the profile, and pages load one after another, also after a failed one. */
@RunWith(RobolectricTestRunner.class)
public class PeopleNearbyActivityTest {

    private PeopleNearbyActivity activity;
    private RecyclerView list;
    private PeopleNearbyAdapter adapter;

    /** Accounts placed at growing distances north of a spot of their own; I stand on the spot. */
    private List<String[]> neighbours(int count) throws Exception {
        // The spot is drawn from latitude 20–40 and longitude 80–110 on each call.
        double lat = 20 + Math.random() * 20, lng = 80 + Math.random() * 30;
        List<String[]> out = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String[] u = MomentsSupport.account();
            ScreensBackend.call("api/user/profile", u[0], "longitude", String.valueOf(lng),
                    "latitude", String.valueOf(lat + i * 0.001));
            out.add(u);
        }
        String[] me = MomentsSupport.account();
        ScreensBackend.signIn(me[0]);
        // Only the app-wide location is set for me; my own profile is never given a position.
        AppManager.Companion.setLongitude(lng);
        AppManager.Companion.setLatitude(lat);
        return out;
    }

    private void open() {
        activity = Robolectric.buildActivity(PeopleNearbyActivity.class).setup().get();
        list = activity.findViewById(R.id.mRecyclerView);
        adapter = (PeopleNearbyAdapter) list.getAdapter();
    }

    /** Scrolls to the end and pulls the list up past the threshold. */
    private void pullUp() {
        // Scrolling to the last item and idling lets the scroll settle, so the refresh layout
        // treats the drag as a pull-up at the end.
        list.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        TwinklingRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=300 and moves through 270 to 0, an upward drag of 300 pixels;
        // all events share one timestamp.
        float[] ys = {300, 270, 0};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (float y : ys) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, ys[2], 0));
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.getItem(i).getId());
        return ids;
    }

    @Test
    public void listsTheNearestFirstAndARowOpensTheProfile() throws Exception {
        List<String[]> near = neighbours(2);
        open();
        // The second condition makes sure row 1 is laid out, not just present in the adapter.
        ScreensBackend.waitFor(() -> adapter.getItemCount() >= 2 && row(list, 1) != null);
        assertEquals(MomentsSupport.nickname(near.get(0)), ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(near.get(1)[1], adapter.getItem(1).getId());

        row(list, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(near.get(1)[1], started.getStringExtra("id"));
    }

    @Test
    public void nearbyPagesDoNotRepeatUsers() throws Exception {
        List<String[]> near = neighbours(12);
        open();
        // Twelve neighbours but ten rows, so a second page is still to come.
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 10);
        // A load-more that fails ends its animation, and the next one asks for the same page.
        String token = AccountScreens.pref("TOKEN");
        // Swapping in an unknown token makes the next load-more fail with the 401 toast checked
        // below.
        ScreensBackend.signIn("gone");
        pullUp();
        AccountScreens.toast("HTTP 401 请先登录");
        ScreensBackend.signIn(token);
        // With the real token back, this pull asks again for the page that failed.
        pullUp();
        ScreensBackend.waitFor(() -> adapter.getItemCount() > 10);
        // A further pull is made, and the wait for the list's translation to return to 0 confirms
        // the pull animation has ended.
        pullUp();
        shadowOf(Looper.getMainLooper()).idle();
        ScreensBackend.waitFor(() -> activity.findViewById(R.id.refreshLayout).findViewById(R.id.mRecyclerView)
                .getTranslationY() == 0);

        List<String> ids = ids();
        Set<String> distinct = new HashSet<>(ids);
        // Equal sizes between the list and the set mean that no id appears twice.
        assertEquals(ids.size(), distinct.size());
        assertTrue(ids.size() >= 12);
        // At least twelve ids are checked because other accounts may follow; the first twelve must
        // be the neighbours in distance order.
        for (int i = 0; i < 12; i++) assertEquals(near.get(i)[1], ids.get(i));
    }
}
