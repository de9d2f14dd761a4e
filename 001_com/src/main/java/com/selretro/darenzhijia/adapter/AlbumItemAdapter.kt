/*
 * Shows a list of image URL strings, one per cell, loaded with Glide into R.id.image, with a
 * mipmap placeholder on error. Tapping an image reports the view, its position and its URL to the
 * listener set by setOnItemBtnClickListener.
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

/**
 * 通用适配器 使用三个参数 =》  上下文、数据源、布局xml
 */
class AlbumItemAdapter(context: Context, resources: List<String>, layout: Int) : MJBaseAdapter<String>(context, resources, layout) {

    /**
     * Stays null until set, and then taps do nothing.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int,url:String)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {

        // The string item is the load source, so each entry must already be a URL or path that
        // Glide can load.
        Glide.with(mContext)
            .load(t)
                .apply(
                        RequestOptions()
                                .error(R.mipmap.zhanwei3)
                                .dontAnimate()
                )
                .into(holder.getView(R.id.image) as ImageView)

        // The URL is passed along so the listener needs no lookup by position.
        holder.setOnClickListener(R.id.image, View.OnClickListener {
            mItemClickListener?.onItemClick (it, position,t)
        })

    }


}
