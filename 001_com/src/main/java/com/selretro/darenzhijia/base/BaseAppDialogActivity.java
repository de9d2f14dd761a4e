package com.selretro.darenzhijia.base;

/**
 * A screen shown like a dialog (its theme in the manifest); the same life as BaseAppActivity.
 */
public abstract class BaseAppDialogActivity extends BaseAppActivity {
}
