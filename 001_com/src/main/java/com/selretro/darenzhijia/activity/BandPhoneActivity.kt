/*
 * Links a phone number to the account described by the intent extras "openid", "name" and "image".
 * It requests an SMS code for the typed number and then submits the number and code together. Both
 * requests go through one LoginModel. A successful bind stores the returned token and user id in
 * SharedPreferences and opens MainActivity.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.darenzhijia.MainActivity
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.UserInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.model.LoginModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.KeyboardHelper
import com.selretro.darenzhijia.view.TimeCount
import kotlinx.android.synthetic.main.activity_band_phone.*

/**
 * 绑定手机号
 */
class BandPhoneActivity : BaseAppActivity() {

    // Shared by both the code request and the bind request.
    val mLoginModel: LoginModel = LoginModel()

    override fun initView(): Int = R.layout.activity_band_phone

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        // Validation only checks that the phone text is non-empty; the number's format is left for
        // the server to judge.
        tvCode.setOnClickListener {
            //隐藏输入键盘
            KeyboardHelper.hideKeyboard(etCode)
            val phone: String = etPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            // The countdown on tvCode starts only in the success callback, so a failed request
            // leaves the button ready to retry.
            getCodeByPhone(phone)
        }

        tvSubmit.setOnClickListener {
            //隐藏输入键盘
            KeyboardHelper.hideKeyboard(etCode)
            val phone: String = etPhone.text.toString()
            val code: String = etCode.text.toString()
            // The phone is checked before the code, so only the first missing field is reported
            // and no request is sent.
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请输入验证码")
                return@setOnClickListener
            }
            getBindingPhone(phone, code)
        }
    }

    /**
     * 获取验证码
     */
    fun getCodeByPhone(mobile: String) {
        mLoginModel.getCodeByPhone(mobile, "default", object :
            BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                // Counts down 60000 ms in 1000 ms ticks, with tvCode as the view it is given.
                TimeCount(60000, 1000, tvCode).start()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 绑定手机号
     */
    fun getBindingPhone(mobile: String, captcha: String) {
        showLoadingProgress("正在绑定")
        // Intent.getStringExtra gives null for an absent extra, and these values are forwarded to
        // the model without checks.
        val openid = intent.getStringExtra("openid")
        val nickname = intent.getStringExtra("name")
        val headimg = intent.getStringExtra("image")
        mLoginModel.getBindingPhone(mobile, captcha, openid, nickname, headimg, object :
            BaseCallback<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                // The progress dialog is cancelled on both paths, so it never stays up after a
                // response.
                cancelLoadingProgress()
                //存TOKEN
                SharedPreferencesManager.putString("TOKEN", result.data?.userinfo?.token.toString())
                // Stores the returned user id under the key "openId"; it is not the openid extra
                // read above.
                SharedPreferencesManager.putString("openId", result.data?.userinfo?.id.toString())
                openActivity(MainActivity::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
