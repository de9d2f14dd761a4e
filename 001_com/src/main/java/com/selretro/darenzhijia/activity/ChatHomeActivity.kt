/*
 * Shows another user's profile page and lets the viewer say hi, send a friend request or open that
 * user's moments. initData reads the "id" extra and calls getHomePage, which fills the header
 * views and feeds the shared image adapter. Only after that load succeeds does it wire the say-hi,
 * add and moments click listeners, so those buttons do nothing before then. Adding a friend runs
 * getUserRead first: success opens the remarks dialog that leads to getFriendRequest, and an error
 * opens the verification dialog from showDialog.
 */
package com.selretro.darenzhijia.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hyphenate.easeui.constants.EaseConstant
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.ChatHomePyqAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.HomePageBean
import com.selretro.darenzhijia.chat.ui.chat.activity.ChatActivity
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnDialog
import com.selretro.darenzhijia.dialog.EditDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.view.RoundImageView

import org.greenrobot.eventbus.EventBus

class ChatHomeActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()
    /**
     * Lateinit, so bindEvent must have assigned it before getHomePage succeeds, or updateData
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mChatHomePyqAdapter: ChatHomePyqAdapter

    override fun initView(): Int {
        return R.layout.activity_chat_home
    }

    override fun initData() {
        // The "id" extra is required; if it is missing, this throws NullPointerException before
        // any request is made.
        val id = intent.getStringExtra("id")!!
        getHomePage(id)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        val mTvTitle = findViewById<TextView>(R.id.tvTitle)
        mTvTitle?.text = "个人主页"

        // Starts with an empty list; items arrive only through updateData in getHomePage.
        mChatHomePyqAdapter = ChatHomePyqAdapter(mContext, ArrayList(), R.layout.adapter_chat_home_image)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mChatHomePyqAdapter
        // With nested scrolling off and a zero change duration, item updates redraw without the
        // default change animation.
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration =
            0
        // Tapping the photo strip opens the moments page
        findViewById<RecyclerView>(R.id.mRecyclerView).setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                // Forwards the lift to llPYQ; before getHomePage succeeds llPYQ has no listener,
                // so the tap opens nothing.
                findViewById<LinearLayout>(R.id.llPYQ)?.performClick()
            }
            // Returning false leaves the event unconsumed, so the strip still scrolls normally.
            return@setOnTouchListener false
        }

        val mSquareLinearLayoutManager = LinearLayoutManager(mContext)
        mSquareLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvSquare).layoutManager = mSquareLinearLayoutManager
        // This is the same adapter instance as mRecyclerView's, so both strips always show
        // identical items.
        findViewById<RecyclerView>(R.id.rvSquare).adapter = mChatHomePyqAdapter
        findViewById<RecyclerView>(R.id.rvSquare).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvSquare).itemAnimator?.changeDuration =
            0
    }

    fun getHomePage(friendId: String) {
        // Both onSuccess and onError close this progress indicator, so neither path leaves it
        // showing.
        showLoadingProgress("")
        mHomeModel.getHomePage(
            friendId,
            object : BaseCallback<BaseResponse<HomePageBean>>() {
                override fun onSuccess(response: BaseResponse<HomePageBean>) {
                    cancelLoadingProgress()
                    // A null avatar or a failed load falls back to my_head_img, cropped to a
                    // circle.
                    Glide.with(mContext).load(response.data?.user?.avatar)
                        .apply(
                            RequestOptions()
                                .circleCrop().error(R.mipmap.my_head_img)
                                .dontAnimate()
                        )
                        .into(findViewById<RoundImageView>(R.id.ivAvatar))
                    findViewById<TextView>(R.id.tvNickname)?.text =
                        response.data?.user?.nickname ?: ""
                    findViewById<TextView>(R.id.tvCode)?.text =
                        "昵称：" + (response.data?.user?.nickname)
                    // Province and city are joined with no separator, and a null part becomes
                    // empty; for example, a null province with city "B" shows just "B".
                    findViewById<TextView>(R.id.tvAddress)?.text =
                        (response.data?.user?.province ?: "") + (response.data?.user?.city ?: "")
                    // A null list clears the strips.
                    mChatHomePyqAdapter.updateData(response.data?.list)
                    // These listeners capture this response, and a later getHomePage call replaces
                    // them with new ones.
                    findViewById<TextView>(R.id.tvSayHi)?.setOnClickListener {
                        // Posts the profile's avatar, nickname and id before opening the single
                        // chat.
                        EventBus.getDefault().post(
                            EventBean(
                                90028,
                                response.data?.user?.avatar,
                                response.data?.user?.nickname,
                                friendId
                            )
                        )
                        // This intent extra holds the same value that initData passed in as
                        // friendId.
                        ChatActivity.actionStart(mContext, intent.getStringExtra("id"), EaseConstant.CHATTYPE_SINGLE)
                    }
                    findViewById<TextView>(R.id.tvAdd)?.setOnClickListener {
                        // Goes through getUserRead first; a null avatar or nickname is passed on
                        // as an empty string.
                        getUserRead(
                            intent.getStringExtra("id")!!,
                            response.data?.user?.avatar ?: "",
                            response.data?.user?.nickname ?: ""
                        )
                    }
                    findViewById<LinearLayout>(R.id.llPYQ).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("id", friendId)
                        bundle.putString("name", response.data?.user?.nickname ?: "")
                        bundle.putString("avatar", response.data?.user?.avatar ?: "")
                        // Hands id, name and avatar to CircleFriendsFActivity, with nulls replaced
                        // by "".
                        openActivity(CircleFriendsFActivity::class.java, bundle)
                    }
                }

                override fun onError(msg: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(msg)
                }
            }
        )
    }

    /**
     * Only the outcome is used. The response body is ignored, and any error shows the verification
     * prompt instead of the server message.
     */
    fun getUserRead(id: String, avatar: String, nickname: String) {
        mHomeModel.getUserRead(
            "3",
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(response: BaseResponse<String>) {
                    showRemarksDialog(id, avatar, nickname)
                }

                override fun onError(msg: String) {
                    showDialog("根据社区规范和相关法规，若添加更多好友需需进行实名认证")
                }
            }
        )
    }

    fun showRemarksDialog(id: String, avatar: String, nickname: String) {
        EditDialog(mContext).showView(object : EditDialog.DialogEvent {
            override fun onStart(text: String) {
                // The typed remarks are passed through unchanged, even if empty.
                getFriendRequest(id, text, avatar, nickname)
            }

            override fun onCancel() {
            }
        })
    }

    fun getFriendRequest(id: String, remarks: String, avatar: String, nickname: String) {
        showLoadingProgress("")
        // The second argument is always sent as an empty string.
        mHomeModel.getFriendRequest(
            id,
            "",
            remarks,
            object : BaseCallback<BaseResponse<String>>() {
                override fun onSuccess(response: BaseResponse<String>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(response.msg)
                    // The display name falls back to the nickname when remarks are empty; for
                    // example, remarks "" with nickname "Ann" posts "Ann", while remarks "Bob"
                    // posts "Bob".
                    EventBus.getDefault().post(
                        EventBean(
                            90028,
                            avatar,
                            if (TextUtils.isEmpty(remarks)) nickname else remarks,
                            id
                        )
                    )
                }

                override fun onError(msg: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(msg)
                }
            }
        )
    }

    /**
     * Created once on first use and reused by every later showDialog call.
     */
    private var mBtnDialog: BtnDialog? = null

    fun showDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        // The confirm button opens CertificationActivity, and cancel does nothing.
        mBtnDialog?.setRightText("去认证")?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                val intent =
                    Intent(mContext, CertificationActivity::class.java)
                startActivity(intent)
            }

            override fun onCancel() {
            }
        })
    }
}
