/*
 * Binds RequestBean.DataBean friend requests into rows with an avatar and a nickname, and picks
 * each row's state from its status. A pending request shows a tvRefuse button, and a tap on it
 * reaches the stored BtnClickListener with the row position; any other status hides the button.
 * The listener comes from setOnItemBtnClickListener, and without it taps do nothing.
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
import com.selretro.darenzhijia.bean.RequestBean

class NewFriendsAdapter(context: Context, resources: MutableList<RequestBean.DataBean>,
                        layout: Int) : MJBaseAdapter<RequestBean.DataBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RequestBean.DataBean, position: Int) {
          Glide.with(mContext).load(t.avatar?:"")
                  .apply(RequestOptions()
                          .error(R.color.colorThemeLight)
                          .dontAnimate()
                  ).into(holder.getView(R.id.ivIcon) as ImageView)

          holder.setText(R.id.tvName, t.nickname?:"")
          // Only a status of "1" counts as pending and gets the text 请求添加您为好友！ (asks to add you as
          // a friend). Null or any other value hides the button and shows 已接收好友邀请！ (friend
          // invitation accepted).
          if (t.status == "1") {
               holder.setVisible(R.id.tvRefuse, true)
                       .setOnClickListener(R.id.tvRefuse, object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                 mItemClickListener?.onItemClick(view!!, position)
                            }
                       })
                       .setText(R.id.tvIntroduction, "请求添加您为好友！")
          } else {
               holder.setVisible(R.id.tvRefuse, false)
                       .setText(R.id.tvIntroduction, "已接收好友邀请！")
          }

     }

     interface BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
