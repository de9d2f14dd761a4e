/*
 * Binds each FriendBean's city to a row's tvCity and reports a tapped row's position to the
 * listener set with setOnItemBtnClickListener; a null list counts as empty.
 */
package com.selretro.darenzhijia.addressbook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.darenzhijia.R

/**
 * Rows of the indexed list, each showing its name.
 */
class FriendAdapter(private val mContext: Context, private val mDatas: List<FriendBean>?) :
    RecyclerView.Adapter<FriendAdapter.ViewHolder>() {
    /**
     * Null until a listener is set; taps are ignored until then.
     */
    private var mItemClickListener: BtnClickListener? = null

    fun interface BtnClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener?) {
        mItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_address_book, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCity.text = mDatas?.get(position)?.city ?: ""
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, so it reflects moves since binding; it is
            // RecyclerView.NO_POSITION (-1) if the row was removed.
            mItemClickListener?.onItemClick(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = mDatas?.size ?: 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCity: TextView = itemView.findViewById(R.id.tvCity)!!
    }
}
