/*
 * Shows a feed of posts in a list under a header with a background image, the user's avatar and
 * the user's nickname, and fades the title bar in as the page scrolls. initData loads the feed and
 * the user's profile. List item callbacks open viewers or send like and comment requests through
 * HomeModel, and each successful request reloads the whole feed. Screens opened with request code
 * 1000 trigger the same reload when they return result code 1000. The dialogs are created on first
 * use and reused afterwards, and sname holds the name being replied to between the reply tap and
 * the dialog closing.
 */
package com.selretro.darenzhijia.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.adapter.CircleFriendsAdapter
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.EditViewDialog
import com.selretro.darenzhijia.dialog.ImageViewDialog
import com.selretro.darenzhijia.dialog.SelectDialog
import com.selretro.darenzhijia.dialog.VideoActivityDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.view.GradationScrollView
import com.selretro.darenzhijia.view.RoundImageView

class CircleFriendsActivity : BaseAppActivity() {
    private lateinit var mCircleFriendsAdapter: CircleFriendsAdapter
    private var mSelectDialog: SelectDialog? = null
    val mHomeModel: HomeModel = HomeModel()
    /**
     * Stays 0 until the posted layout callback runs. While it is 0, the range 1..0 is empty, so
     * any positive scroll makes the title bar fully opaque.
     */
    var imageHeight = 0
     var pid: String = "0"
     var spid: String = ""
     /**
      * Set when replying to an existing comment and used in the dialog hint. It is cleared only
      * when the edit dialog is cancelled, not after a comment is sent.
      */
     var sname: String = ""
    private var mEditViewDialog: EditViewDialog? = null
    private var mImageViewDialog: ImageViewDialog? = null

