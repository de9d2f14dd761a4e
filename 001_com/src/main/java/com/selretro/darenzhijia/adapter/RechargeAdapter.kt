/*
 * Lists recharge price options with a single highlighted choice. convert colors a row by comparing
 * its position with selectedPosition. checkCategoryWithRefresh changes the choice, redraws the
 * list and returns the picked entry.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.RechargeCateBean

class RechargeAdapter(context: Context, resources: MutableList<RechargeCateBean.DataBean>, layout: Int) :
    MJBaseAdapter<RechargeCateBean.DataBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null
    /**
     * Starts at 0, so the first option shows as selected before any call to
     * checkCategoryWithRefresh.
     */
    private var selectedPosition = 0

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener

    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RechargeCateBean.DataBean, position: Int) {
        // The colors swap for the selected row: it gets a theme-light background with white text,
        // and every other row gets a white background with theme-light text.
        holder.setText(R.id.tvPrice, "￥" + t.price)
                .setBackgroundColor(
                        R.id.rlItem, ContextCompat.getColor(
                        mContext,
                        if (position == selectedPosition) R.color.colorThemeLight else R.color.white
                )
                )
                .setTextColor(
                        R.id.tvPrice, ContextCompat.getColor(
                        mContext,
                        if (position == selectedPosition) R.color.white else R.color.colorThemeLight
                )
                )
    }

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun checkCategoryWithRefresh(position: Int): RechargeCateBean.DataBean {
        selectedPosition = position
        // Every row is redrawn, so the old selection loses its highlight. For example, moving from
        // 0 to 2 recolors both rows.
        notifyDataSetChanged()
        return getItem(position)
    }
}
