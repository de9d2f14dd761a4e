/*
 * Withdrawal screen: the user picks Alipay or WeChat, enters an amount and submits it through
 * HomeModel.getWithdrawal. Choosing WeChat hides the account and name fields and sends a WeChat
 * SDK auth request. The resulting openid arrives later on the EventBus in onEvent and is kept in
 * openid until submit reads it. Registration in bindEvent must be matched by unregister in
 * onDestroy.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selretro.darenzhijia.App
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventLoginBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.ZeroEditInputFilter
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WithdrawActivity : BaseAppActivity() {

    /**
     * Sent as the payout type on submit; only the two checkbox listeners switch it between
     * "alipay" and "wechat".
     */
    var payType = "alipay"
    /**
     * Stays empty until onEvent gets the auth event, and is sent with every submission, Alipay
     * ones included.
     */
    var openid = ""

    override fun initView(): Int {
        return R.layout.activity_withdraw
    }

    val mHomeModel = HomeModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Without this registration onEvent never receives the openid.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "提现"

        // The two checkboxes act as one radio pair, so each listener sets both states itself.
        cbWx.setOnClickListener {
            cbAli.isChecked = false
            cbWx.isChecked = true
            payType = "wechat"

            tvZh.visibility = View.GONE
            etZh.visibility = View.GONE
            tvName.visibility = View.GONE
            etName.visibility = View.GONE

            // Each tap sends a fresh auth request; its answer comes back through onEvent, not
            // here.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_微信登录"
            App.wxApi.sendReq(req)


        }
        cbAli.setOnClickListener {
            cbAli.isChecked = true
            cbWx.isChecked = false
            payType = "alipay"

            tvZh.visibility = View.VISIBLE
            etZh.visibility = View.VISIBLE
            tvName.visibility = View.VISIBLE
            etName.visibility = View.VISIBLE
        }

        // Only the amount is checked; an empty account or name, as on the hidden WeChat path, is
        // sent as is.
        tvSubmit.setOnClickListener {
            val price = etPrice.text.toString()
            val zh = etZh.text.toString()
            val name = etName.text.toString()
            if(TextUtils.isEmpty(price)){
                EasyToast.DEFAULT.show("请输入价格")
                return@setOnClickListener
            }
            getWithdrawal(price, payType, zh, name,openid)
        }

    }

    override fun initData() {
        etPrice.filters = arrayOf(ZeroEditInputFilter(2))
    }


    /**
     * 提现
     */
    fun getWithdrawal(price: String, payType: String, account: String, name: String, openid: String) {
        // Both callbacks cancel this loading indicator.
        showLoadingProgress("")
        mHomeModel.getWithdrawal(price, payType, account, name,openid, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // The screen closes only on success; on error it stays open so the user can submit
                // again.
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    @Subscribe
    fun onEvent(bean: EventLoginBean) {
        //微信授权
        if (bean.eventType == 90027) {
            openid=bean.openid
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
