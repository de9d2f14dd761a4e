/*
 * Changes the signed-in user's login password. The old, new and confirmation fields are checked in
 * order, and the first failing check shows a toast and stops the submit. The request then goes
 * through LoginModel.getResetpwd. On success the chat account is logged out through DemoHelper.
 * Whether that logout succeeds or fails, stored preferences are cleared, every tracked activity is
 * finished and LoginActivity is opened, so the user must sign in again with the new password.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.UserInfoBean
import com.selretro.darenzhijia.chat.DemoHelper
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.model.LoginModel
import com.selretro.darenzhijia.tools.EasyToast
import com.hyphenate.EMCallBack
import kotlinx.android.synthetic.main.acitivity_edit_password.*

/**
 * 修改登录密码
 */
class EditPassWordActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.acitivity_edit_password
    }

    val mLoginModel = LoginModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "登录密码"
        tvSubmit.setOnClickListener {
            val oldPassWord = etOldPassword.text.toString()
            val password = etPassword.text.toString()
            val passwordTwo = etPasswordTwo.text.toString()
            if (TextUtils.isEmpty(oldPassWord)) {
                EasyToast.DEFAULT.show("请输入原密码")
            } else if (TextUtils.isEmpty(password)) {
                EasyToast.DEFAULT.show("请输入新密码")
            } else if (TextUtils.isEmpty(passwordTwo)) {
                EasyToast.DEFAULT.show("请输入确认密码")
            } else if (password != passwordTwo) {
                EasyToast.DEFAULT.show("两次密码不一致")
            } else {
                // Because the previous branch proved password equals passwordTwo, the second and
                // third arguments carry the same text.
                getResetpwd(oldPassWord, password, passwordTwo)
            }

        }
    }

    override fun initData() {

    }

    // Parameters map as jpassword = old password, qrpassword = new password, newpassword =
    // confirmation.
    fun getResetpwd(jpassword: String, qrpassword: String, newpassword: String) {
        showLoadingProgress("")
        // Captcha and mobile are sent empty, with "2" as the mode and the old password last.
        // ForgetActivity fills captcha and mobile instead, with "1" and an empty old password.
        mLoginModel.getResetpwd("", "", qrpassword, newpassword, "2", jpassword, object : BaseCallback<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                // The loading indicator stays up across this second, chat-level call and is
                // dismissed only inside its callbacks.
                DemoHelper.getInstance().logout(true, object : EMCallBack {
                    /**环信环信退出账户 */
                    override fun onSuccess() {
                        cancelLoadingProgress()
                        SharedPreferencesManager.clear()
                        ActivityStackManager.instances.finishAll()
                        openActivity(LoginActivity::class.java)
                    }

                    override fun onProgress(progress: Int, status: String) {
                    }

                    // Repeats the success cleanup, so a failed chat logout still ends on the login
                    // screen with preferences cleared.
                    override fun onError(code: Int, message: String) {
                        cancelLoadingProgress()
                        SharedPreferencesManager.clear()
                        ActivityStackManager.instances.finishAll()
                        openActivity(LoginActivity::class.java)
                    }
                })

            }

            // A failed password change skips the chat logout entirely and keeps the user on this
            // screen.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
                cancelLoadingProgress()
            }

        })
    }

}
