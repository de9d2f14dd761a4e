/*
 * Binds one post of a friends-circle feed into a row: an optional native ad, the author's avatar
 * and badge, the text and time, then either a video frame or an image grid, a grid of likers and a
 * reply list. Each bind builds new nested adapters for the image, like and reply lists, and
 * records the image and reply adapters by post position in public maps. Every click goes to one
 * BtnClickListener set from outside, always tagged with the post's position. Whether a long reply
 * list is expanded is kept on the post bean itself, so it survives rebinding.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.utils.TimeUtil
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjNativeAd

class CircleFriendsAdapter(context: Context, resources: List<FriendsCircleBean.DataBean>, layout: Int) : MJBaseAdapter<FriendsCircleBean.DataBean>(context, resources, layout) {
    /**
     * These are reassigned on every bind, so they hold only the adapters of the row bound most
     * recently; the maps below keep them per position.
     */
    private lateinit var mAlbumItemAdapter: AlbumItemAdapter
    private lateinit var mZanAdapter: ZanAdapter
    private lateinit var mCircleFriendsEditAdapter: CircleFriendsEditAdapter
    /**
     * Reply and image adapters keyed by post position. Each bind replaces the entry at its
     * position, so a map holds at most one adapter per position.
     */
    public var commentAdapters: MutableMap<Int, CircleFriendsEditAdapter> = mutableMapOf()
    public var listImage: MutableMap<Int, AlbumItemAdapter> = mutableMapOf()

    /**
     * 自定义监听
     */
    private var mItemClickListener: BtnClickListener? = null

    /**
     * Callbacks for a post row. Every method gets the post's position. The avatar click passes the
     * post's user_id, and the like and reply clicks pass the post id. A reply-item click also
     * passes the comment index and the comment id as upid.
     */
    interface BtnClickListener {
        fun onItemClickVideo(view: View, position: Int, url: String, content: String)
        fun onItemClickImage(view: View, position: Int, url: String)
        fun onItemClickReply(view: View, position: Int, id: String, name: String)
        fun onItemClickAvatar(view: View, position: Int, id: String)
        fun onItemClickZan(view: View, position: Int, id: String)
        fun onItemClickReplyItem(view: View, position: Int, itemPosition: Int, id: String, upid: String, name: String)
    }

    // 设置自定义监听器
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FriendsCircleBean.DataBean, position: Int) {
        if (t.ad !=null){
            Log.d("Ad->","走这里"+t.ad)
            // When the ad is closed, the bean drops it and the whole list is redrawn, so the next
            // bind of this row takes the branch that empties adContainer.
            t.ad!!.setExpressInteractionListener(object : ZjNativeAd.FeedFullVideoAdInteractionListener {
                override fun onZjAdClose() {
                    t.ad = null
                    notifyDataSetChanged()
                }

                override fun onAdClicked(view: View?, type: Int) {
                }

                override fun onAdShow(view: View?, type: Int) {
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    Log.d("Ad->","成功了")
                }

                override fun onRenderFail(view: View?, error: ZjAdError?) {
                    Log.d("Ad->","失败了"+error)
                }

            })
            t.ad!!.render(holder.getView<ViewGroup>(R.id.adContainer))
        }else{
            Log.d("Ad->","没走这里"+t.ad)
            // Rows are recycled, so a container that once held an ad must be cleared when the
            // current post has none.
            holder.getView<ViewGroup>(R.id.adContainer).removeAllViews()
        }
        Glide.with(mContext).load(t.avatar
                ?: "").apply(RequestOptions().error(R.color.colorThemeLight).circleCrop().dontAnimate()).into(holder.getView<ImageView>(R.id.ivImg))
        // The VIP label is hidden when scan_name is null or empty, and shown with its text
        // otherwise.
        if (TextUtils.isEmpty(t.scan_name)) {
            holder.setText(R.id.tvVip, t.scan_name
                    ?: "").setVisible(R.id.tvVip, false)
        } else {
            holder.setText(R.id.tvVip, t.scan_name
                    ?: "").setVisible(R.id.tvVip, true)
        }
        // Three zeros are appended to createtime before stampToDate, which multiplies the value by
        // 1000; for example 12 becomes 12000, and a missing time becomes just 000.
        holder
                .setText(R.id.tvNickName, t.nickname
                        ?: "")
                .setText(R.id.tvContent, t.describe
                        ?: "")
                .setText(R.id.tvTime, TimeUtil.stampToDate((t.createtime ?: "") + "000"))
                .setOnClickListener(R.id.ivImg, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mItemClickListener?.onItemClickAvatar(view!!, position, t.user_id
                                ?: "")
                    }
                })
                .setOnClickListener(R.id.ivZan, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mItemClickListener?.onItemClickZan(view!!, position, t.id
                                ?: "")
                    }
                })
                .setOnClickListener(R.id.ivComment, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mItemClickListener?.onItemClickReply(view!!, position, t.id
                                ?: "", t.nickname
                                ?: "")
                    }
                })

        // filetype 2 switches the row to the video frame. The first infofiles entry is loaded into
        // ivVideo, and a click passes that same entry as the url.
        if (t.filetype == "2") {
            holder.setVisible(R.id.rvImage, false).setVisible(R.id.flFragment, true)
            if ((t.infofiles?.size ?: 0) > 0) {
                Glide.with(mContext).load(t.infofiles?.get(0) ?: "").apply(RequestOptions().error(R.mipmap.zhanwei3)
                        .dontAnimate()).into(holder.getView<ImageView>(R.id.ivVideo))

                holder.setOnClickListener(R.id.ivVideo, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mItemClickListener?.onItemClickVideo(view!!, position, t.infofiles?.get(0)
                                ?: "", t.describe
                                ?: "")
                    }
                })
            } else {
                // With no files, neither the grid nor the video frame is visible.
                holder.setVisible(R.id.flFragment, false)
            }

        } else {
            holder.setVisible(R.id.rvImage, true)
            holder.setVisible(R.id.flFragment, false)
            // A new 3-column album adapter is built on each bind rather than reused from the
            // recycled row.
            mAlbumItemAdapter = AlbumItemAdapter(mContext, mutableListOf(), R.layout.adapter_album_item)
            val recyclerView = holder.getView<RecyclerView>(R.id.rvImage)
            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            recyclerView.adapter = mAlbumItemAdapter
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.itemAnimator?.changeDuration = 0
            // A post with no infofiles shows an empty grid.
            mAlbumItemAdapter.updateData(t.infofiles)
            listImage.put(position, mAlbumItemAdapter)
            // The position parameter here shadows the post position, so onItemClickImage receives
            // the image's index within the grid, not the post's position.
            listImage[position]?.setOnItemBtnClickListener(object : AlbumItemAdapter.BtnClickListener {
                override fun onItemClick(view: View, position: Int, url: String) {
                    mItemClickListener?.onItemClickImage(view, position, url)
                }

            })
        }
        // Likers are laid out 8 per row in a new adapter on each bind.
        mZanAdapter = ZanAdapter(mContext, mutableListOf(), R.layout.adapter_zan)
        val recyclerView = holder.getView<RecyclerView>(R.id.mRecyclerViewZan)
        recyclerView.layoutManager = GridLayoutManager(mContext, 8)
        recyclerView.adapter = mZanAdapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator?.changeDuration = 0
        mZanAdapter.updateData(t.fabulous as MutableList<FriendsCircleBean.DataBean.FabulousBean>)


        mCircleFriendsEditAdapter = CircleFriendsEditAdapter(mContext, mutableListOf(), R.layout.adapter_circle_friends_edit)
        val recyclerViewEdit = holder.getView<RecyclerView>(R.id.mRecyclerViewEdit)
        recyclerViewEdit.layoutManager = LinearLayoutManager(mContext)
        recyclerViewEdit.adapter = mCircleFriendsEditAdapter
        recyclerViewEdit.isNestedScrollingEnabled = false
        recyclerViewEdit.itemAnimator?.changeDuration = 0
        mCircleFriendsEditAdapter.updateData(t.comme as MutableList<FriendsCircleBean.DataBean.CommeBean>)

        val tvReplyNum = holder.getView<TextView>(R.id.tvReplyNum)
        // ExpandRepliesClickListener sets isNO when the user expands the replies; from then on the
        // full reply list is shown on every bind.
        if (t.isNO) {
            tvReplyNum.visibility = View.GONE
            recyclerViewEdit.visibility = View.VISIBLE
        } else {
            // Four or more replies collapse behind tvReplyNum; with 5 replies it reads ———展开5条回复.
            // Tapping it sets isNO, so the list stays expanded.
            if ((t.comme as MutableList<FriendsCircleBean.DataBean.CommeBean>).isNotEmpty() && (t.comme as MutableList<FriendsCircleBean.DataBean.CommeBean>).size > 3) {
                tvReplyNum.visibility = View.VISIBLE
                recyclerViewEdit.visibility = View.GONE
                tvReplyNum.text = "———展开" + (t.comme as MutableList<FriendsCircleBean.DataBean.CommeBean>).size + "条回复"
                tvReplyNum.setOnClickListener(ExpandRepliesClickListener(t, tvReplyNum, recyclerViewEdit))
            } else {
                tvReplyNum.visibility = View.GONE
                // Up to three replies are shown directly, and an empty list hides the reply area.
                recyclerViewEdit.visibility = if ((t.comme as MutableList<FriendsCircleBean.DataBean.CommeBean>).isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
        commentAdapters.put(position, mCircleFriendsEditAdapter)
        commentAdapters[position]?.setOnItemBtnClickListener(object : CircleFriendsEditAdapter.BtnClickListener {
            // itemPosition is the comment's index in the reply list, and upid is the comment's own
            // id; both are forwarded with the post id and the post position.
            override fun onItemClickReply(view: View, itemPosition: Int, upid: String, name: String) {
                mItemClickListener?.onItemClickReplyItem(view, position, itemPosition, t.id
                        ?: "", upid, name)
            }
        })
    }
}
