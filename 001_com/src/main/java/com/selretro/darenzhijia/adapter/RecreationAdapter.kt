/*
 * Shows entertainment entries as rows with a circular image and a title. The image path is
 * appended to a fixed server base before Glide loads it.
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
import com.selretro.darenzhijia.bean.JumpBean

class RecreationAdapter(context: Context, resources: MutableList<JumpBean.DataBean>, layout: Int) :
    MJBaseAdapter<JumpBean.DataBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener

    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: JumpBean.DataBean, position: Int) {
        // A null image leaves only the server base as the URL. circleCrop clips the picture to a
        // circle, and a failed load falls back to the theme-light color.
        Glide.with(mContext).load("http://www.app-server.example/" + (t.image ?: "")).apply(
                RequestOptions()
                        .error(R.color.colorThemeLight)
                        .circleCrop()
                        .dontAnimate()
        ).into(holder.getView(R.id.image) as ImageView)
        // A null title shows as empty text.
        holder.setText(R.id.title, t.title ?: "")

    }


    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
