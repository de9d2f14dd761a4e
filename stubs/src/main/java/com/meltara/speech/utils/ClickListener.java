// Stand-in for the voice-read ad SDK (com.meltara.speech): a click listener that drops a second tap
// within 500 ms and hands the others to onSafeClick.
package com.meltara.speech.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class ClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
