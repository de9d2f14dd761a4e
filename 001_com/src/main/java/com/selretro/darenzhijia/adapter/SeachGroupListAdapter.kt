/*
 * Binds each FriendsListBean.GroupBean to a row with a circle-cropped group image, the group name,
 * and a blue badge that shows only when is_bluev is the string "1".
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
import com.selretro.darenzhijia.bean.FriendsListBean

class SeachGroupListAdapter(context: Context, resources: MutableList<FriendsListBean.GroupBean>, layout: Int) : MJBaseAdapter<FriendsListBean.GroupBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FriendsListBean.GroupBean, position: Int) {

        // A null image URL is passed to Glide as an empty string. If the load fails, the zhanwei3
        // error drawable is shown. dontAnimate skips the transition when the image arrives.
        Glide.with(mContext).load(t.groupimage ?: "")
            .apply(RequestOptions().error(R.mipmap.zhanwei3).circleCrop().dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivAvatar))

        // A null group name shows as empty text.
        holder.setText(R.id.tvName, t.groupname ?: "")
        // Any value other than exactly "1", including null, hides the badge. Both states are set
        // explicitly, so a reused row never keeps a stale badge.
        if (t.is_bluev == "1") {
            holder.setVisible(R.id.ivBlue, true)
        } else {
            holder.setVisible(R.id.ivBlue, false)
        }

    }
}
