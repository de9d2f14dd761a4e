/*
 * Fills each row of a list of CollectionBean.DataBean entries with the content text, the source
 * name and a formatted creation time, using the MJBaseAdapter convert hook, which receives the
 * item and its position; a listener can be stored through setOnItemBtnClickListener.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.CollectionBean
import com.selretro.darenzhijia.utils.TimeUtil

class CollectAdapter(context: Context, resources: MutableList<CollectionBean.DataBean>,
                     layout: Int) : MJBaseAdapter<CollectionBean.DataBean>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: CollectionBean.DataBean, position: Int) {
          holder.setText(R.id.tvIntroduction, t.content?:"")
                  .setText(R.id.tvName, t.source?:"")
                  .setText(R.id.tvTime, TimeUtil.stampToDate("${t.createtime?:""}000"))
     }

     interface  BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
