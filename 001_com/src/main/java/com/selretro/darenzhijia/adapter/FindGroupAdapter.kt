/*
 * Binds GroupBean entries into rows showing the group image, a name with its member count and a
 * description. Taps on each row's tvRefuse view go to the stored BtnClickListener together with
 * that row's position. The listener must be set through setOnItemBtnClickListener before taps
 * reach anyone; if none is set, the ?. call drops the tap.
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
import com.selretro.darenzhijia.bean.GroupBean

class FindGroupAdapter(context: Context, resources: MutableList<GroupBean>,
                       layout: Int) : MJBaseAdapter<GroupBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: GroupBean, position: Int) {
          Glide.with(mContext).load(t.groupimage?:"")
                  .apply(RequestOptions()
                          .error(R.color.colorThemeLight)
                          .dontAnimate()
                  )
                  .into(holder.getView(R.id.ivIcon) as ImageView)

          // Name and count are joined as groupname(count人), so "Chess" with a user_count of 12
          // gives "Chess(12人)"; a null groupname leaves just "(12人)".
          holder.setText(R.id.tvName, "${t.groupname?:""}(${t.user_count}人)")
                  .setText(R.id.tvIntroduction, t.desc?:"")
          holder.setOnClickListener(R.id.tvRefuse, object : View.OnClickListener{
               override fun onClick(view: View?) {
                    mItemClickListener?.onItemClick(view!!, position)
               }

          })
     }

     interface BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
