/*
 * Shows the current user's bar code and payment QR code and offers a way to the collection screen.
 * initData calls getUserIndex, which fetches the user info and loads two image urls from it into
 * their views with Glide. A failed request only shows a toast. Tapping the collect row finishes
 * this screen and opens CollectionActivity.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout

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

class QrCodePayActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_qr_code_pay
    }

    override fun initData() {
        getUserIndex()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish() }
        findViewById<LinearLayout>(R.id.llCollect).setOnClickListener {
            // This screen is finished first and CollectionActivity is opened in its place.
            ActivityStackManager.instances.finish()
            openActivity(CollectionActivity::class.java)
        }

    }

    /**
     * No loading dialog is shown while the user info is fetched.
     */
    fun getUserIndex() {
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean?>>() {
            override fun onSuccess(result: BaseResponse<MyInfoBean?>) {
                // Both images come from the nested data.data object. A null url or a failed load
                // leaves the color_3 error drawable in the view.
                Glide.with(mContext).load(result.data?.data?.bar_code)
                    .apply(RequestOptions().error(R.color.color_3).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivBarCode))
                Glide.with(mContext).load(result.data?.data?.pay_qrcodes)
                    .apply(RequestOptions().error(R.color.color_3).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivQrCode))
            }

            // On failure the images are never loaded, and only the message is shown.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
