/*
 * The test registers an account, posts one moment with two image paths, signs in, and opens the
 * album. The album nests three RecyclerViews: years, then months inside a year row, then images
 * inside a month row, with both inner lists under the id rvItem. images walks the first child at
 * each level and returns null until every level is laid out, which is why the wait can call it
 * safely. The year and month labels are compared against the current date.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.dialog.ImageViewDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My album: my posted images by year and month; an image opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumActivityTest {

    @Test
    public void imagesByYearAndMonthOpenTheViewer() throws Exception {
        TestSupport.backend();
        String me = ScreensBackend.register(TestSupport.newMobile());
        ScreensBackend.call("api/circle/add", me, "describe", "春游", "filetype", "1",
                "infofiles", "/uploads/a.jpg,/uploads/b.jpg", "longitude", "0", "latitude", "0");
        ScreensBackend.signIn(me);

        PhoneAlbumActivity screen = Robolectric.buildActivity(PhoneAlbumActivity.class).setup().get();
        RecyclerView years = screen.findViewById(R.id.mRecyclerView);
        // images is called twice per poll, and each call returns null until the year row, month
        // row and image list all exist.
        TestSupport.await(() -> years.getChildCount() == 1 && images(years) != null && images(years).getChildCount() == 2);
        // The post was made moments earlier, so its year and month are taken from the current
        // date.
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy").format(now) + "年",
                ((TextView) years.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        RecyclerView months = years.getChildAt(0).findViewById(R.id.rvItem);
        assertEquals(new SimpleDateFormat("MM").format(now) + "月",
                ((TextView) months.getChildAt(0).findViewById(R.id.tvMonth)).getText().toString());

        // Tapping the second image must open the image viewer dialog.
        images(years).getChildAt(1).findViewById(R.id.image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof ImageViewDialog && viewer.isShowing());
    }

    private static RecyclerView images(RecyclerView years) {
        if (years.getChildCount() == 0) return null;
        // On a year row, rvItem is the months list.
        RecyclerView months = years.getChildAt(0).findViewById(R.id.rvItem);
        if (months.getChildCount() == 0) return null;
        View month = months.getChildAt(0);
        // On a month row, rvItem is that month's image list.
        return month.findViewById(R.id.rvItem);
    }
}
