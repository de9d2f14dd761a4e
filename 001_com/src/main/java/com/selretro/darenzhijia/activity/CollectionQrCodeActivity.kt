/*
 * Takes an amount typed by the user and submits it, together with the "code" and "verifycode"
 * extras of the launching intent, through HomeModel.getPayreceive. A loading indicator covers the
 * request, and the server's message is shown as a toast. The screen closes only on success. On
 * error it stays open so the amount can be resubmitted.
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
import kotlinx.android.synthetic.main.activity_collection_qr_code.*

/**
 * 收款二维码
 */
class CollectionQrCodeActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_collection_qr_code
    }

    val mHomeModel = HomeModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish() }
        tvTitle.text = "扫码付款"
        // Only emptiness is checked here. Any further limits on the amount come from the input
        // filter set in initData.
        tvSubmit.setOnClickListener {
            val price = etPrice.text.toString()
            if (TextUtils.isEmpty(price)) {
                EasyToast.DEFAULT.show("请输入金额")
            } else {
                // The two identifiers are read from the intent each time, not cached, so every
                // submit sends what the launching screen supplied.
                getPayreceive(intent.getStringExtra("code"), intent.getStringExtra("verifycode"), price)
            }
        }

    }

    override fun initData() {
        // Replaces any filters the layout declared with a single ZeroEditInputFilter built with 2.
        etPrice.filters = arrayOf(ZeroEditInputFilter(2))
    }

    fun getPayreceive(code: String, verifycode: String, price: String) {
        showLoadingProgress("")
        mHomeModel.getPayreceive(code, verifycode, price, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress();
                EasyToast.DEFAULT.show(result.msg);
                ActivityStackManager.instances.finish()
            }

            // Leaves the activity open after dismissing the loader, unlike onSuccess.
            override fun onError(message: String) {
                cancelLoadingProgress();
                EasyToast.DEFAULT.show(message);
            }
        })
    }
}
