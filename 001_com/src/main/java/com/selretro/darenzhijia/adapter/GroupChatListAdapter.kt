/*
 * Binds GroupBean entries into group chat rows: a circular group image from Glide, the group name,
 * and a badge view, ivBlue, that is shown only for groups whose is_bluev is "1". MJBaseAdapter
 * calls convert for each item and position, and a listener can be stored through
 * setOnItemBtnClickListener.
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

class GroupChatListAdapter(context: Context, resources: MutableList<GroupBean>,
                           layout: Int) : MJBaseAdapter<GroupBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: GroupBean, position: Int) {
          // The image is cropped to a circle, and the zhanwei3 mipmap replaces it when loading
          // fails.
          Glide.with(mContext).load(t.groupimage?:"")
                  .apply(RequestOptions()
                          .error(R.mipmap.zhanwei3)
                          .circleCrop()
                          .dontAnimate()
                  )
                  .into(holder.getView(R.id.ivIcon) as ImageView)

          holder.setText(R.id.tvName, t.groupname?:"")
          // Visibility is set in both branches, so the badge state comes only from this item and
          // not from whatever the holder showed before; null or any value other than "1" hides it.
          if (t.is_bluev == "1") {
               holder.setVisible(R.id.ivBlue, true)
          } else {
               holder.setVisible(R.id.ivBlue, false)
          }
     }

     interface BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
