/*
 * Shows one user's circle of posts, fetched by the "id" intent extra, with the header avatar and
 * name taken from the "avatar" and "name" extras. Adapter callbacks route each tap: images go to a
 * reusable image dialog, videos and avatars open other screens with bundles, and likes and replies
 * send requests through mHomeModel. Every successful like or comment, and a 100/100 activity
 * result, calls getAppointCircle, which refetches the whole list and background instead of
 * patching one item. Each request shows the loading progress first and cancels it in both the
 * success and the error callback.
 */
package com.selretro.darenzhijia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.EditViewDialog
import com.selretro.darenzhijia.dialog.ImageViewDialog
import com.selretro.darenzhijia.dialog.VideoActivityDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import kotlinx.android.synthetic.main.activity_circle_friends_f.*

class CircleFriendsFActivity : BaseAppActivity() {
    // Assigned in bindEvent; the getAppointCircle callbacks use it, so it must exist before a
    // response arrives or an UninitializedPropertyAccessException is thrown.
    private lateinit var mCircleFriendsAdapter: CircleFriendsAdapter
    val mHomeModel = HomeModel()
    var pid = "0"
    var spid = ""
    private var mEditViewDialog: EditViewDialog? = null
    private var mImageViewDialog: ImageViewDialog? = null
    // Name of the user being replied to, used only to build the "回复@name" prompt; cleared when the
    // edit dialog is cancelled.
    var sname = ""
    override fun initView(): Int {
        return R.layout.activity_circle_friends_f
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        mCircleFriendsAdapter = CircleFriendsAdapter(
            getMContext(),
            ArrayList<FriendsCircleBean.DataBean>(),
            R.layout.adapter_circle_friends
        )
        mCircleFriendsAdapter.setOnItemBtnClickListener(object :
            CircleFriendsAdapter.BtnClickListener {
            override fun onItemClickImage(view: View, position: Int, url: String) {
                showImageViewDialog(url)
            }

            override fun onItemClickVideo(view: View, position: Int, url: String, content: String) {
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putString("content", content)
                // The video screen is started as an activity and reads the "url" and "content"
                // extras.
                openActivity(VideoActivityDialog::class.java, bundle)
            }

            override fun onItemClickAvatar(view: View, position: Int, id: String) {
                val bundle = Bundle()
                bundle.putString("id", id)
                // Tapping an avatar opens that user's chat home page, keyed by the "id" extra.
                openActivity(ChatHomeFActivity::class.java, bundle)
            }

            override fun onItemClickZan(view: View, position: Int, id: String) {
                // The id passed is the post id; the like request runs and then the list is
                // reloaded.
                getFabulousCircle(id)
            }

            override fun onItemClickReply(
                view: View,
                position: Int,
                id: String,
                name: String
            ) {
                // A top-level reply sends an empty upid, so the comment attaches to the post with
                // no parent comment; the name argument is not used here.
                showEditViewDialog(id, "", "请输入", position)
            }

            override fun onItemClickReplyItem(
                view: View,
                position: Int,
                itemPosition: Int,
                id: String,
                upid: String,
                name: String
            ) {
                // Stored so the prompt shows whom the reply targets.
                sname = name
                // The replied-to user's upid is passed on as the pid argument of getFabulousComme.
                showEditViewDialog(id, upid, "回复@${sname}", position)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(getMContext())
        mRecyclerView.adapter = mCircleFriendsAdapter
        // With nested scrolling off, the list does not dispatch nested scroll events to its parent
        // container.
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes rebound items swap in at once, without the default
        // cross-fade when updateData refreshes rows.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getAppointCircle()
        // Circle-cropped avatar; if the load fails, my_head_img is shown instead.
        Glide.with(getMContext())
            .load(intent.getStringExtra("avatar"))
            .apply(
                RequestOptions().circleCrop().error(R.mipmap.my_head_img).dontAnimate()
            )
            .into(ivAvatar)
        tvUserName.text = intent.getStringExtra("name")
    }

    // The dialog is created once and reused; each call registers a fresh listener that captures
    // this call's id and uid, so the text sent goes to the most recently chosen target.
    fun showEditViewDialog(id: String, uid: String, contentStr: String, position: Int) {
        if (null == mEditViewDialog) {
            mEditViewDialog = EditViewDialog(getMContext())
        }
        mEditViewDialog?.showView(contentStr, object : EditViewDialog.DialogEvent {
            override fun onStart(info: String) {
                // info is the text the user typed; it is sent with the post id and the parent id.
                getFabulousComme(id, uid, info)
            }

            override fun onCancel() {
                // Only cancelling clears sname; a sent reply leaves it set until the next
                // reply-item tap overwrites it.
                sname = ""
            }
        })
    }

    // pid is empty for a comment on the post itself and holds the replied-to user's upid for a
    // nested reply. On success the whole circle is reloaded; on error only a toast appears and the
    // list is unchanged.
    fun getFabulousComme(id: String, pid: String, info: String) {
        showLoadingProgress("")
        mHomeModel.getFabulousComme(id, pid, info, object : BaseCallback<BaseResponse<String?>>() {
            override fun onSuccess(result: BaseResponse<String?>) {
                cancelLoadingProgress()
                getAppointCircle()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Sends the like for post id, then reloads the circle so the updated state comes from the
    // server.
    fun getFabulousCircle(id: String) {
        showLoadingProgress("")
        mHomeModel.getFabulousCircle(id, object : BaseCallback<BaseResponse<String?>>() {
            override fun onSuccess(result: BaseResponse<String?>) {
                cancelLoadingProgress()
                getAppointCircle()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getAppointCircle() {
        showLoadingProgress("")
        // Read from the intent on every call, so each reload targets the same user.
        val id = intent.getStringExtra("id")
        mHomeModel.getAppointCircle(
            id,
            object : BaseCallback<BaseResponse<FriendsCircleBean?>>() {
                override fun onSuccess(result: BaseResponse<FriendsCircleBean?>) {
                    cancelLoadingProgress()
                    // result.data?.list may be null when the response has no data; it is handed to
                    // updateData as is.
                    mCircleFriendsAdapter.updateData(result.data?.list)
                    // The string template turns a null friends_circle into the text "null", which
                    // cannot load as an image, so the colorThemeLight error colour fills the
                    // background.
                    Glide.with(getMContext())
                        .load("${result.data?.friends_circle}")
                        .apply(
                            RequestOptions().error(R.color.colorThemeLight).dontAnimate()
                        )
                        .into(ivBG)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    // On error the list is replaced with an empty one, so stale posts are not left
                    // on screen.
                    mCircleFriendsAdapter.updateData(ArrayList())
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    // Reload the circle when a launched screen reports a change with code 100
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must equal 100; for example, requestCode 100 with the standard RESULT_OK (-1)
        // does not reload.
        if (requestCode == 100 && resultCode == 100) {
            getAppointCircle()
        }
    }

    // A single ImageViewDialog is built lazily and reused for every image tap.
    fun showImageViewDialog(url: String) {
        if (null == mImageViewDialog) {
            mImageViewDialog = ImageViewDialog(getMContext())
        }
        mImageViewDialog?.showView(url)
    }

}
