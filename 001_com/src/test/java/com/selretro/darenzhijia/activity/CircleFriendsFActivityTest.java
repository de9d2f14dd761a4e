package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.MomentsSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One friend's moments, opened from the friend's profile, with the feed's like. */
@RunWith(RobolectricTestRunner.class)
public class CircleFriendsFActivityTest {

    @Test
    public void showsOnlyThatPersonsPostsAndALikeChangesOne() throws Exception {
        String[] me = MomentsSupport.account(), friend = MomentsSupport.account();
        MomentsSupport.friends(me, friend);
        MomentsSupport.post(friend[0], "From my friend", "", "1");
        MomentsSupport.post(me[0], "From me", "", "1");
        ScreensBackend.signIn(me[0]);

        ChatHomeFActivity profile = Robolectric.buildActivity(ChatHomeFActivity.class,
                new Intent().putExtra("id", friend[1])).setup().get();
        ScreensBackend.waitFor(() -> profile.findViewById(R.id.llPYQ).hasOnClickListeners());
        profile.findViewById(R.id.llPYQ).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(CircleFriendsFActivity.class.getName(), started.getComponent().getClassName());

        CircleFriendsFActivity activity = Robolectric.buildActivity(CircleFriendsFActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        CircleFriendsAdapter adapter = (CircleFriendsAdapter) list.getAdapter();
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 1 && row(list, 0) != null);
        assertEquals(MomentsSupport.nickname(friend), ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("From my friend", ((TextView) row(list, 0).findViewById(R.id.tvContent)).getText().toString());

        row(list, 0).findViewById(R.id.ivZan).performClick();
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 1 && adapter.getItem(0).getFabulous().size() == 1);
    }
}
