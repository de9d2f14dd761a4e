/*
 * Checks the start-a-business tab for a new user who already has one task marked done. The
 * expected task count and bean figure are read from the stub's site config, so the test follows
 * whatever the stub serves. After the grid and figures load, it taps the done task and expects a
 * toast, then taps a video task and waits for its loading dialog to close, since no ad is served.
 * Last it checks where the links and the add menu's create-group entry lead.
 */
package com.selretro.darenzhijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.activity.InitiateGroupActivity;
import com.selretro.darenzhijia.activity.SeachActivity;
import com.selretro.darenzhijia.activity.TalentDouActivity;
import com.selretro.darenzhijia.activity.VentureCapitalActivity;
import com.selretro.darenzhijia.bean.UserInfoBean;
import com.selretro.darenzhijia.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Start-a-business tab: figures, the task grid, a done task, a video task without ads, the links. */
@RunWith(RobolectricTestRunner.class)
public class StartBusinessFragmentTest {

    @Test
    public void tasksAndFiguresAndLinks() throws Exception {
        TestSupport.backend();
        UserInfoBean.UserinfoBean me = TestSupport.register(TestSupport.newMobile(), "pass1234");
        // Marks a task done on the backend before the tab loads; the test expects that task at
        // grid position 0.
        BackendStub.taskDone(me.getId());
        int tasks = BackendStub.site().get("tasks").getAsInt();
        String bean = BackendStub.site().get("task_bean").getAsString();

        View tab = MeSupport.host(new StartBusinessFragment()).get().findViewById(R.id.llTalent).getRootView();
        RecyclerView grid = tab.findViewById(R.id.mRecyclerView);
        // getChildCount counts laid-out children only, so every task in the stub's list must fit
        // on screen for this wait to end.
        TestSupport.await(() -> grid.getChildCount() == tasks && text(tab, R.id.tvBean).equals(bean));
        assertEquals(bean, text(tab, R.id.tvBeanDay));

        grid.getChildAt(0).performClick();
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
        // Position 1 is a video task; with no ad available, a LoadingDialog opens and must close
        // by itself.
        grid.getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        TestSupport.await(() -> !loading.isShowing());

        Application app = RuntimeEnvironment.getApplication();
        Object[][] links = {{R.id.llVentureCapital, VentureCapitalActivity.class},
                {R.id.llTalentDou, TalentDouActivity.class}, {R.id.ivSeach, SeachActivity.class}};
        for (Object[] link : links) {
            tab.findViewById((Integer) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        tab.findViewById(R.id.ivAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateGroup).performClick();
        assertEquals(InitiateGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The loading dialog is still closed after the link taps, so none of them reopened it.
        assertFalse(loading.isShowing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
