/*
 * Real-name verification screen: it loads site settings to show the verification fee, requests an
 * SMS code for the entered phone and submits name, ID number, phone and code through HomeModel.
 * Every network callback's onError shows its message as a toast. A successful submission finishes
 * this screen and SettingActivity through ActivityStackManager. The Alipay helper and the WeChat
 * EventBus result event each end by closing the loading dialog, toasting the outcome and finishing
 * the screen.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.alipay.AliPayHelper
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.PayBean
import com.selretro.darenzhijia.bean.SettingBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.model.LoginModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.KeyboardHelper
import com.selretro.darenzhijia.view.TimeCount
import com.selretro.darenzhijia.wxapi.PayConfig
import com.selretro.darenzhijia.wxapi.WxPayHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CertificationActivity : BaseAppActivity() {

    val mLoginModel = LoginModel()
    val mHomeModel = HomeModel()
    /**
     * Defaults to "wechat"; only the two checkbox listeners below change it, to "wechat" or
     * "alipay".
     */
    var payType = "wechat"

    override fun initData() {
        getSetting()
    }

    override fun initView(): Int = R.layout.activity_certification

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "实名认证"

        // The two checkboxes act as a radio pair: a click forces its own box checked, even if the
        // tap had just unchecked it, and the other unchecked, so exactly one is selected
        // afterwards.
        findViewById<CheckBox>(R.id.cbWx).setOnClickListener {
            findViewById<CheckBox>(R.id.cbAli).isChecked = false
            findViewById<CheckBox>(R.id.cbWx).isChecked = true
            payType = "wechat"
        }

        findViewById<CheckBox>(R.id.cbAli).setOnClickListener {
            findViewById<CheckBox>(R.id.cbAli).isChecked = true
            findViewById<CheckBox>(R.id.cbWx).isChecked = false
            payType = "alipay"
        }

        findViewById<TextView>(R.id.tvCode).setOnClickListener {

            // An empty phone field only shows a toast and sends no request.
            KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.etCode))

            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                getCodeByPhone(phone)
            }
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val username = findViewById<EditText>(R.id.etName).text.toString()
            val identity = findViewById<EditText>(R.id.etIdCode).text.toString()
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only name and ID number are required here, checked in that order, and only the first
            // empty one is toasted.
            if (TextUtils.isEmpty(username)) {
                EasyToast.DEFAULT.show("请输入您的姓名")
            } else if (TextUtils.isEmpty(identity)) {
                EasyToast.DEFAULT.show("请输入您的身份证号")
            } else {
                getUserRealName(username, identity, phone, code)
            }
        }
    }

    fun getSetting() {
        mHomeModel.getSiteList(object : BaseCallback<BaseResponse<SettingBean>>() {
            override fun onSuccess(result: BaseResponse<SettingBean>) {
                // A null data or real_price falls back to "0", so the fee reads 0 yuan; a
                // real_price of 30 gives "(30元)".
                findViewById<TextView>(R.id.tvContent).text =
                    "实名认证需支付第三方认证费(${result.data?.real_price ?: "0"}元)\n" +
                            "根据社区规范和相关法规，请完成实名认证!\n" +
                            "为支持实名制社交，用户实名认证后将获得相关积分奖励\n" +
                            "请填写您实名认证的的手机号。否则将无法通过实名认证"
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getCodeByPhone(mobile: String) {
        mLoginModel.getCodeByPhone(mobile, "default", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                // 60 * 1000L is a 60 000 ms span with a 1 000 ms step, so 60 ticks, bound to the
                // code button; it starts only after the request succeeds.
                TimeCount(60 * 1000L, 1000L, findViewById<TextView>(R.id.tvCode)).start()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getUserRealName(realname: String, idcode: String, phone: String, captcha: String) {
        // The loading dialog opened here is closed in each callback.
        showLoadingProgress("")
        mHomeModel.getUserRealName(realname, idcode, phone, captcha, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Asks the stack manager to finish the current screen, then SettingActivity and
                // CertificationActivity by class.
                ActivityStackManager.instances.finish()
                ActivityStackManager.instances.finish(SettingActivity::class.java)
                ActivityStackManager.instances.finish(CertificationActivity::class.java)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * Created on the first AliPay call.
     */
    private val mAliPayHelper by lazy { AliPayHelper() }
    /**
     * Success, error and cancel all close the loading dialog, toast the outcome and finish the
     * screen.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                ActivityStackManager.instances.finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
                ActivityStackManager.instances.finish()
            }

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
                ActivityStackManager.instances.finish()
            }
        })
    }

    /**
     * Built on the first WXPay call with PayConfig.wxAppId.
     */
    private val mWxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    fun WXPay(result: PayBean) {
        mWxPayHelper.wxPay(result)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // 33: payment result event
        if (bean.eventType == 33) {
            // Position "0", "-1" and "-2" map to success, failure and cancel; each closes the
            // loading dialog, toasts and finishes, and any other value does nothing.
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    ActivityStackManager.instances.finish()
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                    ActivityStackManager.instances.finish()
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                    ActivityStackManager.instances.finish()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the default EventBus so onEvent receives no events after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
