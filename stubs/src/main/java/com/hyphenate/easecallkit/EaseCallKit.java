// Stand-in for the call kit (com.hyphenate.easecallkit): starting a call opens the given call
// screen with the peer, and no more (no ringing, no audio or video).
package com.hyphenate.easecallkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.ui.EaseVideoCallActivity;

import java.util.HashMap;
import java.util.Map;

public class EaseCallKit {
    private static final EaseCallKit instance = new EaseCallKit();

    private Context context;
    private EaseCallKitConfig callKitConfig = new EaseCallKitConfig();

    public static EaseCallKit getInstance() {
        return instance;
    }

    public boolean init(Context context, EaseCallKitConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        if (config != null) {
            callKitConfig = config;
        }
        return true;
    }

    public EaseCallKitConfig getCallKitConfig() {
        return callKitConfig;
    }

    /**
     * Opens cls with the peer (extra {@link EaseVideoCallActivity#EXTRA_USER}), the call type
     * ({@link EaseVideoCallActivity#EXTRA_TYPE}, its name) and ext if given
     * ({@link EaseVideoCallActivity#EXTRA_EXT}). Started from the context given to init, else the
     * IM client's.
     */
    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext,
                                Class<? extends EaseVideoCallActivity> cls) {
        Context from = context != null ? context : EMClient.getInstance().getContext();
        if (from == null) {
            Log.e("EaseCallKit", "startSingleCall before init: no context to open the call screen");
            return;
        }
        Intent intent = new Intent(from, cls);
        intent.putExtra(EaseVideoCallActivity.EXTRA_USER, user);
        intent.putExtra(EaseVideoCallActivity.EXTRA_TYPE, type.name());
        if (ext != null) {
            intent.putExtra(EaseVideoCallActivity.EXTRA_EXT, new HashMap<>(ext));
        }
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
