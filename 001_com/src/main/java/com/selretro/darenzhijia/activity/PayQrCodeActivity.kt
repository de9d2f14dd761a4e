/*
 * Pays by scanned code: the user enters an amount and a password, and the code arrives as the
 * "code" intent extra. The submit tap checks the amount first and then the password, and toasts
 * only the first one that is missing. Valid input goes to getUserPayment, which shows a loading
 * progress and calls HomeModel. On success it toasts the server message and closes the screen; on
 * error it toasts the message and stays open.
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
import com.selretro.darenzhijia.tools.ZeroEditInputFilter
import kotlinx.android.synthetic.main.activity_pay_qr_code.*

class PayQrCodeActivity : BaseAppActivity() {
    override fun initView(): Int = R.layout.activity_pay_qr_code
    val mHomeModel = HomeModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "扫码付款"
        tvSubmit.setOnClickListener {

            // The amount is sent as the raw text of the field, with no number parsing here.
            val price = etPrice.text.toString()
            val password = etPassword.text.toString()
            if (TextUtils.isEmpty(price)) {
                EasyToast.DEFAULT.show("请输入金额")
            } else if (TextUtils.isEmpty(password)) {
                EasyToast.DEFAULT.show("请输入密码")
            } else {
                // A missing "code" extra is sent as an empty string.
                val code = intent.getStringExtra("code") ?: ""
                getUserPayment(code, password, price)
            }
        }

    }

    override fun initData() {
        // Assigning the array replaces any filters etPrice already had with this single
        // ZeroEditInputFilter.
        etPrice.filters = arrayOf(ZeroEditInputFilter(2))
    }

    fun getUserPayment(code: String, pay_pass: String, price: String) {
        showLoadingProgress("")
        // The arguments are forwarded in the same order they arrive: code, password, then amount.
        mHomeModel.getUserPayment(code, pay_pass, price, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

}
