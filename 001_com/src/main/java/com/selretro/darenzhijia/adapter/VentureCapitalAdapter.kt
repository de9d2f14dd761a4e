/*
 * Fills list rows from ScoreLogBean.DataBean records through MJBaseAdapter's convert callback,
 * showing the memo, the score and a formatted time. A button click listener can be stored, but
 * binding does not depend on it.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.ScoreLogBean
import com.selretro.darenzhijia.utils.TimeUtil

/**
 *风险投资adapter
 */
class VentureCapitalAdapter(context: Context, resources: MutableList<ScoreLogBean.DataBean>, layout: Int) : MJBaseAdapter<ScoreLogBean.DataBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ScoreLogBean.DataBean, position: Int) {

        // A null memo or score shows as empty text. Before formatting, createtime gets "000"
        // appended, so "1600000000" is passed as "1600000000000" and a null value as "000".
        holder.setText(R.id.tv_name, t.memo?:"")
                .setText(R.id.tvPrice, t.score?:"")
                .setText(R.id.tvTime, TimeUtil.stampToDate((t.createtime?:"")+"000") )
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
