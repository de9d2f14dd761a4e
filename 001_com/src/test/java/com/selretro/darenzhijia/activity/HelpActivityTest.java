/*
 * Checks that help feedback with text and a picked image is submitted and stored by the backend
 * stub. The test registers a user, picks an image through MeSupport, waits for the upload to fill
 * the screen's image value, then submits and reads the stored "feedback" record.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.fragment.MeSupport;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Help and feedback: text and an uploaded image reach the server. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void feedbackWithImageIsStored() throws Exception {
        // Starts the backend before registering, so the sign-in and later requests reach the stub.
        TestSupport.backend();
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        MeSupport.pickImage(screen, screen.findViewById(R.id.ivImage));
        // The picked image is uploaded asynchronously; submitting earlier would send an empty
        // image.
        TestSupport.await(() -> !screen.getImage().isEmpty());
        ((EditText) screen.findViewById(R.id.etContent)).setText("消息提醒不响");
        screen.findViewById(R.id.tvSubmit).performClick();
        // The screen closes only after the server accepts the feedback.
        TestSupport.await(screen::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // The first "feedback" record holds the registered user's id, the typed text and the
        // uploaded image path.
        Map<String, String> stored = BackendStub.records("feedback").get(0);
        assertEquals(me.getId(), stored.get("user_id"));
        assertEquals("消息提醒不响", stored.get("content"));
        // Uploaded files are served under "/uploads/", so the stored value must contain that path.
        assertTrue(stored.get("images").contains("/uploads/"));
    }
}