    override fun initView(): Int {
        return R.layout.activity_circle_friends
    }
    override fun bindEvent(savedInstanceState: Bundle?) {

        // ivReturn and ivReturn1 get identical handlers, and so do ivPush1 and ivPush below.
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<ImageView>(R.id.ivReturn1).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<ImageView>(R.id.ivPush1).setOnClickListener {
            showSelectDialog()
        }
        findViewById<ImageView>(R.id.ivPush).setOnClickListener {
            showSelectDialog()
        }
        findViewById<ImageView>(R.id.ivBG).setOnClickListener {
            // Uses request code 1000, the same code the post screens use, so onActivityResult
            // reloads the feed when this screen returns result 1000.
            openActivity(PyqBgActivity::class.java, 1000)
        }

        val llTitle: LinearLayout = findViewById(R.id.lltitle)
        // This value is read once, after the first layout, and bounds the fade range used by the
        // scroll listener below.
        llTitle.post { imageHeight = llTitle.height }  //标题栏的高度，根据控件高度自适应
        mCircleFriendsAdapter = CircleFriendsAdapter(mContext, arrayListOf(), R.layout.adapter_circle_friends)
        mCircleFriendsAdapter.setOnItemBtnClickListener(object : CircleFriendsAdapter.BtnClickListener {
            override fun onItemClickVideo(view: View, position: Int, url: String, content: String) {
                val bundle = Bundle()
                bundle.putString("url",url)
                bundle.putString("content",content)
                openActivity(VideoActivityDialog::class.java,bundle)
            }

            override fun onItemClickAvatar(view: View, position: Int, id: String) {
                val bundle = Bundle()
                bundle.putString("id",id)
                openActivity(ChatHomeFActivity::class.java,bundle)
            }

            override fun onItemClickZan(view: View, position: Int, id: String) {
                getFabulousCircle(id)
            }

            override fun onItemClickImage(view: View, position: Int, url: String) {
                showImageViewDialog(url)
            }

            override fun onItemClickReply(view: View, position: Int, id: String, name: String) {
                // A reply to the post itself passes an empty second id. A reply to a comment,
                // below, passes that comment's upid instead.
                showEditViewDialog(id,"","请输入",position)
            }

            override fun onItemClickReplyItem(
                view: View,
                position: Int,
                itemPosition: Int,
                id: String,
                upid: String,
                name: String
            ) {
                sname = name
                showEditViewDialog(id,upid,"回复@"+sname,position)
            }


        })
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mCircleFriendsAdapter
        // With nested scrolling off, the list does not scroll on its own, and scroll offsets come
        // from the enclosing GradationScrollView that drives the title fade.
        mRecyclerView.isNestedScrollingEnabled = false    //禁止item滑动
        val itemAnimator = mRecyclerView.itemAnimator
        // A change duration of 0 makes item updates from updateData appear without the default
        // change animation.
        itemAnimator?.changeDuration = 0

        val mGradationScrollView: GradationScrollView = findViewById(R.id.mGradationScrollView)


        mGradationScrollView.setScrollViewListener(object : GradationScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: GradationScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                // The colour stays the same and only the alpha varies. It is transparent at the
                // top, proportional inside the title-bar height, and opaque beyond it.
                if (y <= 0) {
                    findViewById<LinearLayout>(R.id.lltitle).setBackgroundColor(Color.argb(0, 21, 94, 241))
                } else if (y in 1..imageHeight) {
                    // For example, with imageHeight 200 and y 50, the alpha is 255 × 0.25 = 63.75,
                    // truncated to 63. At y = 200 the alpha reaches 255.
                    val alpha = (255f * (y / imageHeight.toFloat())).toInt()
                    findViewById<LinearLayout>(R.id.lltitle).setBackgroundColor(Color.argb(alpha, 21, 94, 241))
                } else {
                    findViewById<LinearLayout>(R.id.lltitle).setBackgroundColor(Color.argb(255, 21, 94, 241))
                }
            }
        })
    }

    override fun initData() {
        getFriendsCircle()
        getUserIndex()
    }

    fun showSelectDialog() {
        // The dialog is built once and reused. Each showView call passes a fresh listener, so the
        // most recent call decides which post screen opens.
        if (null == mSelectDialog) {
            mSelectDialog = SelectDialog(mContext)
        }
        mSelectDialog?.showView(object : SelectDialog.DialogEvent {
            override fun onVideo() {
                openActivity(PyqPushVideoActivity::class.java, 1000)
            }

            override fun onImage() {
                openActivity(PyqPushActivity::class.java, 1000)
            }

        })
    }

    /**
     * id identifies the post and uid is forwarded as the second argument of getFabulousComme. text
     * becomes the dialog hint, and position is accepted but not used here.
     */
    fun showEditViewDialog(id:String,uid:String,text: String,position: Int) {
        if (null == mEditViewDialog) {
            mEditViewDialog = EditViewDialog(mContext)
        }
        mEditViewDialog?.showView(text,object : EditViewDialog.DialogEvent {
            override fun onStart(info:String) {
                getFabulousComme(id,uid,info)
            }

            override fun onCancel() {
                sname = ""
            }

        })
    }

     /**
      * The pid parameter shadows the pid field, so the field is not read here. On success the
      * whole feed is fetched again rather than the single item being updated.
      */
     fun getFabulousComme(id: String, pid: String, info: String) {
        showLoadingProgress("")
        mHomeModel.getFabulousComme(id,pid,info,object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                getFriendsCircle()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    /**
     * The like request only carries the post id. The adapter changes only through the full reload
     * in onSuccess, so the list shows what the server returns.
     */
    fun getFabulousCircle(id: String) {
        showLoadingProgress("")
        mHomeModel.getFabulousCircle(id,object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                getFriendsCircle()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    fun getFriendsCircle() {
        showLoadingProgress("")
        mHomeModel.getFriendsCircle(object : BaseCallback<BaseResponse<FriendsCircleBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsCircleBean>) {
                cancelLoadingProgress()
                    // The list may be null when data or list is missing, and it goes to updateData
                    // unchanged.
                    mCircleFriendsAdapter.updateData(result.data?.list)
                    // The URL comes from friends_circle. If it cannot be loaded, ivBG shows
                    // colorThemeLight instead.
                    Glide.with(mContext).load(result.data?.friends_circle.toString())
                        .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                        .into(findViewById<ImageView>(R.id.ivBG))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // On failure the adapter gets an empty list, so a previously shown feed is cleared
                // rather than kept.
                mCircleFriendsAdapter.updateData(arrayListOf<FriendsCircleBean.DataBean>())
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    fun getUserIndex() {
        // Unlike the feed calls, this request shows no loading progress, so it can run alongside
        // getFriendsCircle in initData without touching the shared indicator.
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean>>() {
            override fun onSuccess(result: BaseResponse<MyInfoBean>) {
                Glide.with(mContext).load(result.data?.data?.avatar)
                    .apply(RequestOptions().circleCrop().error(R.mipmap.my_head_img).dontAnimate())
                    .into(findViewById<RoundImageView>(R.id.ivAvatar))
                // Falls back to the placeholder nickname text when data, the nested data or
                // nickname is null.
                findViewById<TextView>(R.id.tvUserName).text = result.data?.data?.nickname ?: "用户昵称"
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1000. A different result code, such as a cancelled screen, leaves the
        // feed as it is.
        if (requestCode == 1000&&resultCode == 1000) {
            getFriendsCircle()
        }
    }

    fun showImageViewDialog(url: String) {
        if (null == mImageViewDialog) {
            mImageViewDialog = ImageViewDialog(mContext)
        }
        // The same dialog instance is reused, and each call shows the URL it is given.
        mImageViewDialog?.showView(url)
    }


}
