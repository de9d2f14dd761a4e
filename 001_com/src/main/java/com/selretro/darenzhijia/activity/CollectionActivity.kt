/*
 * Shows the user's payment QR code image. initData calls getUserIndex, which loads
 * result.data.data.pay_qrcode into ivQrCode with no loading progress. On failure the color_3 error
 * colour is shown, and a request error only raises a toast. The llQrCodePay row asks the stack
 * manager to finish, then opens QrCodePayActivity.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_collection
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        llQrCodePay.setOnClickListener {
            ActivityStackManager.getInstances().finish()
            // The finish request is made before the new screen is opened; both run in the same
            // click handler.
            openActivity(QrCodePayActivity::class.java)
        }
    }

    override fun initData() {
        getUserIndex()
    }

    fun getUserIndex() {
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean?>>() {
            override fun onSuccess(result: BaseResponse<MyInfoBean?>) {
                // The URL sits two data levels deep; if either level is null, Glide gets null and
                // the image view shows the color_3 error colour.
                Glide.with(getMContext())
                    .load(result.data?.data?.pay_qrcode)
                    .apply(
                        RequestOptions().error(R.color.color_3).dontAnimate()
                    )
                    .into(ivQrCode)
            }

            override fun onError(message: String) {
                // Only a toast is shown; ivQrCode keeps whatever it displayed before.
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
