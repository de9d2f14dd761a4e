/*
 * Shows the avatar of each FabulousBean entry of a FriendsCircleBean post in a list row. The image
 * is loaded with Glide inside MJBaseAdapter's convert callback. A button listener can be
 * registered and is kept in a field.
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

class ZanAdapter(context: Context, resources: MutableList<FriendsCircleBean.DataBean.FabulousBean>, layout: Int) : MJBaseAdapter<FriendsCircleBean.DataBean.FabulousBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FriendsCircleBean.DataBean.FabulousBean, position: Int) {


        // When the avatar cannot be loaded, the image view shows colorThemeLight instead.
        // dontAnimate turns off Glide's transition, so the image appears without a fade.
        Glide.with(mContext)
                .load(t.avatar)
                //设置图片路径
                .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
                .into(holder.getView<ImageView>(R.id.image))

    }

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * 添加一个按钮的点击监听的方法
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }



}
