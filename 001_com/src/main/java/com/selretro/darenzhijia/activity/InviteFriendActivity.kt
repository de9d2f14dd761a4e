/*
 * Builds an invitation screen for the current user from a MyInfoBean passed in the intent extra
 * "data". The registration URL carries the user's id as its code. That URL is drawn as a QR code
 * image and is also what the copy button puts on the clipboard. The screen also shows the nickname
 * followed by a fixed recommendation line, and the avatar.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.utils.StringUtils
import com.uuzuche.lib_zxing.activity.CodeUtils

class InviteFriendActivity : BaseAppActivity() {

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
    }

    override fun initData() {
        // The launching intent must carry a MyInfoBean under "data"; if it does not, the non-null
        // cast throws.
        val data = intent.getSerializableExtra("data") as MyInfoBean
        // A missing id leaves the URL ending in "code=".
        val url = "http://www.invite-host.example/h5/register.html?code=" + (data.data?.id ?: "")
        findViewById<TextView>(R.id.tvName).text =
            (data.data?.nickname ?: "") + "   向您推荐 ”达人之家“ ，国人自己控股的聊天软件；全城招募创业者合作人"
        // Encodes the URL into a 400 by 400 bitmap, with null passed as the last argument.
        val mBitmap = CodeUtils.createImage(url, 400, 400, null)
        findViewById<ImageView>(R.id.imageView).setImageBitmap(mBitmap)
        // The avatar is circle-cropped; if loading fails, my_head_img is shown instead.
        Glide.with(mContext).load(data.data?.avatar)
            .apply(
                RequestOptions().circleCrop()
                    .error(R.mipmap.my_head_img)
                    .dontAnimate()
            )
            .into(findViewById<ImageView>(R.id.ivAvatar))

        // Copies the same URL that the QR code encodes.
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            StringUtils.copyToClipboard(mContext, url)
        }
    }

    override fun initView(): Int {
        return R.layout.activity_invite_friend
    }
}
