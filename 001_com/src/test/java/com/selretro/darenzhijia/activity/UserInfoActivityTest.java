/*
 * Covers the profile editor reached from MyFragment, which MeSupport.host hosts. The first test
 * uploads an avatar, sets a nickname and a region, and saves; it then checks that the Me tab and a
 * reopened editor show the saved values. The second test checks the order of the save button's
 * validations and how an IM failure is shown. Both tests register through TestSupport and open
 * UserInfoActivity from the intent the tab's edit button starts. The region always comes from
 * pickRegion, which confirms the city picker's preset choice.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.chat.common.utils.PreferenceManager;
import com.selretro.darenzhijia.fragment.MeSupport;
import com.selretro.darenzhijia.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit profile: avatar, nickname and region, saved to the IM user info and the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void savedProfileShowsOnMe() throws Exception {
        TestSupport.backend();
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // What MainActivity does at start: the chat settings and the IM sign-in (id as name and password).
        PreferenceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        EMClient.getInstance().login(me.getId(), me.getId(), null);
        ActivityController<AppCompatActivity> host = MeSupport.host(new MyFragment());
        View tab = host.get().findViewById(R.id.tvEditInfo).getRootView();
        // The tab has loaded the profile once its tvDrh text ends with the account id.
        TestSupport.await(() -> ((TextView) tab.findViewById(R.id.tvDrh)).getText().toString().endsWith(me.getId()));
        tab.findViewById(R.id.tvEditInfo).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals(me.getId(), ((TextView) screen.findViewById(R.id.tvCode)).getText().toString());

        // MeSupport.pickImage supplies an avatar; the upload has finished when getImage holds a
        // server path containing /uploads/.
        MeSupport.pickImage(screen, screen.findViewById(R.id.ivAvatar));
        TestSupport.await(() -> screen.getImage().contains("/uploads/"));
        ((EditText) screen.findViewById(R.id.etName)).setText("小明");
        pickRegion(screen);
        // The confirmed picker fills the field with province, city and district joined without
        // separators.
        assertEquals("山东省济南市市中区", ((EditText) screen.findViewById(R.id.etAddress)).getText().toString());
        screen.findViewById(R.id.tvSave).performClick();
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save also stores the nickname in the chat preferences as the current user's nick.
        assertEquals("小明", PreferenceManager.INSTANCE.getCurrentUserNick());

        // Pausing and resuming the host makes the tab show the profile again, now with the new
        // name.
        host.pause().resume();
        TestSupport.await(() -> ((TextView) tab.findViewById(R.id.tvUserName)).getText().toString().equals("小明"));
        tab.findViewById(R.id.tvEditInfo).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoActivity reopened = Robolectric.buildActivity(UserInfoActivity.class, again).setup().get();
        // Reopened, the region field holds only 山东省, the first part of what was picked, while the
        // avatar path equals the saved one.
        assertEquals("山东省", ((EditText) reopened.findViewById(R.id.etAddress)).getText().toString());
        assertEquals(screen.getImage(), reopened.getImage());
    }

    @Test
    public void checksFireInOrder() throws Exception {
        TestSupport.backend();
        TestSupport.register(TestSupport.newMobile(), "pass1234");
        ActivityController<AppCompatActivity> host = MeSupport.host(new MyFragment());
        View tab = host.get().findViewById(R.id.tvEditInfo).getRootView();
        // A tvDrh text longer than four characters is taken as the sign that the profile has
        // loaded.
        TestSupport.await(() -> ((TextView) tab.findViewById(R.id.tvDrh)).getText().length() > 4);
        tab.findViewById(R.id.tvEditInfo).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText("");

        // Checks fire in a fixed order: avatar, then nickname, then region. Each toast appears
        // only once the earlier check passes.
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        MeSupport.pickImage(screen, screen.findViewById(R.id.ivAvatar));
        TestSupport.await(() -> !screen.getImage().isEmpty());
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etName)).setText("小明");
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        // Signed out of the IM service: its refusal is shown and the loading dialog goes.
        EMStore.clear();
        pickRegion(screen);
        screen.findViewById(R.id.tvSave).performClick();
        // The IM service's error text is shown as the toast.
        TestSupport.await(() -> "User is not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the city picker from the region field and confirms its preset choice. */
    private static void pickRegion(UserInfoActivity screen) {
        // Tapping the region field opens the city picker as a popup window.
        screen.findViewById(R.id.etAddress).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // If no view reads 确定, find returns null and this click throws.
        find(picker.getContentView(), "确定").performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, returning null
     * when none matches. contentEquals also compares spanned text correctly.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
