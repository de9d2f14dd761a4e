/*
 * Checks MainViewModel.checkUnreadMsg against the EMStore, which is cleared around each test. The
 * count it posts is read after the main looper idles. With nothing unread the value is an empty
 * string, not "0". Messages from two senders give "2".
 */
package com.selretro.darenzhijia.chat.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.chat.EMStore;
import com.selretro.darenzhijia.chat.ChatTestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unread recount of all conversations. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    @Before
    public void setUp() {
        EMStore.clear();
    }

    @After
    public void tearDown() {
        EMStore.clear();
    }

    @Test
    public void checkUnreadMsgCountsUnreadMessages() {
        ChatTestUtil.login("alice");
        MainViewModel viewModel = new MainViewModel();
        // An observer keeps the LiveData active; the lambda ignores values because the test reads
        // getValue.
        viewModel.homeUnReadObservable().observeForever(count -> { });

        viewModel.checkUnreadMsg();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", viewModel.homeUnReadObservable().getValue());

        ChatTestUtil.sendAs("bob", "alice", "1");
        ChatTestUtil.sendAs("carol", "alice", "2");
        viewModel.checkUnreadMsg();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", viewModel.homeUnReadObservable().getValue());
    }
}
