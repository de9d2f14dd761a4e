/*
 * Renders one row per year, and each row hosts a vertical nested list driven by a
 * PhoneAlbumAdapter that shows that year's months. Together with PhoneAlbumAdapter and
 * AlbumItemAdapter it forms a three-level year, month and image tree. A tap on an image passes up
 * each level's listener to whatever is set here. Every convert creates a new month adapter for the
 * row and records it in listImage under the row position.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.UserAlbumBean

class PhoneAlbumYearAdapter(context: Context, resources: MutableList<UserAlbumBean>, layout: Int) :
    MJBaseAdapter<UserAlbumBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null
    /**
     * Replaced on every bind, so it holds only the last bound year's month adapter.
     */
    private lateinit var mPhoneAlbumAdapter: PhoneAlbumAdapter
    var listImage = mutableMapOf<Int, PhoneAlbumAdapter>()

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener

    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: UserAlbumBean, position: Int) {
        holder.setText(R.id.tvName, (t.year ?: "") + "年")
        mPhoneAlbumAdapter = PhoneAlbumAdapter(mContext, mutableListOf(), R.layout.adapter_phone_albuma)
        val rvListYear = holder.getView(R.id.rvItem)  as RecyclerView
        // A vertical LinearLayoutManager stacks that year's month rows one under another.
        rvListYear.layoutManager  = LinearLayoutManager(mContext)
        rvListYear.adapter = mPhoneAlbumAdapter
        rvListYear.isNestedScrollingEnabled = false
        val defaultItemAnimator = rvListYear.itemAnimator

        if (defaultItemAnimator != null) {
            defaultItemAnimator.changeDuration = 0L
        }

        // The cast requires data to be a non-null list of month entries.
        mPhoneAlbumAdapter.updateData(t.data as MutableList<UserAlbumBean.DataBean>)
        listImage[position] = mPhoneAlbumAdapter
        listImage[position]?.setOnItemBtnClickListener(object :PhoneAlbumAdapter.BtnClickListener{
            override fun onItemClick(view: View, position: Int, url: String) {
                // The URL and inner grid position arrive unchanged from the image level; neither
                // the year nor the month position is added.
                mItemClickListener?.onItemClick(view,position,url)
            }

        })


    }




    interface BtnClickListener {
        fun onItemClick(view: View, position: Int, url: String)
    }
}
