package com.selretro.darenzhijia.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A screen that shows one of several fragments at a time in the container getContentId().
 */
public abstract class BaseAppChildActivity extends BaseAppActivity {

    private Fragment currentFragment;

    public abstract int getContentId();

    /**
     * Shows the fragment of clazz, made and added on its first use, and hides the one shown before.
     */
    public void toggleFragment(Class<? extends Fragment> clazz) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = clazz.getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + tag, e);
            }
            transaction.add(getContentId(), fragment, tag);
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }
}
