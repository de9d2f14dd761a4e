/*
 * Drives the moments feed screen under Robolectric, seeding accounts, friendships, uploads and
 * posts through MomentsSupport before the screen opens. Each test calls open with the viewer's
 * token, which signs in, builds the activity and stores its RecyclerView and adapter in fields
 * that the helpers and lambdas read. Loading is asynchronous, so every check after an action polls
 * through ScreensBackend.waitFor until the adapter, the row views or the dialogs reach the
 * expected state. row(list, i) can be null until that row is laid out, which is why the waits test
 * it before reading it.
 */
package com.selretro.darenzhijia.activity;

import static com.selretro.darenzhijia.activity.MomentsSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter;
import com.selretro.darenzhijia.dialog.EditViewDialog;
import com.selretro.darenzhijia.dialog.ImageViewDialog;
import com.selretro.darenzhijia.dialog.VideoActivityDialog;
import com.selretro.darenzhijia.view.GradationScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.JzvdStd;

/** The moments feed: posts, likes, comments and replies, pictures, videos, and its cover. */
@RunWith(RobolectricTestRunner.class)
public class CircleFriendsActivityTest {

    /**
     * Set by open; every test must call open before it uses comments or reads these fields.
     */
    private CircleFriendsActivity activity;
    private RecyclerView list;
    private CircleFriendsAdapter adapter;

    /**
     * Signs in before building the activity so that the feed's first request already carries this
     * token; setup runs create, start and resume.
     */
    private void open(String token) throws Exception {
        ScreensBackend.signIn(token);
        activity = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        list = activity.findViewById(R.id.mRecyclerView);
        adapter = (CircleFriendsAdapter) list.getAdapter();
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Writes a comment in the open EditViewDialog and sends it. */
    private static void send(String info) {
        // Expects the comment input to be the latest dialog; the assertion fails at once if the
        // click before it opened no EditViewDialog or the dialog has already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditViewDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etComment)).setText(info);
        dialog.findViewById(R.id.btSend).performClick();
    }

    /**
     * The nested comment list inside one feed row; callers check row(...) != null first because
     * the row may not be bound yet.
     */
    private RecyclerView comments(int position) {
        return row(list, position).findViewById(R.id.mRecyclerViewEdit);
    }

    /**
     * Only me and friend are made friends, so the expected three rows are me's post plus the
     * friend's two, and the stranger's post must stay out; newest first gives Mine, A picture, A
     * clip.
     */
    @Test
    public void listsMyAndFriendsPostsWithLikesCommentsPicturesAndVideos() throws Exception {
        String[] me = MomentsSupport.account(), friend = MomentsSupport.account(), stranger = MomentsSupport.account();
        MomentsSupport.friends(me, friend);
        // Sets me's cover through the profile call so that the ivBG check below can wait for a
        // decoded bitmap.
        ScreensBackend.call("api/user/profile", me[0], "circle", MomentsSupport.upload(me[0], "cover.png", MomentsSupport.png()));
        String video = MomentsSupport.upload(friend[0], "clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MomentsSupport.post(friend[0], "A clip", video, "2");
        // Two upload paths joined by a comma make one post with two pictures, which the rvImage
        // check later expects as two child views.
        MomentsSupport.post(friend[0], "A picture", MomentsSupport.upload(friend[0], "a.png", MomentsSupport.png()) + ","
                + MomentsSupport.upload(friend[0], "b.png", MomentsSupport.png()), "1");
        MomentsSupport.post(stranger[0], "Not for me", "", "1");
        MomentsSupport.post(me[0], "Mine", "", "1");

        open(me[0]);
        // Waits for both the item count and the view of row 2, because the adapter can report
        // three items before the RecyclerView has laid out the last row.
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 3 && row(list, 2) != null);
        assertEquals("Mine", text(row(list, 0), R.id.tvContent));
        assertEquals("A picture", text(row(list, 1), R.id.tvContent));
        assertEquals(MomentsSupport.nickname(friend), text(row(list, 1), R.id.tvNickName));
        assertEquals(MomentsSupport.nickname(me), ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        ImageView cover = activity.findViewById(R.id.ivBG);
        // The cover loads asynchronously; a BitmapDrawable shows that the uploaded picture has
        // arrived and replaced the default drawable.
        ScreensBackend.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        // Like, then take the like back.
        row(list, 1).findViewById(R.id.ivZan).performClick();
        // The same ivZan view toggles the like: the first click adds an entry to getFabulous and
        // the second removes it, so each wait reads the adapter item rather than the view.
        ScreensBackend.waitFor(() -> adapter.getItem(1).getFabulous().size() == 1);
        row(list, 1).findViewById(R.id.ivZan).performClick();
        ScreensBackend.waitFor(() -> adapter.getItem(1).getFabulous().isEmpty());

        // Comment through the input bar.
        row(list, 1).findViewById(R.id.ivComment).performClick();
        send("Nice one");
        // The row is looked up again on each poll because the feed may rebind after sending and
        // replace the row views; both the nested adapter and its laid-out children must reach one.
        ScreensBackend.waitFor(() -> row(list, 1) != null && comments(1).getAdapter().getItemCount() == 1
                && comments(1).getChildCount() == 1);
        assertEquals("Nice one", text(comments(1).getChildAt(0), R.id.tvContent));

        // A picture opens the viewer, which saves it to the album; so does a second picture in the same viewer.
        RecyclerView pictures = row(list, 1).findViewById(R.id.rvImage);
        // Both picture views must be laid out before the first one is clicked.
        ScreensBackend.waitFor(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof ImageViewDialog && viewer.isShowing());
        viewer.findViewById(R.id.tvSave).performClick();
        ScreensBackend.waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        viewer.findViewById(R.id.mZoomImageView).performClick();
        // Clears the first save's toast so the next wait can only pass on a toast from the second
        // save.
        ShadowToast.reset();
        // The second picture is saved through the same viewer object, without fetching a new
        // latest dialog.
        pictures.getChildAt(1).findViewById(R.id.image).performClick();
        viewer.findViewById(R.id.tvSave).performClick();
        ScreensBackend.waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        // A video opens the player with its url and text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 2).findViewById(R.id.ivVideo).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivityDialog.class.getName(), player.getComponent().getClassName());
        // The expected url is the api.base.url system property followed by the stored upload path
        // without its first character.
        assertEquals(System.getProperty("api.base.url") + video.substring(1), player.getStringExtra("url"));
        assertEquals("A clip", player.getStringExtra("content"));
        // Builds the player screen from the very intent that was started, then checks the player
        // view took that url as its data source.
        JzvdStd played = Robolectric.buildActivity(VideoActivityDialog.class, player).setup().get().findViewById(R.id.VideoPlayer);
        assertEquals(player.getStringExtra("url"), played.jzDataSource.getCurrentUrl().toString());
    }

    /**
     * Fixes the screen at 411 by 891 dp so the layout, and with it the scroll below, is the same
     * on each run.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void everyPostOfTheFeedShowsOnceScrolled() throws Exception {
        String[] me = MomentsSupport.account();
        for (int i = 0; i < 6; i++) MomentsSupport.post(me[0], "Post " + i, "", "1");
        open(me[0]);
        ScreensBackend.waitFor(() -> adapter.getItemCount() == 6 && row(list, 0) != null);
        ((GradationScrollView) activity.findViewById(R.id.mGradationScrollView)).fullScroll(View.FOCUS_DOWN);
        // A non-null row 5 shows that the sixth and last post was bound once the page reached its
        // end.
        ScreensBackend.waitFor(() -> row(list, 5) != null);
    }

    /**
     * Two top-level comments (empty pid) exist before the screen opens, so a reply to the first
     * one has to be placed between them, not appended at the end.
     */
    @Test
    public void aReplyIsAttachedToTheCommentItAnswers() throws Exception {
        String[] me = MomentsSupport.account(), friend = MomentsSupport.account();
        MomentsSupport.friends(me, friend);
        MomentsSupport.post(friend[0], "Hello", "", "1");
        // Reads the post id from the friend's own feed, where this post is the first and only
        // entry.
        String postId = ScreensBackend.call("api/circle/index", friend[0]).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        ScreensBackend.call("api/circle/comment", friend[0], "id", postId, "pid", "", "info", "First");
        ScreensBackend.call("api/circle/comment", me[0], "id", postId, "pid", "", "info", "Second");

        open(me[0]);
        ScreensBackend.waitFor(() -> row(list, 0) != null && comments(0).getChildCount() == 2);
        // tvReply on the first comment opens the input with a hint that names the comment's
        // author, which the next assertion checks.
        comments(0).getChildAt(0).findViewById(R.id.tvReply).performClick();
        assertEquals("回复@" + MomentsSupport.nickname(friend),
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etComment)).getHint().toString());
        send("Answer");

        // The reply shows under the comment it answers, before the later comment.
        ScreensBackend.waitFor(() -> row(list, 0) != null && comments(0).getChildCount() == 3);
        assertEquals("First", text(comments(0).getChildAt(0), R.id.tvContent));
        assertEquals("Answer", text(comments(0).getChildAt(1), R.id.tvContent));
        assertEquals("Second", text(comments(0).getChildAt(2), R.id.tvContent));
        // comme is the stored post's comment array; the reply's pid must equal the first comment's
        // id, which links it to the comment it answers.
        JsonArray stored = ScreensBackend.call("api/circle/index", me[0]).getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().getAsJsonArray("comme");
        assertEquals(stored.get(0).getAsJsonObject().get("id"), stored.get(1).getAsJsonObject().get("pid"));
    }

