/*
 * Checks the one-person moments screen that is reached from a friend's profile. The path runs from
 * ChatHomeFActivity's llPYQ click to the started intent, and CircleFriendsFActivity is built from
 * that intent, so its extras come from the profile screen. With six of the friend's posts and one
 * of the viewer's own, only the friend's six must appear, newest first, under the friend's
 * nickname. A like on the top row must then change that item in place.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.MomentsSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One friend's moments, opened from the friend's profile: every post has its row; the feed's like. */
@RunWith(RobolectricTestRunner.class)
public class CircleFriendsFActivityTest {

    /**
     * Fixes the screen size so the scroll below behaves the same on each run.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void showsOnlyThatPersonsPostsAndALikeChangesOne() throws Exception {
        String[] me = MomentsSupport.account(), friend = MomentsSupport.account();
        MomentsSupport.friends(me, friend);
        for (int i = 0; i < 5; i++) MomentsSupport.post(friend[0], "Earlier " + i, "", "1");
        MomentsSupport.post(friend[0], "From my friend", "", "1");
        MomentsSupport.post(me[0], "From me", "", "1");
        ScreensBackend.signIn(me[0]);

        ChatHomeFActivity profile = Robolectric.buildActivity(ChatHomeFActivity.class,
                new Intent().putExtra("id", friend[1])).setup().get();
        // The row gets its click listener only after the profile has loaded; a click before that
        // would start nothing.
        ScreensBackend.waitFor(() -> profile.findViewById(R.id.llPYQ).hasOnClickListeners());
        profile.findViewById(R.id.llPYQ).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(CircleFriendsFActivity.class.getName(), started.getComponent().getClassName());

        CircleFriendsFActivity activity = Robolectric.buildActivity(CircleFriendsFActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        CircleFriendsAdapter adapter = (CircleFriendsAdapter) list.getAdapter();
        // Six is the five earlier posts plus From my friend; my own post must not be counted.
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 6 && row(list, 0) != null);
        // Every post has its row once the page is scrolled to the end.
        ((View) list.getParent().getParent()).scrollTo(0, 100000);
        // The list's grandparent is the scrolling container, and a y far past the content moves it
        // to the end, so row 5 gets bound.
        ScreensBackend.waitFor(() -> row(list, 5) != null);
        assertEquals(MomentsSupport.nickname(friend), ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("From my friend", ((TextView) row(list, 0).findViewById(R.id.tvContent)).getText().toString());

        row(list, 0).findViewById(R.id.ivZan).performClick();
        // Also checks that the count stays at six, so the like changes item 0 in place instead of
        // leaving a different list.
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 6 && adapter.getItem(0).getFabulous().size() == 1);
    }
}
