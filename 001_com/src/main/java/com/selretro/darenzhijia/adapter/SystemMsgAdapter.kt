/*
 * Binds each RequestBean.DataBean to a notification row. A row is a friend request when type is
 * "1" and a group-join request for any other type. Accept and refuse buttons appear only while a
 * request is open: status "1" for friend requests, but status "0" for group requests. Button taps
 * are forwarded with the row position to the listener set through setOnItemBtnClickListener.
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
import com.selretro.darenzhijia.bean.RequestBean

class SystemMsgAdapter(context: Context, resources: MutableList<RequestBean.DataBean>, layout: Int) : MJBaseAdapter<RequestBean.DataBean>(context, resources, layout) {

    /**
     * Null until setOnItemBtnClickListener is called. Taps reach it through a safe call, so they
     * do nothing while it is null.
     */
    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

    /**
     * onItemClick accepts a friend request, and the two group methods accept or refuse a group
     * request. Each receives the tapped view and the row position.
     */
    interface BtnClickListener {

        fun onItemClick(view: View, position: Int)

        fun onItemGroupAddClick(view: View, position: Int)

        fun onItemGroupRefuseClick(view: View, position: Int)
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RequestBean.DataBean, position: Int) {

        Glide.with(mContext).load(t.avatar ?: "")
            .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivAvatar))

        holder.setText(R.id.tvName, t.nickname ?: "")

        // type and status are compared as strings, so null or unexpected values fall into the else
        // branches.
        if (t.type == "1") {
            if (t.status == "1") {
                holder.setVisible(R.id.tvAdd, true)
                // Friend requests offer only tvAdd, and tvRefuse stays hidden.
                holder.setVisible(R.id.tvRefuse, false).setOnClickListener(R.id.tvAdd) {
                    mItemClickListener?.onItemClick(it, position)
                }.setText(R.id.tvContent, "请求添加您为好友！")
            } else {
                // Any friend status other than "1" is shown as already accepted, with both buttons
                // hidden.
                holder.setVisible(R.id.tvAdd, false)
                holder.setVisible(R.id.tvRefuse, false)
                holder.setText(R.id.tvContent, "已接收好友邀请！")
            }
        } else {
            if (t.status == "0") {
                holder.setVisible(R.id.tvAdd, true)
                holder.setVisible(R.id.tvRefuse, true).setOnClickListener(R.id.tvRefuse) {
                    mItemClickListener?.onItemGroupRefuseClick(it, position)
                }.setOnClickListener(R.id.tvAdd) {
                    mItemClickListener?.onItemGroupAddClick(it, position)
                }.setText(R.id.tvContent, "请求加入" + t.nickname + "群聊！")
            } else {
                // Status "1" reads as agreed. Every other value besides "0", including null, reads
                // as refused.
                if (t.status == "1") {
                    holder.setVisible(R.id.tvAdd, false)
                    holder.setVisible(R.id.tvRefuse, false).setText(R.id.tvContent, "已同意加入群聊！")
                } else {
                    holder.setVisible(R.id.tvAdd, false)
                    holder.setVisible(R.id.tvRefuse, false).setText(R.id.tvContent, "已拒绝加入群聊！")
                }
            }
        }
    }
}
