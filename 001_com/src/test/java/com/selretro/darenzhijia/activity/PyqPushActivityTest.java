/*
 * The tests drive the moments publish flow from the feed. choose clicks the post button, picks
 * image or video in its dialog, and checks that a screen was started for result with request code
 * 1000; the test then builds that screen from the same intent. Pictures are supplied by answering
 * PictureSelectionConfig.listener through MomentsSupport.pick after tapAdd has opened the picker,
 * and the place is handed back as a result, as if SelectAddressActivity had returned it. After
 * submit, the publish screen finishes, and its result is fed to the feed, which reloads the posts.
 * The second test submits empty screens, fills the picture grid to nine, and tries the cover
 * screen.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter;
import com.selretro.darenzhijia.bean.FriendsCircleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting to moments from the feed: pictures with a place, or a video; and the publish screens' checks. */
@RunWith(RobolectricTestRunner.class)
public class PyqPushActivityTest {

    /** Picks through the post button's dialog and returns the publish screen it opened for result. */
    private static ShadowActivity.IntentForResult choose(Activity feed, int choice, Class<?> screen) {
        feed.findViewById(R.id.ivPush).performClick();
        // The latest dialog is the one the post button just opened, and choice is the id of its
        // image or video entry.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        return started;
    }

    /** Taps the grid's add cell. */
    private static void tapAdd(GridView grid) throws InterruptedException {
        Thread.sleep(850); // the picker ignores a second open within 800 ms
        // The add cell is the grid's last cell, placed after any picked pictures.
        int last = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        // Idling runs the posted work that opens the picker and registers the listener that pick
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsPicturesWithAPlaceOrAVideoAndTheFeedReloads() throws Exception {
        String[] me = MomentsSupport.account();
        MomentsSupport.grantPermissions();
        ScreensBackend.signIn(me[0]);
        CircleFriendsActivity feed = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        CircleFriendsAdapter adapter = (CircleFriendsAdapter) ((androidx.recyclerview.widget.RecyclerView)
                feed.findViewById(R.id.mRecyclerView)).getAdapter();

        ShadowActivity.IntentForResult started = choose(feed, R.id.tvImage, PyqPushActivity.class);
        PyqPushActivity push = Robolectric.buildActivity(PyqPushActivity.class, started.intent).setup().get();
        ((EditText) push.findViewById(R.id.etContent)).setText("Two pictures");
        GridView grid = push.findViewById(R.id.albumResult);
        tapAdd(grid);
        MomentsSupport.pick(MomentsSupport.media("a.png", MomentsSupport.png()), MomentsSupport.media("b.png", MomentsSupport.png()));
        // The grid now holds two pictures plus the add cell, three in all.
        assertEquals(3, grid.getAdapter().getCount());
        push.findViewById(R.id.tvAddress).performClick();
        ShadowActivity.IntentForResult place = shadowOf(push).getNextStartedActivityForResult();
        assertEquals(SelectAddressActivity.class.getName(), place.intent.getComponent().getClassName());
        // The result carries lat, lng and address as string extras under request code 1000, as the
        // address screen would send them.
        shadowOf(push).receiveResult(place.intent, 1000,
                new Intent().putExtra("lat", "39.9").putExtra("lng", "116.4").putExtra("address", "Chaoyang"));
        assertEquals("Chaoyang", ((TextView) push.findViewById(R.id.tvAddress)).getText().toString());
        push.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(push::isFinishing);
        // The publish screen finishes with result code 1000, which the feed then receives.
        assertEquals(1000, shadowOf(push).getResultCode());
        // The feed is given code 1000 with no data, and that is enough for it to reload.
        shadowOf(feed).receiveResult(started.intent, 1000, null);
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 1);
        FriendsCircleBean.DataBean post = adapter.getItem(0);
        assertEquals("Two pictures", post.getDescribe());
        assertEquals("Chaoyang", post.getScan_name());
        // Two picked pictures become two entries in the saved post's infofiles.
        assertEquals(2, post.getInfofiles().size());

        started = choose(feed, R.id.tvVideo, PyqPushVideoActivity.class);
        PyqPushVideoActivity video = Robolectric.buildActivity(PyqPushVideoActivity.class, started.intent).setup().get();
        ((EditText) video.findViewById(R.id.etContent)).setText("A clip");
        Thread.sleep(850); // the picker ignores a second open within 800 ms
        video.findViewById(R.id.ivImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A few bytes are written as clip.mp4 and handed over as the picked video.
        MomentsSupport.pick(MomentsSupport.media("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        // Submitting needs the uploaded video's url, so the test waits for it to be set.
        ScreensBackend.waitFor(() -> !video.getImageUrl().isEmpty());
        video.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(video::isFinishing);
        // The video screen's own result code is passed on rather than a fixed 1000.
        shadowOf(feed).receiveResult(started.intent, shadowOf(video).getResultCode(), null);
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 2);
        // The newest post comes first, so item 0 is the video post with filetype "2" and one file.
        assertEquals("2", adapter.getItem(0).getFiletype());
        assertEquals(1, adapter.getItem(0).getInfofiles().size());
    }

    @Test
    public void eachPublishScreenChecksItsOwnInput() throws Exception {
        String[] me = MomentsSupport.account();
        MomentsSupport.grantPermissions();
        ScreensBackend.signIn(me[0]);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(PyqPushActivity.class,
                PyqPushVideoActivity.class, GcPushActivity.class, GcPushVideoActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.tvSubmit).performClick();
            // The message argument names the screen when an assertion fails inside the loop.
            assertEquals(screen.getSimpleName(), "请输入文字", ShadowToast.getTextOfLatestToast());
            // Video screens check for a video after the text, so a second submit with text gets
            // the second toast.
            if (screen.getSimpleName().endsWith("VideoActivity")) { // text but no video yet
                ((EditText) a.findViewById(R.id.etContent)).setText("A clip");
                a.findViewById(R.id.tvSubmit).performClick();
                assertEquals(screen.getSimpleName(), "请上传视频", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(false, a.isFinishing());
        }

        // Nine pictures fill the grid: the add cell is gone and the picker does not open again.
        PyqPushActivity push = Robolectric.buildActivity(PyqPushActivity.class).setup().get();
        GridView grid = push.findViewById(R.id.albumResult);
        tapAdd(grid);
        LocalMedia[] nine = new LocalMedia[9];
        for (int i = 0; i < 9; i++) nine[i] = MomentsSupport.media("p" + i + ".png", MomentsSupport.png());
        MomentsSupport.pick(nine);
        // Nine pictures and no add cell give a count of 9.
        assertEquals(9, grid.getAdapter().getCount());
        // This consumes the picker start from the first tapAdd, so the assertNull below sees only
        // new starts.
        shadowOf(push).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        tapAdd(grid);
        // Tapping the last cell, now a picture, starts nothing.
        assertNull(shadowOf(push).getNextStartedActivity());

        PyqBgActivity cover = Robolectric.buildActivity(PyqBgActivity.class).setup().get();
        cover.findViewById(R.id.tvSubmit).performClick();
        // The cover screen refuses to submit without a background picture.
        assertEquals("请上传背景图片", ShadowToast.getTextOfLatestToast());
    }
}
