/*
 * Shows an invitation to join a group and sends the join request when the user accepts. Intent
 * extras supply the group id, image, name and inviter, which are displayed directly. Tapping
 * submit calls HomeModel.getAddgroupUser while a loading indicator is shown. On success the
 * activity finishes; on error it stays open. The return and cancel buttons both finish without
 * sending anything.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.hyphenate.easeui.widget.EaseImageView

/**
 * @Decription: 邀请群聊二维码
 */
class InviteGroupQrCodeActivity : BaseAppActivity() {
    /**
     * One HomeModel instance serves all join requests made from this screen.
     */
    val mHomeModel = HomeModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "邀请进群"
    }

    override fun initData() {
        val id = intent.getStringExtra("id")
        val image = intent.getStringExtra("image")
        val name = intent.getStringExtra("name")
        val user = intent.getStringExtra("user")

        findViewById<TextView>(R.id.tvName).text = name
        Glide.with(mContext).load(image).into(findViewById<EaseImageView>(R.id.ivGroupAvatar))
        // If the "user" extra is absent, the Kotlin template renders it as the text "null".
        findViewById<TextView>(R.id.tvContent).text = "$user" + "邀请您加入群聊"

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The "id" extra must be present, or `!!` throws; the request always sends an empty
            // content string.
            getAddgroupUser(id!!, "")
        }
    }

    /**
     * 加入群聊
     */
    fun getAddgroupUser(
        groupId: String,
        content: String
    ) {
        // Both callbacks cancel this indicator, so it never stays on screen after a reply arrives.
        showLoadingProgress("")
        mHomeModel.getAddgroupUser(groupId, content, object : BaseCallback<BaseResponse<String>>() {

            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // The screen finishes only on success.
                ActivityStackManager.getInstances().finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // On error the screen stays open, so the user can tap submit again.
                EasyToast.DEFAULT.show(message)
            }

        })

    }

    override fun initView(): Int {
        return R.layout.activity_group_qr_code_invite
    }
}
