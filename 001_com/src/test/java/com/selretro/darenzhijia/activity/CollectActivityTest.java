/*
 * Registers a fresh account, seeds one collected item for it directly in BackendStub, then opens
 * the collection screen and checks that its single row shows the stored name and introduction.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Collected items: my saved items are listed with their source and text. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Test
    public void listsMySavedItems() throws Exception {
        TestSupport.backend();
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // The saved item is written in the backend stub under my id and not through the app, so
        // only the listing path is exercised.
        BackendStub.collect(me.getId(), "用户0001", "周末一起爬山");

        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // Waits on laid-out children rather than the adapter count, so that the row's views exist
        // before they are read.
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("用户0001", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("周末一起爬山", ((TextView) list.getChildAt(0).findViewById(R.id.tvIntroduction)).getText().toString());
    }
}
