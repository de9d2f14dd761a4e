/*
 * Collects a payment password and submits it through HomeModel's profile call. The submit tap
 * rejects empty input with a toast. Otherwise getUserProfile sends the password; on success it
 * toasts the server message and closes the screen, and on error it toasts the message and stays
 * open.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.activity_pay_password.*

class PayPasswordActivity : BaseAppActivity() {
    override fun initView(): Int = R.layout.activity_pay_password
    val mHomeModel = HomeModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "支付密码"
        tvSubmit.setOnClickListener {
            val payword = etPassword.text.toString()
            // Only an empty field is rejected, so input made only of spaces is still submitted.
            if (TextUtils.isEmpty(payword)) {
                EasyToast.DEFAULT.show("请输入支付密码")
            } else {
                getUserProfile(payword)
            }
        }
    }

    fun getUserProfile(payword: String) {
        // All eight leading arguments are empty strings, so this call carries only the pay
        // password.
        mHomeModel.getUserProfile(
            "", "", "", "",
            "", "", "", "",
            payword,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    // The screen stays open on error, so the user can correct the password and tap
                    // submit again.
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    // Nothing is loaded up front; the screen only acts when the user taps submit.
    override fun initData() {

    }


}
