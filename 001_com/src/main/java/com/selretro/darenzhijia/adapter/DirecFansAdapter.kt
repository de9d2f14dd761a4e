/*
 * Binds TeamListBean.DateBean members into list rows: a circular avatar loaded with Glide, the
 * nickname, the phone number, the join time and a real-name status label. MJBaseAdapter calls
 * convert for each row with the item and its position, and every text field falls back to an empty
 * string when it is null. A listener can be stored through setOnItemBtnClickListener.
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
import com.selretro.darenzhijia.bean.TeamListBean
import com.selretro.darenzhijia.utils.TimeUtil

class DirecFansAdapter(context: Context, resources: MutableList<TeamListBean.DateBean>,
                       layout: Int) : MJBaseAdapter<TeamListBean.DateBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: TeamListBean.DateBean, position: Int) {
          // The avatar is cropped to a circle and shown without a fade-in; text_round is shown
          // when the load fails.
          Glide.with(mContext).load(t.avatar?:"")
                  .apply(RequestOptions()
                          .error(R.drawable.text_round)
                          .circleCrop()
                          .dontAnimate()
                  )
                  .into(holder.getView(R.id.ivIcon) as ImageView)

          holder.setText(R.id.tvName, t.nickname?:"")
                  .setText(R.id.tvPhone, "电话：${t.mobile ?: ""}")
                  .setText(R.id.tvTime, TimeUtil.stampToDate("${t.createtime?:""}000"))
                  .setText(R.id.tvType, if (t.is_real == "0") "未实名" else "已实名")
     }

     interface BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
