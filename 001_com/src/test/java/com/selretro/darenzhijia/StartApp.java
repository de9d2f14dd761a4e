/*
 * Walks the app's chain of screens from LogoActivity. Each screen gets 1.5 seconds to settle, is
 * drawn to a numbered PNG and has its visible texts printed. The next screen is then built from
 * the first intent it started. The walk stops when a screen starts nothing or after MOST_SCREENS
 * screens.
 */
package com.selretro.darenzhijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selretro.darenzhijia.activity.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the host (Robolectric) creates App and LogoActivity, as a phone would. It follows each
 * screen that opens, prints its class and visible texts, and writes a picture of it to
 * target/screens/. The backend stand-in serves the app on this machine (api.base.url).
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Caps the walk at ten screens, so screens that keep starting each other still end.
     */
    private static final int MOST_SCREENS = 10;

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        File dir = new File("target/screens");
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // n counts from 1 and names the files, for example 03-LoginActivity.png for a third screen
        // of that class.
        for (int n = 1; screen != null && n <= MOST_SCREENS; n++) {
            settle();
            show(n, screen, dir);
            // Only one started intent is taken per round; others stay queued and are picked up in
            // later rounds.
            Intent next = shadowOf(app).getNextStartedActivity();
            screen = next == null ? null : open(next);
        }
    }

    /** Lets the main looper and the requests in flight run for a moment. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; an implicit one has no component and fails
        // here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the create, start, post-create and resume steps with the intent, as for the
        // first screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void show(int n, Activity screen, File dir) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A view that has not been laid out reports 0 by 0, and createBitmap rejects zero sizes,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Draws dialogs that are showing and either have no owner activity or belong to this
            // screen; && binds tighter than ||, so each side checks isShowing.
            if (dialog.isShowing() && dialog.getOwnerActivity() == null || dialog.isShowing() && dialog.getOwnerActivity() == screen) {
                View d = dialog.getWindow().getDecorView();
                canvas.save();
                // Centres the dialog on the screen's bitmap: for a 1080-wide screen and a 900-wide
                // dialog, x shifts by (1080 - 900) / 2 = 90.
                canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
                // The marker separates the dialog's texts from the screen's in the printout.
                texts.add("[dialog]");
                collect(d, texts);
            }
        }
        String name = screen.getClass().getSimpleName();
        // %02d pads the number so the files sort in screen order up to 99.
        File file = new File(dir, String.format("%02d-%s.png", n, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + n + ": " + screen.getClass().getName() + " -> " + file);
        for (String t : texts) System.out.println("  " + t);
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so hidden branches add
        // no text.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed, and those that are empty or only whitespace are skipped.
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }
}
