/*
 * Shows a settings screen whose rows open other activities, and a confirmation dialog that signs
 * the user out. The certification row branches on the "is_real" extra. Three rows open
 * AgreementActivity and differ only in their "type" and "name" values. The sign-out button and the
 * account-cancellation row share showDialog. Confirming either one runs the same chat logout,
 * clears shared preferences, finishes all activities and opens LoginActivity, whether the logout
 * succeeds or fails.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.chat.DemoHelper
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.hyphenate.EMCallBack

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseAppActivity() {

    // The dialog is created on the first showDialog and reused afterwards; each call passes new
    // text and a new event object.
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.activity_setting
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        tvTitle.text = "设置"

        tvCertification.setOnClickListener {
            // Any value other than "0", including a missing extra, leads to the finished page,
            // which receives the username and identity extras.
            if (intent.getStringExtra("is_real") == "0") {
                openActivity(CertificationActivity::class.java)
            } else {
                var bundle = Bundle()
                bundle.putString("username", intent.getStringExtra("username"))
                bundle.putString("identity", intent.getStringExtra("identity"))
                openActivity(CertificationFinishActivity::class.java, bundle)
            }
        }

        llAccount.setOnClickListener {
            openActivity(AccountSafetyActivity::class.java)
        }

        llAbout.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("type", "2")
            bundle.putString("name", "关于我们")
            openActivity(AgreementActivity::class.java, bundle)
        }

        llyonghu.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("name", "用户协议")
            bundle.putString("type", "1")
            openActivity(AgreementActivity::class.java, bundle)
        }

        llyinsi.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("name", "隐私协议")
            bundle.putString("type", "3")
            openActivity(AgreementActivity::class.java, bundle)
        }


        llHelp.setOnClickListener {
            openActivity(HelpActivity::class.java)
        }

        tvSubmit.setOnClickListener {
            showDialog("确定要退出登录吗？")
        }

        llLogout.setOnClickListener {
            // This uses the same dialog and the same confirm path as sign-out; only the prompt
            // text differs.
            showDialog("确定要注销账号吗？")
        }

        llUser.setOnClickListener {
            openActivity(ReferrerActivity::class.java)
        }
    }

    fun showDialog(text: String) {

        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.let {
            it.showView(text, object : BtnDialog.DialogEvent {
                override fun onCancel() {

                }

                override fun onStart() {
                    // The indicator is cancelled on both the success and the error path.
                    showLoadingProgress("正在退出")
                    DemoHelper.getInstance().logout(true, object : EMCallBack {
                        override fun onSuccess() {
                            cancelLoadingProgress()
                            // Local data is cleared and the activity stack emptied before the
                            // login screen opens.
                            SharedPreferencesManager.clear()
                            ActivityStackManager.instances.finishAll()
                            openActivity(LoginActivity::class.java)
                        }

                        // The error path repeats the same cleanup, so the user still reaches the
                        // login screen when the chat logout fails.
                        override fun onError(code: Int, message: String) {
                            cancelLoadingProgress()
                            SharedPreferencesManager.clear()
                            ActivityStackManager.instances.finishAll()
                            openActivity(LoginActivity::class.java)
                        }

                        override fun onProgress(progress: Int, status: String) {

                        }

                    })

                }

            })
        }

    }

    // Nothing is loaded here; the screen works only from intent extras and clicks.
    override fun initData() {

    }
}
