/*
 * Checks the province list of InitiateGroupActivity and its index bar. Every province in the
 * resource array must become a row, sorted by letter, and touching the bar shows one letter in the
 * hint view until the finger is lifted.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.addressbook.IndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The indexed list as the screen has it: every province under its letter; the index bar shows the touched letter. */
@RunWith(RobolectricTestRunner.class)
public class InitiateGroupActivityTest {

    @Test
    public void listsProvincesWithAnIndexBar() {
        InitiateGroupActivity activity = Robolectric.buildActivity(InitiateGroupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRv);
        int provinces = activity.getResources().getStringArray(R.array.provinces).length;
        // The adapter holds exactly one row per entry in the provinces array.
        assertEquals(provinces, list.getAdapter().getItemCount());
        // Sorted by letter: 安徽 (A) comes first.
        assertEquals("安徽", ((TextView) list.getChildAt(0).findViewById(R.id.tvCity)).getText().toString());

        IndexBar bar = activity.findViewById(R.id.mIndexBar);
        TextView hint = activity.findViewById(R.id.mTvSideBarHint);
        // Both touch events share one time, so they form a single down-up gesture at the bar's
        // centre.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        // While pressed, the hint is visible and holds a single letter, whichever the centre of
        // the bar maps to.
        assertEquals(View.VISIBLE, hint.getVisibility());
        String letter = hint.getText().toString();
        assertEquals(1, letter.length());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        // Idling the main looper lets work posted on release run before the hint is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hint.getVisibility());
    }
}
