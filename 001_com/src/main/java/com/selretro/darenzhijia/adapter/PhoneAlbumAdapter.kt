/*
 * Renders one row per month, and each row hosts its own nested three-column grid driven by an
 * AlbumItemAdapter and filled with that month's file strings. Each convert builds a fresh inner
 * adapter, so a recycled row never keeps a previous month's images. Taps in a grid are relayed up
 * through this adapter's own listener, which carries the grid position and URL. listImage keeps
 * the inner adapter per outer position.
 */
package com.selretro.darenzhijia.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.MJBaseAdapter
import com.selretro.darenzhijia.base.MJBaseViewHolder
import com.selretro.darenzhijia.bean.UserAlbumBean

class PhoneAlbumAdapter(context: Context, resources: MutableList<UserAlbumBean.DataBean>, layout: Int) :
    MJBaseAdapter<UserAlbumBean.DataBean>(context, resources, layout) {

    private var mItemClickListener: BtnClickListener? = null
    /**
     * Overwritten on every convert, so it only refers to the most recently bound row's grid
     * adapter.
     */
    private lateinit var mAlbumItemAdapter: AlbumItemAdapter
    /**
     * Keyed by outer row position; rebinding a position replaces its earlier entry.
     */
    var listImage = mutableMapOf<Int, AlbumItemAdapter>()

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener

    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: UserAlbumBean.DataBean, position: Int) {
        holder.setText(R.id.tvMonth, (t.month ?: "") + "月")
        mAlbumItemAdapter = AlbumItemAdapter(mContext, mutableListOf(), R.layout.adapter_album_item)
        val rvItem = holder.getView(R.id.rvItem)  as RecyclerView
        // Span count 3 lays the month's files out three per line.
        rvItem.layoutManager  = GridLayoutManager(mContext, 3)
        rvItem.adapter = mAlbumItemAdapter
        // Turning off nested scrolling stops the inner grid from scrolling on its own inside the
        // outer list.
        rvItem.isNestedScrollingEnabled = false
        val defaultItemAnimator = rvItem.itemAnimator

        if (defaultItemAnimator != null) {
            // A zero change duration removes the change animation when grid items are updated.
            defaultItemAnimator.changeDuration = 0L
        }



        // The cast requires files to be a non-null list of strings.
        mAlbumItemAdapter.updateData(t.files as MutableList<String>)

        listImage[position] = mAlbumItemAdapter
        listImage[position]?.setOnItemBtnClickListener(object :AlbumItemAdapter.BtnClickListener{
            // The position passed up is the inner grid position, not this month row's position.
            override fun onItemClick(view: View, position: Int, url: String) {
                mItemClickListener?.onItemClick(view,position,url)
            }

        })

    }


    interface BtnClickListener {
        fun onItemClick(view: View, position: Int, url: String)
    }
}
