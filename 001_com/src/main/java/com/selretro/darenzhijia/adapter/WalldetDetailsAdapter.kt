/*
 * Binds MoneyLogBean wallet records to list rows by writing the memo, a formatted time and the
 * money amount in MJBaseAdapter's convert callback. An optional button listener can be set on the
 * adapter.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.MoneyLogBean
import com.selretro.darenzhijia.utils.TimeUtil

/**
 * 钱包详细adapter
 */
class WalldetDetailsAdapter(context: Context, resources: MutableList<MoneyLogBean>, layout: Int) : MJBaseAdapter<MoneyLogBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MoneyLogBean, position: Int) {

        // Missing text fields show as empty. The time string gets three zeros appended, turning
        // "1600000000" into "1600000000000", while a null value gives "000".
        holder.setText(R.id.tv_name, t.memo?:"")
                .setText(R.id.tvTime, TimeUtil.stampToDate((t.createtime?:"")+"000"))
                .setText(R.id.tvPrice, t.money?:"")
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
