/*
 * Binds each friend candidate into a row with a Glide-loaded avatar, a nickname and an add button.
 * Taps on the button go to the listener set by setOnItemBtnClickListener, together with the row
 * position.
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
import com.selretro.darenzhijia.bean.AddFriendsBean

/**
 * 通用适配器 使用三个参数 =》  上下文、数据源、布局xml
 */
class AddFriendsAdapter(context: Context, resources: MutableList<AddFriendsBean.DataBean?>, layout: Int) : MJBaseAdapter<AddFriendsBean.DataBean>(context, resources, layout) {

    /**
     * While this is null, taps on tvAdd do nothing.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: AddFriendsBean.DataBean, position: Int) {

        // A null avatar or nickname is replaced by an empty string, so binding needs no null
        // checks.
        Glide.with(mContext)
            .load(t.avatar?:"")
                .apply(
                        RequestOptions()
                                .error(R.color.colorThemeLight)
                                .dontAnimate()
                )
                .into(holder.getView(R.id.ivAvatar) as ImageView)
        holder.setText(R.id.tvName,t.nickname?:"")
        // The position given is the one captured when this row was bound.
        holder.setOnClickListener(R.id.tvAdd, View.OnClickListener {
            mItemClickListener?.onItemClick (it, position)
        })

    }


}
