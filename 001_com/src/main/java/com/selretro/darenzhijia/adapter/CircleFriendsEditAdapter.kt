/*
 * Binds each comment under a post: avatar, nickname, text and time, plus a reply button whose
 * click is handed to the one listener that CircleFriendsAdapter sets.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.utils.TimeUtil

class CircleFriendsEditAdapter(context: Context, resources: List<FriendsCircleBean.DataBean.CommeBean>, layout: Int) : MJBaseAdapter<FriendsCircleBean.DataBean.CommeBean>(context, resources, layout) {
    /**
     * 自定义监听
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClickReply(view: View, position: Int, id: String, name: String)
    }

    // 设置自定义监听器
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    /**
     * avatar.toString() turns a null avatar into the text null, so Glide's load fails and
     * my_head_img is shown.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FriendsCircleBean.DataBean.CommeBean, position: Int) {
        Glide.with(mContext).load(t.avatar.toString()).apply(RequestOptions().circleCrop().error(R.mipmap.my_head_img).dontAnimate()).into(holder.getView<ImageView>(R.id.ivImg))
        // As in the post row, three zeros are appended to createtime before formatting, so a null
        // time becomes 000.
        holder.setText(R.id.tvNickName, t.nickname
                ?: "")
                .setText(R.id.tvContent, t.info
                        ?: "")
                .setText(R.id.tvTime, TimeUtil.stampToDate((t.createtime ?: "") + "000"))
                .setOnClickListener(R.id.tvReply, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // position is this comment's index and id is the comment's own id;
                        // CircleFriendsAdapter forwards the id as upid.
                        mItemClickListener?.onItemClickReply(view!!, position, t.id
                                ?: "", t.nickname
                                ?: "")
                    }
                })

    }
}
