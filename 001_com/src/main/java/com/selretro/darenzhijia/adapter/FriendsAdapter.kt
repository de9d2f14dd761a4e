/*
 * Binds FriendsListBean.DataBean entries into rows that show a Glide-loaded avatar and the
 * nickname, through the convert hook that MJBaseAdapter calls for each item and position. A
 * BtnClickListener can be stored through setOnItemBtnClickListener.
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

class FriendsAdapter(context: Context, resources: MutableList<FriendsListBean.DataBean>,
                     layout: Int) : MJBaseAdapter<FriendsListBean.DataBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FriendsListBean.DataBean, position: Int) {
          // A null avatar is passed to Glide as an empty string; a failed load shows the light
          // theme colour, and dontAnimate skips Glide's transition.
          Glide.with(mContext).load(t.avatar?:"")
                  .apply(RequestOptions()
                          .error(R.color.colorThemeLight)
                          .dontAnimate()
                  )
                  .into(holder.getView(R.id.ivIcon) as ImageView)

          // A null nickname shows as empty text.
          holder.setText(R.id.tvName, t.nickname?:"")
     }

     interface BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
