/*
 * Adapts a list of plain strings through MJBaseAdapter and holds a BtnClickListener that callers
 * set through setOnItemBtnClickListener; its convert hook writes nothing into the row's views.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder

class MessageAdapter(context: Context, resources: MutableList<String>,
                     layout: Int) : MJBaseAdapter<String>(context, resources, layout) {

     private var mItemClickListener: BtnClickListener? = null                //item点击事件接口
     fun setOnItemBtnClickListener(itemClickListener: BtnClickListener) {
          this.mItemClickListener = itemClickListener
     }

     override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {

     }

     interface BtnClickListener {
          fun onItemClick(view: View, position: Int)
     }
}
