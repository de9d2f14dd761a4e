/*
 * Checks the invitation screen opened with extras id, image, name and user: it shows the group
 * name and who invited, and accepting adds the signed-in user to the group on the server.
 * Accepting is async, so the test waits for the joined toast before checking the screen and
 * membership.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selretro.darenzhijia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** An invitation (extras id, image, name, user): accepting joins the group. */
@RunWith(RobolectricTestRunner.class)
public class InviteGroupQrCodeActivityTest {

    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
    }

    @Test
    public void acceptingJoinsTheGroup() throws Exception {
        backend = ScreensBackend.start();
        String[] owner = ContactsScreens.account();
        String[] me = ContactsScreens.account();
        String groupId = ContactsScreens.group(owner, "Painters");
        // The invited user is the one signed in, so joining adds them and not the owner.
        ScreensBackend.signIn(me[1]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteGroupQrCodeActivity.class)
                .putExtra("id", groupId).putExtra("image", backend.baseUrl() + "avatar/g.png")
                .putExtra("name", "Painters").putExtra("user", "老李");
        InviteGroupQrCodeActivity activity = Robolectric.buildActivity(InviteGroupQrCodeActivity.class, intent).setup().get();
        assertEquals("Painters", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        // The content line is the inviter's name from the "user" extra followed by the fixed
        // invitation text.
        assertEquals("老李邀请您加入群聊", ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());

        activity.findViewById(R.id.tvSubmit).performClick();
        ScreensBackend.waitFor(() -> "已加入群聊".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Membership is read from the server with the owner's token and must now include the
        // invited user's id.
        assertTrue(ContactsScreens.memberIds(owner, groupId).contains(me[0]));
    }
}
