/*
 * Fixes the order every screen starts in. onCreate sets mContext and rxPermissions, colours the
 * status bar, inflates the layout id from initView and then calls bindEvent and initData, so views
 * exist before either runs. One LoadingDialog per screen is shared by showLoadingProgress and
 * cancelLoadingProgress, both of which run on the UI thread. onDestroy clears pending uiHandler
 * work and dismisses that dialog.
 */
package com.selretro.darenzhijia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.chat.ui.base.BaseActivity;
import com.selretro.darenzhijia.dialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * The base of the app's screens: onCreate sets the layout from initView(), then calls
 * bindEvent() and initData().
 */
public abstract class BaseAppActivity extends BaseActivity {

    protected Activity mContext;

    /**
     * Bound to the main looper; whatever is posted here is dropped in onDestroy.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    protected RxPermissions rxPermissions;

    private LoadingDialog loadingDialog;

    public abstract int initView();

    public abstract void bindEvent(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        rxPermissions = new RxPermissions(this);
        // Runs before setContentView; a screen can call statusBarColorForImageView afterwards to
        // replace this colour.
        initStatusBar();
        setContentView(initView());
        bindEvent(savedInstanceState);
        initData();
    }

    public Activity getMContext() {
        return mContext;
    }

    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * A transparent status bar over content that reaches the top of the screen.
     */
    public void statusBarColorForImageView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shows the one loading dialog of this screen; may be called from any thread.
     */
    public void showLoadingProgress(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog shown on a finishing or destroyed activity would fail to attach to its
                // window, so the call is dropped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                // The same dialog is reused; only its title changes per call.
                loadingDialog.setTitle(text);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Dismisses the loading dialog if it shows; may be called from any thread.
     */
    public void cancelLoadingProgress() {
        // Going through runOnUiThread like showLoadingProgress, a show and a cancel from one
        // background thread run in the order they were called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void openActivity(Class<?> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivity(Class<?> clazz, int requestCode) {
        // The result comes back to onActivityResult with this requestCode, as SquareActivity does
        // with 1000.
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
