/*
 * A ChatBackend is started before each test and stopped after it. The test registers four accounts
 * and makes bob and carol friends of alice. It signs the app in as alice and checks that
 * ContactsViewModel.loadContactList publishes exactly those two friends. The fourth account is
 * never befriended, so the exact count of two also shows that non-friends are left out.
 */
package com.selretro.darenzhijia.chat.ui.contact.viewmodels;

import static org.junit.Assert.assertEquals;

import com.selretro.darenzhijia.bean.FriendsListBean;
import com.selretro.darenzhijia.chat.ChatBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The contacts tab's list is my friends from the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsViewModelTest {
    private ChatBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new ChatBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loadContactListGivesMyFriends() throws Exception {
        String[] alice = backend.register("13800000011");
        String[] bob = backend.register("13800000012");
        String[] carol = backend.register("13800000013");
        backend.register("13800000014");
        backend.befriend(alice, bob);
        // carol makes this request, not alice, so the list must include friendships alice did not
        // start.
        backend.befriend(carol, alice);
        ChatBackend.useToken(alice);

        ContactsViewModel viewModel = new ContactsViewModel();
        List<List<FriendsListBean.DataBean>> results = new ArrayList<>();
        viewModel.getContactObservable().observeForever(results::add);
        viewModel.loadContactList(true);
        // The reply is delivered on the main looper, which waitFor keeps running until the first
        // list arrives.
        ChatBackend.waitFor(() -> !results.isEmpty());

        List<String> ids = new ArrayList<>();
        for (FriendsListBean.DataBean friend : results.get(0)) {
            ids.add(friend.getId());
        }
        assertEquals(2, ids.size());
        assertEquals(true, ids.contains(bob[0]));
        assertEquals(true, ids.contains(carol[0]));
    }
}
