/*
 * Shows the user's current referrer, if there is one, and lets them submit a referrer by typing it
 * in. On start, getUserIndex fetches the profile and either fills the referrer block with avatar,
 * nickname and mobile or hides it. The submit button checks that the input is not empty before
 * getRecommend sends it. A successful reply shows the server's message and closes the screen.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import kotlinx.android.synthetic.main.activity_referrer.*

//当前推荐人
class ReferrerActivity : BaseAppActivity() {
    val mHomeModel: HomeModel = HomeModel()
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }
        tvTitle.text = "当前推荐人"
        tvSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only an empty string is rejected. Input made only of spaces passes
                // TextUtils.isEmpty and is sent.
                var names = etName.text.toString()
                if (TextUtils.isEmpty(names)) {
                    EasyToast.DEFAULT.show("请输入推荐人")
                } else {
                    getRecommend(names)
                }
            }

        })
    }

    override fun initData() {
        getUserIndex()
    }

    override fun initView(): Int = R.layout.activity_referrer

    // Receives the raw text from etName. The progress dialog shown here is dismissed on both
    // paths, and on error the screen stays open.
    fun getRecommend(userId: String) {
        showLoadingProgress("")
        mHomeModel.getRecommend(userId, object : BaseCallback<BaseResponse<String>>() {
            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }

            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                ActivityStackManager.getInstances().finish()
            }

        })
    }

    // Runs without a progress dialog. An error only shows a toast and leaves the referrer block as
    // the layout defines it.
    fun getUserIndex() {
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean>>() {

            override fun onError(msg: String) {
                EasyToast.DEFAULT.show(msg)
            }

            override fun onSuccess(result: BaseResponse<MyInfoBean>) {
                // A reply that arrives after the screen is destroyed is dropped.
                if (isDestroyed) return
                // The block shows only when the nested suggest object exists. A missing outer or
                // inner data also takes the hidden branch.
                if (result.data?.data?.suggest != null){
                    lltjr.visibility = View.VISIBLE
                    // The avatar is cropped to a circle. A failed load falls back to the default
                    // head image, and animation is off so the image appears at once.
                    Glide.with(mContext)
                        .load(result.data?.data?.suggest?.avatar)
                        .apply(
                            RequestOptions().circleCrop()
                                .error(R.mipmap.my_head_img)
                                .dontAnimate()
                        )
                        .into(ivAvatar)
                    // A missing nickname or mobile shows as blank text.
                    tvName.text = result.data?.data?.suggest?.nickname?:""
                    tvContent.text = result.data?.data?.suggest?.mobile?:""
                }else{
                    lltjr.visibility = View.GONE
                }
            }

        })
    }
}
