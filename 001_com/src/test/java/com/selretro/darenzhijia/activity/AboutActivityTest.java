package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selretro.darenzhijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AboutActivity as the code has it: a static page (nothing opens it; Settings' "about" is a document). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsAboutAndGoesBack() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        screen.findViewById(R.id.ivReturn).performClick();
        assertTrue(screen.isFinishing());
    }
}
