/*
 * Resets a forgotten password by phone verification in two steps the user drives. tvCode requests
 * an SMS code of type "resetpwd" for the entered phone. Only when that request succeeds does it
 * start a TimeCount on the same button. tvSubmit checks phone, code, password and confirmation in
 * that order, then calls LoginModel.getResetpwd with mode "1" and an empty old password. A
 * successful reset shows the server message and closes the screen. A failure keeps the screen
 * open.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.UserInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.LoginModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.KeyboardHelper
import com.selretro.darenzhijia.view.TimeCount
import kotlinx.android.synthetic.main.activity_forget.*

/**
 * 忘记密码
 */
class ForgetActivity : BaseAppActivity() {

    val mLoginModel = LoginModel()

    override fun initView(): Int {
        return R.layout.activity_forget
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvCode.setOnClickListener {
            // Hides the keyboard via etCode before sending, whichever field has focus.
            KeyboardHelper.hideKeyboard(etCode)
            val phone = etPhone.text.toString()
            // The phone is checked only for emptiness; its format is left to the server.
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                getCodeByPhone(phone)
            }
        }
        tvSubmit.setOnClickListener {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            val password = etPassword.text.toString()
            val passwordTwo = etPasswordTwo.text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请输入验证码")
            } else if (TextUtils.isEmpty(password)) {
                EasyToast.DEFAULT.show("请输入密码")
            } else if (TextUtils.isEmpty(passwordTwo)) {
                EasyToast.DEFAULT.show("请再次输入密码")
            } else if (password != passwordTwo) {
                EasyToast.DEFAULT.show("两次密码不一致！")
            } else {
                // Argument order is code, phone, confirmation, password. Since both passwords were
                // just found equal, qrpassword and newpassword receive the same value.
                getResetpwd(code, phone, passwordTwo, password)
            }
        }

    }

    override fun initData() {

    }

    fun getResetpwd(captcha: String, mobile: String, qrpassword: String, newpassword: String) {
        showLoadingProgress("")
        // Unlike EditPassWordActivity, no chat logout or preference clearing follows; success just
        // returns to the previous activity.
        mLoginModel.getResetpwd(captcha, mobile, qrpassword, newpassword, "1", "", object : BaseCallback<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
                cancelLoadingProgress()
            }

        })
    }


    /**获取验证码 */
    fun getCodeByPhone(mobile: String) {
        // No loading indicator is shown for this request, so tvCode can be pressed again until the
        // countdown starts.
        mLoginModel.getCodeByPhone(mobile, "resetpwd", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                // Created with 60000, 1000 and tvCode, only after the server accepts the request,
                // so a failed request leaves tvCode untouched.
                TimeCount(60000, 1000, tvCode).start()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
