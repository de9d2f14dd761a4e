/*
 * Robolectric tests that drive MainActivity against the backend prepared by TestSupport.backend,
 * with EMStore used to clear IM state and report disconnects. Each test registers new users
 * through TestSupport and opens the shell with ShellSupport. It then checks visible fragments,
 * started intents, saved values and the IM client's current user. The shell reacts to EventBus
 * events and async replies, so checks follow TestSupport.await with the condition to wait for. A
 * fixed wait is written as a timestamp the condition must pass. setUp and tearDown clear EMStore
 * and close every shell, so no test sees another's session or events.
 */
package com.selretro.darenzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStore;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.selretro.darenzhijia.activity.ScreensBackend;
import com.selretro.darenzhijia.activity.LoginActivity;
import com.selretro.darenzhijia.base.EventBean;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.chat.ui.contact.fragment.ContactListFragment;
import com.selretro.darenzhijia.dialog.BtnLoginDialog;
import com.selretro.darenzhijia.fragment.FindFragment;
import com.selretro.darenzhijia.fragment.MessageFragment;
import com.selretro.darenzhijia.fragment.MyFragment;
import com.selretro.darenzhijia.fragment.StartBusinessFragment;
import com.selretro.darenzhijia.manager.AppManager;
import com.selretro.darenzhijia.manager.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main shell: tabs, the session check, the permission grant and the place, double back, IM login and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set in setUp; used with shadowOf to grant permissions, reach the location service and take
     * started intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Prepares the backend the app's requests go to; it has to come before any register call
        // or shell start.
        TestSupport.backend();
        // Clears IM state so a current user left by another test is gone before this one starts.
        EMStore.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ShellSupport.closeAll();
        EMStore.clear();
    }

    /** After the app login the shell signs in to the IM service with the server user id. */
    @Test
    public void imLoginWithServerUserIdShowsMessageTab() {
        // A new mobile number for each test keeps the registered accounts apart between tests.
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // openMain returns only once the IM user matches and the MessageFragment has been added,
        // so the checks below need no further wait.
        MainActivity main = ShellSupport.openMain(me.getId()).get();

        assertEquals(me.getId(), EMClient.getInstance().getCurrentUser());
        assertEquals(me.getId(), main.getUserId());
        // The shell opens on the message tab, whose fragment is MessageFragment; the tab test
        // below confirms rbHome leads back to it.
        assertTrue(fragment(main, MessageFragment.class).isVisible());
        // A valid token: no expiry dialog (the check was asked first; its answer has come by now).
        long settled = System.currentTimeMillis() + 500;
        // The condition becomes true only 500 ms after the line above, which gives the token
        // check's reply time to arrive; a dialog shown after that window would be missed.
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        // instanceof is false for null as well, so this also passes when no dialog was ever shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BtnLoginDialog);
    }

    @Test
    public void tabsShowTheirFragments() {
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        MainActivity main = ShellSupport.openMain(me.getId()).get();

        // Tab ids and fragments do not match by name: rbService shows ContactListFragment and
        // rbMessage shows FindFragment, so the expected types follow the shell's mapping, not the
        // ids.
        tap(main, R.id.rbService);
        assertTrue(fragment(main, ContactListFragment.class).isVisible());
        assertFalse(fragment(main, MessageFragment.class).isVisible());
        tap(main, R.id.rbMessage);
        assertTrue(fragment(main, FindFragment.class).isVisible());
        tap(main, R.id.rbMy);
        assertTrue(fragment(main, MyFragment.class).isVisible());
        // Checking that MyFragment is hidden again proves the previous tab is hidden on a switch,
        // not merely that the new one is shown.
        tap(main, R.id.rbHome);
        assertTrue(fragment(main, MessageFragment.class).isVisible());
        assertFalse(fragment(main, MyFragment.class).isVisible());
        tap(main, R.id.rbVideo);
        assertTrue(fragment(main, StartBusinessFragment.class).isVisible());

        // EventBus 90001 (a task asks for it) switches to the start-a-business tab.
        tap(main, R.id.rbHome);
        // rbHome was tapped first so a switch away from it can be seen; the await gives the shell
        // a turn to handle the event before the check.
        EventBus.getDefault().post(new EventBean(90001, ""));
        TestSupport.await(() -> true);
        assertTrue(fragment(main, StartBusinessFragment.class).isVisible());
    }

    @Test
    public void staleTokenShowsExpiryDialogWhoseButtonLogsOutToLogin() {
        // Only a saved token is set up here, with no registered user or IM login, so startMain is
        // used; openMain would wait for an IM user that never comes.
        SharedPreferencesManager.INSTANCE.putString("TOKEN", "stale-" + TestSupport.newMobile());
        ShellSupport.startMain();
        // Waits until the expiry dialog is both the latest dialog and showing, because the token
        // check answers asynchronously.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof BtnLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The click is expected to clear the token and start LoginActivity; the await lets that
        // run before the next started intent is read.
        dialog.findViewById(R.id.btnOk).performClick();
        TestSupport.await(() -> true);

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The token is read back with an empty default, so a removed key and an empty value both
        // pass.
        assertEquals("", SharedPreferencesManager.INSTANCE.loadString("TOKEN", ""));
    }

    /** goLocation runs once the permission request is answered: AppManager gets the place and upUserInfo sends it. */
    @Test
    public void permissionGrantLocatesAndSendsThePlace() throws Exception {
        // other is used only later, as a second user who queries the nearby list.
        UserInfoBean.UserinfoBean other = TestSupport.register(TestSupport.newMobile(), "pass1234");
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // Granting the permissions in advance lets the shell's request be answered as granted,
        // which is what triggers goLocation.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_SETTINGS);
        // Sets the last known GPS position the shell can read; the same coordinates are checked
        // below and used for the nearby query.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.264385);
        fix.setLatitude(23.129112);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The returned controller is not needed here; tearDown's closeAll still ends it.
        ShellSupport.openMain(me.getId());

        // Uses == because the longitude is expected to pass through unchanged from the fix; the
        // latitude check below allows a 1e-9 tolerance.
        TestSupport.await(() -> AppManager.Companion.getLongitude() == 113.264385);
        assertEquals(23.129112, AppManager.Companion.getLatitude(), 1e-9);
        // The backend has the place: someone standing there finds this user 0 m away.
        TestSupport.await(() -> distanceSeenBy(other.getToken(), me.getId()) != null);
        // The query is made from exactly the uploaded coordinates, so the distance the backend
        // returns is "0m".
        assertEquals("0m", distanceSeenBy(other.getToken(), me.getId()));
    }

    @Test
    public void doubleBackExitsOnlyOnTheSecondPress() {
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        MainActivity main = ShellSupport.openMain(me.getId()).get();
        // One ACTION_DOWN event is reused for both presses, and onKeyDown is called directly
        // without normal key dispatch.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed (true) and only shows the toast; the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // The second press follows at once, inside the shell's double-press window, so it finishes
        // the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }

    /** A session-ending disconnect code closes the shell and opens one Login, after a second sign-in too. */
    @Test
    public void sessionEndingDisconnectOpensLogin() {
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // A first shell is opened and closed before a second one; if the first still reacted to
        // the disconnect, a second LoginActivity would start and the assertNull below would fail.
        ShellSupport.openMain(me.getId());
        ShellSupport.closeAll();
        MainActivity main = ShellSupport.openMain(me.getId()).get();
        while (nextStarted() != null) ;

        // The loop above drained the intents from both openings, so only what code 206 starts is
        // checked below.
        EMStore.reportDisconnect(206);

        // Checked with no await, so the shell is expected to handle the disconnect within the
        // reportDisconnect call.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second started activity would mean more than one handler answered the disconnect.
        assertNull(nextStarted());
        // The IM session must also be ended, leaving no current user.
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    /** The rule: a code outside the five (here a plain network loss) leaves the user signed in. */
    @Test
    public void otherDisconnectCodeLeavesTheUserSignedIn() {
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        MainActivity main = ShellSupport.openMain(me.getId()).get();

        // Code 2 is not one of the session-ending codes the shell acts on.
        EMStore.reportDisconnect(2);

        assertFalse(main.isFinishing());
        // Any started intent is allowed except LoginActivity; an intent with no component compares
        // as an empty name instead of throwing.
        for (Intent next; (next = nextStarted()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
        // The IM user is unchanged, which shows no logout took place.
        assertEquals(me.getId(), EMClient.getInstance().getCurrentUser());
    }

    /** Names and avatars through the user provider: a friend by remark, a stranger once looked up. */
    @Test
    public void userProviderResolvesFriendsAndStrangers() throws Exception {
        // All three users and their relations are set up directly on the backend before the shell
        // starts, so the provider sees the finished data.
        UserInfoBean.UserinfoBean friend = TestSupport.register(TestSupport.newMobile(), "pass1234");
        UserInfoBean.UserinfoBean stranger = TestSupport.register(TestSupport.newMobile(), "pass1234");
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // A request from me and the friend's acceptance make the two friends; me then sets a
        // remark on the friend.
        ScreensBackend.call("api/friends/request", me.getToken(), "friend_id", friend.getId());
        ScreensBackend.call("api/friends/add", friend.getToken(), "friend_id", me.getId());
        ScreensBackend.call("api/friends/remarks", me.getToken(), "friend_id", friend.getId(), "remarks", "老同学");
        // The stranger sets only a nickname and an avatar path; the other profile fields are sent
        // empty.
        ScreensBackend.call("api/user/profile", stranger.getToken(), "nickname", "路人甲", "avatar", "/a/stranger.png",
                "province", "", "city", "", "area", "", "circle", "", "payword", "", "longitude", "", "latitude", "");

        ShellSupport.openMain(me.getId());
        // The message tab asks (90002) for the friend list, which installs the provider.
        TestSupport.await(() -> "老同学".equals(EaseUserUtils.getUserInfo(friend.getId()).getNickname()));
        assertEquals(friend.getAvatar(), EaseUserUtils.getUserInfo(friend.getId()).getAvatar());
        // The signed-in user resolves to their own nickname.
        assertEquals(me.getNickname(), EaseUserUtils.getUserInfo(me.getId()).getNickname());

        // A stranger is looked up once, then known.
        TestSupport.await(() -> "路人甲".equals(EaseUserUtils.getUserInfo(stranger.getId()).getNickname()));
        // Only the end of the avatar is compared, so any prefix put before the stored path still
        // passes.
        assertTrue(EaseUserUtils.getUserInfo(stranger.getId()).getAvatar().endsWith("/a/stranger.png"));
    }

    /**
     * Queries page 1 of the nearby list as the token's user at the same coordinates as the fix,
     * and returns userId's distance string or null; a row beyond page 1 reads as absent. A request
     * or parse failure becomes an AssertionError, so it fails the test instead of being taken as
     * null inside await.
     */
    private static String distanceSeenBy(String token, String userId) {
        try {
            JsonArray list = ScreensBackend.call("api/user/nearby", token, "page", "1",
                    "longitude", "113.264385", "latitude", "23.129112").getAsJsonObject("data").getAsJsonArray("list");
            for (JsonElement row : list) {
                if (userId.equals(row.getAsJsonObject().get("id").getAsString())) {
                    return row.getAsJsonObject().get("distance").getAsString();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the next started intent off the shadow application's queue, or null once none is left;
     * each call consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks the view and gives queued work a turn, so the tab switch has finished before the
     * caller checks.
     */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        TestSupport.await(() -> true);
    }

    /**
     * Looks up a fragment using its class name as the tag; a fragment that was never added gives
     * null, and the caller's isVisible would then throw.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }
}
