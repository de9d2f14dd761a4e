/*
 * Shows a short toast through the application context held by EasyCore, which must be set before
 * the first call. Off the main thread the toast is posted to the main looper, so the call returns
 * before the toast appears.
 */
package com.selretro.darenzhijia.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selretro.darenzhijia.safe.EasyCore;

/**
 * Short toasts with the application context; callable from any thread.
 */
public class EasyToast {

    public static final EasyToast DEFAULT = new EasyToast();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EasyToast() {
    }

    public void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(EasyCore.INSTANCE.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EasyCore.INSTANCE.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
