/*
 * Runs the login screen, which offers password login, SMS code login and WeChat authorization. A
 * tab listener switches between the password and code input groups and sets `type`, which the
 * login button reads to decide which fields to check and which LoginModel call to make. Each
 * successful login stores TOKEN and openId through SharedPreferencesManager and then opens
 * MainActivity. WeChat login works in two steps: the button sends an auth request through
 * App.wxApi, and later an EventLoginBean with event type 90027 arrives over EventBus and calls
 * getWxLogin. That is why the activity registers with EventBus in bindEvent and unregisters in
 * onDestroy.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.selretro.darenzhijia.App
import com.selretro.darenzhijia.MainActivity
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventLoginBean
import com.selretro.darenzhijia.bean.UserInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.model.LoginModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.KeyboardHelper
import com.selretro.darenzhijia.view.TimeCount
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseAppActivity() {

    /**
     * One model instance serves every network call on this screen: password, SMS, code request and
     * WeChat.
     */
    val mLoginModel = LoginModel()

    //true的话密码登录  false短信登录
    var type = true

    override fun initView(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        mTabLayouts()

    }

    /**
     * The listener is attached before the tabs are added. TabLayout auto-selects the first tab it
     * adds, so onTabSelected fires for position 0 and shows the password group. A later select()
     * then switches the tab if the "type" extra asks for it. For example, an extra of 1 selects
     * the second tab, which shows llCode, hides llPassWord and sets type to false.
     */
    fun mTabLayouts() {
        val titles = mutableListOf<String>()
        titles.add("密码登录")
        titles.add("短信登录")

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                // A null tab, or any position other than 0 or 1, leaves the visibility and type
                // unchanged.
                if (position != null && position == 0) {
                    llPassWord.visibility = View.VISIBLE
                    llCode.visibility = View.GONE
                    this@LoginActivity.type = true
                } else if (position != null && position == 1) {
                    llPassWord.visibility = View.GONE
                    llCode.visibility = View.VISIBLE
                    this@LoginActivity.type = false
                }
            }
        })
        for (item in titles) {
            mTabLayout.addTab(mTabLayout.newTab().setText(item))
        }
        // The "type" extra picks the starting tab; an index with no tab gives null and is skipped.
        mTabLayout.getTabAt(intent.getIntExtra("type", 0))?.select()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Without this registration the @Subscribe onEvent below never receives WeChat results; it
        // pairs with unregister in onDestroy.
        EventBus.getDefault().register(this)

        // Closes LogoActivity through the shared activity stack once the login screen is up.
        ActivityStackManager.getInstances().finish(LogoActivity::class.java)

        //注册
        tvRegister.setOnClickListener {
            openActivity(RegisterActivity::class.java)
        }
        //忘记密码
        tvForget.setOnClickListener {
            openActivity(ForgetActivity::class.java)
        }
        //用户协议
        tvAgreement.setOnClickListener {
            val mBundle = Bundle()
            mBundle.putString("type", "1")
            mBundle.putString("name", "用户协议")
            openActivity(AgreementActivity::class.java, mBundle)
        }
        //隐私政策
        tvYinSi.setOnClickListener {
            val mBundle = Bundle()
            mBundle.putString("type", "3")
            mBundle.putString("name", "隐私政策")
            openActivity(AgreementActivity::class.java, mBundle)
        }
        //获取短信验证码
        tvCode.setOnClickListener {
            // Only emptiness is checked here, so any non-empty text in etPhone is sent to
            // getCodeByPhone.
            KeyboardHelper.hideKeyboard(etCode)
            val mPhone = etPhone.text.toString()
            if (TextUtils.isEmpty(mPhone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                getCodeByPhone(mPhone)
            }
        }

        //登录
        tvLogin.setOnClickListener {
            val mUser = etPhone.text.toString()
            val mPwd = etPassword.text.toString()
            val mCode = etCode.text.toString()

            // Both branches check in the same order: phone, then password or code, then the
            // agreement checkbox. The first check that fails shows its toast and stops, so no
            // request is sent until all three pass.
            if (type) {
                when {
                    TextUtils.isEmpty(mUser) -> {
                        EasyToast.DEFAULT.show("请输入手机号")
                    }
                    TextUtils.isEmpty(mPwd) -> {
                        EasyToast.DEFAULT.show("请输入密码")
                    }
                    !cbWx.isChecked -> {
                        EasyToast.DEFAULT.show("请同意协议")
                    }
                    else -> {
                        getLogin(mUser, mPwd)
                    }
                }
            } else {
                when {
                    TextUtils.isEmpty(mUser) -> {
                        EasyToast.DEFAULT.show("请输入手机号")
                    }
                    TextUtils.isEmpty(mCode) -> {
                        EasyToast.DEFAULT.show("请输入验证码")
                    }
                    !cbWx.isChecked -> {
                        EasyToast.DEFAULT.show("请同意协议")
                    }
                    else -> {
                        //短信登录
                        getPhoneLogin(mUser, mCode)
                    }
                }
            }
        }

        ivWeixi.setOnClickListener {
            // The same cbWx agreement check gates WeChat login as well as the two form logins.
            if (!cbWx.isChecked) {
                EasyToast.DEFAULT.show("请同意协议")
            } else {
                // The request asks for the snsapi_userinfo scope. The reply is not handled here;
                // it comes back later through onEvent.
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_微信登录"
                App.wxApi.sendReq(req)
            }
        }

    }

    /**
     * A progress dialog is shown before the request and cancelled in both callbacks, so it never
     * stays open after a reply. If data or userinfo is null, the stored strings become the text
     * "null", because toString on a null reference yields that.
     */
    fun getLogin(account: String, password: String) {
        showLoadingProgress("正在登录")
        mLoginModel.getLogin(account, password, object : BaseCallback<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                cancelLoadingProgress()
                SharedPreferencesManager.putString("TOKEN", result.data?.userinfo?.token.toString())
                SharedPreferencesManager.putString("openId", result.data?.userinfo?.id.toString())
                openActivity(MainActivity::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Follows the same success and error path as getLogin, but sends the SMS captcha instead of a
     * password.
     */
    fun getPhoneLogin(mobile: String, captcha: String) {
        showLoadingProgress("正在登录")
        mLoginModel.getPhoneLogin(mobile, captcha, object : BaseCallback<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                cancelLoadingProgress()
                SharedPreferencesManager.putString("TOKEN", result.data?.userinfo?.token.toString())
                SharedPreferencesManager.putString("openId", result.data?.userinfo?.id.toString())
                openActivity(MainActivity::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    //获取短信验证码
    fun getCodeByPhone(mobile: String) {
        // Passes the fixed event string "mobilelogin" with the phone number. Only on success does
        // a TimeCount start on tvCode: 60000 ms total at 1000 ms steps, which gives 60 ticks.
        mLoginModel.getCodeByPhone(mobile, "mobilelogin", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {

                val mTimeCount = TimeCount(60000L, 1000L, tvCode)
                mTimeCount.start()
            }

            // A failed request shows its message and starts no countdown, so tvCode can be tapped
            // again right away.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Only eventType 90027 is acted on; any other event type reaching this subscriber is ignored.
     */
    @Subscribe
    fun onEvent(bean: EventLoginBean) {
        when (bean.eventType) {
            90027 -> {
                val openId = bean.openid
                val name = bean.nickname
                val imgUrl = bean.imgUrl
                getWxLogin(openId, name, imgUrl)
            }
        }

    }

    /**
     * name and image are not sent to the server here. They are only forwarded to BandPhoneActivity
     * when the reply code is not 1.
     */
    fun getWxLogin(openid: String, name: String, image: String) {
        showLoadingProgress("")
        mLoginModel.getWxLogin(openid, object : BaseCallback<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                cancelLoadingProgress()
                // Code 1 stores the token and id and opens MainActivity. Any other code that still
                // reaches onSuccess opens BandPhoneActivity instead, with openid, name and image
                // in the bundle.
                when (result.code) {
                    1 -> {
                        SharedPreferencesManager.putString("TOKEN", result.data?.userinfo?.token.toString())
                        SharedPreferencesManager.putString("openId", result.data?.userinfo?.id.toString())
                        openActivity(MainActivity::class.java)
                    }
                    else -> {
                        val mBundle=Bundle()
                        mBundle.putString("openid",openid)
                        mBundle.putString("name",name)
                        mBundle.putString("image",image)
                        openActivity(BandPhoneActivity::class.java,mBundle)
                    }
                }
            }

            // A network or server error shows only the message and leaves the user on this screen.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in bindEvent, so EventBus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
