/*
 * Hosts MyFragment alone in a plain activity and checks the Me tab for a freshly registered user.
 * First it waits for the profile figures. It then destroys a second tab before its reply comes,
 * and changes the nickname through HomeModel to see the first tab reload on resume. Next it walks
 * a table of entries, checking the screen each one opens and the extras passed on. It ends with
 * the QR card and the add menu. Later steps rely on earlier ones: the route extras expect the
 * nickname saved mid-test.
 */
package com.selretro.darenzhijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.activity.CollectActivity;
import com.selretro.darenzhijia.activity.CollectionActivity;
import com.selretro.darenzhijia.activity.FindGroupChatActivity;
import com.selretro.darenzhijia.activity.InitiateGroupActivity;
import com.selretro.darenzhijia.activity.InviteFriendActivity;
import com.selretro.darenzhijia.activity.MyTeamActivity;
import com.selretro.darenzhijia.activity.MyWalletActivity;
import com.selretro.darenzhijia.activity.PhoneAlbumActivity;
import com.selretro.darenzhijia.activity.RechargeActivity;
import com.selretro.darenzhijia.activity.SeachActivity;
import com.selretro.darenzhijia.activity.SettingActivity;
import com.selretro.darenzhijia.activity.TalentDouActivity;
import com.selretro.darenzhijia.activity.TokenActivity;
import com.selretro.darenzhijia.activity.UserInfoActivity;
import com.selretro.darenzhijia.activity.VentureCapitalActivity;
import com.selretro.darenzhijia.activity.WithdrawActivity;
import com.selretro.darenzhijia.bean.MyInfoBean;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.client.BaseResponse;
import com.selretro.darenzhijia.model.HomeModel;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab: my figures, reloaded on return, and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void showsMyFiguresAndOpensEachEntry() throws Exception {
        TestSupport.backend();
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        ActivityController<AppCompatActivity> host = MeSupport.host(new MyFragment());
        // The fragment's views sit under the host's decor, so the root of any one of them serves
        // for every lookup below.
        View tab = host.get().findViewById(R.id.llSetting).getRootView();
        // Only the id line is polled; the other figures are asserted without waiting, so they must
        // be filled in the same pass as this one.
        TestSupport.await(() -> text(tab, R.id.tvDrh).equals("达人号：" + me.getId()));
        assertEquals(me.getNickname(), text(tab, R.id.tvUserName));
        // A new account starts with these figures: 0.00 money and 0 beans.
        assertEquals("0.00", text(tab, R.id.tvMoney));
        assertEquals("0", text(tab, R.id.tvBean));
        assertEquals("1", text(tab, R.id.tvSignDay)); // today counts as a day signed in

        // A tab left before its reply arrives drops the reply.
        List<Throwable> crashes = TestSupport.crashes();
        // This second tab is paused, stopped and destroyed right after setup, before its profile
        // reply can arrive.
        MeSupport.host(new MyFragment()).pause().stop().destroy();
        // A change made elsewhere shows when the tab comes back.
        TestSupport.Result<BaseResponse<String>> saved = new TestSupport.Result<>();
        // Only the nickname is changed; the eight other fields go as empty strings, and await
        // blocks until the server replies, so the change is saved before the tab resumes.
        new HomeModel().getUserProfile("新昵称", "", "", "", "", "", "", "", "", saved);
        saved.await();
        // Pausing and resuming the first host is what makes it load the profile again.
        host.pause().resume();
        TestSupport.await(() -> text(tab, R.id.tvUserName).equals("新昵称"));
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), crashes);

        Application app = RuntimeEnvironment.getApplication();
        // Each row pairs a clickable view id with the activity a tap on it must start; the loop
        // below checks them in order.
        Object[][] routes = {
                {R.id.tvRecharge, RechargeActivity.class}, {R.id.tvWithdraw, WithdrawActivity.class},
                {R.id.llQrCodePay, CollectionActivity.class}, {R.id.llVentureCapital, VentureCapitalActivity.class},
                {R.id.llTalentDou, TalentDouActivity.class}, {R.id.llMyTeam, MyTeamActivity.class},
                {R.id.tvFindGroupChat, FindGroupChatActivity.class}, {R.id.llPhotoAlbum, PhoneAlbumActivity.class},
                {R.id.llCollect, CollectActivity.class}, {R.id.ivSeach, SeachActivity.class},
                {R.id.llSetting, SettingActivity.class}, {R.id.llToken, TokenActivity.class},
                {R.id.tvInviteFriend, InviteFriendActivity.class}, {R.id.tvEditInfo, UserInfoActivity.class},
                {R.id.llWallet, MyWalletActivity.class}};
        for (Object[] route : routes) {
            tab.findViewById((Integer) route[0]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // is_real is "0" because this user never passed the real-name check in this test.
            if (route[1] == SettingActivity.class || route[1] == TokenActivity.class) {
                assertEquals("0", next.getStringExtra("is_real"));
            }
            // num and money carry the new account's 0.00 balance.
            if (route[1] == TokenActivity.class) assertEquals("0.00", next.getStringExtra("num"));
            if (route[1] == MyWalletActivity.class) assertEquals("0.00", next.getStringExtra("money"));
            if (route[1] == InviteFriendActivity.class || route[1] == UserInfoActivity.class) {
                // The nickname saved above shows up here, so these extras come from the reloaded
                // profile and not from the first load.
                assertEquals("新昵称", ((MyInfoBean) next.getSerializableExtra("data")).getData().getNickname());
            }
        }

        // My QR card, then the add menu: create group and find group open their screens.
        tab.findViewById(R.id.ivQrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("新昵称", ((TextView) qr.findViewById(R.id.tvUserName)).getText().toString());
        qr.findViewById(R.id.rlTop).performClick();
        tab.findViewById(R.id.ivAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateGroup).performClick();
        // From this tab, create-group opens InitiateGroupActivity, not the pre-pick screen the
        // message tab opens.
        assertEquals(InitiateGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.ivAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFind).performClick();
        assertEquals(FindGroupChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Assumes the id belongs to a TextView; any other view type fails the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
