/*
 * Binds each group member into a row with avatar, nickname and remarks tag. A tvRefuse button
 * passes the clicked view and row position to the onItemDelClick listener set through
 * setOnItemBtnClickListener.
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
import com.selretro.darenzhijia.bean.GroupInfoBean

/**
 * 通用适配器 使用三个参数 =》  上下文、数据源、布局xml
 */
class AddGroupManageAdapter(context: Context, resources: MutableList<GroupInfoBean.UserBean?>, layout: Int) : MJBaseAdapter<GroupInfoBean.UserBean>(context, resources, layout) {

    /**
     * While this is null, taps on tvRefuse are ignored.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemDelClick(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: GroupInfoBean.UserBean, position: Int) {

        // Null avatar, nickname and remarks become empty strings before binding.
        Glide.with(mContext)
            .load(t.avatar?:"")
                .apply(
                        RequestOptions()
                                .error(R.color.colorThemeLight)
                                .dontAnimate()
                )
                .into(holder.getView(R.id.ivAvatar) as ImageView)
        // setText returns the holder, so the tag and click handler are chained onto the same row.
        holder.setText(R.id.tvName,t.nickname?:"")
            .setText(R.id.tvTag,t.remarks?:"")
            .setOnClickListener(R.id.tvRefuse, View.OnClickListener {
                // The caller gets the position from bind time and looks up the member to delete
                // with it.
                mItemClickListener?.onItemDelClick (it, position)
            })

    }


}
