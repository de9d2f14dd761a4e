/*
 * Static helpers for screen size, dp/px conversion, notch detection and immersive window flags.
 * Every conversion multiplies or divides by a display density, substitutes 1 when that density is
 * zero or negative, and rounds by adding 0.5 before the int cast. getScreenHeightDp ties these
 * together: it takes the real display height, subtracts the status bar height only when hasNotch
 * reports a notch, then converts to dp. hasNotch ORs several device-specific probes; each is
 * reached by reflection or a system-feature query and turns any failure into false.
 */
package com.zj.zjsdkplug.internal.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Passed as the argument to isFeatureSupport in hasFtNotch.
     */
    public static final int NOTCH_FEATURE_FLAG = 32;
    /**
     * System UI visibility value applied only on API levels 12 to 18 in enableImmersiveMode.
     */
    public static final int UI_VISIBILITY_FLAG = 8;

    /**
     * Example: height 2340 px, status bar 80 px, density 3 gives 2260 / 3 + 0.5 = 753.8, so 753
     * when notched, or 780 when not.
     */
    public static float getScreenHeightDp(Activity activity) {
        int height = getScreenHeight(activity);
        return hasNotch(activity) ? pxToDp(activity, height - getStatusBarHeight(activity)) : pxToDp(activity, height);
    }

    public static int scaleToPixels(float scale, float dpValue) {
        return (int) (dpValue * (scale <= 0 ? 1 : scale) + 0.5f);
    }

    /**
     * From API 17 getRealMetrics reports the full display including system bar areas; older levels
     * fall back to getMetrics.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * Uses the default display's density rather than the context's resources. The cast truncates
     * toward zero, so 16 dp at density 2.75 gives 44.5, which becomes 44.
     */
    public static int dpToPx(Context context, float dpValue) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float scale = metrics.density;
        return (int) (dpValue * (scale <= 0 ? 1 : scale) + 0.5f);
    }

    /**
     * Returns 0 without touching properties unless isMiui() is true. The getInt call is static, so
     * the receiver passed to invoke is ignored; any reflective failure is logged and gives 0.
     */
    public static int getSystemPropertyInt(String key, Activity activity) {
        if (!isMiui()) {
            return 0;
        }
        try {
            Class<?> propsClass = activity.getClassLoader().loadClass("android.os.SystemProperties");
            return (Integer) propsClass.getMethod("getInt", String.class, Integer.TYPE)
                    .invoke(propsClass, key, 0);
        } catch (Throwable e) {
            Logger.error("Window", "getInt error", e);
            return 0;
        }
    }

    public static boolean isMiui() {
        try {
            Class.forName("miui.os.Build");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The 0.5 is added but never truncated, so 1080 px at density 3 returns 360.5.
     */
    public static float getScreenWidthDp(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (context.getResources().getDisplayMetrics().widthPixels / (scale <= 0 ? 1 : scale)) + 0.5f;
    }

    /**
     * Example: 100 px at scale 2.5 gives 40.5, which becomes 40.
     */
    public static int pixelsToDp(float scale, float pxValue) {
        return (int) ((pxValue / (scale <= 0 ? 1 : scale)) + 0.5f);
    }

    public static int pxToDp(Context context, float pixels) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float scale = metrics.density;
        return (int) ((pixels / (scale <= 0 ? 1 : scale)) + 0.5f);
    }

    /**
     * Checks run in order and stop at the first true; the property check passes only when it reads
     * exactly 1.
     */
    public static boolean hasNotch(Activity activity) {
        return getSystemPropertyInt("ro.miui.notch", activity) == 1 ||
                isHuaweiNotch(activity) ||
                isOppoNotch(activity) ||
                hasFtNotch(activity) ||
                hasDisplayCutout(activity);
    }

    /**
     * Looks up the framework dimen through the application context; 0 when the identifier is not
     * found.
     */
    public static float getStatusBarHeight(Context context) {
        int resId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getApplicationContext().getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void enableImmersiveMode(Activity activity) {
        if (activity != null) {
            try {
                int sdkVersion = Build.VERSION.SDK_INT;
                // Level 11 and below match neither branch and change nothing.
                if (sdkVersion > Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(UI_VISIBILITY_FLAG);
                } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    // immersive, hidden navigation, with a translucent navigation bar
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    // The translucent navigation flag goes on the window after the decor view
                    // flags; any Throwable is logged and not rethrown.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            } catch (Throwable e) {
                Logger.error("Window", "addFlags error", e);
            }
        }
    }

    /**
     * Always false below API 28. getRootWindowInsets is null until the decor view is attached,
     * which also gives false; otherwise a non-null cutout means true.
     */
    public static boolean hasDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class<?> windowInsetsClass = Class.forName("android.view.WindowInsets");
                Object insets = activity.getWindow().getDecorView().getRootWindowInsets();
                return insets != null && windowInsetsClass.getMethod("getDisplayCutout").invoke(insets) != null;
            } catch (Throwable e) {
                Logger.error("Window", "getDisplayCutout error", e);
            }
        }
        return false;
    }

    public static boolean isHuaweiNotch(Context context) {
        try {
            Class<?> hwNotchSizeUtilClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // hasNotchInScreen is static, so the class object passed as receiver is ignored; a
            // missing class or method gives false.
            return (Boolean) hwNotchSizeUtilClass.getMethod("hasNotchInScreen").invoke(hwNotchSizeUtilClass);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isOppoNotch(Context context) {
        // No try block here, unlike the other probes; the result is simply whether the package
        // manager reports that feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasFtNotch(Context context) {
        try {
            Class<?> ftFeatureClass = context.getClassLoader().loadClass("android.util.FtFeature");
            // Any failure, including a missing class, gives false.
            return (Boolean) ftFeatureClass.getMethod("isFeatureSupport", Integer.TYPE).invoke(ftFeatureClass, Integer.valueOf(NOTCH_FEATURE_FLAG));
        } catch (Throwable e) {
            return false;
        }
    }
}
