/*
 * Binds each SelectUserBean to a checkable row showing an avatar and a name. The row's CheckBox
 * state is mirrored into the bean's select flag, so the chosen users are the beans in the
 * constructor's list whose select is true.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.SelectUserBean

class SelectUserAdapter(context: Context, resources: MutableList<SelectUserBean>, layout: Int) : MJBaseAdapter<SelectUserBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: SelectUserBean, position: Int) {
        // Holder reuse is disabled so each CheckBox listener stays bound to the bean it was
        // created for.
        holder.setIsRecyclable(false)

        // A null avatar falls back to an empty string. A failed load shows the colorThemeLight
        // color instead.
        Glide.with(mContext).load(t.avatar ?: "")
            .apply(RequestOptions().error(R.color.colorThemeLight).dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivAvatar))

        holder.setText(R.id.tvName, t.name ?: "")

        val box = holder.getView<CheckBox>(R.id.tv_box)
        // The saved state is restored before the new listener is attached, so the restore is not
        // reported back into t.select.
        box.isChecked = t.select
        box.setOnCheckedChangeListener { _, isChecked ->
            t.select = isChecked
        }
    }
}
