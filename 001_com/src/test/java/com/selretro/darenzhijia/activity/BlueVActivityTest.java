/*
 * Walks the Blue-V application from the Me tab for a freshly registered account. The tab's entry
 * shows a dialog, and its OK starts the intent from which BlueVActivity is built. Three images are
 * picked through MeSupport.pickImage, each awaited before the next, and then the form is filled
 * and sent. The test expects the screen to finish and start BlueVApplyActivity, and the stub to
 * record the user id and both identity images. A new Me tab then only toasts approval and starts
 * nothing.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.fragment.MeSupport;
import com.selretro.darenzhijia.fragment.MyFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Blue-V: from Me through its dialog, three images and the form; then the approved message. */
@RunWith(RobolectricTestRunner.class)
public class BlueVActivityTest {

    @Test
    public void applicationWithThreeImagesIsApproved() throws Exception {
        TestSupport.backend();
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        Application app = RuntimeEnvironment.getApplication();
        View tab = meTab();
        tab.findViewById(R.id.llBlueV).performClick();
        // The entry does not start the screen itself; only confirming its dialog does.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        BlueVActivity screen = Robolectric.buildActivity(BlueVActivity.class, next).setup().get();

        MeSupport.pickImage(screen, screen.findViewById(R.id.rvSFz));
        // Each image getter stays empty until that picked image has been handled, so waiting here
        // keeps the three picks from overlapping.
        TestSupport.await(() -> !screen.getImageZ().isEmpty());
        MeSupport.pickImage(screen, screen.findViewById(R.id.rvSFf));
        TestSupport.await(() -> !screen.getImageF().isEmpty());
        MeSupport.pickImage(screen, screen.findViewById(R.id.rvYyzz));
        TestSupport.await(() -> !screen.getImageY().isEmpty());
        ((EditText) screen.findViewById(R.id.etName)).setText("张三");
        ((EditText) screen.findViewById(R.id.etPhone)).setText(me.getMobile());
        ((EditText) screen.findViewById(R.id.etCode)).setText("11010519491231002X");
        ((EditText) screen.findViewById(R.id.etCompany)).setText("济南市市中区");
        screen.findViewById(R.id.tvSubmit).performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals(BlueVApplyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stub keeps what each bluev application sent; identity_images must be the front and
        // back images joined by a comma, without the licence image.
        Map<String, String> sent = BackendStub.records("bluev").get(0);
        assertEquals(me.getId(), sent.get("user_id"));
        assertEquals(screen.getImageZ() + "," + screen.getImageF(), sent.get("identity_images"));

        // A new Me tab reloads the account, so the approved application now yields a toast instead
        // of the dialog.
        meTab().findViewById(R.id.llBlueV).performClick();
        assertEquals("资料已通过审核，可以直接创建蓝V群", ShadowToast.getTextOfLatestToast());
        // No next intent: an approved account is not sent back into the form.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    /**
     * Hosts a new MyFragment and returns its root view once tvDrh holds more than four characters,
     * the sign used here that the account data has loaded.
     */
    private static View meTab() {
        View tab = MeSupport.host(new MyFragment()).get().findViewById(R.id.llBlueV).getRootView();
        TestSupport.await(() -> ((TextView) tab.findViewById(R.id.tvDrh)).getText().length() > 4);
        return tab;
    }
}
