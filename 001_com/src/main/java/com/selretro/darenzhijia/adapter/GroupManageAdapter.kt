/*
 * Binds GroupInfoBean.UserBean members into manage rows that show the avatar, nickname and
 * remarks. Taps on each row's tvRefuse view are reported to the stored BtnClickListener as
 * onItemDelClick with that row's position. The caller registers the listener through
 * setOnItemBtnClickListener; until then, taps do nothing because of the ?. call.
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

class GroupManageAdapter(context: Context, resources: MutableList<GroupInfoBean.UserBean>,
                         layout: Int) : MJBaseAdapter<GroupInfoBean.UserBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: GroupInfoBean.UserBean, position: Int) {
          Glide.with(mContext).load(t.avatar?:"")
                  .apply(RequestOptions()
                          .error(R.color.colorThemeLight)
                          .dontAnimate()
                  )
                  .into(holder.getView(R.id.ivIcon) as ImageView)

          // A null nickname or null remarks show as empty text. setText returns the holder, which
          // lets the click handler be attached in the same chain.
          holder.setText(R.id.tvName, t.nickname?:"")
                  .setText(R.id.tvIntroduction, t.remarks?:"")
                  .setOnClickListener(R.id.tvRefuse, object : View.OnClickListener{
                       override fun onClick(view: View?) {
                            // view!! throws if onClick receives a null view.
                            mItemClickListener?.onItemDelClick(view!!, position)
                       }

                  })
     }

     interface BtnClickListener {
          fun onItemDelClick(view: View, position: Int)
     }
}
