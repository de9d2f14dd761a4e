/*
 * Finds and instantiates the single AdApi implementation that the ad wrappers delegate to. It
 * chooses between a newer downloaded plugin file, a class on the SDK's own class path, and a
 * default plugin file prepared by PluginFiles. loadLatestPlugin picks the source from a version
 * and file name stored in ZMMKV, or in SPUtil when ZMMKV is not valid. getAdApi triggers that
 * lazily and caches the result, and init2, setDebug, setUserId and applyPersonalizedState use the
 * cached instance. As an enum singleton, adApi and classLoader are shared process-wide, and
 * loading synchronizes on the instance.
 */
package com.zj.zjsdk.internal.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.activity.ZjCompatExtActivity;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.internal.util.Logger;
import com.zj.zjsdk.internal.util.PluginFiles;
import com.zj.zjsdk.utils.SPUtil;
import com.zj.zmmkv.ZMMKV;

import dalvik.system.DexClassLoader;

import java.io.File;

public enum PluginLoader {
    INSTANCE;

    /**
     * A stored plugin is used only when its version is strictly greater than this one: stored
     * 2041008 loads the file, while stored 2041007 falls through to the built-in class.
     */
    public static final int PLUGIN_VERSION = 2041007;
    private static final String DEFAULT_PLUG_NAME = "";
    /**
     * Once this is non-null, getAdApi returns it without taking the lock.
     */
    private AdApi adApi;
    /**
     * Non-null only after a dex file was loaded; null means classes resolve through Class.forName.
     */
    private DexClassLoader classLoader = null;

    /**
     * Tries the dex loader first and silently falls back to Class.forName when the loader is null
     * or the lookup fails. adApi is set only if the instance implements AdApi; otherwise it throws
     * so callers treat the load as failed.
     */
    private void loadPlugin(DexClassLoader classLoader) throws Throwable {
        Class<?> adApiClass = null;
        if (classLoader != null) {
            try {
                adApiClass = classLoader.loadClass("");
            } catch (Throwable throwable) {
            }
        }
        if (adApiClass == null) {
            adApiClass = Class.forName("");
        }
        // Needs a public no-argument constructor, and anything thrown here propagates to the
        // caller.
        Object instance = adApiClass.newInstance();
        if (instance instanceof AdApi) {
            adApi = (AdApi) instance;
        } else {
            throw new ClassCastException(instance.getClass().getName() + " can not be cast to AdApi");
        }
    }

    /**
     * When nothing was stored, the version defaults to PLUGIN_VERSION, which fails the strict
     * greater-than test, so no downloaded file is tried.
     */
    private Pair<Integer, String> readPluginInfo(Context context) {
        int version;
        String plugName;
        if (ZMMKV.IS_VALID) {
            version = ZMMKV.defaultMMKV().decodeInt("", PLUGIN_VERSION);
            plugName = ZMMKV.defaultMMKV().decodeString("plug_name", "");
        } else {
            version = SPUtil.instance(context).getIntValueWhitKey("", PLUGIN_VERSION);
            plugName = SPUtil.instance(context).getStringValue("plug_name", "");
        }
        return new Pair<>(version, plugName);
    }

    /**
     * Tries sources in order: a newer stored plugin file, then the built-in class, then an
     * existing or freshly copied default plugin file. It returns early with classLoader set when a
     * dex file works. A final failure is only logged and can leave adApi null.
     */
    private synchronized void loadLatestPlugin(Context context) {
        String plugFolder = PluginFiles.getPluginDir(context);
        /*
         * 优先加载本地插件
         * 当本地插件不能正常加载时，则删除本地插件重新目录代管的插件
         */
        Pair<Integer, String> info = readPluginInfo(context);
        int plugVersion = info.first;
        String plugName = info.second;

        Logger.log("test", "sdk:" + PLUGIN_VERSION + ", curr:" + plugVersion);
        if (PLUGIN_VERSION < plugVersion) {
            String plugPath = plugFolder + File.separator + plugName;
            File loadFile = new File(plugPath);
            if (loadFile.exists()) {
                try {
                    // Optimized output goes to the plugin folder, and the app class loader is the
                    // parent, so shared types such as AdApi resolve through the app.
                    classLoader = new DexClassLoader(plugPath, plugFolder, null, context.getClassLoader());
                    loadPlugin(classLoader);
                    return;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Reset so getAdApi does not later use a loader whose plugin class failed.
                    classLoader = null;
                }
            }
        }
        // Writes the built-in version back to storage, so a newer plugin that failed is not chosen
        // again on the next start.
        savePluginInfo(context);
        try {
            loadPlugin(null);
        } catch (Throwable t) {
            String plugPath = plugFolder + File.separator + DEFAULT_PLUG_NAME;
            File loadFile = new File(plugPath);
            try {
                if (loadFile.exists()) {
                    try {
                        classLoader = new DexClassLoader(plugPath, plugFolder, null, context.getClassLoader());
                        loadPlugin(classLoader);
                        return;
                    } catch (Throwable tt) {
                        Logger.logThrowable("Loader", tt);
                        // A default plugin file that fails to load is deleted and then replaced by
                        // the copy below.
                        loadFile.delete();
                    }
                }
                PluginFiles.copyPlugin(context, DEFAULT_PLUG_NAME, loadFile);
                classLoader = new DexClassLoader(plugPath, plugFolder, null, context.getClassLoader());
                loadPlugin(classLoader);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Logger.log(ZjSdk.class.getSimpleName(), "load plug error");
            }
        }
    }