    /**
     * Starts with no cover, so the drawable is not a BitmapDrawable; then sets one through
     * PyqBgActivity and checks both the screen and the value the server stores.
     */
    @Test
    public void theCoverOpensItsScreenAndTheNewCoverShows() throws Exception {
        String[] me = MomentsSupport.account();
        MomentsSupport.grantPermissions();
        open(me[0]);
        ImageView cover = activity.findViewById(R.id.ivBG);
        ScreensBackend.waitFor(() -> cover.getDrawable() != null);
        assertTrue(!(cover.getDrawable() instanceof BitmapDrawable));

        cover.performClick();
        // 1000 is both the request code sent here and the result code the cover screen returns.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PyqBgActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        PyqBgActivity screen = Robolectric.buildActivity(PyqBgActivity.class, started.intent).setup().get();
        Thread.sleep(850); // the picker ignores a second open within 800 ms
        screen.findViewById(R.id.ivImage).performClick();
        // Idles the main looper so the picker's launch runs before a media item is picked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MomentsSupport.pick(MomentsSupport.media("cover.png", MomentsSupport.png()));
        // getImage stays empty until the pick has been processed; submitting earlier would send no
        // image.
        ScreensBackend.waitFor(() -> !screen.getImage().isEmpty());
        screen.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(screen::isFinishing);
        assertEquals(1000, shadowOf(screen).getResultCode());

        // receiveResult delivers the cover screen's result to the feed screen, which is then
        // expected to reload the cover.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        ScreensBackend.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        // The feed response's friends_circle must equal the image the cover screen reports, which
        // shows the new cover was stored on the server.
        assertEquals(screen.getImage(), ScreensBackend.call("api/circle/index", me[0]).getAsJsonObject("data")
                .get("friends_circle").getAsString());
    }
}
