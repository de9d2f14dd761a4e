/*
 * Shows a group's name, avatar and QR code image, which arrive as the "image", "name" and "qrcode"
 * intent extras. bindEvent sets the title and the back button. initData fills the views, and Glide
 * loads both images.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.hyphenate.easeui.widget.EaseImageView

class GroupQrCodeActivity : BaseAppActivity() {

    override fun bindEvent(savedInstanceState: Bundle?) {
        /*** 回退*/
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "群二维码"
    }

    override fun initData() {
        var image = intent.getStringExtra("image")
        var name = intent.getStringExtra("name")
        var qrcode = intent.getStringExtra("qrcode")

        // String concatenation turns any missing extra into the text null, so the log line still
        // prints.
        Log.e("数据2：", image+name+qrcode)

        findViewById<TextView>(R.id.tvName).text = name

        Glide.with(mContext).load(image).into(findViewById<EaseImageView>(R.id.ivGroupAvatar))
        // The qrcode extra is loaded like any other image source, so this screen only displays the
        // code and does not generate it.
        Glide.with(mContext).load(qrcode).into(findViewById<ImageView>(R.id.ivQrCode))
    }

    override fun initView(): Int {
        return R.layout.activity_group_qr_code
    }

}
