package com.selretro.darenzhijia.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selretro.darenzhijia.R;

/**
 * A full-screen dialog on a transparent window. The layout of getView() is set and reader() is
 * called in the constructor, so a subclass may touch its views before show().
 */
public abstract class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        this(context, R.style.BaseDialogStyle1);
    }

    public BasicDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(getContext()).inflate(getView(), null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        reader(getContext(), view);
    }

    public abstract int getView();

    public abstract void reader(Context context, View view);
}
