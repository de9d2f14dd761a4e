/*
 * Loads the Square feed and its cover through HomeModel and hands the posts to
 * CircleFriendsAdapter, whose row callbacks route to the dialogs and requests here. Every change
 * the user makes, whether a like, a comment or a new post, ends by calling getMakeFriends again.
 * That call replaces the whole list and the cover rather than editing one row. Dialogs are created
 * on first use and kept for the life of the screen.
 */
package com.selretro.darenzhijia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.EditViewDialog
import com.selretro.darenzhijia.dialog.ImageViewDialog
import com.selretro.darenzhijia.dialog.SelectDialog
import com.selretro.darenzhijia.dialog.VideoActivityDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

/**
 * The Square: everyone's posts under the Square's cover, shown with the moments feed's rows and
 * dialogs; like, comment and post (GcPushActivity / GcPushVideoActivity) work as in the moments feed.
 */
class SquareActivity : BaseAppActivity() {
    private lateinit var mCircleFriendsAdapter: CircleFriendsAdapter
    private var mSelectDialog: SelectDialog? = null
    private var mEditViewDialog: EditViewDialog? = null
    private var mImageViewDialog: ImageViewDialog? = null
    val mHomeModel: HomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_square
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "广场"
        findViewById<ImageView>(R.id.ivPush).setOnClickListener {
            showSelectDialog()
        }

        mCircleFriendsAdapter = CircleFriendsAdapter(mContext, arrayListOf(), R.layout.adapter_circle_friends)
        mCircleFriendsAdapter.setOnItemBtnClickListener(object : CircleFriendsAdapter.BtnClickListener {
            override fun onItemClickVideo(view: View, position: Int, url: String, content: String) {
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putString("content", content)
                // VideoActivityDialog is started as an activity with the post's url and content
                // under the keys "url" and "content".
                openActivity(VideoActivityDialog::class.java, bundle)
            }

            override fun onItemClickImage(view: View, position: Int, url: String) {
                if (null == mImageViewDialog) {
                    mImageViewDialog = ImageViewDialog(mContext)
                }
                // The same dialog is reused and only given the new url.
                mImageViewDialog?.showView(url)
            }

            override fun onItemClickReply(view: View, position: Int, id: String, name: String) {
                // Commenting on a post itself sends an empty pid and shows the generic prompt.
                showEditViewDialog(id, "", "请输入")
            }

            override fun onItemClickAvatar(view: View, position: Int, id: String) {
                getIsFriends(id)
            }

            override fun onItemClickZan(view: View, position: Int, id: String) {
                getFabulousMake(id)
            }

            override fun onItemClickReplyItem(view: View, position: Int, itemPosition: Int, id: String, upid: String, name: String) {
                // Replying to a comment passes its upid as pid, and the hint names its author:
                // name "Tom" gives "回复@Tom".
                showEditViewDialog(id, upid, "回复@$name")
            }
        })
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mCircleFriendsAdapter
        // The outer scroll view scrolls the cover and the list together.
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration redraws updated rows without the default cross-fade.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        // The feed loads once on open; later loads follow a like, a comment or a returned post.
        getMakeFriends()
    }

    fun showSelectDialog() {
        // The chooser dialog is reused; each showView passes a fresh listener.
        if (null == mSelectDialog) {
            mSelectDialog = SelectDialog(mContext)
        }
        mSelectDialog?.showView(object : SelectDialog.DialogEvent {
            override fun onVideo() {
                // Both screens are opened with request code 1000, the code onActivityResult
                // checks.
                openActivity(GcPushVideoActivity::class.java, 1000)
            }

            override fun onImage() {
                openActivity(GcPushActivity::class.java, 1000)
            }
        })
    }

    fun showEditViewDialog(id: String, pid: String, text: String) {
        if (null == mEditViewDialog) {
            mEditViewDialog = EditViewDialog(mContext)
        }
        // Because the dialog is reused, each showView passes a new listener, so the sent text goes
        // with the current post id and pid.
        mEditViewDialog?.showView(text, object : EditViewDialog.DialogEvent {
            override fun onStart(info: String) {
                getDiscoverMakeComme(id, pid, info)
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Each call replaces the adapter's data with the server's list and reloads the cover, so likes
     * and comments appear as the server counts them.
     */
    fun getMakeFriends() {
        showLoadingProgress("")
        mHomeModel.getMakeFriends(object : BaseCallback<BaseResponse<FriendsCircleBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsCircleBean>) {
                cancelLoadingProgress()
                mCircleFriendsAdapter.updateData(result.data?.list ?: arrayListOf())
                // The error option puts colorThemeLight in the view when the cover fails to load,
                // and dontAnimate drops Glide's fade.
                Glide.with(mContext).load(result.data?.friends_circle ?: "")
                    .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivBG))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // On failure the list is emptied so no stale posts stay on screen.
                mCircleFriendsAdapter.updateData(arrayListOf())
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getFabulousMake(id: String) {
        showLoadingProgress("")
        mHomeModel.getFabulousMake(id, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // The like is not applied to the row locally; the reload brings the new state.
                getMakeFriends()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getDiscoverMakeComme(id: String, pid: String, info: String) {
        showLoadingProgress("")
        mHomeModel.getDiscoverMakeComme(id, pid, info, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // A sent comment is seen only after this reload.
                getMakeFriends()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Posts here come from anyone, so the avatar opens the friend's or the stranger's profile as
     * the QR scan does.
     */
    fun getIsFriends(userId: String) {
        // No loading dialog is shown for this lookup.
        mHomeModel.getIsFriends(userId, object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                val bundle = Bundle()
                bundle.putString("id", userId)
                // Only the exact string "1" opens ChatHomeFActivity; any other value, null
                // included, opens ChatHomeActivity, and both get the user id under "id".
                if (result.data == "1") {
                    openActivity(ChatHomeFActivity::class.java, bundle)
                } else {
                    openActivity(ChatHomeActivity::class.java, bundle)
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The publish screens set result 1000 after a post.
        if (requestCode == 1000 && resultCode == 1000) {
            getMakeFriends()
        }
    }
}
