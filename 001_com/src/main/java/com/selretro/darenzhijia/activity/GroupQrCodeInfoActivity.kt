/*
 * Shows the avatar and name of the group whose id arrives in the "groupid" extra, and lets the
 * user ask to join it. initData starts the group lookup, and the tvSave click is wired only after
 * that lookup succeeds. A join click first calls getUserRead. If that succeeds, getAddgroupCode
 * sends the join request. If it fails, a dialog offers to open CertificationActivity. A successful
 * join request posts an EventBean on the default EventBus and then closes this screen.
 */
package com.selretro.darenzhijia.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.hyphenate.easeui.widget.EaseImageView
import org.greenrobot.eventbus.EventBus

class GroupQrCodeInfoActivity : BaseAppActivity() {

    /**
     * One HomeModel instance serves all three requests this screen makes.
     */
    val mHomeModel = HomeModel()

    /**
     * Created on the first showDialog call and reused afterwards, so repeated failures show the
     * same dialog object again.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.activity_group_qrcode_info
    }

    override fun initData() {
        val groupId = intent.getStringExtra("groupid")
        // The !! throws if the launching Intent has no "groupid" extra, so every caller must set
        // it.
        getDetGroup(groupId!!)
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }

        findViewById<TextView>(R.id.tvTitle).text="搜索结果"
    }

    /**
     * 通过组群ID获取组群信息
     */
    fun getDetGroup(groupId: String) {

        mHomeModel.getDetGroup(groupId, object : BaseCallback<BaseResponse<GroupInfoBean>>() {
            override fun onSuccess(result: BaseResponse<GroupInfoBean>) {

                // A null data, group or image field falls back to an empty string here instead of
                // throwing.
                Glide.with(getMContext())
                    .load(result.data?.group?.groupimage ?: "")
                    .into(findViewById<EaseImageView>(R.id.ivGroupAvatar))

                findViewById<TextView>(R.id.tvName).text = result.data?.group?.name ?: ""

                // The listener is attached only inside onSuccess, so tapping tvSave before the
                // lookup finishes does nothing; groupId is captured from the enclosing call.
                findViewById<TextView>(R.id.tvSave).setOnClickListener {

                    getUserRead(groupId)
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 获取实名认证信息
     */
    fun getUserRead(groupId: String) {

        // Only the success-or-error outcome is used; the returned string body is ignored.
        mHomeModel.getUserRead("2", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {

                getAddgroupCode(groupId, "请求加入群聊！")


            }

            override fun onError(message: String) {
                // Every error path leads to this dialog, whatever message the server returned.
                showDialog("根据社区规范和相关法规，加入群聊需进行实名认证")
            }

        })
    }

    fun showDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(getMContext())
        }
        // Because the chain uses ?., the dialog shows only when mBtnDialog is non-null. Each call
        // passes a fresh listener: onStart opens CertificationActivity and onCancel does nothing.
        mBtnDialog?.setRightText("去认证")?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {

                val intent = Intent(getMContext(), CertificationActivity::class.java)
                startActivity(intent)
            }

            override fun onCancel() {

            }

        })
    }

    fun getAddgroupCode(groupId: String, content: String) {
        // Both callbacks below cancel this progress indicator before anything else.
        showLoadingProgress("")
        mHomeModel.getAddgroupCode(
            groupId,
            content,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(result: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)

                    // Posted only on success, just before this screen finishes.
                    EventBus.getDefault().post(
                        EventBean(
                            90002,
                            ""
                        )
                    )

                    ActivityStackManager.getInstances().finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })

    }
}
