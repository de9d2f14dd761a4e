/*
 * Binds GroupInfoBean.UserBean members into rows with avatar, nickname, remarks and two actions:
 * tvRefuse toggles mute and ivRemove removes the member. Both taps go to the single
 * BtnClickListener set through setOnItemBtnClickListener. A tvRefuse tap arrives as
 * onItemCancelClick with the member's taboo flag, and an ivRemove tap arrives as onItemDelClick;
 * each carries the row position captured when convert ran. The tvRefuse label is chosen from the
 * same flag at the end of convert.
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

class GroupMembersAdapter(context: Context, resources: MutableList<GroupInfoBean.UserBean>,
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

          holder.setText(R.id.tvName, t.nickname?:"")
                  .setText(R.id.tvIntroduction, t.remarks?:"")
                  .setOnClickListener(R.id.tvRefuse, object : View.OnClickListener{
                       override fun onClick(view: View?) {
                            // A null taboo is reported as "0", so the listener always receives a
                            // non-null flag string.
                            mItemClickListener?.onItemCancelClick(view!!, position, t.taboo?:"0")
                       }

                  })
                  .setOnClickListener(R.id.ivRemove, object : View.OnClickListener{
                       override fun onClick(view: View?) {
                            mItemClickListener?.onItemDelClick(view!!, position)
                       }

                  })

          // A taboo of "0" labels the button 禁言 (mute); any other value, null included, labels it
          // 解除禁言 (lift mute).
          if (t.taboo == "0"){
               holder.setText(R.id.tvRefuse, "禁言")
          } else {
               holder.setText(R.id.tvRefuse, "解除禁言")
          }
     }

     interface BtnClickListener {
          fun onItemCancelClick(view: View, position: Int, type:String)
          fun onItemDelClick(view: View, position: Int)
     }
}
