/*
 * Handles sign-up. The code button sends the entered phone number to LoginModel.getCodeByPhone,
 * and on success starts a TimeCount on tvCode with a 60-second span and a 1-second step. The
 * submit button checks, in order, that phone, code, password and its repeat are non-empty, that
 * the two passwords match and that cbWx is checked. It stops at the first failed check with a
 * toast. Only then does getRegister show a loading dialog and call LoginModel.getRegister; success
 * toasts the server message and finishes through ActivityStackManager, while an error toasts and
 * dismisses the dialog.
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
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_register
    }

    // One LoginModel per activity instance serves both the code request and the registration call.
    val mLoginModel: LoginModel = LoginModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        //返回
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        //发送验证码
        tvCode.setOnClickListener {
            // The keyboard is hidden using etCode as the anchor view before the phone check, so it
            // closes even when an empty phone stops the request below.
            KeyboardHelper.hideKeyboard(etCode)
            val phone = etPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            getCodeByPhone(phone)
        }

        //注册
        tvSubmit.setOnClickListener {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            val password = etPassword.text.toString()
            val passwordTwo = etPasswordTwo.text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请输入验证码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                EasyToast.DEFAULT.show("请输入密码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(passwordTwo)) {
                EasyToast.DEFAULT.show("请再次输入密码")
                return@setOnClickListener
            }
            // This runs only after both fields are known to be non-empty, so the mismatch toast
            // appears only for two filled-in, differing passwords.
            if (password != passwordTwo) {
                EasyToast.DEFAULT.show("两次密码不一致！")
                return@setOnClickListener
            }
            if (!cbWx.isChecked) {
                EasyToast.DEFAULT.show("请同意协议")
            } else {
                // passwordTwo is passed as the newpassword argument; by this point it always
                // equals password.
                getRegister(code, phone, password, passwordTwo)
            }
        }
    }

    fun getRegister(
        code: String,
        mobile: String,
        password: String,
        newpassword: String,
    ) {
        showLoadingProgress("")
        mLoginModel.getRegister(code, mobile, password, newpassword,
            object : BaseCallback<BaseResponse<UserInfoBean>>() {
                override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // The loading dialog is cancelled and the server's msg is toasted before the
                    // screen is finished.
                    ActivityStackManager.getInstances().finish()
                }

                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                    cancelLoadingProgress()
                }
            })
    }

    fun getCodeByPhone(mobile: String) {
        mLoginModel.getCodeByPhone(mobile, "register",
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    // This starts only on success, so a failed request leaves tvCode unchanged:
                    // the total is 60 * 1000 = 60000 ms with a 1000 ms tick.
                    TimeCount(60 * 1000L, 1 * 1000L, tvCode).start()
                }

                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    override fun initData() {

    }

}
