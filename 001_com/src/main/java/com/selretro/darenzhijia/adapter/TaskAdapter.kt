/*
 * Renders AdBean.DataBean entries as numbered task rows. Based only on the item's type string,
 * each row gets either an unfinished style with a watch-video button or a finished style.
 * MJBaseAdapter calls convert for each position, and an optional button listener is held in a
 * field.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.AdBean

/**
 *任务汇总适配器
 */
class TaskAdapter(context: Context, resources: MutableList<AdBean.DataBean>, layout: Int) : MJBaseAdapter<AdBean.DataBean>(context, resources, layout) {


    private var mItemClickListener: BtnClickListener? = null

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: AdBean.DataBean, position: Int) {

        // Numbering is 1-based, so position 0 shows "1" and position 4 shows "5".
        holder.setText(R.id.tvNum, (position+1).toString())

        // Only the exact string "0" counts as unfinished. Any other value, including null, falls
        // into the finished branch.
        if( t.type == "0" ){ //未完成
            holder.setTextColor(R.id.tvNum,ContextCompat.getColor(mContext,R.color.white))
                    .setVisible( R.id.ivVideo,true)
                    .setText(R.id.tvText,"看视频")
                    .setTextColor(R.id.tvText,ContextCompat.getColor(mContext,R.color.white))
                    .setBackgroundResource(R.id.llVideo,R.drawable.shape_yellow_5)

        }else{ //已完成

            // This branch sets the same five properties as the unfinished branch, so whichever
            // branch runs fully decides the row's number color, icon visibility, label and
            // background.
            holder.setTextColor(R.id.tvNum,ContextCompat.getColor(mContext,R.color.color_3))
                    .setVisible( R.id.ivVideo,false)
                    .setText(R.id.tvText,"已完成")
                    .setTextColor(R.id.tvText,ContextCompat.getColor(mContext,R.color.color_3))
                    .setBackgroundResource(R.id.llVideo,R.drawable.shape_eee)
        }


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
