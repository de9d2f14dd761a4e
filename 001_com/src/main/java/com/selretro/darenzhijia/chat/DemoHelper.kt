package com.selretro.darenzhijia.chat

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.constants.EaseConstant
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.model.EaseEvent
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus
import com.selretro.darenzhijia.chat.common.manager.UserProfileManager
import com.selretro.darenzhijia.chat.common.utils.PreferenceManager
import com.selretro.darenzhijia.imp.ISimpleCallback
import com.selretro.darenzhijia.manager.ActivityStackManager

/**
 * The chat layer's entry: starts the IM client, signs the app's user in and out of it, and tells
 * the screens of incoming messages through LiveDataBus.
 */
class DemoHelper private constructor() {

    val userProfileManager = UserProfileManager()

    private var notificationDialogShown = false

    /**
     * Incoming notices post "notify_change", other messages "message_change".
     */
    private val messageListener = EMMessageListener { messages ->
        for (message in messages) {
            if (message.from == EaseConstant.DEFAULT_SYSTEM_MESSAGE_ID) {
                LiveDataBus.get().with("notify_change")
                    .postValue(EaseEvent("notify_change", EaseEvent.TYPE.NOTIFY))
            } else {
                LiveDataBus.get().with("message_change")
                    .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
            }
        }
    }

    /** The signed-in IM user, "" when nobody is signed in. */
    val currentLoginUser: String
        get() = EMClient.getInstance().currentUser ?: ""

    val isFirstInstall: Boolean
        get() = PreferenceManager.isFirstInstall

    fun init(application: Application) {
        EaseIM.getInstance().init(application, EMOptions())
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    /**
     * Signs userId in to the IM service: the app server's user id is both the name and the
     * password of its IM account.
     */
    fun login(userId: String?, callback: ISimpleCallback<EaseUser>) {
        if (userId.isNullOrEmpty()) {
            callback.error("用户名为空")
            return
        }
        EMClient.getInstance().login(userId, userId, object : EMCallBack {
            override fun onSuccess() {
                callback.result(EaseUser(userId))
            }

            override fun onError(code: Int, error: String?) {
                callback.error(error ?: "")
            }
        })
    }

    fun logout(unbindDeviceToken: Boolean, callback: EMCallBack?) {
        EMClient.getInstance().logout(unbindDeviceToken, callback)
    }

    /**
     * When the app's notifications are turned off, asks once per run to turn them on in the
     * system settings.
     */
    fun showNotificationPermissionDialog() {
        val activity = ActivityStackManager.getInstances().currentActivity() ?: return
        if (notificationDialogShown || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return
        }
        notificationDialogShown = true
        AlertDialog.Builder(activity)
            .setTitle("开启通知")
            .setMessage("通知已关闭，开启后才能及时收到新消息")
            .setPositiveButton("去开启") { _, _ ->
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + activity.packageName))
                }
                activity.startActivity(intent)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    companion object {
        private val instance = DemoHelper()

        @JvmStatic
        fun getInstance(): DemoHelper = instance
    }
}
