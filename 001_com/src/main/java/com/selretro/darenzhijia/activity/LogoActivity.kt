/*
 * Serves as the launch screen. When SharedPreferencesManager.checkLogin() is true it shows the
 * service agreement dialog; otherwise it initialises ZjSdk and fetches a splash ad into the splash
 * container. Ad timeout, error, countdown end and dismissal all route the same way as the dialog's
 * start button: to LoginActivity when no TOKEN is stored, otherwise to MainActivity. isAdClicked
 * and isPause work together so that after an ad click, routing happens in onResume rather than in
 * the ad callbacks.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.selretro.darenzhijia.MainActivity
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.dialog.ServiceAgreementDialog
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.utils.GsonUtils
import com.zj.zjsdk.ZjSdk
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjSplashAd
import com.zj.zjsdk.ad.ZjSplashAdListener

class LogoActivity : BaseAppActivity(), ZjSplashAdListener {

    var isLauncher = false

    //是否点击了广告
    var isAdClicked: Boolean = false
    //点击广告后页面进入后台时置为 true，回到前台时据此跳转
    var isPause: Boolean = false


    /**
     * Set in bindEvent. The delayed ad request reads it only when the posted task runs, not when
     * showAd is called.
     */
    var container : ViewGroup? =null

    //服务协议
    private var mServiceAgreementDialog: ServiceAgreementDialog? = null

    override fun initView(): Int {
        return R.layout.activity_logo
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        container = this.findViewById<ViewGroup>(R.id.splash_container)

    }

    override fun initData() {

        // Only one branch runs: when checkLogin() is true, no ad is fetched, and navigation waits
        // for the dialog's buttons.
        if (SharedPreferencesManager.checkLogin()) {
            showServiceAgreementDialog()
        } else {
            ZjSdk.init(application, "YOUR_ZJ_APP_ID")
            val positionID = "YOUR_SPLASH_POS_ID" //广告位Id
            showAd(positionID)
        }


    }

    fun showAd(posId: String) {
        // The ad is built and shown 100 ms later on uiHandler, so fetchAndShowIn sees whatever
        // container holds at that moment.
        uiHandler.postDelayed({
            val zjSplashAd = ZjSplashAd(this, this, posId, 5)
            zjSplashAd.fetchAndShowIn(container)
        }, 100)
    }


    //打开服务协议
    fun showServiceAgreementDialog() {
        // The dialog is created once and reused on later calls.
        if (mServiceAgreementDialog == null) {
            mServiceAgreementDialog = ServiceAgreementDialog(mContext)
        }

        mServiceAgreementDialog?.showView(object : ServiceAgreementDialog.DialogEvent{
            override fun onCancel() {
                // Cancelling stores an empty FIRSTStart value before finishing this activity
                // through the stack manager.
                SharedPreferencesManager.putString("FIRSTStart",  "");
                //关闭服务协议
                ActivityStackManager.getInstances().finish(this@LogoActivity);
            }

            override fun onStart() {
                // A missing or empty TOKEN (the default is "") sends the user to login. The ad
                // callbacks below repeat this same check.
                if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
                    openActivity(LoginActivity::class.java)
                } else {
                    openActivity(MainActivity::class.java)
                }
            }

            //服务协议
            override fun onServiceAgreement() {
                val bundle = Bundle()
                bundle.putString("name", "用户协议")
                bundle.putString("type", "1")
                openActivity(AgreementActivity::class.java, bundle)
            }

            //隐私协议
            override fun onPrivacyPolicy() {
                val bundle = Bundle()
                bundle.putString("name", "隐私协议")
                bundle.putString("type", "3")
                openActivity(AgreementActivity::class.java, bundle)
            }
        })
    }

    override fun onZjAdLoaded() {
        Log.e("AAdev", "广告加载成功")
    }

    /**
     * A timeout routes straight away, whether or not the user has left the page.
     */
    override fun onZjAdLoadTimeOut() {
        Log.e("AAdev", "广告加载超时")
        if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
            openActivity(LoginActivity::class.java)
        } else {
            openActivity(MainActivity::class.java)
        }
    }

    override fun onZjAdShow() {
        Log.e("AAdev", "广告正确展示")
    }

    override fun onZjAdClicked() {
        // A click alone does not navigate; it only lets onPause set isPause.
        isAdClicked = true
        Log.e("AAdev", "广告被点击")
    }

    override fun onZjAdTickOver() {
        Log.e("AAdev", "广告倒计时结束")
        // While isPause is true, routing is skipped here and left to onResume, so the user is not
        // routed twice.
        if (!isPause) {
            if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
                openActivity(LoginActivity::class.java)
            } else {
                openActivity(MainActivity::class.java)
            }
        }

    }

    override fun onZjAdDismissed() {
        Log.e("AAdev", "广告被关闭")
        if (!isPause) {
            if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
                openActivity(LoginActivity::class.java)
            } else {
                openActivity(MainActivity::class.java)
            }
        }

    }

    /**
     * An error routes regardless of isPause. The error object is serialised to JSON only for the
     * log line.
     */
    override fun onZjAdError(error: ZjAdError?) {
        Log.e("AAdev", "广告出错" + GsonUtils.toJson(error))
        if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
            openActivity(LoginActivity::class.java)
        } else {
            openActivity(MainActivity::class.java)
        }
    }

    /**
     * 点击广告后离开页面时记录状态，回到页面时再跳转
     */
    override fun onPause() {
        super.onPause()

        // Pausing before any ad click leaves isPause false. Once set, isPause stays true, so every
        // later resume routes again.
        if (isAdClicked) {
            isPause = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
                openActivity(LoginActivity::class.java)
            } else {
                openActivity(MainActivity::class.java)
            }
        }
    }


}
