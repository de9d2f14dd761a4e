/*
 * Binds each nearby-user record into a list row through the base adapter's convert callback. The
 * avatar goes through Glide into ivHead, and the name, location and distance are set as text.
 * Every nullable field falls back to an empty string, and tvTime is always cleared.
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
import com.selretro.darenzhijia.bean.NearbyBean

class PeopleNearbyAdapter(context: Context, resources: MutableList<NearbyBean.DataBean>, layout: Int) :
    MJBaseAdapter<NearbyBean.DataBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener

    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: NearbyBean.DataBean, position: Int) {
        // A null avatar loads an empty string. A failed load shows the theme-light color instead,
        // and dontAnimate keeps a rebound row from cross-fading.
        Glide.with(mContext).load(t.avatar ?: "").apply(
                RequestOptions()
                        .error(R.color.colorThemeLight)
                        .dontAnimate()
        ).into(holder.getView(R.id.ivHead) as ImageView)
        holder.setText(R.id.tvName, t.nickname ?: "")
            .setText(R.id.tvLoc, (t.province ?: "") + (t.city ?: ""))
            .setText(R.id.tvTime, "")
            .setText(R.id.tvKm, t.distance ?: "")
    }


    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
