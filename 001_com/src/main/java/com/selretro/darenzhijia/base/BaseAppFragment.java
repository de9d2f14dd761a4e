/*
 * Base fragment that builds its view from the layout id returned by initView(), then calls
 * bindEvent() and initData() once the view exists. The host activity is kept in mContext from
 * onAttach and backs dialogs and intents. One loading dialog is made lazily, and its show and
 * dismiss calls are routed to the main thread through uiHandler. The dialog is dismissed when the
 * view is destroyed, and pending posts are dropped when the fragment is destroyed.
 */
package com.selretro.darenzhijia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selretro.darenzhijia.dialog.LoadingDialog;

/**
 * The base of the app's fragments: the view comes from initView(), then bindEvent() and
 * initData() are called.
 */
public abstract class BaseAppFragment extends Fragment {

    protected Activity mContext;

    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog loadingDialog;

    public abstract int initView();

    public abstract void bindEvent();

    public abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        mContext = (Activity) context;
    }

    public Activity getMContext() {
        return mContext;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(initView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindEvent runs before initData, so listeners are in place before any data arrives.
        bindEvent();
        initData();
    }

    /**
     * Shows the one loading dialog of this fragment; may be called from any thread.
     */
    public void showLoadingProgress(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A posted runnable may run after the host has begun finishing, and showing a
                // dialog on a finished window fails, so it returns early.
                if (mContext == null || mContext.isFinishing() || mContext.isDestroyed()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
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
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs inline on the main thread and posts from any other thread, so calls made on the main
     * thread take effect at once.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    public void openActivity(Class<?> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops posted show and cancel runnables so none runs after the fragment is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
