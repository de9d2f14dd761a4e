package com.zj.zjsdk.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zj.zjsdk.internal.plugin.PluginLoader;
import com.zj.zjsdk.internal.util.Logger;

/**
 * Hosts a screen of the ad plug-in: the extra "className" names its Fragment, loaded through the
 * plug-in's class loader; "themeName" names a style of the app. Closes when the class cannot load.
 */
public class ZjCompatExtActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String themeName = getIntent().getStringExtra("themeName");
        if (themeName != null) {
            int theme = getResources().getIdentifier(themeName, "style", getPackageName());
            if (theme != 0) {
                setTheme(theme);
            }
        }
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (savedInstanceState != null) {
            return;
        }
        String className = getIntent().getStringExtra("className");
        try {
            ClassLoader loader = PluginLoader.INSTANCE.getClassLoader();
            Class<?> clazz = loader != null ? loader.loadClass(className) : Class.forName(className);
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        } catch (Throwable t) {
            Logger.logThrowable("ZjCompatExtActivity", t);
            finish();
        }
    }
}
