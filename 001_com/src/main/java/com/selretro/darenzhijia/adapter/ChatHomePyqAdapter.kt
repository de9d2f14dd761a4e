/*
 * Binds home-page moments entries by loading only the first file of each entry's infofiles into
 * the row's image view with Glide. An empty or null file list leaves the row unbound.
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
import com.selretro.darenzhijia.bean.HomePageBean

/**
 * 主页朋友圈适配器 使用三个参数 =》  上下文、数据源、布局xml
 */
class ChatHomePyqAdapter(context: Context, resources: MutableList<HomePageBean.ListBean?>, layout: Int) : MJBaseAdapter<HomePageBean.ListBean>(context, resources, layout) {

    /**
     * Kept for callers of setOnItemBtnClickListener; convert sets no click handler.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HomePageBean.ListBean, position: Int) {
        // A null list counts as size 0, so an entry with infofiles null or empty skips loading.
        if((t.infofiles?.size?:0)>0){
            // Only index 0 is shown, and the target view is found by the numeric id as written.
            Glide.with(mContext)
                    .load(t.infofiles?.get(0)?:"")
                    .apply(
                            RequestOptions()
                                    .error(R.color.colorThemeLight)
                                    .dontAnimate()
                    )
                    .into(holder.getView(2131296895) as ImageView)
        }


    }


}
