/*
 * check asks HomeModel for the site settings and, on a usable reply, isNewer compares apk_num with
 * the installed app. A newer version opens a BtnDialog on the activity at the top of
 * ActivityStackManager. Confirming the dialog starts download, whose listener toasts progress and
 * failure and calls install on success. install turns the file into a content Uri on Android 7 and
 * up, then opens the system package installer. The "already latest" message and network errors
 * appear only when showLatest is true, so a background check stays quiet.
 */
package com.selretro.darenzhijia.version

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.bean.SettingBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.AndroidDownloadManager
import com.selretro.darenzhijia.utils.AndroidDownloadManagerListener
import java.io.File

/**
 * Update check against the site settings: apk_num is the newest version (a version code, or a
 * dotted version name), apk_url its package. A newer version is offered in a dialog; the package
 * is downloaded and handed to the installer.
 */
class ApkVersionManager {
    private val mHomeModel = HomeModel()

    /**
     * With showLatest false nothing is shown unless there is an update.
     */
    fun check(showLatest: Boolean) {
        mHomeModel.getSiteList(object : BaseCallback<BaseResponse<SettingBean>>() {
            override fun onSuccess(result: BaseResponse<SettingBean>) {
                // The dialog needs a live activity; with none on the stack, or with the top one
                // finishing, the result is dropped silently even when showLatest is true.
                val activity = ActivityStackManager.getInstances().currentActivity() ?: return
                if (activity.isFinishing) return
                val latest = result.data?.apk_num?.trim() ?: ""
                if (result.isSuccess && isNewer(activity, latest)) {
                    val url = result.data?.apk_url ?: ""
                    BtnDialog(activity)
                        .setRightText(activity.getString(R.string.api_version_update))
                        .showView(activity.getString(R.string.api_version_new, latest), object : BtnDialog.DialogEvent {
                            override fun onStart() {
                                download(activity, url)
                            }

                            override fun onCancel() {}
                        })
                } else if (showLatest) {
                    EasyToast.DEFAULT.show(activity.getString(R.string.api_version_latest))
                }
            }

            override fun onError(message: String) {
                if (showLatest) EasyToast.DEFAULT.show(message)
            }
        })
    }

    private fun isNewer(context: Context, latest: String): Boolean {
        if (latest.isEmpty()) return false
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // A plain number is a version code: "57" counts as newer only when the installed long
        // version code is below 57.
        latest.toLongOrNull()?.let { return it > PackageInfoCompat.getLongVersionCode(info) }
        val latestParts = latest.split('.')
        val installedParts = (info.versionName ?: "").split('.')
        for (i in 0 until maxOf(latestParts.size, installedParts.size)) {
            // Parts compare as numbers, and missing or non-numeric parts count as 0. For example,
            // "1.10" against "1.9" gives 10 - 9 = 1, so it is newer; "2.0" against "2" ties on
            // every part and ends at false.
            val diff = (latestParts.getOrNull(i)?.toIntOrNull() ?: 0) - (installedParts.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff > 0
        }
        return false
    }

    private fun download(activity: Activity, url: String) {
        // The listener keeps only the application context, not the activity that showed the
        // dialog.
        val context = activity.applicationContext
        AndroidDownloadManager(context, url).setListener(object : AndroidDownloadManagerListener {
            override fun onPrepare() {
                EasyToast.DEFAULT.show(context.getString(R.string.api_version_downloading))
            }

            override fun onSuccess(path: String) {
                install(context, File(path))
            }

            override fun onFailed(throwable: Throwable?) {
                EasyToast.DEFAULT.show(context.getString(R.string.api_version_failed))
            }
        }).download()
    }

    private fun install(context: Context, file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority has to match a FileProvider declared as packageName + ".apkprovider";
            // otherwise getUriForFile throws.
            FileProvider.getUriForFile(context, context.packageName + ".apkprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
