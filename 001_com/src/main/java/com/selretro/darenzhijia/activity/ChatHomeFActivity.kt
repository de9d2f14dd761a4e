/*
 * Shows a friend's profile page for the user id passed in the "id" intent extra. bindEvent wires
 * the static controls, and initData then loads the profile through HomeModel. A successful load
 * fills the header and the image strips, and arms the link to the friend's moments page. Chat,
 * voice call and remark editing all reuse the same intent id. A saved remark updates the screen
 * directly and is announced on EventBus.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.ChatHomePyqAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.HomePageBean
import com.selretro.darenzhijia.chat.ui.av.VideoCallActivity
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.EditDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.view.RoundImageView
import com.hyphenate.easecallkit.EaseCallKit
import com.hyphenate.easecallkit.base.EaseCallType
import com.hyphenate.easeui.constants.EaseConstant

import org.greenrobot.eventbus.EventBus

class ChatHomeFActivity : BaseAppActivity() {

    /**
     * One model instance serves both the profile request and the remark update.
     */
    val mHomeModel: HomeModel = HomeModel()
    private lateinit var mChatHomePyqAdapter: ChatHomePyqAdapter

    override fun initView(): Int {
        return R.layout.activity_chat_home_f
    }


    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn)
            .setOnClickListener { ActivityStackManager.getInstances().finish() }
        findViewById<TextView>(R.id.tvTitle).text = "个人主页"

        // This lateinit adapter is assigned only here, so bindEvent must have run before a
        // getHomePage success reaches updateData, or that access throws.
        mChatHomePyqAdapter =
            ChatHomePyqAdapter(mContext, mutableListOf(), R.layout.adapter_chat_home_image)

        var mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mChatHomePyqAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled=  false
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0 //取消局部刷新闪烁
        // Any finger lift, including the end of a horizontal scroll, forwards a click to llPYQ.
        // Returning false leaves the event to the RecyclerView so it can still scroll. Until a
        // profile load succeeds, llPYQ has no listener and nothing opens.
        findViewById<RecyclerView>(R.id.mRecyclerView).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(event?.action == MotionEvent.ACTION_UP){
                    findViewById<LinearLayout>(R.id.llPYQ).performClick()
                }
                return false
            }

        })

        mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvSquare).layoutManager = mLayoutManager
        // Both lists share one adapter, so they show the same items and a single updateData
        // refreshes both.
        findViewById<RecyclerView>(R.id.rvSquare).adapter = mChatHomePyqAdapter
        findViewById<RecyclerView>(R.id.rvSquare).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvSquare).itemAnimator?.changeDuration =
            0 //取消局部刷新闪烁

        findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            // Opens a one-to-one chat with the profile's user id.
            ChatActivity.actionStart(
                mContext,
                intent.getStringExtra("id"),
                EaseConstant.CHATTYPE_SINGLE
            )
        }
        findViewById<TextView>(R.id.tvVideo).setOnClickListener {
            // Starts a one-to-one voice call to the same id, with VideoCallActivity as the call
            // screen.
            EaseCallKit.getInstance().startSingleCall(
                EaseCallType.SINGLE_VOICE_CALL, intent.getStringExtra("id"),
                null, VideoCallActivity::class.java
            )
        }
        findViewById<LinearLayout>(R.id.llRemarks).setOnClickListener {
            showRemarksDialog()
        }

    }


    override fun initData() {
        // The "!!" makes a missing "id" extra throw here.
        getHomePage(intent.getStringExtra("id")!!)
    }


    fun getHomePage(friendId: String) {
        // The loading indicator is dismissed in both onSuccess and onError, so every finished
        // request clears it.
        showLoadingProgress("")
        mHomeModel.getHomePage(friendId, object :
            BaseCallback<BaseResponse<HomePageBean>>() {
            override fun onSuccess(result: BaseResponse<HomePageBean>) {
                cancelLoadingProgress()
                Glide.with(mContext)
                    .load(
                        result.data?.user?.avatar
                    )
                    .apply(
                        RequestOptions().circleCrop().error(R.mipmap.my_head_img).dontAnimate()
                    )
                    .into(findViewById<RoundImageView>(R.id.ivAvatar))
                findViewById<TextView>(R.id.tvRemarks).text =
                    result.data?.user?.remarks ?: ""
                findViewById<TextView>(R.id.tvNickname).text =
                    result.data?.user?.nickname ?: ""
                findViewById<TextView>(R.id.tvCode).text =
                    "昵称：${result.data?.user?.nickname }"
                // Missing parts become empty and are joined with no separator: province "A" with
                // no city gives "A", and province "A" with city "B" gives "AB".
                findViewById<TextView>(R.id.tvAddress).text =
                    "${result.data?.user?.province ?: ""}${result.data?.user?.city ?: ""}"

                mChatHomePyqAdapter.updateData(result.data?.list)

                // The listener is set inside onSuccess so that it captures this response's
                // nickname and avatar. Each reload replaces it, and a missing value is passed as
                // an empty string.
                findViewById<LinearLayout>(R.id.llPYQ).setOnClickListener {
                    openActivity(CircleFriendsFActivity::class.java, Bundle().apply {
                        putString("id", friendId)
                        putString(
                            "name",
                            result.data?.user?.nickname ?: ""
                        )
                        putString(
                            "avatar",
                            result.data?.user?.avatar ?: ""
                        )
                    })
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    fun showRemarksDialog() {
        EditDialog(mContext).showView(object : EditDialog.DialogEvent {
            override fun onStart(text: String) {
                // Whatever text the dialog reports is submitted for the same friend id.
                getFriendsRemarks(intent.getStringExtra("id")!!, text)
            }

            override fun onCancel() {
            }
        })
    }

    fun getFriendsRemarks(friendId: String, remarks: String) {
        showLoadingProgress("")
        mHomeModel.getFriendsRemarks(friendId, remarks, object :
            BaseCallback<BaseResponse<String>>() {
            // On success the label shows the submitted text as sent, with no reload of the
            // profile. The event code 90002 with an empty payload then notifies any EventBus
            // subscribers.
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                findViewById<TextView>(R.id.tvRemarks).text =
                    remarks
                EventBus.getDefault().post(
                    EventBean(
                        90002,
                        ""
                    )
                )
            }

            // On failure the previous remark stays on screen and the server message is shown as a
            // toast.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


}
