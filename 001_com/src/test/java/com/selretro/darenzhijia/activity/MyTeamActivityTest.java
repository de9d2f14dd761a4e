/*
 * Robolectric tests for the team screen: each test registers fresh accounts, links them with the
 * recommend call so one account is a direct fan and another is a fan of that fan, signs in as the
 * first account, builds MyTeamActivity, and polls until the tab fragments have laid out rows. The
 * private helpers find a tab's RecyclerView by scanning the fragment manager for a fragment of the
 * given class that already has a view. As a result, rows returns -1 while that tab has no view and
 * the laid-out child count otherwise.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.fragment.DirectFansFragment;
import com.selretro.darenzhijia.fragment.IndirectFansFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My team: direct and indirect fans; a fan opens the friend or the stranger profile. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {

    @Test
    public void listsDirectAndIndirectFans() throws Exception {
        TestSupport.backend();
        String me = ScreensBackend.register(TestSupport.newMobile());
        // The chain makes direct a fan of me and indirect a fan of direct, so from me's side
        // indirect sits one level further down.
        String direct = fanOf(me);
        String indirect = fanOf(direct);
        // Sign-in comes after all accounts are set up and before the screen is built, so the
        // screen loads this account's team.
        ScreensBackend.signIn(me);

        MyTeamActivity screen = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.mTabLayout);
        // The tab titles are asserted next and only hold once the counts have loaded, so the wait
        // covers both the tab count and the direct list's single row.
        TestSupport.await(() -> tabs.getTabCount() == 2 && rows(screen, DirectFansFragment.class) == 1);
        // Each title ends with its count, which is 1 here because there is one fan at each level.
        assertEquals("直接粉丝1", tabs.getTabAt(0).getText().toString());
        assertEquals("间接粉丝1", tabs.getTabAt(1).getText().toString());
        assertEquals(name(direct), rowName(screen, DirectFansFragment.class));

        // Selecting the second tab brings up the indirect fragment's view; until then rows for
        // that tab can be -1.
        tabs.getTabAt(1).select();
        TestSupport.await(() -> rows(screen, IndirectFansFragment.class) == 1);
        assertEquals(name(indirect), rowName(screen, IndirectFansFragment.class));

        // Opened on the indirect tab, it shows the indirect fans.
        MyTeamActivity second = Robolectric.buildActivity(MyTeamActivity.class, new Intent().putExtra("type", 1)).setup().get();
        TestSupport.await(() -> rows(second, IndirectFansFragment.class) == 1);
        // A result of -1 shows that no direct-fans fragment with a view exists on this instance.
        assertEquals(-1, rows(second, DirectFansFragment.class));
    }

    @Test
    public void friendFanOpensChatHomeFAndOtherFanChatHome() throws Exception {
        TestSupport.backend();
        String me = ScreensBackend.register(TestSupport.newMobile());
        String friend = fanOf(me);
        String other = fanOf(me);
        // Requests in both directions make friend and me friends, while other stays only a fan.
        ScreensBackend.call("api/friends/request", me, "friend_id", ScreensBackend.userId(friend));
        ScreensBackend.call("api/friends/request", friend, "friend_id", ScreensBackend.userId(me));
        ScreensBackend.signIn(me);

        MyTeamActivity screen = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        TestSupport.await(() -> rows(screen, DirectFansFragment.class) == 2);
        // Results are keyed by the id extra of each started screen, so the checks do not depend on
        // the order of the rows.
        Map<String, String> opened = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            list(screen, DirectFansFragment.class).getChildAt(i).performClick();
            // The peek waits without consuming anything; the getNext call then consumes the start,
            // so the next loop pass sees only its own click.
            TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened.put(next.getStringExtra("id"), next.getComponent().getClassName());
        }
        assertEquals(ChatHomeFActivity.class.getName(), opened.get(ScreensBackend.userId(friend)));
        assertEquals(ChatHomeActivity.class.getName(), opened.get(ScreensBackend.userId(other)));
    }

    /** A new account whose referrer is the account behind the token; returns its token. */
    private static String fanOf(String referrer) throws Exception {
        String fan = ScreensBackend.register(TestSupport.newMobile());
        // The call is made with the fan's token and the referrer's user id, so the referrer
        // becomes the fan's referrer.
        ScreensBackend.call("api/user/recommend", fan, "user_id", ScreensBackend.userId(referrer));
        return fan;
    }

    private static String name(String token) throws Exception {
        // The nickname sits under data.data in the api/user/index reply.
        return ScreensBackend.call("api/user/index", token).getAsJsonObject("data").getAsJsonObject("data")
                .get("nickname").getAsString();
    }

    private static RecyclerView list(MyTeamActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A matching fragment without a view is skipped, so a tab that was never shown counts
            // as absent.
            if (tab.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.mRecyclerView);
        }
        return null;
    }

    private static int rows(MyTeamActivity screen, Class<? extends Fragment> tab) {
        RecyclerView list = list(screen, tab);
        return list == null ? -1 : list.getChildCount();
    }

    private static String rowName(MyTeamActivity screen, Class<? extends Fragment> tab) {
        // Callers wait for the row count first, so the list and its first laid-out row exist when
        // the tvName text is read.
        return ((TextView) list(screen, tab).getChildAt(0).findViewById(R.id.tvName)).getText().toString();
    }
}