    private void savePluginInfo(Context context) {
        if (ZMMKV.IS_VALID) {
            ZMMKV.defaultMMKV().encode("", PLUGIN_VERSION);
            ZMMKV.defaultMMKV().encode("plug_name", "");
        } else {
            SPUtil.instance(context).setIntValueWhitKey("", PLUGIN_VERSION);
            SPUtil.instance(context).setStringValue("plug_name", "");
        }
    }

    /**
     * Double-checked: after adApi is set, no lock is taken. Otherwise it loads the plugin when no
     * dex loader exists and a context is given, then instantiates the class from whichever loader
     * results. A null context skips loading, so only an already loaded dex or the SDK's class path
     * can serve. Returns null if every step fails.
     */
    public AdApi getAdApi(Context context) {
        if (adApi == null) {
            synchronized (this) {
                try {
                    if (classLoader == null && context != null) {
                        loadLatestPlugin(context);
                    }
                    DexClassLoader classLoader = this.classLoader;
                    Class<?> clazz = classLoader != null ? classLoader.loadClass("") : Class.forName("");
                    Object newInstance = clazz.newInstance();
                    if (newInstance instanceof AdApi) {
                        adApi = (AdApi) newInstance;
                    } else {
                        Logger.logError("ZJSdk", "instance of '" + newInstance.getClass().getName() + "' not support.");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return adApi;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Does not trigger loading; it does nothing until an AdApi exists, and exceptions from the
     * plugin are printed and swallowed.
     */
    public void setUserId(Context context, String userId) {
        AdApi adApi = this.adApi;
        if (adApi != null) {
            try {
                adApi.setUserId(context, userId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure, including a null from getAdApi that makes the init call throw, is caught and
     * reported through initFail when a listener is given.
     */
    public void init2(Context context, String appId, ZjSdk.ZjSdkInitListener listener) {
        try {
            if (classLoader == null) {
                loadLatestPlugin(context);
            }
            getAdApi(context).init(context, appId, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.logError("ZJSdk", "startInit.e=" + throwable);
            if (listener != null) {
                listener.initFail();
            }
        }
    }

    /**
     * Starts ZjCompatExtActivity with the target class under "className" and, only when non-null,
     * the theme under "themeName".
     */
    public void openActivity(Context context, String className, String theme) {
        Intent intent = new Intent(context, ZjCompatExtActivity.class);
        intent.putExtra("className", className);
        if (theme != null) {
            intent.putExtra("themeName", theme);
        }
        context.startActivity(intent);
    }

    /**
     * Unlike setUserId, this forces loading when no AdApi exists and a context is given.
     */
    public void setDebug(Context context, boolean value) {
        if (adApi == null && context != null) {
            loadLatestPlugin(context);
            getAdApi(context);
        }
        AdApi adApi = this.adApi;
        if (adApi != null) {
            try {
                adApi.isDebug(value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the plugin's answer, or false when there is no AdApi or the plugin throws.
     */
    public boolean applyPersonalizedState(int value) {
        AdApi adApi = this.adApi;
        if (adApi != null) {
            try {
                return adApi.setPersonalizedState(value);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void openActivityDefault(Context context, String className) {
        openActivity(context, className, null);
    }
}
