/*
 * Sets up process-wide state when the app starts: EasyCore gets the application context, a
 * lifecycle callback reports each activity to ActivityStackManager, and the shared IWXAPI instance
 * is created and registered with PayConfig.wxAppId.
 */
package com.selretro.darenzhijia

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.safe.EasyCore
import com.selretro.darenzhijia.wxapi.PayConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class App : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var wxApi: IWXAPI
    }

    override fun onCreate() {
        super.onCreate()
        // Preferences, toasts and the HTTP client read this context, so it is set first.
        EasyCore.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Each activity is passed to add when it is created and to remove when it is
                // destroyed; the other callbacks do nothing.
                ActivityStackManager.getInstances().add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityStackManager.getInstances().remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        wxApi = WXAPIFactory.createWXAPI(this, PayConfig.wxAppId, true)
        wxApi.registerApp(PayConfig.wxAppId)
    }
}
