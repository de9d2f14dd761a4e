/*
 * Checks the referrer screen end to end. With no referrer bound, the referrer block is hidden;
 * entering another registered user's id and submitting binds it and closes the screen. Reopening
 * shows that user's nickname and mobile. The last part destroys a screen before its reply can
 * arrive, then checks that the crash list from TestSupport stays empty once that late reply is
 * delivered.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.bean.UserInfoBean;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Referrer: none shown, one set by id, then shown. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerActivityTest {

    @Test
    public void setsAndShowsMyReferrer() throws Exception {
        TestSupport.backend();
        String refMobile = TestSupport.newMobile();
        UserInfoBean.UserinfoBean referrer = TestSupport.register(refMobile, "pass1234");
        TestSupport.register(TestSupport.newMobile(), "pass1234");

        ReferrerActivity screen = Robolectric.buildActivity(ReferrerActivity.class).setup().get();
        // lltjr being GONE is the no-referrer state; the wait ends once the first reply has been
        // applied.
        TestSupport.await(() -> screen.findViewById(R.id.lltjr).getVisibility() == View.GONE);
        ((EditText) screen.findViewById(R.id.etName)).setText(referrer.getId());
        // Submitting binds the id typed above; the screen finishes on success, so the wait below
        // is on isFinishing.
        screen.findViewById(R.id.tvSubmit).performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        ReferrerActivity again = Robolectric.buildActivity(ReferrerActivity.class).setup().get();
        TestSupport.await(() -> again.findViewById(R.id.lltjr).getVisibility() == View.VISIBLE);
        assertEquals(referrer.getNickname(), ((TextView) again.findViewById(R.id.tvName)).getText().toString());
        assertEquals(refMobile, ((TextView) again.findViewById(R.id.tvContent)).getText().toString());

        // A screen left before its reply arrives drops the reply.
        List<Throwable> crashes = TestSupport.crashes();
        // create() followed by destroy(), with no start or resume, leaves the first request's
        // reply with no live screen to update.
        Robolectric.buildActivity(ReferrerActivity.class).create().destroy();
        ReferrerActivity last = Robolectric.buildActivity(ReferrerActivity.class).setup().get();
        TestSupport.await(() -> last.findViewById(R.id.lltjr).getVisibility() == View.VISIBLE);
        // The sleep and one more idle give that stray reply time to arrive and be delivered on the
        // main looper before the crashes are checked.
        Thread.sleep(300); // the first screen's reply may come second
        TestSupport.await(() -> true);
        // Resetting clears any error handler set through RxJavaPlugins, so later tests run with
        // the default.
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), crashes);
    }
}
