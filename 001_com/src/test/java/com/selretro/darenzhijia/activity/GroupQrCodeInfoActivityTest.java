/*
 * Covers joining a group from a scanned QR code, opened with a "groupid" extra: an uncertified
 * user is sent to CertificationActivity and no request is stored, a certified one sends a join
 * request the owner can see. Each test starts a backend stub, creates the owner's group "Swimmers"
 * and signs in a second account; open() waits for the group name to arrive from the server before
 * the test taps anything. applications() reads the owner's pending requests to check what reached
 * the server.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.dialog.BtnDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Joining a group from its scanned QR code ("groupid"): the real-name check, then the join request. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeInfoActivityTest {

    private BackendStub backend;
    private String[] owner;
    /**
     * The joining user; index 0 is their user id, index 1 their token, index 2 is passed with the
     * token to certify them.
     */
    private String[] me;
    private String groupId;

    @Before
    public void setUp() throws Exception {
        backend = ScreensBackend.start();
        owner = ContactsScreens.account();
        me = ContactsScreens.account();
        groupId = ContactsScreens.group(owner, "Swimmers");
        // Signs in the joining user, so the screen acts as them rather than as the owner.
        ScreensBackend.signIn(me[1]);
    }

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    private GroupQrCodeInfoActivity open() throws Exception {
        GroupQrCodeInfoActivity activity = Robolectric.buildActivity(GroupQrCodeInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupQrCodeInfoActivity.class).putExtra("groupid", groupId)).setup().get();
        TextView name = activity.findViewById(R.id.tvName);
        // The name comes from a server call, so tapping before it shows could act on a screen not
        // yet loaded.
        ScreensBackend.waitFor(() -> "Swimmers".contentEquals(name.getText()));
        return activity;
    }

    @Test
    public void notCertifiedShowsTheCertificationPrompt() throws Exception {
        open().findViewById(R.id.tvSave).performClick();
        BtnDialog prompt = ContactsScreens.dialog(BtnDialog.class);
        // The prompt must name real-name certification as the requirement for joining.
        assertEquals("根据社区规范和相关法规，加入群聊需进行实名认证",
                ((TextView) prompt.findViewById(R.id.description)).getText().toString());
        ContactsScreens.confirm(prompt, null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), next.getComponent().getClassName());
        // Confirming the prompt only opens certification; the owner's application list stays
        // empty.
        assertTrue(applications().isEmpty());
    }

    @Test
    public void certifiedSendsTheJoinRequest() throws Exception {
        // Marks the joining user as certified on the server before the screen opens.
        ScreensBackend.certify(me[1], me[2]);
        GroupQrCodeInfoActivity activity = open();
        activity.findViewById(R.id.tvSave).performClick();
        ScreensBackend.waitFor(() -> "申请已提交，请等待群主审核".equals(ShadowToast.getTextOfLatestToast()));
        // A successful request closes the screen after the toast.
        assertTrue(activity.isFinishing());

        // The first stored application must carry the group id, the joining user's id and the
        // fixed request text.
        JsonObject row = applications().get(0).getAsJsonObject();
        assertEquals(groupId, row.get("groupid").getAsString());
        assertEquals(me[0], row.get("user_id").getAsString());
        assertEquals("请求加入群聊！", row.get("content").getAsString());
    }

    private JsonArray applications() throws Exception {
        // The owner's token is used because applications are listed for the group's owner.
        return ScreensBackend.call("api/friends/apply_list", owner[1]).getAsJsonObject("data").getAsJsonArray("list");
    }
}
