/*
 * Checks that the QR-code button in a group chat opens GroupQrCodeActivity with the server's QR
 * image and the group's picture, and that the screen shows the group name. The started intent is
 * awaited, inspected, then built with Robolectric to look at the screen.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ChatTestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** The group's QR code, from its chat: the group's name, picture and the server's QR image. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeActivityTest {

    private BackendStub backend;

    @After
    public void tearDown() {
        ScreensBackend.stop(backend);
        ChatTestUtil.logout();
        // EMStore is also cleared at the start of the test so chat data never carries over.
        EMStore.clear();
    }

    @Test
    public void showsTheGroupsCode() throws Exception {
        EMStore.clear();
        backend = ScreensBackend.start();
        String[] owner = ContactsScreens.account();
        String groupId = ContactsScreens.group(owner, "Runners");

        ContactsScreens.groupChat(owner, groupId).findViewById(R.id.tvQrCode).performClick();
        // The activity starts only after a server reply, so the test waits with peek, which leaves
        // the intent in place for the next line to take.
        ScreensBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(), intent.getComponent().getClassName());
        // The QR extra must point at the server's image for this group, for example ending in
        // "qr/group/<id>.png".
        assertTrue(intent.getStringExtra("qrcode").endsWith("qr/group/" + groupId + ".png"));
        // The group picture must come from the stub's base URL.
        assertTrue(intent.getStringExtra("image").startsWith(backend.baseUrl()));

        GroupQrCodeActivity activity = Robolectric.buildActivity(GroupQrCodeActivity.class, intent).setup().get();
        assertEquals("Runners", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
    }
}
