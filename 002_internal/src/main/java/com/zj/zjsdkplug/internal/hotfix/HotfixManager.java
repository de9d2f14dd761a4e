/*
 * Picks a plugin update from the "hotfix" array of an extension JSON object, downloads the chosen
 * jar on TaskExecutor and checks its MD5. A verified download has its version and file name
 * recorded under "plug_ver" and "plug_name" in the default MMKV store, or through SPUtil by
 * reflection when MMKV throws; a file that fails the check is deleted. Files go into a "ZjSdk_ext"
 * directory beside the app's files directory, with the cache directory as fallback. Nothing here
 * loads the jar; it only downloads it and records it.
 */
package com.zj.zjsdkplug.internal.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.internal.plugin.PluginLoader;
import com.zj.zjsdkplug.internal.executor.TaskExecutor;
import com.zj.zjsdkplug.internal.device.Logger;
import com.zj.zjsdkplug.internal.device.StringUtils;
import com.zj.zmmkv.ZMMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotfixManager {

    private static final String TAG = "UPH";
    /**
     * Eligible entries have the SDK version inside the inclusive range [min, max] and a numeric
     * dex_ver above PluginLoader.PLUGIN_VERSION; the highest dex_ver wins and the first entry
     * keeps a tie.
     */
    public static void checkHotfix(Context context,JSONObject extJson){
        if(extJson != null){
            JSONArray hotfix = extJson.optJSONArray("hotfix");
            if(hotfix != null){
                JSONObject chosenHotfix = null;
                int chosenDexVer = 0;
                int sdkVer = parseVersion(ZjSdk.getSdkVersion(null));
                for(int i = 0;i<hotfix.length();i++){
                    if(hotfix.isNull(i))continue;
                    JSONObject obj = hotfix.optJSONObject(i);
                    int min = parseVersion(obj.optString("min"));
                    int max = parseVersion(obj.optString("max"));
                    if(sdkVer<min || sdkVer>max)continue;
                    String dexVerStr = obj.optString("dex_ver");
                    if(StringUtils.isNotEmpty(dexVerStr)){
                        int dexVer = 0;
                        try{
                            // A non-numeric dex_ver is logged and leaves dexVer at 0.
                            dexVer = Integer.parseInt(dexVerStr);
                        }catch (NumberFormatException ex){
                            Logger.log(TAG,"parseInt error",ex);
                        }
                        if(dexVer > PluginLoader.PLUGIN_VERSION &&dexVer>chosenDexVer){
                            chosenDexVer = dexVer;
                            chosenHotfix = obj;
                        }
                    }
                }
                // A download starts only when some entry beat the bundled plugin version.
                if(chosenDexVer > PluginLoader.PLUGIN_VERSION){
                    downloadPlugin(context,chosenDexVer,chosenHotfix.optString("dex_url"),chosenHotfix.optString("dex_md5"));
                }
            }
        }
    }
    /**
     * Encodes major.minor.patch as major*1000000 + minor*10000 + patch*100, so "3.2.1" gives
     * 3020100 and parts after the third are ignored; fewer than three parts or a non-numeric part
     * gives 99999999. A minor of 100 or more overlaps the next major: "1.100.0" and "2.0.0" both
     * give 2000000.
     */
    private static int parseVersion(String ver){
        if(StringUtils.isNotEmpty(ver)){
            String[] verSplits = ver.split("\\.");
            if(verSplits.length>2){
                try{
                    return Integer.parseInt(verSplits[0])*1000000+Integer.parseInt(verSplits[1])*10000+Integer.parseInt(verSplits[2])*100;
                }catch (Throwable e){
                    Logger.log(TAG,"format error",e);
                }
            }
        }
        return 99999999;
    }
    private static void downloadPlugin(Context context,int dexVer,String url,String md5){
        // A null context or an empty URL or MD5 means no download is started.
        if(context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)){
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            InputStream is = null;
            FileOutputStream fileos = null;
            @Override
            public void run() {
                try {
                    // The name depends only on dexVer: "Z", 16 lowercase characters of its hash
                    // (offsets 8 to 24) and "J.jar", so the same version always maps to the same
                    // file.
                    String localFileName = "Z" + StringUtils.hash(String.valueOf(dexVer)).substring(8, 24).toLowerCase(Locale.getDefault()) + "J.jar";
                    long start = System.currentTimeMillis();
                    Logger.log(TAG,"on start");
                    URL u = new URL(url);
                    URLConnection connection = u.openConnection();
                    connection.connect();
                    is = connection.getInputStream();
                    if(is == null){
                        Logger.log(TAG,"input stream is null");
                        return;
                    }
                    boolean needCheckZipMd5 = StringUtils.isNotEmpty(md5);
                    MessageDigest messageDigest = null;
                    StringBuilder zipMd5Sb = null;
                    if(needCheckZipMd5){
                        messageDigest = MessageDigest.getInstance("MD5");
                        zipMd5Sb = new StringBuilder();
                    }
                    byte buff[] = new byte[1024];
                    // Writes straight to the final name and replaces any file already there.
                    fileos = new FileOutputStream(getHotfixDir(context) + File.separator + localFileName);
                    while (true) {
                        int r = is.read(buff);
                        if (r == -1) break;
                        fileos.write(buff, 0, r);
                        // The digest is fed the same bytes just written, so it covers exactly the
                        // saved file.
                        if(needCheckZipMd5){
                            try{
                                messageDigest.update(buff,0,r);
                            }catch (Throwable ignored){}
                        }
                    }
                    Logger.log(TAG,"finish " + (System.currentTimeMillis()-start));
                    is.close();
                    if(needCheckZipMd5){
                        try{
                            byte[] digest = messageDigest.digest();
                            for(byte b : digest){
                                // Each byte is masked to 0–255 and printed as two lowercase hex
                                // digits, so the 16-byte MD5 gives 32 characters.
                                zipMd5Sb.append(String.format("%02x", b & 0xff));
                            }
                        }catch (Throwable ignored){}
                    }
                    // The comparison in matchMd5 ignores case, so an uppercase dex_md5 still
                    // matches.
                    if(!needCheckZipMd5 || verifyMd5(zipMd5Sb.toString(),md5)){
                        try{
                            ZMMKV.defaultMMKV().encode("plug_ver",dexVer);
                            ZMMKV.defaultMMKV().encode("plug_name",localFileName);
                        }catch (Throwable ignored1){
                            try {
                                // Used only when MMKV throws: SPUtil is found by name and its
                                // instance, int setter and string setter are called by reflection.
                                Class classSPUtil = Class.forName("com.zj.zjsdk.utils.SPUtil");
                                Method methodInstance = classSPUtil.getDeclaredMethod("instance",Context.class);
                                Object instance = methodInstance.invoke(null,context);
                                Method methodSetInt = classSPUtil.getDeclaredMethod("setIntValueWhitKey",String.class,int.class);
                                methodSetInt.invoke(instance,"plug_ver",dexVer);
                                Method methodSetString = classSPUtil.getDeclaredMethod("setStringValue",String.class,String.class);
                                methodSetString.invoke(instance,"plug_name",localFileName);
                            }catch (Throwable ignored2){}
                        }
                    }else{
                        // A mismatch deletes the file so it cannot be mistaken for a verified
                        // plugin.
                        File file = new File(getHotfixDir(context) + File.separator + localFileName);
                        if(file.exists()){
                            Logger.log(TAG,"delete file " + file.delete());
                        }
                    }
                } catch (Throwable e) {
                    Logger.logError(TAG,"execute",e);
                } finally {
                    // Closing here also covers early returns and exceptions; closing is an already
                    // closed stream again does no harm.
                    try {
                        if(is != null)
                            is.close();
                        if (fileos != null)
                            fileos.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }
    public static String getHotfixDir(Context context) {
        return createHotfixDir(context);
    }
    private static String createHotfixDir(Context context) {
        // The parent of getFilesDir() is the app's data directory, so the folder sits beside
        // "files", named after ZjSdk's simple name plus "_ext".
        File extCacheDir = new File(context.getFilesDir().getParent() + File.separator + ZjSdk.class.getSimpleName() + "_ext");
        if (!extCacheDir.exists()) {
            try {
                extCacheDir.mkdir();
            } catch (SecurityException ignored) {
                File fallbackExtCacheDir = new File(context.getCacheDir() + File.separator + ZjSdk.class.getSimpleName() + "_ext");
                if (!fallbackExtCacheDir.exists())
                    fallbackExtCacheDir.mkdir();
                return fallbackExtCacheDir.getAbsolutePath();
            }
        }
        return extCacheDir.getAbsolutePath();
    }
    private static boolean matchMd5(String dexMd5, String ext) {
        Logger.log(TAG, "md5-a:" + dexMd5);
        // An empty expected value never matches, even against an empty digest.
        if (TextUtils.isEmpty(ext)) return false;
        Logger.log(TAG, "md5-b:" + ext);
        return ext.equalsIgnoreCase(dexMd5);
    }
    public static boolean verifyMd5(String dexMd5, String ext){
        return matchMd5(dexMd5,ext);
    }

}
