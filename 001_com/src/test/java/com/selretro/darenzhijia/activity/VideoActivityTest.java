/*
 * Builds VideoActivity with url and content extras and checks that the JzvdStd player's data
 * source holds the url and that its title view shows the content text.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selretro.darenzhijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JzvdStd;

/** The plain video screen plays the url it is started with, under its text. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsTheUrlItIsStartedWith() {
        // Only the player's setup is checked, not playback, so the url never has to resolve.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/uploads/clip.mp4").putExtra("content", "A clip");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        JzvdStd player = activity.findViewById(R.id.VideoPlayer);
        assertEquals("http://127.0.0.1/uploads/clip.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals("A clip", player.titleTextView.getText().toString());
    }
}
